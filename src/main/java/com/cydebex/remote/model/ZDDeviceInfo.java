/*
 * Carries device counts as strings: access points, authorized clients, total clients and rogue
 * devices. Every value is text and stays null until set.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

public class ZDDeviceInfo extends ZDAPIResponse{
	
	private String numberofAP;
	private String numberofAuthClientDevices;
    private String numberofTotalClientDevices;
    private String numberofRogueDevices;
	

	public String getNumberofAP() {
		return numberofAP;
	}

	public void setNumberofAP(String numberofAP) {
		this.numberofAP = numberofAP;
	}

		
	public String getNumberofAuthClientDevices() {
		return numberofAuthClientDevices;
	}

	public void setNumberofAuthClientDevices(String numberofAuthClientDevices) {
		this.numberofAuthClientDevices = numberofAuthClientDevices;
	}

	public String getNumberofTotalClientDevices() {
		return numberofTotalClientDevices;
	}

	public void setNumberofTotalClientDevices(String numberofTotalClientDevices) {
		this.numberofTotalClientDevices = numberofTotalClientDevices;
	}

	/**
	 * Reads the same field as getNumberofAuthClientDevices, so both names return one value.
	 */
	public String getNumberofClientDevices() {
		return numberofAuthClientDevices;
	}

	/**
	 * Writes numberofAuthClientDevices, replacing whatever setNumberofAuthClientDevices stored.
	 */
	public void setNumberofClientDevices(String numberofClientDevices) {
		this.numberofAuthClientDevices = numberofClientDevices;
	}

	/**
	 * Reads numberofRogueDevices under a shorter accessor name.
	 */
	public String getRoguedevices() {
		return numberofRogueDevices;
	}

	public void setRoguedevices(String roguedevices) {
		this.numberofRogueDevices = roguedevices;
	}

}
