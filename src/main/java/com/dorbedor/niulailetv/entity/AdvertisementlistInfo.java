/*
 * One advertisement's fields, all strings: ids, type, jump target, title and picture.
 */
package com.dorbedor.niulailetv.entity;

public class AdvertisementlistInfo extends Entity {
	private static final long serialVersionUID = 1L;
	public String remind_id;
	public String type;
	public String jump_id;
	public String jump_url;
	public String title;
	public String pic;
}
