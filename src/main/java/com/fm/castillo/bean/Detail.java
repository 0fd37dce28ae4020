package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable paging block: next and previous page strings, total, page_count, page_size, and a
 * details string.
 */
public class Detail implements Serializable {

	private static final long serialVersionUID = 1L;
	public String next_page;
	public String prev_page;
	public int total;
	public int page_count;
	public int page_size;
	public String details;
}
