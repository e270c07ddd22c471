/*
 * Response type that adds the administrator's username and idle timeout, both stored as the
 * strings given, to the status and body fields of ZDAPIResponse; the timeout is not parsed.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

/**
 * The administrator's name and session idle timeout.
 */
public class ZDIdleTimoutInfo extends ZDAPIResponse {

	private static final long serialVersionUID = 1L;
	private String username;
	private String idleTimeout;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setIdleTimeout(String idleTimeout) {
		this.idleTimeout = idleTimeout;
	}
}
