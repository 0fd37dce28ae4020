package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * 认证信息
 */
public class ShopInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public String license;
	public String time_added;
	public String identity_card_front;
	public String bank_account_number;
	public String bank_account_name;
	public String identity_card_back;
	public String bank_name;
	public int state;
}
