/*
 * Stand-in for the ad SDK's file helpers: a file name for a URL (the lower-case hex
 * MD5 of the URL, so it is unique and safe on any file system) and installing an apk.
 */
package com.sdk.common.util.file;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlCodec {

	public static String toFileName(String url) {
		StringBuilder builder = new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(url.getBytes("UTF-8"));
			for (byte b : bytes) {
				builder.append(Integer.toHexString((b & 0xff) | 0x100)
						.substring(1));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

	/**
	 * opens the package installer for the apk at path
	 */
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
