package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable response envelope that nests a Code object as data and adds a details string to
 * code, state and version.
 */
public class ForgetBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public Code data;
	public int code;
	public String details;
	public String state;
	public double version;
}
