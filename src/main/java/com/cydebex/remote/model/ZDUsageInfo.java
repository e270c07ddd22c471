/*
 * Holds usage counters for one-hour and twenty-four-hour windows as Strings in a response object
 * that extends ZDAPIResponse. Two accessor pairs are aliases: getMaxUser and getByteTransmitted
 * read and write the same fields as the matching _1hr accessors, so a value set through either
 * name is seen through both. The avgsignal and roguedevices fields behind getAvgSignal and
 * getRougeDevices are separate from their _1hr and _24hr fields.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

/**
 * Model class to hold the Usage information
 *
 */
public class ZDUsageInfo extends ZDAPIResponse{
	
	private String maxconcurrentusers_1hr;
	private String bytestransmitted_1hr;
	private String avgsignal;
	private String roguedevices;
	private String maxconcurrentusers_24hr;
	private String bytestransmitted_24hr;
	private String avgsignal_1hr;
	private String avgsignal_24hr;
	private String roguedevices_1hr;
	private String roguedevices_24hr;
	
	/**
	 * Alias of the maxconcurrentusers_1hr accessors: after setMaxUser("5"),
	 * getMaxconcurrentusers_1hr() also returns "5".
	 */
	public String getMaxUser() {
		return maxconcurrentusers_1hr;
	}
	public void setMaxUser(String maxuser) {
		this.maxconcurrentusers_1hr = maxuser;
	}
	public String getByteTransmitted() {
		return bytestransmitted_1hr;
	}
	public void setByteTransmitted(String bytetransmitted) {
		this.bytestransmitted_1hr = bytetransmitted;
	}
	/**
	 * Reads its own avgsignal field, not avgsignal_1hr or avgsignal_24hr, so setting either of
	 * those leaves this value unchanged.
	 */
	public String getAvgSignal() {
		return avgsignal;
	}
	public void setAvgSignal(String avgsignal) {
		this.avgsignal = avgsignal;
	}
	public String getRougeDevices() {
		return roguedevices;
	}
	public void setRougeDevices(String rougedevices) {
		this.roguedevices = rougedevices;
	}
	public String getMaxconcurrentusers_1hr() {
		return maxconcurrentusers_1hr;
	}
	public void setMaxconcurrentusers_1hr(String maxconcurrentusers_1hr) {
		this.maxconcurrentusers_1hr = maxconcurrentusers_1hr;
	}
	public String getMaxconcurrentusers_24hr() {
		return maxconcurrentusers_24hr;
	}
	public void setMaxconcurrentusers_24hr(String maxconcurrentusers_24hr) {
		this.maxconcurrentusers_24hr = maxconcurrentusers_24hr;
	}
	public String getBytestransmitted_1hr() {
		return bytestransmitted_1hr;
	}
	public void setBytestransmitted_1hr(String bytestransmitted_1hr) {
		this.bytestransmitted_1hr = bytestransmitted_1hr;
	}
	public String getBytestransmitted_24hr() {
		return bytestransmitted_24hr;
	}
	public void setBytestransmitted_24hr(String bytestransmitted_24hr) {
		this.bytestransmitted_24hr = bytestransmitted_24hr;
	}
	public String getAvgsignal_1hr() {
		return avgsignal_1hr;
	}
	public void setAvgsignal_1hr(String avgsignal_1hr) {
		this.avgsignal_1hr = avgsignal_1hr;
	}
	public String getAvgsignal_24hr() {
		return avgsignal_24hr;
	}
	public void setAvgsignal_24hr(String avgsignal_24hr) {
		this.avgsignal_24hr = avgsignal_24hr;
	}
	public String getRoguedevices_1hr() {
		return roguedevices_1hr;
	}
	public void setRoguedevices_1hr(String roguedevices_1hr) {
		this.roguedevices_1hr = roguedevices_1hr;
	}
	public String getRoguedevices_24hr() {
		return roguedevices_24hr;
	}
	public void setRoguedevices_24hr(String roguedevices_24hr) {
		this.roguedevices_24hr = roguedevices_24hr;
	}
	/**
	 * Prints only the one-hour values; the AvgSignal and Rougedevices labels show avgsignal_1hr
	 * and roguedevices_1hr rather than the fields behind getAvgSignal and getRougeDevices, and no
	 * twenty-four-hour value appears.
	 */
	@Override
	public String toString() {
		return "UsageInfo [MaxUser=" + maxconcurrentusers_1hr
				+ ", ByteTransmittd=" + bytestransmitted_1hr + ", AvgSignal="
				+ avgsignal_1hr + ", Rougedevices=" + roguedevices_1hr + "]";
	}
}
