/*
 * Carries one list of AAA server entries and one of RADIUS server entries on top of the
 * ZDAPIResponse fields. Both setters store the given list itself and both getters return it, with
 * no copying, so a caller's later changes show through.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.io.Serializable;
import java.util.List;

public class ZDAAAServerResponse extends ZDAPIResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<ZDAAAServerInfo> aaaServerInfoList;
	private List<ZDAAAServerInfo> radiusServerInfoList;
	
	public List<ZDAAAServerInfo> getAaaServerInfoList() {
		return aaaServerInfoList;
	}
	public void setAaaServerInfoList(List<ZDAAAServerInfo> aaaServerInfoList) {
		this.aaaServerInfoList = aaaServerInfoList;
	}
	public List<ZDAAAServerInfo> getRadiusServerInfoList() {
		return radiusServerInfoList;
	}
	public void setRadiusServerInfoList(List<ZDAAAServerInfo> radiusServerInfoList) {
		this.radiusServerInfoList = radiusServerInfoList;
	}
	
	
}
