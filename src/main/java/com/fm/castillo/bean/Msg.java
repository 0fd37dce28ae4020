package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable message record with read flag, time added, content and id.
 */
public class Msg implements Serializable {

	private static final long serialVersionUID = 1L;
	public boolean is_read;
	public String time_added;
	public String content;
	public int id;
}
