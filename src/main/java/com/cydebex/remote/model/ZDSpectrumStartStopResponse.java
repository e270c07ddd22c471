/*
 * Carries the server's reply to a spectrum start or stop request as two strings,
 * serverResponseMessage and serverResponseLMessage, each stored and returned unchanged and null
 * until set.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

public class ZDSpectrumStartStopResponse extends ZDAPIResponse{

	private String serverResponseMessage;
	private String serverResponseLMessage;
	
	public void setServerResponseMessage(String serverResponseMessage) {
		this.serverResponseMessage = serverResponseMessage;
	}
	public String getServerResponseMessage() {
		return serverResponseMessage;
	}
	public void setServerResponseLMessage(String serverResponseLMessage) {
		this.serverResponseLMessage = serverResponseLMessage;
	}
	public String getServerResponseLMessage() {
		return serverResponseLMessage;
	}
	
}
