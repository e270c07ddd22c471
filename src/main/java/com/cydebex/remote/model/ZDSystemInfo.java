/*
 * Holds one set of system settings and status values in a response object that extends
 * ZDAPIResponse and can be Java-serialized. Every property except the clock value is a raw String
 * with no parsing, checking or default. A setter stores whatever it is given, null included, and
 * the matching getter hands it back unchanged. Callers fill the object through the setters and
 * read it through the getters, and the class never derives one field from another.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.io.Serializable;

/**
 * Model class to hold the System information
 *
 */
public class ZDSystemInfo extends ZDAPIResponse implements Serializable {

	/**
	 * Fixed stream version for Java serialization; without an explicit value the runtime computes
	 * one from the class shape, so adding or removing a field would make earlier serialized
	 * instances fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every String field is null on a new instance until its setter runs, and none is validated,
	 * so numeric-looking values such as prefixlength or vlan_id must be parsed by the caller.
	 */
	private String centrino_channels;
	private String channelOptimization;
	private String country;
	private String daylight_saving;
	private String dfs_channels;
	private String dhcp;
	private String dns1;
	private String dns2;
	private String gateway;
	private String indoor_channel;
	private String ipAddress;
	private String ipmode;
	private String ipv6_attribute;
	private String ipv6_dns1;
	private String ipv6_dns2;
	private String ipv6_gateway;
	private String ipv6_ip_attribute;
	/**
	 * Kept as a String rather than a boolean, so readers must compare its text themselves; no
	 * conversion happens in this class.
	 */
	private String isManagementIpEnabled;
	private String licensedAP;
	private String macAddress;
	private String managementIp;
	private String model;
	private String netmask;
	private String ntp_attribute;
	private String ntpserver;
	private String prefixlength;
	private String serial;
	private String systemName;
	private String timezone;
	private String uptime;
	private String version;
	private String vlan_id;
	/**
	 * The only non-String field; it starts at 0 and stays 0 until setCurrentZDTime is called, so a
	 * reader cannot tell an unset value from a real zero.
	 */
	private long currentZDTime = 0;

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String sysName) {
		systemName = sysName;
	}

	/**
	 * The accessor pair uses the spelling IPAdress, not the field name ipAddress, so code that
	 * finds properties by accessor name must use that spelling.
	 */
	public String getIPAdress() {
		return ipAddress;
	}

	public void setIPAdress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAdress) {
		macAddress = macAdress;
	}

	/**
	 * Reports only systemName, ipAddress and macAddress and leaves every other field out; string
	 * concatenation prints unset fields as null, so a fresh instance gives SystemInfo
	 * [systemName=null, ipAddress=null, macAddress=null].
	 */
	@Override
	public String toString() {
		return "SystemInfo [systemName=" + systemName + ", ipAddress="
				+ ipAddress + ", macAddress=" + macAddress + "]";
	}
	
	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getLicensedAP() {
		return licensedAP;
	}

	public void setLicensedAP(String licensedAP) {
		this.licensedAP = licensedAP;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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

	public String getDhcp() {
		return dhcp;
	}

	public void setDhcp(String dhcp) {
		this.dhcp = dhcp;
	}

	public String getIpv6_attribute() {
		return ipv6_attribute;
	}

	public void setIpv6_attribute(String ipv6_attribute) {
		this.ipv6_attribute = ipv6_attribute;
	}

	public String getIpv6_ip_attribute() {
		return ipv6_ip_attribute;
	}

	public void setIpv6_ip_attribute(String ipv6_ip_attribute) {
		this.ipv6_ip_attribute = ipv6_ip_attribute;
	}

	public String getPrefixlength() {
		return prefixlength;
	}

	public void setPrefixlength(String prefixlength) {
		this.prefixlength = prefixlength;
	}

	public String getIpv6_gateway() {
		return ipv6_gateway;
	}

	public void setIpv6_gateway(String ipv6_gateway) {
		this.ipv6_gateway = ipv6_gateway;
	}

	public String getIpv6_dns1() {
		return ipv6_dns1;
	}

	public void setIpv6_dns1(String ipv6_dns1) {
		this.ipv6_dns1 = ipv6_dns1;
	}

	public String getIpv6_dns2() {
		return ipv6_dns2;
	}

	public void setIpv6_dns2(String ipv6_dns2) {
		this.ipv6_dns2 = ipv6_dns2;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getNtpserver() {
		return ntpserver;
	}

	public void setNtpserver(String ntpserver) {
		this.ntpserver = ntpserver;
	}

	public String getNtp_attribute() {
		return ntp_attribute;
	}

	public void setNtp_attribute(String ntp_attribute) {
		this.ntp_attribute = ntp_attribute;
	}

	public String getDfs_channels() {
		return dfs_channels;
	}

	public void setDfs_channels(String dfs_channels) {
		this.dfs_channels = dfs_channels;
	}

	public String getCentrino_channels() {
		return centrino_channels;
	}

	public void setCentrino_channels(String centrino_channels) {
		this.centrino_channels = centrino_channels;
	}

	public String getVlan_id() {
		return vlan_id;
	}

	public void setVlan_id(String vlan_id) {
		this.vlan_id = vlan_id;
	}

	public String getIpmode() {
		return ipmode;
	}

	public void setIpmode(String ipmode) {
		this.ipmode = ipmode;
	}

	public String getIndoor_channel() {
		return indoor_channel;
	}

	public void setIndoor_channel(String indoor_channel) {
		this.indoor_channel = indoor_channel;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getDaylight_saving() {
		return daylight_saving;
	}

	/**
	 * The parameter is camelCase while the field keeps the underscore name daylight_saving; the
	 * value is stored unchanged.
	 */
	public void setDaylight_saving(String daylightSaving) {
		this.daylight_saving = daylightSaving;
	}
	
	public void setChannelOptimization(String channelOptimization) {
		this.channelOptimization = channelOptimization;
	}

	public String getChannelOptimization() {
		return channelOptimization;
	}

	public String getIsManagementIpEnabled() {
		return isManagementIpEnabled;
	}

	public void setIsManagementIpEnabled(String isManagementIpEnabled) {
		this.isManagementIpEnabled = isManagementIpEnabled;
	}

	public String getManagementIp() {
		return managementIp;
	}

	public void setManagementIp(String managementIp) {
		this.managementIp = managementIp;
	}

	/**
	 * Returns the raw long exactly as set, with no unit or time zone conversion.
	 */
	public long getCurrentZDTime() {
		return currentZDTime;
	}

	public void setCurrentZDTime(long currentZDTime) {
		this.currentZDTime = currentZDTime;
	}
}
