/*
 * One news item: a numeric id plus image, title, post time and source text.
 */
package com.dorbedor.niulailetv.entity;

/** 资讯 */
public class ConsultlistInfo extends Entity {
	private static final long serialVersionUID = 1L;
	/** 资讯id是数字，显示时用 String.valueOf */
	public int content_id;
	public String content_img;
	public String title;
	public String posttime;
	public String source;
}
