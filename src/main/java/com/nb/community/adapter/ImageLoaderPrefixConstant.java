/*
 * Defines four URI scheme prefix strings: local files, assets, drawable resources and content
 * providers.
 */
package com.nb.community.adapter;

public final class ImageLoaderPrefixConstant {
	public static final String FILE = "file://";
	public static final String ASSETS = "assets://";
	public static final String DRAWABLE = "drawable://";
	public static final String PROVIDER = "content://";
}
