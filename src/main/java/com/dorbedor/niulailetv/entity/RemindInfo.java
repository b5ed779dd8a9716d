/*
 * Holds one string field and nothing beyond its Serializable root.
 */
package com.dorbedor.niulailetv.entity;

/** 提醒，type 为提醒类别 */
public class RemindInfo extends Entity {
	private static final long serialVersionUID = 1L;
	public String type;
}
