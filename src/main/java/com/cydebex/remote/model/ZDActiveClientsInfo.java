/*
 * Holds one active client's details, all as strings. These cover user, host name, IP address and
 * device info, traffic counters, signal, authentication method, WLAN and VLAN. They also cover the
 * AP address and BSSID, connection start, channel and channelization, radio type, description and
 * retry count. It extends ZDClientsModel and is Serializable; every setter stores its argument
 * unchanged and every getter returns it.
 */
package com.cydebex.remote.model;

import java.io.Serializable;

public class ZDActiveClientsInfo extends ZDClientsModel implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized forms readable after compatible field changes;
	 * changing it makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;
	

	private String user;
	private String deviceinfo;
	private String hostname;
	private String ipaddress;
	/**
	 * Byte and packet counters arrive as strings, so sums or sorts need parsing first and must
	 * handle null.
	 */
	private String userdatatransmitted;
	private String userdatareceived;
	private String userpacketsreceived;
	private String userpacketstransmitted;
	/**
	 * Kept as received text; any numeric use of the signal value needs parsing.
	 */
	private String signalDB;
	private String authmethod;
	private String wlan;
	private String vlan;
	private String apaddress;
	private String bssid;
	/**
	 * Stored as given; no date parsing or format check happens here.
	 */
	private String connectsince;
	private String channel;
	private String channelization;
	private String radioType;
	private String description;
	private String totalRetries;
	
	
	public String getIpaddress() {
		return ipaddress;
	}
	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getDeviceinfo() {
		return deviceinfo;
	}
	public void setDeviceinfo(String deviceinfo) {
		this.deviceinfo = deviceinfo;
	}
	public String getHostname() {
		return hostname;
	}
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	public String getUserdatatransmitted() {
		return userdatatransmitted;
	}
	public void setUserdatatransmitted(String userdatatransmitted) {
		this.userdatatransmitted = userdatatransmitted;
	}
	public String getUserdatareceived() {
		return userdatareceived;
	}
	public void setUserdatareceived(String userdatareceived) {
		this.userdatareceived = userdatareceived;
	}
	public String getUserpacketsreceived() {
		return userpacketsreceived;
	}
	public void setUserpacketsreceived(String userpacketsreceived) {
		this.userpacketsreceived = userpacketsreceived;
	}
	public String getUserpacketstransmitted() {
		return userpacketstransmitted;
	}
	public void setUserpacketstransmitted(String userpacketstransmitted) {
		this.userpacketstransmitted = userpacketstransmitted;
	}
	public String getSignalDB() {
		return signalDB;
	}
	public void setSignalDB(String signalDB) {
		this.signalDB = signalDB;
	}
	public String getAuthmethod() {
		return authmethod;
	}
	public void setAuthmethod(String authmethod) {
		this.authmethod = authmethod;
	}
	public String getWlan() {
		return wlan;
	}
	public void setWlan(String wlan) {
		this.wlan = wlan;
	}
	public String getVlan() {
		return vlan;
	}
	public void setVlan(String vlan) {
		this.vlan = vlan;
	}
	public String getApaddress() {
		return apaddress;
	}
	public void setApaddress(String apaddress) {
		this.apaddress = apaddress;
	}
	public String getBssid() {
		return bssid;
	}
	public void setBssid(String bssid) {
		this.bssid = bssid;
	}
	public String getConnectsince() {
		return connectsince;
	}
	public void setConnectsince(String connectsince) {
		this.connectsince = connectsince;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getChannelization() {
		return channelization;
	}
	public void setChannelization(String channelization) {
		this.channelization = channelization;
	}
	public String getRadioType() {
		return radioType;
	}
	public void setRadioType(String radioType) {
		this.radioType = radioType;
	}
	/**
	 * The retry count stays a string like the traffic counters, so numeric use needs parsing.
	 */
	public String getTotalRetries() {
		return totalRetries;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setTotalRetries(String totalRetries) {
		this.totalRetries = totalRetries;
	}
	
	
	
}
