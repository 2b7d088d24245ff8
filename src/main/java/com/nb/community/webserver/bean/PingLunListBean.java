/*
 * Same shape as PeviewListBean: a JSON object whose mList key holds PingLunBean items, left null
 * when the key is missing.
 */
package com.nb.community.webserver.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 评论
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PingLunListBean {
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
