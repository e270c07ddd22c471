/*
 * Holds process-wide state for the app: onCreate sets up file logging, publishes this instance
 * through a static field and opens the private shared preferences. The other methods are plain
 * getters and setters for session values such as login state, password, controller version, model
 * number and timer interval. Other classes reach it through getInstance, as the active-client
 * adapter does to read isConfigurationAllowed, so getInstance returns null until onCreate has run.
 */
package com.cydebex.remote;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.cydebex.remote.utils.Constants;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.log4j.Level;

public class ZDRCApplication extends Application {
	private String idleTimeOut;

	// -1 until a pause time is set
	private long pauseTime = -1;

	private SharedPreferences sharedPrefs;

	/**
	 * Set in onCreate and read through getInstance; it stays null until then.
	 */
	private static ZDRCApplication app;

	private int modelNumber;

	// Timer Interval
	private long timerInterval;

	/**
	 * Returned as is by getZDMinVersion; it is a string, so any comparison with a controller
	 * version is left to the caller.
	 */
	private static final String ZD_MIN_SYSTEM_VERSION = "9.5";

	private String zdControllerVersion;

	private boolean isLoggedIn;
	private boolean isConfigurationAllowed;
	
	private String mPassword;

	// controls graphs refresh
	private boolean isGraphRefreshAllowed;

	// constructor
	public ZDRCApplication() {

	}

	public void onCreate() {
		super.onCreate();

		LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setFileName(Constants.LOGGER_FILE_PATH);
		// With the root level OFF, loggers that get no level of their own write nothing; only the
		// logger named by the app_name string is given levels below.
		logConfigurator.setRootLevel(Level.OFF);
		logConfigurator
				.setLevel(this.getString(R.string.app_name), Level.ERROR);
		logConfigurator.setLevel(this.getString(R.string.app_name), Level.INFO);
		logConfigurator
				.setLevel(this.getString(R.string.app_name), Level.DEBUG);
		logConfigurator
				.setLevel(this.getString(R.string.app_name), Level.TRACE);
		// Each line holds the date, the level padded to five characters, the last two parts of the
		// logger name, the source line number and the message.
		logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
		// 1024 * 1024 * 5 = 5,242,880 bytes, the size limit for the log file.
		logConfigurator.setMaxFileSize(1024 * 1024 * 5);
		// Each event is written through to the file at once, so the log holds entries up to the
		// moment the process stops.
		logConfigurator.setImmediateFlush(true);

		// The settings above take effect only when configure runs, so any new setting must be
		// placed before this call.
		logConfigurator.configure();

		// Publishes this instance for getInstance.
		synchronized (this) {
			app = this;
		}

		// The preferences file name comes from the prefs_name string resource; MODE_PRIVATE keeps
		// the file readable by this app only.
		sharedPrefs = getSharedPreferences(getString(R.string.prefs_name),
				Context.MODE_PRIVATE);
	}
	
	public void setPassword(String pwd)
	{
		this.mPassword = pwd;
	}
	
	public String getPassword(){
		return this.mPassword;
	}

	/**
	 * This function does not allow synchronization, it expects the caller to
	 * maintain thread affinity
	 */
	public static ZDRCApplication getInstance() {
		return app;
	}

	public String getIdleTimeOut() {
		return idleTimeOut;
	}

	public void setIdleTimeOut(String idleTimeOut) {
		this.idleTimeOut = idleTimeOut;
	}

	public SharedPreferences getSharedPrefs() {
		return sharedPrefs;
	}

	public boolean isTablet() {
		// True on API 11 and above when the size bits of screenLayout are LARGE or XLARGE; SMALL
		// and NORMAL screens give false.
		return (Integer.valueOf(android.os.Build.VERSION.SDK_INT) >= 11 && ((getResources()
				.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE));
	}

	public boolean isExtraLargeTablet() {
		// Stricter than isTablet: only XLARGE passes, so a LARGE screen counts as a tablet but not
		// as an extra large one.
		return (Integer.valueOf(android.os.Build.VERSION.SDK_INT) >= 11 && (getResources()
				.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}

	public String getZDMinVersion() {
		return ZD_MIN_SYSTEM_VERSION;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void setZDControllerVersion(String version) {
		this.zdControllerVersion = version;
	}

	public String getZDControllerVersion() {
		return zdControllerVersion;
	}

	public boolean isLoggedIn() {
		return isLoggedIn;
	}

	public void setLoggedIn(boolean isLoggedIn) {
		this.isLoggedIn = isLoggedIn;
	}

	public boolean isConfigurationAllowed() {
		return isConfigurationAllowed;
	}

	public void setConfigurationAllowed(boolean isConfigurationAllowed) {
		this.isConfigurationAllowed = isConfigurationAllowed;
	}

	public long getPauseTime() {
		return pauseTime;
	}

	public void setPauseTime(long pause_time) {
		pauseTime = pause_time;
	}

	public void setModelNumber(int number) {
		modelNumber = number;
	}

	public int getModelNumber() {
		return modelNumber;
	}

	public void setTimerInterval(long interval) {
		this.timerInterval = interval;
	}

	public long getTimerInterval() {
		return timerInterval;

	}

	public boolean isGraphRefreshAllowed() {
		return isGraphRefreshAllowed;
	}

	public void setIsGraphRefreshAllowed(boolean isGraphRefreshAllowed) {
		this.isGraphRefreshAllowed = isGraphRefreshAllowed;
	}

}
