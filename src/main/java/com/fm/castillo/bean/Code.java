package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable envelope with an ObjData payload plus code, state and version. ForgetBean nests it
 * as its data.
 */
public class Code implements Serializable {

	private static final long serialVersionUID = 1L;
	public ObjData data;
	public int code;
	public String state;
	public double version;
}
