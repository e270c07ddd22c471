/*
 * Wraps a list of ZDGuestPassInfo as a ZDAPIResponse; the list is kept by reference and stays null
 * until setZDGuestPassInfo runs.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.util.List;

public class ZDGuestPassListResponse extends ZDAPIResponse {

	private List<ZDGuestPassInfo> zdGuestPassInfoList;

	public List<ZDGuestPassInfo> getZDGuestPassInfo() {
		return zdGuestPassInfoList;
	}

	public void setZDGuestPassInfo(List<ZDGuestPassInfo> zdGuestPassInfoList) {
		this.zdGuestPassInfoList = zdGuestPassInfoList;
	}

}
