/*
 * Holds one entry of the exchange catalogue.
 */
package com.nb.community.me.flow.model;

/**
 * One item that coins can be exchanged for.
 */
public class Exchangeable {

	private String id;
	private String title;
	/**
	 * The coins needed to exchange for this item.
	 */
	private int flowValue;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public int getFlowValue() {
		return flowValue;
	}
}
