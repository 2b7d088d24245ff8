/*
 * Holds one commodity's ids, store, pictures, prices and description as strings filled from JSON,
 * with plain getters and setters and unknown keys ignored.
 */
package com.nb.community.webserver.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 
 * 商品类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Commodite {
	private String mCommodityId;
	private String mStoreName;
	private String mSmallPicture;
	private String mBigPicture;
	private String mCityId;
	private String mAgencyAccountId;
	private String mStoreId;
	/**
	 * Price and market price are text here, while OrderItemBean holds fields of the same names as
	 * doubles; any arithmetic must first parse them and must handle null or non-numeric values.
	 */
	private String mPrice;
	private String mMarkePrice;
	private String mDescription;
	/**
	 * One string covers all pictures; any splitting into separate images happens outside this
	 * class.
	 */
	private String mPictures;
	private String mCommodityName;
	
	/**
	 * Each accessor is get or set plus the field name with its m prefix kept, so this property
	 * binds the JSON key mPictures as spelled, and the same holds for every field below.
	 */
	public String getmPictures() {
		return mPictures;
	}
	public void setmPictures(String mPictures) {
		this.mPictures = mPictures;
	}
	public String getmCommodityId() {
		return mCommodityId;
	}
	public void setmCommodityId(String mCommodityId) {
		this.mCommodityId = mCommodityId;
	}
	public String getmStoreName() {
		return mStoreName;
	}
	public void setmStoreName(String mStoreName) {
		this.mStoreName = mStoreName;
	}
	public String getmSmallPicture() {
		return mSmallPicture;
	}
	public void setmSmallPicture(String mSmallPicture) {
		this.mSmallPicture = mSmallPicture;
	}
	public String getmBigPicture() {
		return mBigPicture;
	}
	public void setmBigPicture(String mBigPicture) {
		this.mBigPicture = mBigPicture;
	}
	public String getmCityId() {
		return mCityId;
	}
	public void setmCityId(String mCityId) {
		this.mCityId = mCityId;
	}
	public String getmAgencyAccountId() {
		return mAgencyAccountId;
	}
	public void setmAgencyAccountId(String mAgencyAccountId) {
		this.mAgencyAccountId = mAgencyAccountId;
	}
	public String getmStoreId() {
		return mStoreId;
	}
	public void setmStoreId(String mStoreId) {
		this.mStoreId = mStoreId;
	}
	public String getmPrice() {
		return mPrice;
	}
	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public String getmMarkePrice() {
		return mMarkePrice;
	}
	public void setmMarkePrice(String mMarkePrice) {
		this.mMarkePrice = mMarkePrice;
	}
	public String getmDescription() {
		return mDescription;
	}
	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	public String getmCommodityName() {
		return mCommodityName;
	}
	public void setmCommodityName(String mCommodityName) {
		this.mCommodityName = mCommodityName;
	}
	
	
}
