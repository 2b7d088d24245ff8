/*
 * Converts objects to and from JSON text through a shared lazily created instance, using a fresh
 * Jackson ObjectMapper on each call.
 */
package com.nb.community.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class MsgHandler {

	private static MsgHandler msgHandler;

	public static MsgHandler getInstance() {
		if (msgHandler == null) {
			msgHandler = new MsgHandler();
		}
		return msgHandler;
	}

	public String getDocString(Object obj) {
		String str = null;

		try {
			// On a serialization failure the stack trace is printed and null is returned.
			str = new ObjectMapper().writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return str;
	}

	@SuppressWarnings("rawtypes")
	public Object getObject(String str, Class cls) throws Exception {
		try {
			Object obj = new ObjectMapper().readValue(str, cls);
			if (obj == null) {
				throw new Exception("json error");
			}
			return obj;
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new Exception(e.getCause());
		}

	}

}
