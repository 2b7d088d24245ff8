/*
 * Avatar upload result: SimpleResult's status fields plus two image strings. setHeadImage chains
 * by returning this, while setHeadImage1 returns void.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 上传头像结果
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadAvatarResult extends SimpleResult {

	/**
	 * These two fields carry no JsonProperty name, unlike the inherited status fields.
	 */
	private String headImage;
	private String headImage1;

	public String getHeadImage() {
		return headImage;
	}

	public UploadAvatarResult setHeadImage(String headImage) {
		this.headImage = headImage;
		return this;
	}

	public String getHeadImage1() {
		return headImage1;
	}

	public void setHeadImage1(String headImage1) {
		this.headImage1 = headImage1;
	}

}
