/*
 * Stand-in for the ad SDK's ad layout: it only holds what the ad config request and
 * the update check read (the activity, the container, and the device facts sent to
 * the ad server). Phone identifiers and location are not collected.
 */
package com.mj;

import java.lang.ref.WeakReference;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mj.base.Globals;

public class MjLayout extends RelativeLayout {

	public WeakReference<Activity> activityRef;

	public WeakReference<ViewGroup> containerRef;

	public String appKey = "";

	public String resolution;

	public String manufacturer;

	public String osVersion;

	public String imei = "";

	public String imsi = "";

	public int cid = -1;

	public int lac = -1;

	public String bssid = "";

	public String networkType = "";

	public double latitude = 0;

	public double longitude = 0;

	public float density;

	public MjLayout(Activity activity, ViewGroup container) {
		super(activity);
		activityRef = new WeakReference<Activity>(activity);
		containerRef = new WeakReference<ViewGroup>(container);

		try {
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get("ELDATO_APPKEY") != null) {
				appKey = ai.metaData.get("ELDATO_APPKEY").toString();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		resolution = dm.widthPixels + "*" + dm.heightPixels;
		density = dm.density;
		Globals.density = density;
		manufacturer = Build.MANUFACTURER.toLowerCase();
		osVersion = Build.VERSION.RELEASE.replaceAll(" ", "");

		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			networkType = ni.getTypeName();
		}
	}
}
