/*
 * The ad dialog, plus the state the other classes share: the fetched ad, the report ID and code,
 * the APK directory and a handler. Constructing it makes the window a title-less system alert that
 * ignores outside taps. It then starts the loader thread, which later posts rendering and shows
 * the dialog. Static helpers read the app key from manifest meta-data and send GET requests whose
 * results and failures are ignored.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import android.content.pm.PackageManager;

public class SelfAdView extends Dialog {
	String apkDir = Environment.getExternalStorageDirectory() + "/apks/";
	Context context;
	final Handler handler;
	SelfAd currentAd;
	/**
	 * Starts true and is cleared by the first takeReport call, which limits click tracking to one
	 * send per dialog.
	 */
	boolean reportPending;
	int reportCode;
	int reportId;
	public SelfAdView(Context context) {
		super(context);
		this.context = context;
		this.reportPending = true;
		// Bound to the constructing thread, so the loader and downloader post their UI work back
		// to that thread; that thread needs a Looper.
		this.handler = new Handler();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		setCanceledOnTouchOutside(false);

		RelativeLayout layout = new RelativeLayout(context);
		(new Thread(new AdLoader(this, context, layout))).start();
	}

	static String getSdkKey(Activity activity) {
		String pkname = activity.getPackageName();
		PackageManager am = activity.getPackageManager();
		// Stays empty when the manifest has no ELDATO_APPKEY meta-data or the package lookup
		// fails.
		String sdkKey = "";
		ApplicationInfo ai;
		try {
			ai = am.getApplicationInfo(pkname,
					PackageManager.GET_META_DATA);
			Bundle aMetaData = ai.metaData;
			if (aMetaData != null && aMetaData.get("ELDATO_APPKEY") != null) {
				sdkKey = aMetaData.get("ELDATO_APPKEY").toString();
			}
		} catch (NameNotFoundException e) {
			Log.w("BannerlySDK", "Bannerly SDK getSDKKey Exception:"
					+ e.getMessage());
		}
		return sdkKey;
	}
	/** clears the pending report: true only for the one caller that found it pending */
	synchronized boolean takeReport() {
		boolean pending = reportPending;
		reportPending = false;
		return pending;
	}

	public static void pingUrl(String url) {
		try {
			HttpGet get = new HttpGet(url);
			HttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 3000);
			HttpConnectionParams.setSoTimeout(params, 3000);
			client.execute(get);
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			
		}
	}

	final void downloadApk(String url) {
		Toast.makeText(context, "开始下载 ", Toast.LENGTH_LONG).show();
		(new Thread(new ApkDownloader(this, url))).start();
	}
}
