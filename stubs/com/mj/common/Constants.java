/*
 * Stand-in for the ad SDK's common constants. The ad server is not rebuilt: the
 * config URL points at this machine's loopback, where nothing listens unless a test
 * starts a server there.
 */
package com.mj.common;

public class Constants {

	public static final String TAG = "MjAd";

	public static final String PREFS_NAME = "mj_ad_prefs";

	public static final String KEY_LAST_UPDATE_CHECK = "last_update_check";

	public static final String AD_CONFIG_URL = "http://127.0.0.1:8710/ad/config";
}
