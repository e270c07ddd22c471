/*
 * Serializable holder for one server's id, name and type strings, set and read through plain
 * accessors; each field is null until its setter runs and keeps the exact text it was given.
 */
package com.cydebex.remote.model;

import java.io.Serializable;

/**
 * One authentication or accounting server of the controller.
 */
public class ZDAAAServerInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
