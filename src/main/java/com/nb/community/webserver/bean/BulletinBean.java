/*
 * Generic id and title pair reused for many kinds of list entries; both values are Strings stored
 * unchanged by the setters.
 */
package com.nb.community.webserver.bean;

/**
 * 通用 id/名称 项（街道、社区、区域、幢、单元、房号、关系…）
 */
public class BulletinBean {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
