/*
 * Base result shared by the response classes: result, messageValue and messageId are read from
 * lowercase keys, unlike the capitalised keys of the subclasses. Callers branch on it in different
 * ways; the first reset screen tests result for empty, "Error" or "ImageCodeError", while the
 * second tests messageId for "OK". Setters here return void, so they cannot be chained like the
 * subclass setters.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 通用结果
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleResult {

	@JsonProperty("result")
	private String result;

	@JsonProperty("messageValue")
	private String messageValue;

	@JsonProperty("messageId")
	private String messageId;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessageValue() {
		return messageValue;
	}

	public void setMessageValue(String messageValue) {
		this.messageValue = messageValue;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

}
