/*
 * Reply whose data holds one user, beside the inherited status and msg.
 */
package com.dorbedor.niulailetv.entity;

public class UserEntity extends CommonEntity {
	private static final long serialVersionUID = 1L;
	public UserInfo data;
}
