package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable income record with basic revenue, fee, order id, store id and time, plus a nested
 * ObjData payload.
 */
public class InCome implements Serializable {

	private static final long serialVersionUID = 1L;
	public double basic_revenue;
	public ObjData data;
	public double fee;
	public String order_id;
	public int id;
	public String time_added;
	public int store_id;
}
