/*
 * Abstract base for carousel views that receive app events and fetch their own data through
 * loadData, sharing five-minute timing constants.
 */
package com.cydebex.remote.views;

import com.cydebex.remote.notification.AppEventListener;

public abstract  class BaseCarouselView implements AppEventListener {
	
	public static final int mFiveMinute = 290;
	public static final int mFiveMinuteInterval = 5;
	public static final int mFiveMinuteSampleSize = 30;
	
	public abstract void loadData();

}
