/*
 * Writes info and error messages to the Android log under one fixed tag.
 */
package com.drameria.szhuoweiwannengjiami.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "WH";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
