/*
 * Serializable response envelope whose data field holds a list of Evalua entries, with code, state
 * and version.
 */
package com.fm.castillo.bean;

import java.io.Serializable;
import java.util.List;

public class EvaluaBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int code;
	public List<Evalua> data;
	public String state;
	public double version;
}
