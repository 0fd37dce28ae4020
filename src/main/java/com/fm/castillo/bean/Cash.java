package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * Serializable record of a cash withdrawal: bank details, amount, boolean state, time added, store
 * id and comments.
 */
public class Cash implements Serializable {

	private static final long serialVersionUID = 1L;
	public String bank_account_number;
	public String bank_account_name;
	public int id;
	public boolean state;
	public int amount;
	public String time_added;
	public int store_id;
	public String comments;
	public String bank_name;
}
