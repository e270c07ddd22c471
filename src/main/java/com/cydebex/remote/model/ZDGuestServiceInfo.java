/*
 * Describes a guest service by name, id and self-service text, with equality and hashing based
 * only on the id.
 */
package com.cydebex.remote.model;

import java.io.Serializable;

public class ZDGuestServiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String id;
	private String selfService;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSelfService() {
		return selfService;
	}

	public void setSelfService(String selfService) {
		this.selfService = selfService;
	}

	@Override
	public boolean equals(Object o) {
		// A null argument, or one whose id is null, returns false even when this object's id is
		// null too.
		ZDGuestServiceInfo model = (ZDGuestServiceInfo) o;
		if (model != null && model.getId() != null) {
			if (model.getId().equals(this.getId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses only the id, matching equals.
		return this.id.hashCode();
	}

}
