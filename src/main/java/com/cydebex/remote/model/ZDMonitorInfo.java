package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.util.List;

/**
 * One chart of the controller's monitor: its type, id (-1 until a reply gives one), the id before
 * it, the sampling interval and the data points in order.
 */
public class ZDMonitorInfo extends ZDAPIResponse {

	private static final long serialVersionUID = 1L;
	private String type;
	private int id = -1;
	private String previousId;
	private String interval;
	private List<String> datapoints;

	public void setType(String type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPreviousId(String previousId) {
		this.previousId = previousId;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public List<String> getDtapoints() {
		return datapoints;
	}

	public void setDatapoints(List<String> datapoints) {
		this.datapoints = datapoints;
	}
}
