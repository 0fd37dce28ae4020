package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * 账户
 */
public class Shop implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int tech_count;
	public double balance;
	public int service_count;
	public String icon;
	public int withdrawals_limit;
	public double basic_revenue;
	public String store_name;
	public double fee;
	public int store_id;
	public boolean has_message;
}
