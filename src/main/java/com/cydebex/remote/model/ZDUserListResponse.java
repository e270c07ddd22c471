/*
 * Carries a user list in a response object that extends ZDAPIResponse.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.util.List;

public class ZDUserListResponse extends ZDAPIResponse{

	/**
	 * Null until set; the setter keeps the caller's list object itself, not a copy.
	 */
	private List<ZDUserListModel> zdUserList; 
	
	public List<ZDUserListModel> getZdUserList() {
		return zdUserList;
	}
	public void setZdUserList(List<ZDUserListModel> zdUserList) {
		this.zdUserList = zdUserList;
	}
	
	
	
}
