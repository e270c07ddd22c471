/*
 * Holds a configuration reply as a ZDAPIResponse: two message strings, sMessage and lMessage, plus
 * an id, each stored and returned unchanged by plain accessors.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

public class ZDConfigurationResponse extends ZDAPIResponse{
    
	private String sMessage;
	private String lMessage;
	private String id;

	public String getsMessage() {
		return sMessage;
	}

	public void setsMessage(String sMessage) {
		this.sMessage = sMessage;
	}

	public String getlMessage() {
		return lMessage;
	}

	public void setlMessage(String lMessage) {
		this.lMessage = lMessage;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
}
