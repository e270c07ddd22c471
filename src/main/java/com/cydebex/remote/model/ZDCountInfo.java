package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

/**
 * The amount a count request returns; 0 until the reply sets it.
 */
public class ZDCountInfo extends ZDAPIResponse {

	private static final long serialVersionUID = 1L;
	private int amount = 0;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
