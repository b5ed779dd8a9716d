/*
 * A reply that carries only the inherited status and msg.
 */
package com.dorbedor.niulailetv.entity;

public class CheckSavepProductEntity extends CommonEntity {
	private static final long serialVersionUID = 1L;
}
