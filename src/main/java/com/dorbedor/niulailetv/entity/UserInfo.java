/*
 * The user record: ids, names, apikey, avatar, type, school, profile and teaching fields, all
 * strings, including counts such as student_num and totalhour_num that callers must parse.
 */
package com.dorbedor.niulailetv.entity;

public class UserInfo extends Entity {
	private static final long serialVersionUID = 1L;
	public String user_id;
	public String user_name;
	public String apikey;
	public String realname;
	public String user_head;
	public String usertype;
	public String KB;
	public String schoolname;
	public String schoolid;
	public String user_info;
	public String education;
	public String guid;
	public String tage;
	public String unitprice;
	public String IDcard;
	public String want_teach;
	public String teach_catid;
	public String student_num;
	public String totalhour_num;
}
