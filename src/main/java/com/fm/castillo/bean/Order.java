/*
 * Serializable order record. It nests the Tech, Service and Shop involved and holds money fields
 * (total, addition, discount, fee, basic revenue) as doubles except the int basic. Identifiers id,
 * order_id, store_id and no are strings, and state is an int.
 */
package com.fm.castillo.bean;

import java.io.Serializable;

public class Order implements Serializable {

	private static final long serialVersionUID = 1L;
	public Tech tech;
	public String comments;
	public int basic;
	public Service service;
	public double total;
	public String time_added;
	public double addition;
	public String order_id;
	public Shop store;
	public int state;
	public double discount;
	public double fee;
	public double basic_revenue;
	public String store_id;
	public String id;
	public String address;
	public String member_name;
	public String no;
}
