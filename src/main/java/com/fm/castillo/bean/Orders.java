package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable counters: pending and total orders for today and overall, plus total_revenue as an
 * int.
 */
public class Orders implements Serializable {

	private static final long serialVersionUID = 1L;
	public int today_pending;
	public int today_orders;
	public int all_pending;
	public int total_revenue;
	public int all_orders;
}
