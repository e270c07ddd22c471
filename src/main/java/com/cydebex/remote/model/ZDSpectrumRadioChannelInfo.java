/*
 * Holds start and end channel bounds for the 2G and 5G bands as strings. It neither extends
 * ZDAPIResponse nor implements Serializable, unlike the response classes around it.
 */
package com.cydebex.remote.model;

public class ZDSpectrumRadioChannelInfo{

	/**
	 * Each bound starts null, so callers must handle a band whose range was never set.
	 */
	private String startChannel2G = null;
	private String endChannel2G = null;
	private String startChannel5G = null;
	private String endChannel5G = null;
	
	public String getStartChannel2G() {
		return startChannel2G;
	}
	public void setStartChannel2G(String startChannel2G) {
		this.startChannel2G = startChannel2G;
	}
	public String getEndChannel2G() {
		return endChannel2G;
	}
	public void setEndChannel2G(String endChannel2G) {
		this.endChannel2G = endChannel2G;
	}
	public String getStartChannel5G() {
		return startChannel5G;
	}
	public void setStartChannel5G(String startChannel5G) {
		this.startChannel5G = startChannel5G;
	}
	public String getEndChannel5G() {
		return endChannel5G;
	}
	public void setEndChannel5G(String endChannel5G) {
		this.endChannel5G = endChannel5G;
	}

}
