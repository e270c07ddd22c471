/*
 * Carries a table of blocked client devices, keyed by string, as a serializable ZDAPIResponse; the
 * table is stored by reference and stays null until the setter runs.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.io.Serializable;
import java.util.Hashtable;

public class ZDBlockDevicesResponse extends ZDAPIResponse implements
		Serializable {

	private static final long serialVersionUID = 1L;

	private Hashtable<String, ZDClientsModel> zdBlockDevicesInfo;

	public Hashtable<String, ZDClientsModel> getZdBlockDevicesInfo() {
		return zdBlockDevicesInfo;
	}

	public void setZdBlockDevicesInfo(Hashtable<String, ZDClientsModel> zdBlockDevicesInfo) {
		this.zdBlockDevicesInfo = zdBlockDevicesInfo;
	}

}
