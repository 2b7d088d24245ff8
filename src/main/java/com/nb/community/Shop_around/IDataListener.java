/*
 * Callback contract for passing a single height value to a listener.
 */
package com.nb.community.Shop_around;

public interface IDataListener {
	void refreshViewHeight(int height);
}
