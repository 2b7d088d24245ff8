/*
 * One comment entry holding the author name, creation time and text, all as Strings; createtime is
 * never parsed as a date.
 */
package com.nb.community.webserver.bean;

/**
 * 评论
 */
public class Comments {
	private String name;
	private String createtime;
	private String content;

	public void setName(String name) {
		this.name = name;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
