/*
 * Mutable holder for one advertisement picture entry on the home page. Every field is a String
 * stored exactly as it is passed to its setter, with no parsing, trimming or null checks, so any
 * field that is never set stays null.
 */
package com.nb.community.webserver.bean;

/**
 * 首页广告图片
 */
public class AdPictrueBean {
	/**
	 * The identifier is kept as text, and nothing here converts it to a number.
	 */
	private String id;
	private String advertiseImage;
	private String name;
	private String pic;
	private String title;
	private String type;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAdvertiseImage(String advertiseImage) {
		this.advertiseImage = advertiseImage;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
