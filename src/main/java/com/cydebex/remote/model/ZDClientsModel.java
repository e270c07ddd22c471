/*
 * Describes a client device by MAC address and a usage figure kept as text. Equality and hashing
 * use only the MAC address, and the nested comparator ranks clients by usage parsed as a long.
 */
package com.cydebex.remote.model;

import java.io.Serializable;
import java.util.Comparator;

public class ZDClientsModel implements Serializable{

	private static final long serialVersionUID = 8132173695267714486L;
	
	private String macAddress;
	private String userdatausage;
	
	
	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public String getUserdatausage() {
		return userdatausage;
	}
	public void setUserdatausage(String userdatausage) {
		this.userdatausage = userdatausage;
	}
	
	@Override
	public boolean equals(Object o) {
        // Two models with the same MAC address are equal whatever their usage values.
        if(o instanceof ZDClientsModel) {
            return ((ZDClientsModel) o).getMacAddress().equals(this.getMacAddress());
        }
        // A ZDActiveClientsInfo with the same MAC also counts as equal, so contains on a list of
        // ZDActiveClientsInfo, given a model, matches by MAC.
        if(o instanceof ZDActiveClientsInfo) {
        	ZDActiveClientsInfo clientInfo = (ZDActiveClientsInfo) o;
            if(clientInfo.getMacAddress().equals(this.getMacAddress())) {
                return true;
            }
        }
        return false;
    }
	
	@Override
	public int hashCode() {
		// Agrees with equals, which compares only the MAC address.
		return this.getMacAddress().hashCode();
	}

	/** Orders clients by data usage, highest first. */
	public static class UsageComparator implements Comparator<ZDClientsModel> {
		@Override
		public int compare(ZDClientsModel compareTo, ZDClientsModel compareWith) {
			// A null usage counts as 0; a non-numeric one makes Long.valueOf throw
			// NumberFormatException.
			long compareToUsage = 0, compareWithUsage = 0;
			if (null != compareTo.getUserdatausage())
				compareToUsage = Long.valueOf(compareTo.getUserdatausage());

			if (null != compareWith.getUserdatausage())
				compareWithUsage = Long.valueOf(compareWith.getUserdatausage());

			// Arguments are swapped to sort in descending order: usages 100 and 250 give a
			// positive result, so the 250 client comes first.
			return Long.compare(compareWithUsage, compareToUsage);
		}
	}

}
