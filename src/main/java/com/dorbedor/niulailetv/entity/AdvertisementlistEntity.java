/*
 * Adds a list of AdvertisementlistInfo items to what CommonEntity holds.
 */
package com.dorbedor.niulailetv.entity;

import java.util.List;

public class AdvertisementlistEntity extends CommonEntity {
	private static final long serialVersionUID = 1L;
	public List<AdvertisementlistInfo> data;
}
