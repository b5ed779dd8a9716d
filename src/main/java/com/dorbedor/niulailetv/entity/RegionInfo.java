/*
 * A region's id and name, both kept as strings.
 */
package com.dorbedor.niulailetv.entity;

public class RegionInfo extends Entity {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
}
