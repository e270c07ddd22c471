/*
 * Carries a list of administrator entries, each a name and privilege, on top of ZDAPIResponse; the
 * list is stored and returned by reference.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.util.List;

public class ZDAdminInfoListResponse extends ZDAPIResponse{

	private List<ZDAdminInfoModel> adminInfoModelList;

	public List<ZDAdminInfoModel> getAdminInfoModelList() {
		return adminInfoModelList;
	}

	public void setAdminInfoModelList(List<ZDAdminInfoModel> adminInfoModelList) {
		this.adminInfoModelList = adminInfoModelList;
	}



	
}
