/*
 * Stand-in for the Umeng analytics SDK (statistics, online config, update check).
 * It records nothing and asks no server: online config values are read from the
 * SharedPreferences "mobclick_online_config", and the update check always answers
 * "no update".
 */
package com.mobclick.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobclickAgent {

	private static final String ONLINE_CONFIG_PREFS = "mobclick_online_config";

	/** status handed to UmengUpdateListener.onUpdateReturned: no update */
	private static final int UPDATE_STATUS_NO = 1;

	public static boolean updateAutoPopup = true;

	private static UmengUpdateListener updateListener;

	public static void onError(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * the online config value stored under key, "" when none
	 */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(ONLINE_CONFIG_PREFS,
				Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * later (on the main thread) tells the listener set at that time "no update"
	 */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				UmengUpdateListener listener = updateListener;
				if (listener != null) {
					listener.onUpdateReturned(UPDATE_STATUS_NO);
				}
			}
		});
	}

	/**
	 * the check never finds an update, so there is no dialog to show
	 */
	public static void showUpdateDialog(Context context) {
	}
}
