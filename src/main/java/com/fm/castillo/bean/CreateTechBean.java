package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable response envelope carrying a single Tech object in data, plus code, state and
 * version.
 */
public class CreateTechBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public Tech data;
	public int code;
	public String state;
	public double version;
}
