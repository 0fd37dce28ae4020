package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable response envelope carrying one ShopInfo certification record, with state, details,
 * version and code.
 */
public class ShopInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public ShopInfo data;
	public String state;
	public String details;
	public double version;
	public int code;
}
