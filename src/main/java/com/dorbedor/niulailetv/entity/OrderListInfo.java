/*
 * One order together with its course and product details, every scalar field kept as a string,
 * plus a nested course_product list of CourseProductInfo. Several names repeat those in
 * CourseProductInfo, such as price, unitprice, date_start, date_end, groupid and the video fields,
 * so the same value may appear at both levels.
 */
package com.dorbedor.niulailetv.entity;

import java.util.List;

public class OrderListInfo extends Entity {
	private static final long serialVersionUID = 1L;
	public String id;
	public String order_id;
	public String ordernumber;
	public String ordfee;
	public String ordertime;
	public String statuspay;
	public String statuscomment;
	public String product_id;
	public String productname;
	public String coursename;
	public String coursetype;
	public String courseid;
	public String coverpic;
	public String price;
	public String unitprice;
	public String user_id;
	public String realname;
	public String date_start;
	public String date_end;
	public String groupid;
	public String play_num;
	public String course_info;
	public String collect;
	public String viewtype;
	public String invitation_code;
	public String stream_url;
	public String video_info;
	public String video_QR_code;
	public List<CourseProductInfo> course_product;
}
