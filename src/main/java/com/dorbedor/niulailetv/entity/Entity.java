/*
 * Serializable root that the model classes here extend; holds nothing itself.
 */
package com.dorbedor.niulailetv.entity;

import java.io.Serializable;

/**
 * 所有实体的根
 */
public class Entity implements Serializable {
	private static final long serialVersionUID = 1L;
}
