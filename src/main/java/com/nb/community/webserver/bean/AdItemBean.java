/*
 * Holds an ad item's shop id, name and image path as strings read from JSON, ignoring unknown
 * keys.
 */
package com.nb.community.webserver.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdItemBean {
	
		private String mAdItemShopId;
		private String mAdItemName;
		private String mAdItemImagePath;
		/**
		 * Accessor names are get or set plus the field name unchanged, m prefix included, so the
		 * property and the JSON key it binds are mAdItemShopId as spelled.
		 */
		public String getmAdItemShopId() {
			return mAdItemShopId;
		}
		
		public void setmAdItemShopId(String mAdItemShopId) {
			this.mAdItemShopId = mAdItemShopId;
		}
		public String getmAdItemName() {
			return mAdItemName;
		}
		
		public void setmAdItemName(String mAdItemName) {
			this.mAdItemName = mAdItemName;
		}
		
		public String getmAdItemImagePath() {
			return mAdItemImagePath;
		}
		
		public void setmAdItemImagePath(String mAdItemImagePath) {
			this.mAdItemImagePath = mAdItemImagePath;
		}
		
		
}
