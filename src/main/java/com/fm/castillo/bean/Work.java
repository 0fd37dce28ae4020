package com.fm.castillo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable work entry with a list of picture strings, a remark, time added and id.
 */
public class Work implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<String> pics;
	public String remark;
	public String time_added;
	public int id;
}
