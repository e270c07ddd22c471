/*
 * Carries the real-time monitor state as a ZDAPIResponse: an enabled flag and an order value, both
 * kept as strings exactly as set.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

public class ZDRealTimeMonitorStatusResponse extends ZDAPIResponse {
		
	private String realtime_monitor_enabled;
	private String order;
	
	public String getRealtime_monitor_enabled() {
		return realtime_monitor_enabled;
	}
	public void setRealtime_monitor_enabled(String realtime_monitor_enabled) {
		this.realtime_monitor_enabled = realtime_monitor_enabled;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}

}
