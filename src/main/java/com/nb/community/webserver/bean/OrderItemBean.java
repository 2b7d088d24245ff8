/*
 * Holds one line of an order as filled from JSON: which commodity and store, its prices and count,
 * and whether it has been commented, with unknown keys ignored. Prices are doubles and the order
 * id is a long, so absent keys leave 0.0 or 0 rather than null. toString builds a one-line dump
 * for logs.
 */
package com.nb.community.webserver.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 订单物品列表类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderItemBean {
	/**
	 * A long, so ids above the int limit of 2 147 483 647 still fit.
	 */
	private long mOrderId;
	private String mCommodityId;
	private String mCommodityName;
	private String mStoreName;
	private String mSmallPicture;
	private String mBigPicture;
	private String mCityId;
	private String mAgencyAccountId;
	private String mStoreId;
	/**
	 * Binary doubles, so sums may not be exact, e.g. 0.1 + 0.2 gives 0.30000000000000004; round or
	 * format before display.
	 */
	private double mPrice;
	private double mMarkePrice;
	private String mDescription;
	private String mPictures;
	/**
	 * Stays 0 when the key is absent from the JSON.
	 */
	private int mCommodityCount;
	/**
	 * 是否评论了
	 */
	private int pl = 0;
	/**
	 * Text companion to pl; nothing in this class keeps the two in step, so setting one leaves the
	 * other unchanged.
	 */
	private String strPl;
	public String getStrPl() {
		return strPl;
	}
	public void setStrPl(String strPl) {
		this.strPl = strPl;
	}
	public int getPl() {
		return pl;
	}
	public void setPl(int pl) {
		this.pl = pl;
	}
	/**
	 * Accessors keep the m prefix after get or set, so the bound JSON keys are mOrderId and the
	 * rest as spelled, while pl and strPl bind under those plain names.
	 */
	public long getmOrderId() {
		return mOrderId;
	}
	public void setmOrderId(long mOrderId) {
		this.mOrderId = mOrderId;
	}
	public String getmCommodityId() {
		return mCommodityId;
	}
	public void setmCommodityId(String mCommodityId) {
		this.mCommodityId = mCommodityId;
	}
	public String getmCommodityName() {
		return mCommodityName;
	}
	public void setmCommodityName(String mCommodityName) {
		this.mCommodityName = mCommodityName;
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
	public double getmPrice() {
		return mPrice;
	}
	public void setmPrice(double mPrice) {
		this.mPrice = mPrice;
	}
	public double getmMarkePrice() {
		return mMarkePrice;
	}
	public void setmMarkePrice(double mMarkePrice) {
		this.mMarkePrice = mMarkePrice;
	}
	public String getmDescription() {
		return mDescription;
	}
	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	public String getmPictures() {
		return mPictures;
	}
	public void setmPictures(String mPictures) {
		this.mPictures = mPictures;
	}
	public int getmCommodityCount() {
		return mCommodityCount;
	}
	public void setmCommodityCount(int mCommodityCount) {
		this.mCommodityCount = mCommodityCount;
	}
	/**
	 * Lists every field except pl and strPl, so those two never show here; doubles print in Java's
	 * default form, e.g. 12.5 or 1.0E7.
	 */
	@Override
	public String toString() {
		return "OrderItemBean [mOrderId=" + mOrderId + ", mCommodityId="
				+ mCommodityId + ", mCommodityName=" + mCommodityName
				+ ", mStoreName=" + mStoreName + ", mSmallPicture="
				+ mSmallPicture + ", mBigPicture=" + mBigPicture + ", mCityId="
				+ mCityId + ", mAgencyAccountId=" + mAgencyAccountId
				+ ", mStoreId=" + mStoreId + ", mPrice=" + mPrice
				+ ", mMarkePrice=" + mMarkePrice + ", mDescription="
				+ mDescription + ", mPictures=" + mPictures
				+ ", mCommodityCount=" + mCommodityCount + "]";
	}
}
