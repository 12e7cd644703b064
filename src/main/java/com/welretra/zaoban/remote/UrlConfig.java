/*
 * Holds server URLs read from Config.properties and file paths under a zb folder on external
 * storage, all fixed when the class first loads.
 */
package com.welretra.zaoban.remote;

import android.os.Environment;

public class UrlConfig {
	/**
	 * Each URL is null if its key is absent from Config.properties.
	 */
	public final static String httpUrl = ConfigProperties.getInstance().getProperty("url_http") ;
	public final static String h5Url = ConfigProperties.getInstance().getProperty("url_h5");
	public final static String privacyUrl = ConfigProperties.getInstance().getProperty("url_privacy");
	public final static String baseDir = Environment.getExternalStorageDirectory() + "/zb/";
	public final static String imageDir = baseDir +"image/";
	public final static String memoImageDir = baseDir +"image/memo/";
	public final static String downloadDir = baseDir +"download/";
	/**
	 * Assigned in the static block from url_h5, the same key h5Url reads.
	 */
	public final static String h5BaseUrl;

	static {
		String apkPath = downloadDir + "zaoban.apk";
		h5BaseUrl = ConfigProperties.getInstance().getProperty("url_h5");
	}
}
