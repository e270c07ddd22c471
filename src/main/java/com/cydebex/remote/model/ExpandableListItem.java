package com.cydebex.remote.model;

/*
 * Holds the title and the displayed value of a list item
 */
public class ExpandableListItem {
	public final String title;
	public final String value;

	/**
	 * The subtitle argument is stored as value, and neither field can change afterwards.
	 */
	public ExpandableListItem(String title, String subtitle) {
		this.title = title;
		this.value = subtitle;
	}
}
