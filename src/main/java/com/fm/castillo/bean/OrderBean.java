package com.fm.castillo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable response envelope whose data field lists Order records, with code, state and
 * version.
 */
public class OrderBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int code;
	public List<Order> data;
	public String state;
	public double version;
}
