package com.cydebex.remote.model;

/*
 * Holds a group key of the expandable list and whether its progress indicator is shown
 */
public class ExpandableListKey {
	public final String key;
	/**
	 * Unlike key, this is not final, so the flag can change after construction.
	 */
	public boolean progressFlag;
	public ExpandableListKey(String key, boolean progressFlag) {
		this.key = key;
		this.progressFlag = progressFlag;
	}
}
