/*
 * Serializable comment record: technician id and name, service and member names, content, numeric
 * level, time added, and pics held as a double.
 */
package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable{

	private static final long serialVersionUID = 1L;
	public int tech_id;
	public double pics;
	public String service_name;
	public String member_name;
	public String content;
	public int level;
	public String time_added;
	public String tech_name;
}
