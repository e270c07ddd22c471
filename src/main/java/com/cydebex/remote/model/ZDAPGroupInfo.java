/*
 * Serializable holder for one AP group's id, name, description and AP and client counts, all
 * stored as the strings they were given. The counts are not parsed into numbers, and each field is
 * null until set.
 */
package com.cydebex.remote.model;

import java.io.Serializable;

/**
 * One AP group of the controller, as ZDAPGroupParser reads it.
 */
public class ZDAPGroupInfo implements Serializable {

	/**
	 * With an explicit version, Java does not derive one from the class shape. Changing this
	 * number makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String description;
	private String numofaps;
	private String numofclients;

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

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNumofaps(String numofaps) {
		this.numofaps = numofaps;
	}

	public void setNumofclients(String numofclients) {
		this.numofclients = numofclients;
	}
}
