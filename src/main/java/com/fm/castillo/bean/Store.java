package com.fm.castillo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable store profile. ShopInfoActivity reads name, address, comments and album from it,
 * where album is a list of image URLs and coordinates is a list of doubles.
 */
public class Store implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<String> album;
	public String comments;
	public double basic_revenue;
	public double fee;
	public int id;
	public String address;
	public String telephone;
	public List<Double> coordinates;
	public String name;
	public double balance;
}
