/*
 * Reply holding status, message and a list of friends in data.
 */
package com.dorbedor.niulailetv.entity;

import java.util.List;

public class FriendEntity extends CommonEntity {
	private static final long serialVersionUID = 1L;
	public List<FriendInfo> data;
}
