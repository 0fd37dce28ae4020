/*
 * Serializable technician entry with number, name and id, plus the list of Reserve slots booked or
 * available for that technician.
 */
package com.fm.castillo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 预约得到了技师
 */
public class Appoint implements Serializable {

	private static final long serialVersionUID = 1L;
	public String tech_no;
	public List<Reserve> reserve;
	public String tech_name;
	public String tech_id;
}
