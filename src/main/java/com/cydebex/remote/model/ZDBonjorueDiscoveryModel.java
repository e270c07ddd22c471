package com.cydebex.remote.model;

/**
 * A controller found on the local network: its address and the model name it announces.
 * Identity is the address alone.
 */
public class ZDBonjorueDiscoveryModel {

	private String ipaddress;
	private String serviceName;

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ZDBonjorueDiscoveryModel)) {
			return false;
		}
		String other = ((ZDBonjorueDiscoveryModel) o).getIpaddress();
		return ipaddress == null ? other == null : ipaddress.equals(other);
	}

	@Override
	public int hashCode() {
		return ipaddress == null ? 0 : ipaddress.hashCode();
	}
}
