/*
 * Holds one entry of the exchange history.
 */
package com.nb.community.me.flow.model;

/**
 * One exchange record; status 0 failed, 1 in progress, 2 done.
 */
public class ExchangeFlow {

	/**
	 * The coins spent on this exchange.
	 */
	private int flowValue;
	private String exchangeDate;
	private String title;
	private int status;

	public int getFlowValue() {
		return flowValue;
	}
	public String getExchangeDate() {
		return exchangeDate;
	}
	public String getTitle() {
		return title;
	}
	public int getStatus() {
		return status;
	}
}
