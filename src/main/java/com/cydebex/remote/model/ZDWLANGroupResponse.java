/*
 * Carries a list of ZDWLANGroupInfo entries in a response object that extends ZDAPIResponse.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.util.ArrayList;

public class ZDWLANGroupResponse extends ZDAPIResponse{
	
	/**
	 * Declared as ArrayList, so the setter accepts no other List type.
	 */
	private ArrayList<ZDWLANGroupInfo> wlanGroupInfos;

	public ArrayList<ZDWLANGroupInfo> getWlanGroupInfos() {
		return wlanGroupInfos;
	}

	public void setWlanGroupInfos(ArrayList<ZDWLANGroupInfo> wlanGroupInfos) {
		this.wlanGroupInfos = wlanGroupInfos;
	}

}
