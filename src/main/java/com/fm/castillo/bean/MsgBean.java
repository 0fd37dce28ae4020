package com.fm.castillo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable response envelope listing Msg records. Unlike most envelopes, version is a boxed
 * Double and may be null.
 */
public class MsgBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int code;
	public List<Msg> data;
	public String state;
	public Double version;
}
