/*
 * Stand-in for the ad SDK's core helpers: URL encoding for requests, reading the ad
 * config answer, file names for URLs and installing a downloaded apk.
 */
package com.sdk.core.common.util;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Environment;

import com.mj.obj.AdConfig;
import com.mj.obj.AppUpdateInfo;

public class UrlCodec {

	private static final String URL_CHARS = "abcdefghijklmnopqrstuvwxyz"
			+ "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._~:/?#[]@!$&'()*+,;=%";

	/**
	 * percent-encodes (UTF-8) every character a URL may not hold as it is, such as
	 * spaces and non-ASCII text; the rest stays
	 */
	public static String encodeUrl(String url) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (URL_CHARS.indexOf(c) >= 0) {
				builder.append(c);
				continue;
			}
			int end = i + 1;
			if (Character.isHighSurrogate(c) && end < url.length()
					&& Character.isLowSurrogate(url.charAt(end))) {
				end++;
			}
			try {
				byte[] bytes = url.substring(i, end).getBytes("UTF-8");
				for (byte b : bytes) {
					builder.append('%').append(
							Integer.toHexString((b & 0xff) | 0x100).substring(1)
									.toUpperCase());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			i = end - 1;
		}
		return builder.toString();
	}

	/**
	 * the ad config in the server's JSON answer; its "update" object, when there is
	 * one, gives the app update info (appName, packageName, versionCode, description,
	 * promptMode, url)
	 */
	public static AdConfig parseAdConfig(String json) throws JSONException {
		JSONObject config = new JSONObject(json);
		AppUpdateInfo updateInfo = null;
		JSONObject update = config.optJSONObject("update");
		if (update != null) {
			updateInfo = new AppUpdateInfo(update.getString("appName"),
					update.getString("packageName"), update.getInt("versionCode"),
					update.optString("description", ""),
					update.optInt("promptMode", 0), update.getString("url"));
		}
		return new AdConfig(updateInfo);
	}

	public static String fileNameOf(String url) {
		return com.sdk.common.util.file.UrlCodec.toFileName(url);
	}

	/**
	 * opens the package installer for the apk at path; a bare file name is one in
	 * <external storage>/download, where the update view saves
	 */
	public static void installApk(Context context, String path) {
		File file = new File(path);
		if (!file.isAbsolute()) {
			file = new File(new File(Environment.getExternalStorageDirectory(),
					"download"), path);
		}
		com.sdk.common.util.file.UrlCodec.installApk(context, file.getPath());
	}
}
