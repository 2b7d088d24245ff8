/*
 * Holds only the outcome text of a claim or exchange request.
 */
package com.nb.community.me.flow.model;

/**
 * The reply of a claim or an exchange: messageValue is "Success" or the reason it failed.
 */
public class Donation {

	private String messageValue;

	public String getMessageValue() {
		return messageValue;
	}
}
