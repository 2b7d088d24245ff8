package com.nb.community.webserver.bean;

/**
 * 子类别
 */
public class CategoryChildlistBean {
	private String id;
	private String parentId;

	public void setId(String id) {
		this.id = id;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

}
