/*
 * Wraps a list of ZDGuestServiceInfo entries as a serializable ZDAPIResponse; the setter stores
 * the caller's list by reference and the getter returns null until it runs.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.io.Serializable;
import java.util.List;

public class ZDGuestServiceResponse extends ZDAPIResponse implements
		Serializable {

	private static final long serialVersionUID = 1L;

	private List<ZDGuestServiceInfo> guestInfoList;

	public List<ZDGuestServiceInfo> getGuestInfoList() {
		return guestInfoList;
	}

	public void setGuestInfoList(List<ZDGuestServiceInfo> guestInfoList) {
		this.guestInfoList = guestInfoList;
	}

}
