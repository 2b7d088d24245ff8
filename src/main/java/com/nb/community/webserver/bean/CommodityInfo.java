/*
 * Holds one product listing as Strings, including market price, sale price, points, sku and
 * several descriptive fields, plus bigPic for a list of image values. Setters assign directly
 * without parsing or checking, so prices and points stay text and any field that is never set
 * remains null.
 */
package com.nb.community.webserver.bean;

import java.util.List;

/**
 * 商品
 */
public class CommodityInfo {
	private String description;
	private String id;
	/**
	 * Prices are Strings, so any arithmetic needs explicit parsing by the caller, including
	 * handling text that is not numeric.
	 */
	private String marketprice;
	private String pic;
	private String points;
	private String saleprice;
	private String sku;
	private String title;
	/**
	 * isCategory and isHome are flags held as text, not as booleans.
	 */
	private String isCategory;
	private String telPhone;
	private String exp;
	private String age;
	private String isHome;
	private String goodService;
	private String jiGuan;
	private String degrees;
	/**
	 * setBigPic keeps the list reference passed in rather than a copy, and it accepts null.
	 */
	private List<String> bigPic;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIsCategory(String isCategory) {
		this.isCategory = isCategory;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setIsHome(String isHome) {
		this.isHome = isHome;
	}

	public void setGoodService(String goodService) {
		this.goodService = goodService;
	}

	public void setJiGuan(String jiGuan) {
		this.jiGuan = jiGuan;
	}

	public void setDegrees(String degrees) {
		this.degrees = degrees;
	}

	public void setBigPic(List<String> bigPic) {
		this.bigPic = bigPic;
	}

}
