/*
 * Reply whose data holds a single order rather than a list.
 */
package com.dorbedor.niulailetv.entity;

public class OrderDteailEntity extends CommonEntity {
	private static final long serialVersionUID = 1L;
	public OrderListInfo data;
}
