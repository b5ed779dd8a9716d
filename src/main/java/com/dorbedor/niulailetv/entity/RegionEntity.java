/*
 * Reply holding status, message and a list of regions in data.
 */
package com.dorbedor.niulailetv.entity;

import java.util.List;

public class RegionEntity extends CommonEntity {
	private static final long serialVersionUID = 1L;
	public List<RegionInfo> data;
}
