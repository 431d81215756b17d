/*
 * Stand-in for the ad SDK's file helpers: a file name for a URL (the lower-case hex
 * MD5 of the URL, so it is unique and safe on any file system) and installing an apk.
 */
package com.sdk.common.util.file;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mj.common.Crypto;

public class UrlCodec {

	public static String toFileName(String url) {
		return Crypto.sign(url);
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
