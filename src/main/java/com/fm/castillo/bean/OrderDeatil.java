package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable order detail with nested Store, Tech and Service. Unlike Order, its total, addition
 * and fee are ints.
 */
public class OrderDeatil implements Serializable {

	private static final long serialVersionUID = 1L;
	public Store store;
	public Tech tech;
	public int state;
	public Service service;
	public int total;
	public String time_added;
	public int addition;
	public int fee;
	public String id;
	public String no;
}
