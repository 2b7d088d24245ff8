package com.nb.community.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * 市（选择社区时左侧的城市，带该市的社区）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Shi {
	private String rid;
	private String rname;
	private List<Shequ> list = new ArrayList<Shequ>();
	/** 是否选中 */
	private boolean check;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public List<Shequ> getList() {
		return list;
	}

	public void setList(List<Shequ> list) {
		this.list = list;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
