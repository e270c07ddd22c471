/*
 * Serializable holder for one rule's fields: id, name, rule type, the service in msdnservice, the
 * ifFrom and ifTo interfaces, the bidirectional flag and notes. All are strings stored exactly as
 * passed in, with nothing parsed or checked, and each is null until set.
 */
package com.cydebex.remote.model;

import java.io.Serializable;

/**
 * One Bonjour gateway rule: the service it carries between two interfaces.
 */
public class ZDBonjourRuleInfo implements Serializable {

	/**
	 * An explicit version keeps serialized instances readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String ruleType;
	private String msdnservice;
	private String ifFrom;
	private String ifTo;
	/**
	 * Held as text rather than a boolean, so any comparison against it is a string comparison.
	 */
	private String bidirectional;
	private String notes;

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

	public String getRuleType() {
		return ruleType;
	}

	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}

	public String getMsdnservice() {
		return msdnservice;
	}

	public void setMsdnservice(String msdnservice) {
		this.msdnservice = msdnservice;
	}

	public String getIfFrom() {
		return ifFrom;
	}

	public void setIfFrom(String ifFrom) {
		this.ifFrom = ifFrom;
	}

	public String getIfTo() {
		return ifTo;
	}

	public void setIfTo(String ifTo) {
		this.ifTo = ifTo;
	}

	public String getBidirectional() {
		return bidirectional;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
