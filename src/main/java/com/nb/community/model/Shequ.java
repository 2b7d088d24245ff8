/*
 * Holds one community of the selection list, and is Serializable so the chosen one can go back in
 * an Intent extra.
 */
package com.nb.community.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 社区（选择社区列表的一项）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Shequ implements Serializable {
	/**
	 * Kept fixed so the serialized form stays stable when the class changes.
	 */
	private static final long serialVersionUID = 1L;
	/** 社区id */
	private String vid;
	/** 社区名称 */
	private String rname;
	/** 名称首字母 */
	private String firstAlphabet;

	public String getVid() {
		return vid;
	}

	public String getRname() {
		return rname;
	}

	public String getFirstAlphabet() {
		return firstAlphabet;
	}
}
