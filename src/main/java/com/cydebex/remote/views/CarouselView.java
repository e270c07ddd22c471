/*
 * Fetches seven five-minute router statistics and holds the latest values for a dashboard
 * carousel. loadData sends CPU, memory, packet, byte and authorized-device requests through the
 * ZDRouterEngine singleton with this object as callback. appEventOccured matches each response by
 * request ID, keeps the returned monitor ID for the next request, stores the data and calls the
 * listener's updateCrousal. The listener then calls the update...Meter and update...Graph methods
 * to paint the stored state into views it supplies. setLoadingEnabled pauses both sending and
 * storing.
 */
package com.cydebex.remote.views;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydebex.remote.CarouselUpdateListener;
import com.cydebex.remote.model.ZDMonitorInfo;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;

import java.util.List;

public class CarouselView extends BaseCarouselView implements AppEventListener {

	/**
	 * Latest datapoint lists from monitor responses; each stays null until its first matching
	 * response arrives and is handed unchanged to the graphs.
	 */
	private List<String> bytesRxDataPoints, bytesTxDataPoints;
	private List<String> autorizedDevicesDataPoints;
	private List<String> packetsRxDataPoints, packetsTxDataPoints;
	
	/**
	 * Monitor IDs sent with each request start at -1 and are replaced by the ID returned in each
	 * response, so later loadData calls reuse the monitor the router reported.
	 */
	private int currentCPUMonitor = -1, currentPacketSentId = -1, currentPacketReceiveId = -1, currentBytesSentId = -1, currentAuthorizedDevicesId = -1;
	private int currentBytesReceiveId = -1;
	private int currentMemoryMonitorId = -1;
	
	private CarouselUpdateListener listener;
	
	/**
	 * mCpuUsage and mMemoryUsage hold needle angles in degrees, the ...Percentage fields the raw
	 * last reading; both change only when a non-empty datapoint list arrives.
	 */
	private int mCpuUsage = 0;
	private int mCpuPercentage = 0;
	private int mMemoryUsage = 0;
	private int mMemoryPercentage = 0;
	
	/**
	 * Checked both before sending requests and before storing responses, so while it is false,
	 * responses that arrive late are dropped.
	 */
	private boolean mLoadingEnabled = true;
	
	public CarouselView(CarouselUpdateListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void loadData(){
		if(mLoadingEnabled) {
			// Each call passes the last known monitor ID (-1 at first), the 30-sample, 5-interval
			// window inherited from BaseCarouselView, and this as the event callback.
			ZDRouterEngine.getSingletonInstance().cpuUtilOperation(currentCPUMonitor, mFiveMinuteSampleSize, mFiveMinuteInterval, this);
			
			ZDRouterEngine.getSingletonInstance().memUtilOperation(currentMemoryMonitorId, mFiveMinuteSampleSize, mFiveMinuteInterval, this);
			
			ZDRouterEngine.getSingletonInstance().pktsTxOperation(currentPacketSentId, mFiveMinuteSampleSize, mFiveMinuteInterval, this);
			
			
			ZDRouterEngine.getSingletonInstance().pktsRxOperation(currentPacketReceiveId, mFiveMinuteSampleSize, mFiveMinuteInterval, this);
			
			ZDRouterEngine.getSingletonInstance().bytesRxOperation(currentBytesReceiveId, mFiveMinuteSampleSize, mFiveMinuteInterval, this);
			
			ZDRouterEngine.getSingletonInstance().bytesTxOperation(currentBytesSentId, mFiveMinuteSampleSize, mFiveMinuteInterval, this);
	
			ZDRouterEngine.getSingletonInstance().numAuthorizedDevices(currentAuthorizedDevicesId, mFiveMinuteSampleSize, mFiveMinuteInterval, this);
		}
	}
	

	@Override
	public void appEventOccured(AppEvent appEvent) {
		
			
		ZDAPIResponse apiResponse = appEvent.getApiResponse();
		ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
		int requestID = apiRequest.getRequestID();
			
		// Responses of any other type are ignored.
		if (apiResponse instanceof ZDMonitorInfo) {
			ZDMonitorInfo monitorInfo = (ZDMonitorInfo)apiResponse;
			
			int monitorID = monitorInfo.getId();
			
			// 21: CPU, 22: memory, 23/24: packets tx/rx, 25/26: bytes tx/rx, 27: authorized devices
			if ((requestID == 21) && mLoadingEnabled) {		
				currentCPUMonitor = monitorID;
				updateCpuDataPoints(monitorInfo);
			}else if((requestID == 22) && mLoadingEnabled){
				currentMemoryMonitorId = monitorID;
				updateMemoryDataPoints(monitorInfo);
			}else if ((requestID == 23) && mLoadingEnabled) {		
				currentPacketSentId = monitorID;
				updatePacketsDataPoints(monitorInfo, requestID);
			}else if ((requestID == 24) && mLoadingEnabled) {		
				currentPacketReceiveId = monitorID;
				updatePacketsDataPoints(monitorInfo, requestID);
			}else if ((requestID == 25) && mLoadingEnabled) {		
				currentBytesSentId = monitorID;
				updateBytesDataPoints(monitorInfo, requestID);
			}else if ((requestID == 26) && mLoadingEnabled) {		
				currentBytesReceiveId = monitorID;
				updateBytesDataPoints(monitorInfo, requestID);
			}else if ((requestID == 27) && mLoadingEnabled) {		
				currentAuthorizedDevicesId = monitorID;
				updateAuthorizedDataPoints(monitorInfo, requestID);
			}
		}
	
	}
	
	/**
	 * Request ID 23 fills the transmit list and any other ID the receive list; a null info or null
	 * list leaves the stored data alone and skips the listener.
	 */
	private void updatePacketsDataPoints(ZDMonitorInfo monitorInfo, int requestID){
		if (monitorInfo!= null && monitorInfo.getDtapoints() != null) {
			if(requestID==23) {
				packetsTxDataPoints = monitorInfo.getDtapoints();
			} else {
				packetsRxDataPoints = monitorInfo.getDtapoints();
			}
			listener.updateCrousal();
		}
	}
	
	private void updateBytesDataPoints(ZDMonitorInfo monitorInfo, int requestID){
		if (monitorInfo != null && monitorInfo.getDtapoints() != null) {
			if(requestID==25) {
					bytesTxDataPoints = monitorInfo.getDtapoints();
			} else {
					bytesRxDataPoints = monitorInfo.getDtapoints();
			}
			listener.updateCrousal();
		}
	}
	
	private void updateAuthorizedDataPoints(ZDMonitorInfo monitorInfo, int requestID){
		if (monitorInfo != null && monitorInfo.getDtapoints() != null) {
			autorizedDevicesDataPoints = monitorInfo.getDtapoints();
			listener.updateCrousal();
		}
	}
	
	private void updateCpuDataPoints (ZDMonitorInfo monitorInfo){
		if (monitorInfo.getDtapoints()  != null) {
			List<String> dataPoints     = monitorInfo.getDtapoints();
			if ((dataPoints != null) && (!dataPoints.isEmpty())) {
				// Only the newest reading, the last list element, drives the meter;
				// Integer.parseInt throws NumberFormatException if it is not a plain integer.
				String percent = dataPoints.get(dataPoints.size() - 1);
				mCpuUsage = Integer.parseInt(percent);
				// The percentage is kept for the label before mCpuUsage is rescaled; for example a
				// reading of 25 shows "25 %" and rotates the needle 90 degrees (25 × 3.6).
				mCpuPercentage = mCpuUsage;
				// percentage to needle angle in degrees
				mCpuUsage = (int)( ((double)mCpuUsage) * 3.6D);
			}
			// Called even when the list is empty, so the meter redraws with its previous values.
			listener.updateCrousal();
		}
	}
	
	private void updateMemoryDataPoints (ZDMonitorInfo monitorInfo){
		if (monitorInfo.getDtapoints()  != null) {
			List<String> dataPoints     = monitorInfo.getDtapoints();
			if ((dataPoints != null) && (!dataPoints.isEmpty())) {
				// Same newest-reading rule as the CPU meter; a reading of 50 gives a 180-degree
				// needle.
				String percent = dataPoints.get(dataPoints.size() - 1);
				mMemoryUsage = Integer.parseInt(percent);
				mMemoryPercentage = mMemoryUsage;
				// percentage to needle angle in degrees
				mMemoryUsage = (int)( ((double)mMemoryUsage) * 3.6D);
			}
			listener.updateCrousal();
		}
	}
	
	

	
	/**
	 * Rotates the needle by the stored angle; mNeedle must be non-null, while the percentage label
	 * is optional.
	 */
	public void updateCpuMeter(TextView mPercentageView, ImageView mNeedle) {
		mNeedle.setRotation(mCpuUsage);
		
		if (mPercentageView != null) {
			mPercentageView.setText(String.valueOf(mCpuPercentage) + " %");
		}
	
	}
	
	/**
	 * Same as updateCpuMeter but for memory; the label text carries extra trailing spaces.
	 */
	public void updateMemoryMeter(TextView mPercentageView, ImageView mNeedle) {
		mNeedle.setRotation(mMemoryUsage);
		if (mPercentageView != null) {
			mPercentageView.setText(String.valueOf(mMemoryPercentage) + " %   ");
		}
	}
	
	
	
	/**
	 * Moves the chart view into chartContainer, then plots transmit as series 1 and receive as
	 * series 0 over the mFiveMinute span. The chart is detached first because Android's addView
	 * throws if the view already has a parent; removeAllViews also clears any other children of
	 * that parent, including when the parent is chartContainer itself.
	 */
	public void updatePacketsGraph(CustomLineGraphView mPacketsGraph, LinearLayout chartContainer) {		
		ViewGroup parent = (ViewGroup) mPacketsGraph.getChartView().getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		chartContainer.addView(mPacketsGraph.getChartView());
		mPacketsGraph.updateGraph(1, packetsTxDataPoints,mFiveMinute);
		mPacketsGraph.updateGraph(0,packetsRxDataPoints, mFiveMinute);
	}
	
	/**
	 * Same steps as updatePacketsGraph, applied to the byte series.
	 */
	public void updateBytesGraph(CustomLineGraphView mBytesGraph, LinearLayout chartContainer) {		
		ViewGroup parent = (ViewGroup) mBytesGraph.getChartView().getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		chartContainer.addView(mBytesGraph.getChartView());
		mBytesGraph.updateGraph(1, bytesTxDataPoints,mFiveMinute);
		mBytesGraph.updateGraph(0,bytesRxDataPoints, mFiveMinute);
	}
	
	/**
	 * Attaches the chart only when chartContainer is empty, removing just the chart from its old
	 * parent, so repeated calls on a filled container only replot the authorized-device points.
	 */
	public void updateAuthorizedDevicesGraph(LineGraphView mAuthorizedDevicesGraph, LinearLayout chartContainer) {
		ViewGroup parent = (ViewGroup) mAuthorizedDevicesGraph.getChartView().getParent();
		
		if (chartContainer.getChildCount() <= 0) {
			if (parent != null) {
				parent.removeView(mAuthorizedDevicesGraph.getChartView());
			}
			chartContainer.addView(mAuthorizedDevicesGraph.getChartView());
		}
		mAuthorizedDevicesGraph.updateGraph(autorizedDevicesDataPoints, mFiveMinute);
	}
	
	/**
	 * Set to false to stop loadData from requesting and to drop responses that arrive meanwhile.
	 */
	public void setLoadingEnabled(boolean on) {
		 mLoadingEnabled = on;
	}
}
