/*
 * Holds one event log entry as plain strings: when it happened, its severity, message and cause,
 * the admin, IP, MAC, user and WLAN involved, the access point with its description and name, and
 * session time with received and transmitted byte counts. ZDEventInfoResponse reads the cause to
 * sort entries into user and system lists, matching only the exact values "user" and "system".
 * Every field is a String, so numeric values stay text and callers must parse them.
 */
package com.cydebex.remote.model;

import java.io.Serializable;

public class ZDEventInfo implements Serializable {
	
	/**
	 * Fixed at 1L; changing it makes previously serialized entries fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private  String datetime;
	private  String severity;
	private  String activity_lmsg;
	/**
	 * ZDEventInfoResponse.setEventInfo calls equals on this value, so it must be non-null for any
	 * entry passed there.
	 */
	private  String cause;
	private  String admin;
	private  String ip;
	private  String mac;
	private  String user;
	private  String wlan;
	private  String accesspoint;
	private  String accesspoint_desc;
	private  String accesspoint_name;
	/**
	 * Session time and byte counts are kept as text; nothing here parses or checks them.
	 */
	private  String session_time;
	private  String received_bytes;
	private  String transmitted_bytes;
	
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getSeverity() {
		return severity;
	}
	public void setSeverity(String severity) {
		this.severity = severity;
	}
	public String getActivity_lmsg() {
		return activity_lmsg;
	}
	public void setActivity_lmsg(String activity_lmsg) {
		this.activity_lmsg = activity_lmsg;
	}
	
	public String getCause() {
		return cause;
	}
	public void setCause(String cause) {
		this.cause = cause;
	}
	public String getAdmin() {
		return admin;
	}
	public void setAdmin(String admin) {
		this.admin = admin;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getWlan() {
		return wlan;
	}
	public void setWlan(String wlan) {
		this.wlan = wlan;
	}
	public String getAccesspoint() {
		return accesspoint;
	}
	public void setAccesspoint(String accesspoint) {
		this.accesspoint = accesspoint;
	}
	public String getAccesspoint_desc() {
		return accesspoint_desc;
	}
	public void setAccesspoint_desc(String accesspoint_desc) {
		this.accesspoint_desc = accesspoint_desc;
	}
	public String getAccesspoint_name() {
		return accesspoint_name;
	}
	public void setAccesspoint_name(String accesspoint_name) {
		this.accesspoint_name = accesspoint_name;
	}
	public String getSession_time() {
		return session_time;
	}
	public void setSession_time(String session_time) {
		this.session_time = session_time;
	}
	public String getReceived_bytes() {
		return received_bytes;
	}
	public void setReceived_bytes(String received_bytes) {
		this.received_bytes = received_bytes;
	}
	public String getTransmitted_bytes() {
		return transmitted_bytes;
	}
	public void setTransmitted_bytes(String transmitted_bytes) {
		this.transmitted_bytes = transmitted_bytes;
	}

}
