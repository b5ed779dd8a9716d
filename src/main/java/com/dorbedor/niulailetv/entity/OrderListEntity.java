/*
 * Reply holding status, message and a list of orders in data.
 */
package com.dorbedor.niulailetv.entity;

import java.util.List;

public class OrderListEntity extends CommonEntity {
	private static final long serialVersionUID = 1L;
	public List<OrderListInfo> data;
}
