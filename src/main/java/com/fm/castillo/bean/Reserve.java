/*
 * Serializable reservation slot for a technician: date, weekday name and index, start and end
 * strings, service name, member id, and state and availability flags.
 */
package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * 预约信息
 */
public class Reserve implements Serializable {

	private static final long serialVersionUID = 1L;
	public boolean state;
	public String week;
	public String service_name;
	public String is_resetday;
	public String start;
	public String end;
	public String index_of_week;
	public int tech_id;
	public String member_id;
	public String date;
	public boolean available;
	public int id;
	/**
	 * Selection flag that starts false for each new object. It is public and also reachable
	 * through getIsSelect and setIsSelect. Because it is not transient, it is serialized along
	 * with the server fields.
	 */
	public boolean isSelect = false;
	
	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
