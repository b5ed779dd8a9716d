/*
 * Home-page entry of three strings: sign, moudular and img.
 */
package com.dorbedor.niulailetv.entity;

public class HomePageInfo extends Entity {
	private static final long serialVersionUID = 1L;
	public String sign;
	public String moudular;
	public String img;
}
