package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable response envelope carrying one Data summary of orders, techs and revenue.
 */
public class TechInBean  implements Serializable{

	private static final long serialVersionUID = 1L;
	public Data data;
	public int code;
	public String state;
	public double version;
}
