/*
 * Plain holder for a country code and three channel lists, each a String passed through its getter
 * and setter with no validation or conversion.
 */
package com.cydebex.remote.model.systemConfiguration;

public class UpdateIndoorChannel {

	private String countryCode;
	/**
	 * Each channel list is stored as one String and is not parsed into numbers here; all four
	 * fields stay null until set.
	 */
	private String dfsChannels;
	private String centrinoChannels;
	private String indoorChannels;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getDfsChannels() {
		return dfsChannels;
	}

	public void setDfsChannels(String dfsChannels) {
		this.dfsChannels = dfsChannels;
	}

	public String getCentrinoChannels() {
		return centrinoChannels;
	}

	public void setCentrinoChannels(String centrinoChannels) {
		this.centrinoChannels = centrinoChannels;
	}

	public String getIndoorChannels() {
		return indoorChannels;
	}

	public void setIndoorChannels(String indoorChannels) {
		this.indoorChannels = indoorChannels;
	}
	
}
