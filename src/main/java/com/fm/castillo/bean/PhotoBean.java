package com.fm.castillo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable response envelope whose data field is a plain list of strings, with details, state,
 * version and code.
 */
public class PhotoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<String> data;
	public String details;
	public String state;
	public double version;
	public int code;
}
