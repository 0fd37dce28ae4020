/*
 * Serializable technician profile: identity fields, icon, sex, telephone, store and service data,
 * apprise as a list of doubles, rest days of the week as integers, start and close times as
 * strings, counters for fans, stars and consumption, and nested Revenue and Orders.
 * serialVersionUID is 2, so instances serialized under another value will not deserialize.
 */
package com.fm.castillo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 技师
 */
public class Tech implements Serializable {

	private static final long serialVersionUID = 2L;
	public Revenue revenue;
	public int consumed;
	public Shop store;
	public int id;
	public boolean is_focused;
	public String icon;
	public List<Double> apprise;
	public String start_time;
	public int catalog_id;
	public String sex;
	public Orders orders;
	public List<Integer> resetdays_of_week;
	public String comments;
	public List<Service> service;
	public String store_name;
	public int fans;
	public int star_fee;
	public String name;
	public int star;
	public String close_time;
	public String no;
	public String telephone;
	public String service_name;
}
