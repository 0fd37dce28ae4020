package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable response envelope for one OrderDeatil. It has no code field, only state, version
 * and details.
 */
public class OrderDeatilBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public OrderDeatil data;
	public String state;
	public double version;
	public String details;
}
