/*
 * Holds app-wide constants: the SD card root path, two server addresses and the relative folder
 * names used for saved images.
 */
package com.nb.community.utils;

import android.os.Environment;

import java.io.File;

public class C_Contast {
	// SD卡根目录
	public static final String SDCARD_ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public final static String WEB_URL = "msgsrv.community.example";
	public final static String IMAGE_URL = "http://www.images.example/";


	// 头像存储路径
	public static final String SAVE_PATH_IN_SDCARD = File.separator
			+ "alumnus" + File.separator + "headImgs" + File.separator;

	// 头像存储路径
	public static final String SAVE_PATH_IN_SDCARDS = File.separator
			+ "alumnus" + File.separator + "headImg" + File.separator;

	// 图片保存路径
	public static final String IMAGE_UNSPECIFIED = File.separator + "alumnus"
			+ File.separator + "other";

	
	// LOGO图片保存路径
	public static final String IMAGE_LOGO = File.separator + "alumnus"
			+ File.separator + "logo";
	
	public static final String IMAGE_CAPTURE_NAME = "headPictureFile";
}
