/*
 * Serializable shared payload used by several envelopes, including BaseBean, LoginBean and
 * RegistBean. It combines account fields (token, icon, store name and id, balance, fee, revenue,
 * counts, withdrawal limit) with its own code, status and a has_message flag.
 */
package com.fm.castillo.bean;

import java.io.Serializable;

public class ObjData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String icon;
	public double balance;
	public String store_name;
	public double fee;
	public int store_id;
	public int id;
	public int withdrawals_limit;
	public int code;
	public double basic_revenue;
	public String token;
	public int tech_count;
	public int service_count;
	public String status;
	public boolean has_message;
}
