/*
 * Serializable service item: name, icon, comments, price, duration in an int, types, catalog and
 * store ids, and start and end strings.
 */
package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * 项目
 */
public class Service implements Serializable {

	private static final long serialVersionUID = 1L;
	public int duration;
	public int types;
	public int store_id;
	public String comments;
	public int catalog_id;
	public String end;
	public String start;
	public String name;
	public String icon;
	public double price;
	public int id;
}
