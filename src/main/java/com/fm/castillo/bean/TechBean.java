package com.fm.castillo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable response envelope whose data field lists Tech profiles, with code, details, state
 * and version.
 */
public class TechBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int code;
	public List<Tech> data;
	public String details;
	public String state;
	public double version;
}
