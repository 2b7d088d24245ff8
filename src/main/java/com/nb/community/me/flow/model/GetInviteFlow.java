/*
 * Plain data holder for one invite-flow record: a text id, a creation date kept as a string, two
 * int flags and a remark, each read and written only through its getter and setter, with no checks
 * or conversions.
 */
package com.nb.community.me.flow.model;

public class GetInviteFlow {

	private String id;
	private int isIsAuthentication;
	private String createDate;
	private int isDraw;
	private String remark;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getIsIsAuthentication() {
		return isIsAuthentication;
	}
	public void setIsIsAuthentication(int isIsAuthentication) {
		this.isIsAuthentication = isIsAuthentication;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public int getIsDraw() {
		return isDraw;
	}
	public void setIsDraw(int isDraw) {
		this.isDraw = isDraw;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
