/*
 * One category: ids, two name fields and parent id, as strings.
 */
package com.dorbedor.niulailetv.entity;

public class LiveCatInfo extends Entity {
	private static final long serialVersionUID = 1L;
	public String id;
	public String cat_id;
	public String cat_name;
	public String catname;
	public String parentid;
}
