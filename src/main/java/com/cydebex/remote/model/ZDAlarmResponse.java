/*
 * Carries a list of alarm records that setAlarmInfo fills in reverse order.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.util.ArrayList;
import java.util.List;

public class ZDAlarmResponse extends ZDAPIResponse {
	/**
	 * Starts as an empty list and is never set to null, so getAlarmInfo never returns null.
	 */
	private List<ZDAlarmInfo> alarmInfo = new ArrayList<ZDAlarmInfo>();

	public List<ZDAlarmInfo> getAlarmInfo() {
		return alarmInfo;
	}

	public void setAlarmInfo(List<ZDAlarmInfo> alarmInfo) {
		if (this.alarmInfo == null) {
			this.alarmInfo = new ArrayList<ZDAlarmInfo>();
		}
		// Clearing first drops earlier alarms; a null argument leaves the list empty.
		this.alarmInfo.clear();
		if (alarmInfo == null)
			return;
		// stores the alarms in reverse order
		for (int i = alarmInfo.size(); i > 0; i--) {
			// Example: given [a, b, c], i runs 3, 2, 1 and adds c, b, a; the caller's list itself
			// is not kept.
			this.alarmInfo.add(alarmInfo.get(i - 1));
		}
	}

}
