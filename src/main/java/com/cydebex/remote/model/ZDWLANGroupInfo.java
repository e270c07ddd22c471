package com.cydebex.remote.model;

/**
 * One WLAN group of the controller, as ZDWLANGroupInfoParser reads it.
 */
public class ZDWLANGroupInfo {

	private String id;
	private String wlanName;
	private String description;

	public void setId(String id) {
		this.id = id;
	}

	public void setWlanName(String wlanName) {
		this.wlanName = wlanName;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
