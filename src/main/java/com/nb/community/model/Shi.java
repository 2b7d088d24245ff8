/*
 * Holds one city and its communities for the selection screen.
 */
package com.nb.community.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * 市（选择社区时左侧的城市，带该市的社区）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Shi {
	private String rname;
	/**
	 * Starts as an empty list, so getList is not null when the reply leaves the field out.
	 */
	private List<Shequ> list = new ArrayList<Shequ>();
	/** 是否选中 */
	private boolean check;

	public String getRname() {
		return rname;
	}

	public List<Shequ> getList() {
		return list;
	}

	public boolean isCheck() {
		return check;
	}

	/**
	 * Set by NewAddCommunity.showShi, which keeps exactly one city checked.
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}
}
