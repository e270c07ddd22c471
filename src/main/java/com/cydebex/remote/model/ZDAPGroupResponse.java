/*
 * Carries a list of AP group entries alongside the ZDAPIResponse fields.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.io.Serializable;
import java.util.List;

public class ZDAPGroupResponse extends ZDAPIResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Marked transient, so Java serialization skips the list and a deserialized copy holds null
	 * here.
	 */
	private transient List<ZDAPGroupInfo> apGroupInfoList;
	
	public void setApGroupInfoList(List<ZDAPGroupInfo> apGroupInfoList) {
	    this.apGroupInfoList = apGroupInfoList;
	}
	
	
	public List<ZDAPGroupInfo> getApGroupInfoList() {
	    return apGroupInfoList;
	}
}
