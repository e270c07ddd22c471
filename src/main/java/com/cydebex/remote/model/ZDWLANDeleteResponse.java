/*
 * Holds four plain String values, from, name and two server messages, in a response object that
 * extends ZDAPIResponse.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

public class ZDWLANDeleteResponse extends ZDAPIResponse{
	
	private String from;
	private String name;
	/**
	 * serverResponseLMessage and serverResponseMessage are independent fields with their own
	 * accessors; setting one never changes the other, and both are null until set.
	 */
	private String serverResponseLMessage;
	private String serverResponseMessage;
	
	
	public void setServerResponseMessage(String serverResponseMessage){ 
		this.serverResponseMessage = serverResponseMessage;
	}
	public String getServerResponseMessage(){
		return serverResponseMessage;
	}
	public void setServerResponseLMessage(String serverResponseLMessage){
		this.serverResponseLMessage = serverResponseLMessage;
	}
	public String getServerResponseLMessage(){
		return serverResponseLMessage;
	}
	public void setFrom(String from){
		this.from = from;
	}
	public void setName(String name){
		this.name = name;
	}
	public String getFrom(){
		return from;
	}
	public String getName(){
		return name;
	}
}
