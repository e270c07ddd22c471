/*
 * Plain holder for NTP time-synchronisation settings: server, timezone, daylight saving and
 * availability, each a String read and written through its own getter and setter with no checks.
 */
package com.cydebex.remote.model.systemConfiguration;

public class SynchronizeWithNTPServer {

	/**
	 * Kept as a String rather than a boolean, so callers compare text values; it is null until
	 * set.
	 */
	private String isNTPAvailable;
	private String ntpServer;
	private String timezone;
	private String daylightSaving;

	public String getIsNTPAvailable() {
		return isNTPAvailable;
	}

	public void setIsNTPAvailable(String isNTPAvailable) {
		this.isNTPAvailable = isNTPAvailable;
	}

	public String getNtpServer() {
		return ntpServer;
	}

	public void setNtpServer(String ntpServer) {
		this.ntpServer = ntpServer;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getDaylightSaving() {
		return daylightSaving;
	}

	public void setDaylightSaving(String daylightSaving) {
		this.daylightSaving = daylightSaving;
	}
}
