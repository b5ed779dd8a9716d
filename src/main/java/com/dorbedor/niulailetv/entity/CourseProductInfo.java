/*
 * One product of a course: ids, name, prices, owner, group, dates, type and video fields, all held
 * as strings, so numeric values must be parsed before arithmetic.
 */
package com.dorbedor.niulailetv.entity;

public class CourseProductInfo extends Entity {
	private static final long serialVersionUID = 1L;
	public String id;
	public String courseid;
	public String productname;
	public String price;
	public String unitprice;
	public String user_id;
	public String groupid;
	public String date_start;
	public String date_end;
	public String type;
	public String video_info;
	public String video_QR_code;
}
