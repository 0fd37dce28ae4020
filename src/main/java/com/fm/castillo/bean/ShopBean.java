package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable response envelope carrying one Shop account summary in data, with details, state,
 * version and code.
 */
public class ShopBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public Shop data;
	public String details;
	public String state;
	public double version;
	public int code;
}
