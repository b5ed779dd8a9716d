/*
 * One log row: time, type and fee, each kept as text.
 */
package com.dorbedor.niulailetv.entity;

public class KblogsInfo extends Entity {
	private static final long serialVersionUID = 1L;
	public String logtime;
	public String type;
	public String logfee;
}
