/*
 * Holds one shop's details as Strings: id, contact name, phone, qq, shop name, description and
 * three picture values, pic, pic1 and pic2. Each value is assigned directly by its setter.
 */
package com.nb.community.webserver.bean;

/**
 * 店铺
 */
public class StoreInfo {
	private String description;
	private String id;
	private String name;
	private String phone;
	private String pic;
	/**
	 * pic1 and pic2 are separate fields rather than a list, so the number of extra pictures is
	 * fixed at two.
	 */
	private String pic1;
	private String pic2;
	private String qq;
	private String shopName;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

}
