/*
 * Describes one child category as Strings, linked to its parent only by the parentId text. The
 * class never looks up the parent or checks that it exists.
 */
package com.nb.community.webserver.bean;

/**
 * 子类别
 */
public class CategoryChildlistBean {
	private String id;
	private String parentId;
	private String pic;
	private String title;
	private String description;
	/**
	 * haschild is a String rather than a boolean, so its flag values are whatever text the caller
	 * sets.
	 */
	private String haschild;

	public void setId(String id) {
		this.id = id;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHaschild(String haschild) {
		this.haschild = haschild;
	}

}
