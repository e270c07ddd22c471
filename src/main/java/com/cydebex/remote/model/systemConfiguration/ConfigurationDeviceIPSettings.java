/*
 * Plain holder for a device's IPv4 and IPv6 settings, one string field per setting, each with a
 * getter and setter. Nothing here parses or checks a value. Addresses, the netmask, the prefix
 * length and the DHCP and auto flags keep the exact text they were given, and each field stays
 * null until set. Callers that need well-formed values can check them first with Utils helpers
 * such as isValidIpAddress, isValidNetmask and isValidIpv6Address.
 */
package com.cydebex.remote.model.systemConfiguration;

/**
 * The controller's device IP settings (IPv4 and IPv6) as plain strings, sent as they were set.
 */
public class ConfigurationDeviceIPSettings {

	/**
	 * A text flag, not a boolean, so whatever string is set here is what is read back.
	 */
	private String isDhcp;
	private String ipAddress;
	private String netmask;
	private String gateway;
	private String dns1;
	private String dns2;
	private String ipv6Auto;
	private String ipv6Address;
	/**
	 * The prefix length as text (for example "64"); it is not range-checked here.
	 */
	private String ipv6PrefixLength;
	private String ipv6Gateway;
	private String ipv6Dns1;
	private String ipv6Dns2;
	private String ipMode;

	public String getIsDhcp() {
		return isDhcp;
	}

	public void setIsDhcp(String isDhcp) {
		this.isDhcp = isDhcp;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getNetmask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getDns1() {
		return dns1;
	}

	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}

	public String getDns2() {
		return dns2;
	}

	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}

	public String getIpv6Auto() {
		return ipv6Auto;
	}

	public void setIpv6Auto(String ipv6Auto) {
		this.ipv6Auto = ipv6Auto;
	}

	public String getIpv6Address() {
		return ipv6Address;
	}

	public void setIpv6Address(String ipv6Address) {
		this.ipv6Address = ipv6Address;
	}

	public String getIpv6PrefixLength() {
		return ipv6PrefixLength;
	}

	public void setIpv6PrefixLength(String ipv6PrefixLength) {
		this.ipv6PrefixLength = ipv6PrefixLength;
	}

	public String getIpv6Gateway() {
		return ipv6Gateway;
	}

	public void setIpv6Gateway(String ipv6Gateway) {
		this.ipv6Gateway = ipv6Gateway;
	}

	public String getIpv6Dns1() {
		return ipv6Dns1;
	}

	public void setIpv6Dns1(String ipv6Dns1) {
		this.ipv6Dns1 = ipv6Dns1;
	}

	public String getIpv6Dns2() {
		return ipv6Dns2;
	}

	public void setIpv6Dns2(String ipv6Dns2) {
		this.ipv6Dns2 = ipv6Dns2;
	}

	public String getIpMode() {
		return ipMode;
	}

	public void setIpMode(String ipMode) {
		this.ipMode = ipMode;
	}
}
