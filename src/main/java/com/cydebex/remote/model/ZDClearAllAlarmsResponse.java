package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

/**
 * The controller's answer to clearing one alarm or all of them.
 */
public class ZDClearAllAlarmsResponse extends ZDAPIResponse {

	private static final long serialVersionUID = 1L;
	private String id;
	private String type;

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}
}
