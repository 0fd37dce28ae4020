package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * 今日总收益
 */
public class TodayRevenue implements Serializable {
	private static final long serialVersionUID = 1L;
	public double basic_revenue;
	public double fee;
}
