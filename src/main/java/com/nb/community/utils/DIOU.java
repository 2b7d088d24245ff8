/*
 * Holds the app-wide image loader and a set of shared display options that callers pass to it.
 * Each option fixes caching and which placeholder appears for an empty or failed image address.
 * All of them cache decoded images in memory and on disk, so a repeat load of the same address can
 * skip the network.
 */
package com.nb.community.utils;

import com.nb.community.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DIOU {

    public static ImageLoader imageLoader = ImageLoader.getInstance();

    public static DisplayImageOptions attestationImageOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.icon_add_image)
            .showImageOnFail(R.drawable.icon_add_image)
            .build();

    /**
     * Same placeholders as attestationImageOption, but the bitmap is drawn with rounded corners of
     * radius 50 pixels.
     */
    public static DisplayImageOptions aboutUsLogoImageOption = new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(50))
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.icon_add_image)
            .showImageOnFail(R.drawable.icon_add_image)
            .build();

    public static DisplayImageOptions userPortraitImageOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_portrait)
            .showImageOnFail(R.drawable.default_portrait)
            .build();

    /**
     * Left unbuilt so callers can add options before calling build(); every caller gets this one
     * shared builder instance.
     */
    public static DisplayImageOptions.Builder aroundShopLogoImageOptionBuilder = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_portrait)
            .showImageOnFail(R.drawable.default_portrait);

    public static DisplayImageOptions shopImageOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageOnLoading(R.drawable.default_shop)
            .showImageForEmptyUri(R.drawable.default_shop)
            .showImageOnFail(R.drawable.default_shop)
            .build();

    /**
     * Null drawables mean no placeholder is supplied while loading, for an empty address or on
     * failure.
     */
    public static DisplayImageOptions advertisementImageOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageOnLoading(null)
            .showImageForEmptyUri(null)
            .showImageOnFail(null)
            .build();
}
