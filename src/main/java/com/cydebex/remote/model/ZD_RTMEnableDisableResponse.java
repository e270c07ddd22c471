package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

/**
 * The controller's answer to switching real-time monitoring on or off.
 */
public class ZD_RTMEnableDisableResponse extends ZDAPIResponse {

	private static final long serialVersionUID = 1L;
	private String ID;
	private String type;

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setType(String type) {
		this.type = type;
	}
}
