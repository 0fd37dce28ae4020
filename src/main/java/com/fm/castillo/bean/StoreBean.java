package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable envelope whose Store is read by ShopInfoActivity's load handler, which handles a
 * null data field.
 */
public class StoreBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public Store data;
	public int code;
	public String state;
	public double version;
}
