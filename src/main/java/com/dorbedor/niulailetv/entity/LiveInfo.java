/*
 * A live group: id, name, member, start and end dates, number and avmode, as strings.
 */
package com.dorbedor.niulailetv.entity;

public class LiveInfo extends Entity {
	private static final long serialVersionUID = 1L;
	public String groupid;
	public String groupname;
	public String memberid;
	public String date_start;
	public String date_end;
	public String groupnumber;
	public String avmode;
}
