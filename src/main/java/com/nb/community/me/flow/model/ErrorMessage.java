/*
 * Keeps only the readable text of an error reply; messageID is not read.
 */
package com.nb.community.me.flow.model;

/**
 * An error reply of the flow endpoints: {"messageID":..., "messageValue":...}.
 */
public class ErrorMessage {

	private String messageValue;

	public String getMessageValue() {
		return messageValue;
	}
}
