/*
 * Carries a single target-state string for standby mode as a ZDAPIResponse; it stays null until
 * set.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

public class ZDStandByModeInfoResponse extends ZDAPIResponse{
	
	private String toState;

	public String getToState() {
		return toState;
	}

	public void setToState(String toState) {
		this.toState = toState;
	}

}
