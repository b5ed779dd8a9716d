/*
 * Reply holding status, message and a list of courses in data.
 */
package com.dorbedor.niulailetv.entity;

import java.util.List;

public class CourseEntity extends CommonEntity {
	private static final long serialVersionUID = 1L;
	public List<CourseInfo> data;
}
