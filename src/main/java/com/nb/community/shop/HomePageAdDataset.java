/*
 * Builds a fixed list of five placeholder ad items in the constructor, each with a numbered name,
 * an empty image path and a shop id from "1" to "5" in order, and hands that list out through
 * getDataset.
 */
package com.nb.community.shop;

import com.nb.community.webserver.bean.AdItemBean;

import java.util.ArrayList;

public class HomePageAdDataset {

	private ArrayList<AdItemBean> aditems = new ArrayList<AdItemBean>();

	public HomePageAdDataset() {
		AdItemBean tempbean = new AdItemBean();
		tempbean.setmAdItemName("店铺1");
		tempbean.setmAdItemImagePath("");
		tempbean.setmAdItemShopId("1");
		aditems.add(tempbean);

		AdItemBean tempbean1 = new AdItemBean();
		tempbean1.setmAdItemName("店铺2");
		tempbean1.setmAdItemImagePath("");
		tempbean1.setmAdItemShopId("2");
		aditems.add(tempbean1);

		AdItemBean tempbean2 = new AdItemBean();
		tempbean2.setmAdItemName("店铺3");
		tempbean2.setmAdItemImagePath("");
		tempbean2.setmAdItemShopId("3");
		aditems.add(tempbean2);

		AdItemBean tempbean3 = new AdItemBean();
		tempbean3.setmAdItemName("店铺4");
		tempbean3.setmAdItemImagePath("");
		tempbean3.setmAdItemShopId("4");
		aditems.add(tempbean3);

		AdItemBean tempbean4 = new AdItemBean();
		tempbean4.setmAdItemName("店铺5");
		tempbean4.setmAdItemImagePath("");
		tempbean4.setmAdItemShopId("5");
		aditems.add(tempbean4);
	}

	/**
	 * Returns the internal list itself, so any change a caller makes to it changes this dataset's
	 * contents.
	 */
	public ArrayList<AdItemBean> getDataset() {
		return aditems;
	}
}
