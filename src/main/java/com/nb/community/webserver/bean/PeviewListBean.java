/*
 * Wraps a JSON object whose mList key holds PingLunBean items; the list stays null when that key
 * is missing, so callers check before iterating.
 */
package com.nb.community.webserver.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PeviewListBean {
	/**
	 * 列表数据
	 */
	private List<PingLunBean> mList;

	public List<PingLunBean> getmList() {
		return mList;
	}

	public void setmList(List<PingLunBean> mList) {
		this.mList = mList;
	}
	
}
