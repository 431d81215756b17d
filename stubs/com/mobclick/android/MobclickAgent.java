/*
 * Stand-in for the Umeng analytics SDK (statistics, online config, update check).
 * It records nothing and asks no server: online config values are read from the
 * SharedPreferences "mobclick_online_config". The update check answers from the device's
 * network state: no connection 3 (time-out), a connection that is not Wi-Fi 2 (checks only
 * on Wi-Fi), Wi-Fi 1 ("no update", since no update server exists here; never 0).
 */
package com.mobclick.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class MobclickAgent {

	private static final String ONLINE_CONFIG_PREFS = "mobclick_online_config";

	/** statuses handed to UmengUpdateListener.onUpdateReturned */
	private static final int UPDATE_STATUS_NO = 1;
	private static final int UPDATE_STATUS_NO_WIFI = 2;
	private static final int UPDATE_STATUS_TIMEOUT = 3;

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
	 * later (on the main thread) tells the listener set at that time the result for the
	 * network state now
	 */
	public static void update(Context context) {
		NetworkInfo network = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final int status = network == null || !network.isConnected() ? UPDATE_STATUS_TIMEOUT
				: network.getType() != ConnectivityManager.TYPE_WIFI ? UPDATE_STATUS_NO_WIFI
				: UPDATE_STATUS_NO;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				UmengUpdateListener listener = updateListener;
				if (listener != null) {
					listener.onUpdateReturned(status);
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
