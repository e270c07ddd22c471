package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

/**
 * The outcome of sending a guest pass by SMS or email: its type (success or failed) and message.
 */
public class ZDGuestPassSmsEmail extends ZDAPIResponse {

	private static final long serialVersionUID = 1L;
	private String type;
	private String msg;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
