/*
 * Holds the result of a Bonjour rule request as a ZDAPIResponse: a status string, an integer type
 * and three lists of ZDBonjourRuleInfo. Each setter stores the caller's list by reference, so
 * later changes to that list show through the matching getter.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZDBonjourRuleResponse extends ZDAPIResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ZDBonjourRuleInfo> zdBonjourRuleInfo;
	private String bonjourStatus;
	/**
	 * Defaults to 0 while no setter has run.
	 */
	private int type;
	private List<ZDBonjourRuleInfo> zdBonjourRuleBridgeInfo;
	private List<ZDBonjourRuleInfo> zdBonjourRuleVlannfo;

	public ZDBonjourRuleResponse() {
		super();
		// Only this list starts as an empty ArrayList, so its getter returns a list unless a
		// setter passes null; the bridge and VLAN lists stay null until set.
		zdBonjourRuleInfo = new ArrayList<ZDBonjourRuleInfo>();
	}

	public List<ZDBonjourRuleInfo> getZdBonjourRuleInfo() {
		return zdBonjourRuleInfo;
	}

	public void setZdBonjourRuleInfo(List<ZDBonjourRuleInfo> zdBonjourRuleInfo) {
		this.zdBonjourRuleInfo = zdBonjourRuleInfo;
	}

	public String getBonjourStatus() {
		return bonjourStatus;
	}

	public void setBonjourStatus(String bonjourStatus) {
		this.bonjourStatus = bonjourStatus;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<ZDBonjourRuleInfo> getZdBonjourRuleBridgeInfo() {
		return zdBonjourRuleBridgeInfo;
	}

	public void setZdBonjourRuleBridgeInfo(List<ZDBonjourRuleInfo> zdBonjourRuleBridgeInfo) {
		this.zdBonjourRuleBridgeInfo = zdBonjourRuleBridgeInfo;
	}

	public List<ZDBonjourRuleInfo> getZdBonjourRuleVlannfo() {
		return zdBonjourRuleVlannfo;
	}

	public void setZdBonjourRuleVlannfo(List<ZDBonjourRuleInfo> zdBonjourRuleVlannfo) {
		this.zdBonjourRuleVlannfo = zdBonjourRuleVlannfo;
	}

}
