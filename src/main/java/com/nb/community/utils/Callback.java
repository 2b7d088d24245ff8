/*
 * Untyped listener; CommonMethod.confirm passes the clicked button's id to handle.
 */
package com.nb.community.utils;

public interface Callback {
	void handle(Object obj);

	void error(Object obj);
}
