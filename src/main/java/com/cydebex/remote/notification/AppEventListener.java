package com.cydebex.remote.notification;

/**
 * Defines contract for the dialogs/activities/fragments that need to
 * receive notification of app events.
 */
public interface AppEventListener {
	
	/**
	 * Called when an AppEvent occurs.
	 *
	 * @param appEvent specify AppEvent that being notified.
	 */
	public void appEventOccured(AppEvent appEvent);
}
