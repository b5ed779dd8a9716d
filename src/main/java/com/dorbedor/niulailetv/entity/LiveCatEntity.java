/*
 * Reply with a category list in data and plain strings in data1.
 */
package com.dorbedor.niulailetv.entity;

import java.util.List;

public class LiveCatEntity extends CommonEntity {
	private static final long serialVersionUID = 1L;
	public List<LiveCatInfo> data;
	public List<String> data1;
}
