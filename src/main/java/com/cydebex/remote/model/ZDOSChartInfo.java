/*
 * Holds one string value per operating system family for a chart: BlackBerry, Windows, Linux,
 * macOS, Android, Apple iOS, Windows Mobile and others. Values are stored exactly as given, are
 * never parsed here, and stay null until set.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

public class ZDOSChartInfo extends ZDAPIResponse {

	private String blackberry;
    private String windows;
    private String linux;
    private String macOS;
    private String others;
    private String android;
    private String apple_iOS;
    private String windows_mobile;
	public String getBlackberry() {
		return blackberry;
	}
	public void setBlackberry(String blackberry) {
		this.blackberry = blackberry;
	}
	public String getWindows() {
		return windows;
	}
	public void setWindows(String windows) {
		this.windows = windows;
	}
	public String getLinux() {
		return linux;
	}
	public void setLinux(String linux) {
		this.linux = linux;
	}
	public String getMacOS() {
		return macOS;
	}
	public void setMacOS(String macOS) {
		this.macOS = macOS;
	}
	public String getOthers() {
		return others;
	}
	public void setOthers(String others) {
		this.others = others;
	}
	public String getAndroid() {
		return android;
	}
	public void setAndroid(String android) {
		this.android = android;
	}
	public String getApple_iOS() {
		return apple_iOS;
	}
	public void setApple_iOS(String apple_iOS) {
		this.apple_iOS = apple_iOS;
	}

	public String getWindows_mobile() {
		return windows_mobile;
	}
	public void setWindows_mobile(String windows_mobile) {
		this.windows_mobile = windows_mobile;
	}

	@Override
	public String toString() {
		return "ChartInfoOperation [windows=" + windows + ", macOS=" + macOS
				+ ", linux=" + linux + "]";
	}

}
