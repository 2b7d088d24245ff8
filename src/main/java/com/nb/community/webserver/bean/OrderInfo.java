/*
 * Holds one order summary as Strings: amount and total, code and id, payment and shipping
 * descriptions, status and its display name, a time, and bigPic for a list of image values. Every
 * setter assigns directly with no parsing or cross-check, and list references are kept as given.
 */
package com.nb.community.webserver.bean;

import java.util.List;

/**
 * 订单
 */
public class OrderInfo {
	private String amount;
	private String oCode;
	private String oId;
	private String orderTotal;
	private String paymentTypeName;
	private String shipName;
	private String shippingModeName;
	private String shippingStatus;
	/**
	 * status and statusName are set separately, so nothing here keeps the status code and its
	 * display name in step.
	 */
	private String status;
	private String statusName;
	private String time;
	private List<String> bigPic;

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * The setters setoCode and setoId keep a lowercase o after set, matching the field names oCode
	 * and oId.
	 */
	public void setoCode(String oCode) {
		this.oCode = oCode;
	}

	public void setoId(String oId) {
		this.oId = oId;
	}

	public void setOrderTotal(String orderTotal) {
		this.orderTotal = orderTotal;
	}

	public void setPaymentTypeName(String paymentTypeName) {
		this.paymentTypeName = paymentTypeName;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}

	public void setShippingModeName(String shippingModeName) {
		this.shippingModeName = shippingModeName;
	}

	public void setShippingStatus(String shippingStatus) {
		this.shippingStatus = shippingStatus;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setBigPic(List<String> bigPic) {
		this.bigPic = bigPic;
	}

}
