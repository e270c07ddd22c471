/*
 * Holds one VLAN String; the getter and setter pass it through unchanged.
 */
package com.cydebex.remote.model.systemConfiguration;

public class Vlan {	
	private String Vlan;

	public String getVlan() {
		return Vlan;
	}

	public void setVlan(String vlan) {
		Vlan = vlan;
	}	
}
