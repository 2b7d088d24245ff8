/*
 * Wraps a single int total that is read and written through one getter and setter.
 */
package com.nb.community.me.flow.model;

public class TotalFlow {

	private int totalFlow;

	public int getTotalFlow() {
		return totalFlow;
	}

	public void setTotalFlow(int totalFlow) {
		this.totalFlow = totalFlow;
	}
}
