/*
 * Holds one entry of the coin history list.
 */
package com.nb.community.me.flow.model;

/**
 * One coin history record; type 0 gained, 1 passed from one user to another (toUserId), 2 spent.
 */
public class DrawFlow {

	private int type;
	/**
	 * Filled only for type 1, the passing of coins to another user.
	 */
	private String toUserId;
	private String remark;
	private String fetchDate;
	/**
	 * The number of coins this entry moves.
	 */
	private int flowValue;

	public int getType() {
		return type;
	}
	public String getToUserId() {
		return toUserId;
	}
	public String getRemark() {
		return remark;
	}
	public String getFetchDate() {
		return fetchDate;
	}
	public int getFlowValue() {
		return flowValue;
	}
}
