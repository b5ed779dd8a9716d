package com.dorbedor.niulailetv.maintabs;

/**
 * Only the type of an unused field in TabAcademeActivity; nothing creates it.
 */
public class AcademeViewPagerFragment {
}
