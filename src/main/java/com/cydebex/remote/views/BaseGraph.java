/*
 * Shared graph constants, implicitly public static final, giving a span, a sampling interval and a
 * sample count for each of three time windows.
 */
package com.cydebex.remote.views;

public interface BaseGraph {

	
	public int mFiveMinute = 290;
	public int mFiveMinuteInterval = 5;
	public int mFiveMinuteSampleSize = 60;
		
	public int mOneHour = 3600;
	public int mOneHourInterval = 10;
	public int mOneHourSampleSize = 360;
		
	public int mTwentyFourHour = 86400;
	public int mTwentyFourHourInterval = 120;
	public int mTwentyFourHourSampleSize = 720;	

}
