/*
 * Top-level category with the same String fields as a child category, plus mList, which holds its
 * CategoryChildlistBean children.
 */
package com.nb.community.webserver.bean;

import java.util.List;

/**
 * 类别
 */
public class CategoryListBean {
	private String id;
	private String pic;
	private String title;
	private String description;
	private String haschild;
	/**
	 * setmList stores the caller's list reference itself, so later changes to that list show here;
	 * null is accepted.
	 */
	private List<CategoryChildlistBean> mList;

	public void setId(String id) {
		this.id = id;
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

	public void setmList(List<CategoryChildlistBean> mList) {
		this.mList = mList;
	}

}
