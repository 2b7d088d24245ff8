/*
 * Holds the details of one bulletin as Strings: id, title, short summary, full description and a
 * picture value. Each value is assigned directly by its setter with no checks.
 */
package com.nb.community.webserver.bean;

/**
 * 公告详情
 */
public class BulletinInfo {
	private String description;
	private String id;
	private String pic;
	private String summary;
	private String title;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
