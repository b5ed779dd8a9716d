package com.dorbedor.niulailetv.adapter;

/**
 * Only the type of an unused field in MainTabItemActivity; nothing creates it.
 */
public class FundTypeAdapter {
}
