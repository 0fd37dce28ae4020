package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable id and name pair. TypeBean delivers a list of these.
 */
public class Type implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
}
