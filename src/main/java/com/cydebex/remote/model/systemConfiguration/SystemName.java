package com.cydebex.remote.model.systemConfiguration;

/**
 * The controller's system name, sent as it was set.
 */
public class SystemName {

	private String systemName;

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
}
