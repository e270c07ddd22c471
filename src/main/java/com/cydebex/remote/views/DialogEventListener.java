package com.cydebex.remote.views;

/**
 * The DialogEventListener interface is used to handle action events for all the
 * dialogs.
 * 
 * 
 */
public interface DialogEventListener {

	/**
	 * Implementations must provide all three callbacks, whatever buttons a dialog shows.
	 */
	public void onOkClick();

	public void onYesClick();

	public void onNoClick();
}
