/*
 * Mutable holder for one delivery address. All values are Strings that the setters store
 * unchanged, with no check of the phone or zipcode format, and any field that is never set is left
 * null.
 */
package com.nb.community.webserver.bean;

/**
 * 收货地址
 */
public class Address {
	private String id;
	private String detail;
	private String name;
	private String phone;
	/**
	 * regionId and regionName are set independently, so nothing in this class keeps the two
	 * consistent with each other.
	 */
	private String regionId;
	private String regionName;
	private String zipcode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

}
