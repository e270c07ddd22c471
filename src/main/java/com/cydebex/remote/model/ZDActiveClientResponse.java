/*
 * Carries the active clients as a string-keyed Hashtable of client records next to the
 * ZDAPIResponse fields.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.io.Serializable;
import java.util.Hashtable;

public class ZDActiveClientResponse extends ZDAPIResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * A Hashtable, so a put with a null key or value throws NullPointerException.
	 */
	private Hashtable<String, ZDActiveClientsInfo> activeClientsInfo;

	public Hashtable<String, ZDActiveClientsInfo> getActiveClientsInfo() {
		return activeClientsInfo;
	}

	public void setActiveClientsInfo(Hashtable<String,ZDActiveClientsInfo> activeClientsInfo) {
		this.activeClientsInfo = activeClientsInfo;
	}
	
	
}
