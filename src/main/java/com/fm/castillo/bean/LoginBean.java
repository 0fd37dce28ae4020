/*
 * Serializable login response envelope: ObjData payload, code, details, state and version. ObjData
 * includes the token and store fields.
 */
package com.fm.castillo.bean;

import java.io.Serializable;

/**
 * 登录
 */
public class LoginBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public ObjData data;
	public int code;
	public String details;
	public String state;
	public double version;
}
