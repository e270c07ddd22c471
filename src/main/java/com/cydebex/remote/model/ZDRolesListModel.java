package com.cydebex.remote.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One role of the controller: its privilege, whether it may generate guest passes ("false"
 * unless the reply says so), and the WLANs it may use (all of them, or the ids listed).
 */
public class ZDRolesListModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String canGenerateGuestPass = "false";
	private String privilege;
	private String allowAllWlanSvc;
	private ArrayList<String> wlanIds = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCanGenerateGuestPass() {
		return canGenerateGuestPass;
	}

	public void setCanGenerateGuestPass(String canGenerateGuestPass) {
		this.canGenerateGuestPass = canGenerateGuestPass;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public String getAllowAllWlanSvc() {
		return allowAllWlanSvc;
	}

	public void setAllowAllWlanSvc(String allowAllWlanSvc) {
		this.allowAllWlanSvc = allowAllWlanSvc;
	}

	public ArrayList<String> getWlanIds() {
		return wlanIds;
	}

	/**
	 * Adds one allowed WLAN id to the list.
	 */
	public void setWlanIds(String wlanId) {
		wlanIds.add(wlanId);
	}
}
