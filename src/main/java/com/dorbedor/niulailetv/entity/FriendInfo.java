/*
 * A contact entry; ChatActivity addresses a message by its friendid and guid.
 */
package com.dorbedor.niulailetv.entity;

public class FriendInfo extends Entity {
	private static final long serialVersionUID = 1L;
	public String friendid;
	public String guid;
	public String realname;
	public String user_name;
	public String user_head;
	public String groupname;
	public String img;
	public String user_id;
}
