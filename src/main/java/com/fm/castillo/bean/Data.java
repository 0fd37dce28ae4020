package com.fm.castillo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable payload with order counters, a list of Tech, total and today's revenue, balance and
 * id. TechInBean carries it.
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 1L;
	public Orders orders;
	public List<Tech> techs;
	public double total_revenue;
	public TodayRevenue today_revenue;
	public double balance;
	public int id;
}
