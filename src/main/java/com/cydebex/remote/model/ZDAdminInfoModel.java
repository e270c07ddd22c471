/*
 * Pairs an administrator name with a privilege value, both kept as unparsed strings.
 */
package com.cydebex.remote.model;

public class ZDAdminInfoModel {
	
	private String adminName;
	private String privilege;

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
	
	
}
