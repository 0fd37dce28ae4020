package com.fm.castillo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable response envelope listing Type pairs. Its version is a boxed Double, so it may be
 * null.
 */
public class TypeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int code;
	public List<Type> data;
	public String details;
	public String state;
	public Double version;
}
