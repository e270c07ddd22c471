/*
 * Pairs a user name with a role id, both plain Strings that stay null until set.
 */
package com.cydebex.remote.model;

public class ZDUserListModel{
	
	private String userName;
	private String roleId;
	
	public void setUserName(String name){
		userName = name;
	}
	
	public void setRoleId(String roleId){
		this.roleId = roleId;
	}
	
	public String getUserName(){
		return userName;
	}
	
	public String getRoleId(){
		return roleId;
	}
	
}
