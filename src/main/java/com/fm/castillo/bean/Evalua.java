/*
 * Serializable evaluation entry: the Tech it concerns, time added, picture list, member name,
 * content and numeric level.
 */
package com.fm.castillo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评论
 */
public class Evalua implements Serializable {

	private static final long serialVersionUID = 1L;
	public Tech tech;
	public String time_added;
	public List<String> pics;
	public String member_name;
	public String content;
	public int level;
}
