/*
 * Serializable certification parameters of a store, with contact details, a single numeric
 * coordinates value, album as one string, and is_identified as a string.
 */
package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * 认证参数
 */
public class Certify implements Serializable{

	private static final long serialVersionUID = 1L;
	public String telephone;
	public String comments;
	public double coordinates;
	public String is_identified;
	public String address;
	public String album;
	public String name;
	public int id;
}
