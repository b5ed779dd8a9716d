package com.dorbedor.niulailetv.activity;

/**
 * An ad's page: the same screen as HtmlWebViewProtogenesisApp, opened with a "title" extra that
 * its header shows.
 */
public class AdvertisementDetail extends HtmlWebViewProtogenesisApp {
}
