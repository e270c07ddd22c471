/*
 * Holds one rule identifier string, also reachable directly from the same package.
 */
package com.cydebex.remote.model;

public class RuleId {
	
	String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	
}
