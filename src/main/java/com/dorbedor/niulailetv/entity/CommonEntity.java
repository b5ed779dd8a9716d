/*
 * Base reply: a numeric status and message text that subclasses extend with data.
 */
package com.dorbedor.niulailetv.entity;

/** 接口返回的状态和提示 */
public class CommonEntity extends Entity {
	private static final long serialVersionUID = 1L;
	public int status;
	public String msg;
}
