/*
 * Plain holder for a user's opened and remaining door counts, an int flow value and a boolean draw
 * flag, each set and read only through its accessor with no validation. The boolean's getter is
 * named isDraw while its setter is setIsDraw.
 */
package com.nb.community.me.flow.model;

public class UserFolwStatus {

	private int openDoorCount;
	private int surplusDoorCount;
	private int getFlowValue;
	private boolean isDraw;
	public int getOpenDoorCount() {
		return openDoorCount;
	}
	public void setOpenDoorCount(int openDoorCount) {
		this.openDoorCount = openDoorCount;
	}
	public int getSurplusDoorCount() {
		return surplusDoorCount;
	}
	public void setSurplusDoorCount(int surplusDoorCount) {
		this.surplusDoorCount = surplusDoorCount;
	}
	public int getGetFlowValue() {
		return getFlowValue;
	}
	public void setGetFlowValue(int getFlowValue) {
		this.getFlowValue = getFlowValue;
	}
	public boolean isDraw() {
		return isDraw;
	}
	public void setIsDraw(boolean isDraw) {
		this.isDraw = isDraw;
	}
	
}
