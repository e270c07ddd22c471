/*
 * Receives a list of event entries and keeps three views of it: every event in reverse order, and
 * the subsets whose cause is exactly user or system. The getters return null until setEventInfo
 * has run once.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.util.ArrayList;
import java.util.List;

public class ZDEventInfoResponse extends ZDAPIResponse {

	private List<ZDEventInfo> eventInfo;
	private List<ZDEventInfo> systemInfo; // System==>cause
    private List<ZDEventInfo> userInfo; // user====>cause

	public List<ZDEventInfo> getEventInfo() {
		return eventInfo;
	}

	public List<ZDEventInfo> getSystemInfo() {
		return systemInfo;
	}

	public List<ZDEventInfo> getUserInfo() {
		return userInfo;
	}

	/** Stores the events in reverse order and sorts them into user and system lists by cause. */
	public void setEventInfo(List<ZDEventInfo> eventInfo) {
		if(this.eventInfo==null){
			this.eventInfo = new ArrayList<ZDEventInfo>();
		}
		if(userInfo==null){
			this.userInfo = new ArrayList<ZDEventInfo>();
		}
		if(systemInfo==null){
			this.systemInfo = new ArrayList<ZDEventInfo>();
		}
		// The three lists are reused and cleared rather than replaced, so a list taken earlier
		// from a getter changes on each call; passing null leaves all three empty.
		this.eventInfo.clear();
		this.userInfo.clear();
		this.systemInfo.clear();
		if (eventInfo != null) {

			// Walks backward: input [a(user), b(system), c(other)] gives eventInfo [c, b, a],
			// userInfo [a] and systemInfo [b]; any other cause appears only in eventInfo.
			for (int index = eventInfo.size()-1; index >= 0; index--) {
				this.eventInfo.add(eventInfo.get(index));
				if(eventInfo.get(index).getCause().equals("user")){
					userInfo.add(eventInfo.get(index));
				}else if(eventInfo.get(index).getCause().equals("system")){
					systemInfo.add(eventInfo.get(index));
				}
			}

		}
	}

}
