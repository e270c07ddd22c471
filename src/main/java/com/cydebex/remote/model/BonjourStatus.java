/*
 * Holds a single status string, read and set through its accessors.
 */
package com.cydebex.remote.model;

public class BonjourStatus {
	private String Status;

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}
	
	
}
