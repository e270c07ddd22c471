package com.cydebex.remote;

import android.content.SharedPreferences;

import com.cydebex.remote.model.ZDGuestPassListResponse;
import com.cydebex.remote.utils.Utils;

/**
 * This class maintains application specific data , attributes that are common to the class are maintained
 * in the class. <BR><BR>
 * Read : attributes are read through getters methods. <BR>
 * Write : attributes are written through setter methods.
 *
 */
public class ApplicationData {

	/**
	 * Singleton instance of the class.
	 */
	private static ApplicationData appData = null;

	/**
	 * Member variable to store the IPAddress of ZoneDirector used during
	 * login.
	 */
	private String ipAddress;

	/**
	 * Member variable to store the user name of logged in user
	 */
	private String userName;

	/**
	 * Member Variable to store user privilege: ro - read-only, rw - read and
	 * write
	 */
	private String userPrevilege;

	/**
	 * Member Variable to store ZD standby mode status: 1- enabled 0- disabled
	 */
	private String zdStandbyModeEnable = "";

	/**
	 * boolean value indicates connectivity issue is due to connectivity
	 * back press
	 */
	private boolean isConnectivityBackpressed = false;
	
	/**
	 * Member Variable to store user role ID: 
	 */
	private String roleId;

	/**
	 * Variable used to store the redirection state for 9.10
	 * for all error responses
	 */
	private boolean loginRedirectionFor9_10 = false;

	/**
	 * Member variable to store the MAC address of the client.
	 */
	private String macAddress;

	/**
	 * Stores the number of users in the controller. 
	 */
	private int numberOfUsers = 0;

	/**
	 * Stores the boolean value, indicates the application is logged out : Value is true if log out
	 * else value is false. 
	 */
	private boolean logout;

	/**
	 * Flag to indicate if the guest pass generation option is enabled/disabled.
	 */
	private boolean canGenerateGuestPass;

	/**
	 * Flag to hold the current status of network failure dialog whether it is
	 * showing / not.
	 */
	private boolean isNetworkFailureShowing;

	/**
	 * To maintain the details of the generated guest pass.
	 */
	private ZDGuestPassListResponse guestInfoResponse;

	/**
	 * Flag to indicate if Time series chart collection is enabled
	 */
	private String isRealTimeMonitoringEnabled = "true";
	
	/**
	 * The constructor is private, so the only instance comes from getInstance.
	 */
	private ApplicationData() {
	}

	public ZDGuestPassListResponse getGuestInfoResponse() {
		return guestInfoResponse;
	}

	public void setGuestInfoResponse(ZDGuestPassListResponse guestInfoResponse) {
		this.guestInfoResponse = guestInfoResponse;
	}

	public String isRealTimeMonitoringEnabled() {
		return isRealTimeMonitoringEnabled;
	}

	public void setRealTimeMonitoringEnabled(String isRealTimeMonitoringEnabled) {
		// A null argument is ignored, so the previous value (initially "true") is kept.
		if (isRealTimeMonitoringEnabled != null) {
			this.isRealTimeMonitoringEnabled = isRealTimeMonitoringEnabled;
		}
	}

	/**
	 * Returns the value of isConnectivityBackpressed.
	 * @return true if connectivity failure is on back pressed otherwise false
	 */
	public boolean isConnectivityBackpressed() {
		return isConnectivityBackpressed;
	}
	
	/**
	 * Sets the value of isConnectivityBackpressed.
	 * @param isConnectivityBackpressed
	 */
	public void setConnectivityBackpressed(boolean isConnectivityBackpressed) {
		this.isConnectivityBackpressed = isConnectivityBackpressed;
	}

	/**
	 * Returns the role id of logged in user
	 * Method returns member variable roleId;
	 * 
	 * @return String value of role id
	 */
	public String getRoleId() {
		return roleId;
	}

	/**
	 * Sets the role id of logged in user
	 * 
	 * @param role id
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	
	/**
	*
	* @return returns the redirection state for 9.10 ZD
	*/
	public boolean isLoginRedirectionFor9_10() {
		return loginRedirectionFor9_10;
	}

	/**
	* update the redirection state for 9.10 ZD
	*
	* @param loginRedirectionFor9_10
	*/
	public void setLoginRedirectionFor9_10(boolean loginRedirectionFor9_10) {
		this.loginRedirectionFor9_10 = loginRedirectionFor9_10;
	}

	/**
	 * Method Checks if the guest pass generation is enabled for the
	 * logged-in user
	 *
	 * @return true if guest pass generation is enabled false otherwise
	 */
	public boolean isCanGenerateGuestPass() {
		return canGenerateGuestPass;
	}

	/**
	 * Method set the guest pass enabled flag
	 *
	 * @param canGenerateGuestPass true if guest pass generation is enabled false otherwise
	 */
	public void setCanGenerateGuestPass(boolean canGenerateGuestPass) {
		this.canGenerateGuestPass = canGenerateGuestPass;
	}

	/**
	 * Method returns singleton instance of the class ApplicationData.
	 * 
	 * @return {@link ApplicationData} object instance
	 */
	public static final ApplicationData getInstance() {

		// The instance is created on the first call, and every later call returns that same
		// object.
		if (appData == null) {
			appData = new ApplicationData();
		}
		return appData;
	}

	/**
	 * 
	 * Method used to Get the ZD IP address
	 * Method returns member variable ipAddress;
	 * 
	 * @return IP address String
	 */
	public String getIpAddress() {

		return ipAddress;
	}

	/**
	 * Set the ZD IP address. Based on the ipAddress Urls(https, http) will be
	 * replaced with their respective protocols, in case of unknown address,
	 * simply https will be prefixed. If the protocol is null it will be
	 * analysed and prefixed if needed.
	 * 
	 * @param ipAddress
	 *            ip address of ZD entered by the user.
	 * @param protocol
	 *            http / https depending on the user's selection
	 */
	public void setIpAddress(String ipAddress, String protocol) {

		// The whole address is lowercased before any protocol handling, so the stored value is
		// always lowercase. A null ipAddress throws NullPointerException here.
		String tempIP = ipAddress.toLowerCase();

		if (protocol == null) {

			if (tempIP.startsWith("https://")
					|| tempIP.startsWith("http://")) {
				// do nothing.
			} else {
				tempIP = "https://" + tempIP;
			}

		} else {

			if (protocol.equals("http://")) {

				tempIP = tempIP.replace("https://",
						"http://");

			} else if (protocol.equals("https://")) {

				tempIP = tempIP.replace("http://",
						"https://");

			}
		}

		this.ipAddress = tempIP;

	}

	/**
	 * Method Set User Name of the user logged in;
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {

		this.userName = userName;
	}

	/**
	 * Method returns member userName of current user who is accessing this
	 * application;
	 * 
	 * @return String user name.
	 */
	public String getUserName() {

		return userName;
	}

	/**
	 * @return the userPrevilege
	 */
	public String getUserPrevilege() {
		return userPrevilege;
	}

	/**
	 * @param userPrevilege
	 *            the userPrevilege to set
	 */
	public void setUserPrevilege(String userPrevilege) {
		this.userPrevilege = userPrevilege;
	}

	/**
	 * @return the zdStandbyModeEnable
	 */
	public String getZdStandbyModeEnable() {
		return zdStandbyModeEnable;
	}

	/**
	 * @param zdStandbyModeEnable
	 *            the zdStandbyModeEnable to set
	 */
	public void setZdStandbyModeEnable(String zdStandbyModeEnable) {
		this.zdStandbyModeEnable = zdStandbyModeEnable;
	}

	/**
	 * Only the user name, privilege and standby mode are reset. The address, role id, MAC address,
	 * guest pass data and flags keep their values; the logout flag is cleared by the next login.
	 */
	public void clearAll() {

		this.userName = null;
		this.userPrevilege = null;
		// This becomes null rather than the initial "", so isConfigurationAllowed returns false
		// until a standby value is set again.
		this.zdStandbyModeEnable = null;
	}

	/**
	 * Method returns Mac Address of the client.
	 * 
	 * @return String mac address.
	 */
	public String getMacAddress() {
		return macAddress;
	}

	/**
	 * Method sets Mac Address of the client.
	 * 
	 * @param macAddress mac address.
	 */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/**
	 * Method returns true if application is logged out.
	 * 
	 * @return boolean indicating whether application is logged out.
	 */
	public boolean getIsLogout() {
		return logout;
	}

	/**
	 * Method sets true if application is logout.
	 * 
	 * @param isLogout
	 *            , value to set.
	 */
	public void setIsLogout(boolean isLogout) {
		this.logout = isLogout;
	}

	public boolean isNetworkFailureShowing() {
		return isNetworkFailureShowing;
	}

	public void setNetworkFailureShowing(boolean isNetworkFailureShowing) {
		this.isNetworkFailureShowing = isNetworkFailureShowing;
	}

	/**
	 * Method sets the number of users in the controller.
	 * 
	 * @param numberOfUsers number of users present in the ZoneDirector.
	 */
	public void setNumberOfUsers(int numberOfUsers) {
		this.numberOfUsers = numberOfUsers;
	}

	/**
	 * Method returns the number of users in the controller.
	 * 
	 * @return number of users present in the ZoneDirector.
	 */
	public int getNumberOfUsers() {
		return numberOfUsers;
	}

	public boolean isConfigurationAllowed() {
		String userPrevilege = getUserPrevilege();
		String standByModeEnabled = getZdStandbyModeEnable();
		// Configuration is allowed only when the application permits it, the privilege is "rw" in
		// any case, and the standby value is non-null and not "1".
		if (ZDRCApplication.getInstance().isConfigurationAllowed()
				&& userPrevilege != null && !userPrevilege.isEmpty()
				&& userPrevilege.equalsIgnoreCase("rw") && standByModeEnabled != null && !standByModeEnabled.equalsIgnoreCase(
				"1"))
			return true;
		else
			return false;
	}

	public boolean isNineDotSevenAbove() {
		String strVersion = null;
		ZDRCApplication zdApp = ZDRCApplication.getInstance();

		// The controller version is preferred; the "version" value in shared preferences is the
		// fallback. If neither exists, the result is false.
		if (zdApp != null) {
			strVersion = zdApp.getZDControllerVersion();
			if (strVersion == null) {
				SharedPreferences sp = zdApp.getSharedPrefs();
				strVersion = sp.getString("version", null);
			}
		}

		return strVersion != null && Utils.isAsceningOrder("9.7", strVersion);
	}

	public boolean isNineDotNineAbove() {
		String strVersion;
		ZDRCApplication zdApp = ZDRCApplication.getInstance();

		// Unlike isNineDotSevenAbove, this does not check the application instance for null.
		strVersion = zdApp.getZDControllerVersion();
		if (strVersion == null) {
			SharedPreferences sp = zdApp.getSharedPrefs();
			strVersion = sp.getString("version", null);

		}
		if (strVersion != null && Utils.isAsceningOrder("9.9", strVersion)) {
			return true;
		} else {
			return false;
		}
	}



	/**
	 * This is the general form of the checks above, with the threshold version supplied by the
	 * caller.
	 */
	public boolean isVersionAbove(String strToBeCompared) {
		String strVersion;
		ZDRCApplication zdApp = ZDRCApplication.getInstance();

		strVersion = zdApp.getZDControllerVersion();
		if(strVersion == null) {
			SharedPreferences sp = zdApp.getSharedPrefs();
			strVersion = sp.getString("version", null);

		}
		if (strVersion != null && Utils.isAsceningOrder(strToBeCompared, strVersion))
			return true;
		else
			return false;
	}



}
