package com.cydebex.remote.model;

/**
 * A spinner entry: the key is shown, the value is sent.
 */
public class KeyValueModel {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
