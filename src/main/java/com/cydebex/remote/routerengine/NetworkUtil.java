/*
 * Static helpers that read Android connectivity and Wi-Fi state. getConnectivityStatus maps the
 * active network to TYPE_WIFI, TYPE_MOBILE or TYPE_NOT_CONNECTED. It also stores the WifiManager
 * in mainWifi, which displayNetworkInfo then reads, so displayNetworkInfo needs a prior
 * getConnectivityStatus call.
 */
package com.cydebex.remote.routerengine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkUtil {
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;
	public static final int TYPE_NOT_CONNECTED = 0;
	public static WifiManager mainWifi;
	

	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// A null active network, or any type other than Wi-Fi or mobile, yields
		// TYPE_NOT_CONNECTED.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (null != activeNetwork) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				return TYPE_WIFI;

			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				return TYPE_MOBILE;
		}
		return TYPE_NOT_CONNECTED;
	}

	public static String getConnectivityStatusString(Context context) {
		int conn = NetworkUtil.getConnectivityStatus(context);
		String status = null;
		if (conn == NetworkUtil.TYPE_WIFI) {
			status = "Wifi enabled";
		} else if (conn == NetworkUtil.TYPE_MOBILE) {
			status = "Mobile data enabled";
		} else if (conn == NetworkUtil.TYPE_NOT_CONNECTED) {
			status = "Not connected to Wifi";
		}
		return status;
	}

	public static String displayNetworkInfo() {
		WifiInfo wifiInfo = mainWifi.getConnectionInfo();
		String ssid = wifiInfo.getSSID();
		return ssid;
	}
	public static String getCurrentIP(Context context){
		String s=null;
		
		if(context!=null){
		WifiManager wim=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wim.getConnectionInfo();
		 // An address of 0 means Wi-Fi has no IP, so null is returned.
		 if(wim.getConnectionInfo() != null && wifiInfo.getIpAddress() != 0){
			int ipInt=wifiInfo.getIpAddress();
			// WifiInfo gives the IPv4 address as an int with the first octet in the low byte, so
			// shifting by 0, 8, 16 and 24 yields the octets in order; for example, 0x0101A8C0
			// becomes 192.168.1.1.
			byte[] byteIP=new byte[]{(byte)ipInt,(byte)(ipInt>>>8),(byte)(ipInt>>>16),(byte)(ipInt>>>24)};

			try {
				InetAddress myaddr = InetAddress.getByAddress(byteIP);
			    s=myaddr.getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		}

		return s;
		
		
	}
	

}
