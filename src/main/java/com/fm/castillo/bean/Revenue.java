/*
 * Serializable revenue pair, basic revenue and fee. Its serialVersionUID is 2, not 1 as in most
 * beans.
 */
package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * 当前技师总收益
 */
public class Revenue implements Serializable {

	private static final long serialVersionUID = 2L;
	public double basic_revenue;
	public double fee;
}
