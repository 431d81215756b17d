package com.drameria.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.mobclick.android.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the ad list (the JSON kept in this run first, or from the URL in the online parameter "more_app_url"),
 * parses it, downloads ad images and handles ad clicks.
 */
public class WanghaoAdView extends View {
	/** The ad list JSON fetched in this run of the app, shared by its screens; null until fetched. */
	static volatile String adListText;

	public WanghaoAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The ad list JSON kept from the last network load of this run, or null.
	 */
	public String getAdListText() {
		return adListText;
	}

	/**
	 * Fetches the ad list and keeps it for this run; null when no URL is set, the request fails
	 * or the answer is empty.
	 */
	public String getAdListFromNetwork() {
		String url = MobclickAgent.getConfigParams(getContext(), ConstantUtil.UMENG_ONLINE_KEY);
		if (url == null || url.trim().equals("")) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			String text = new String(out.toByteArray(), "UTF-8");
			if (text.trim().equals("")) {
				return null;
			}
			adListText = text;
			return text;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * A JSON array of objects keyed by AdAppEntity's field names; each entry's file is
	 * <external storage>/download/<name>.apk. Null when the text is not such an array.
	 */
	public static List<AdAppEntity> parse(String json) {
		String dir = Environment.getExternalStorageDirectory() + "/download/";
		// The download service writes into this folder without creating it.
		new File(dir).mkdirs();
		try {
			JSONArray array = new JSONArray(json);
			List<AdAppEntity> list = new ArrayList<AdAppEntity>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				AdAppEntity entity = new AdAppEntity();
				entity.setName(o.optString("name", null));
				entity.setJianjie(o.optString("jianjie", null));
				entity.setIcon_path(o.optString("icon_path", null));
				entity.setUrl(o.optString("url", null));
				entity.setAdType(o.optInt("adType", 0));
				entity.setWeight(o.optInt("weight", 0));
				entity.setClick_count(o.optInt("click_count", 0));
				entity.setDing_count(o.optString("ding_count", "0"));
				entity.setDetail_url(o.optString("detail_url", null));
				entity.setFullscreen_url(o.optString("fullscreen_url", null));
				entity.setFloat_url(o.optString("float_url", null));
				entity.setClick_action(o.optString("click_action", null));
				entity.setBanner_url(o.optString("banner_url", null));
				entity.setFilePath(dir + entity.getName() + ".apk");
				list.add(entity);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the ad's click_action request off the UI thread and opens the ad's detail screen.
	 */
	public static void onWanghaoAdClick(Context context, AdAppEntity entity, String showBottomToolBar) {
		final String clickAction = entity.getClick_action();
		if (clickAction != null && !clickAction.trim().equals("")) {
			new Thread() {
				public void run() {
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) new URL(clickAction).openConnection();
						conn.setConnectTimeout(30 * 1000);
						conn.getResponseCode();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}.start();
		}
		Intent intent = new Intent(context, WanghaoAdDetailActivity.class);
		intent.putExtra("data", entity);
		intent.putExtra("showBottomToolBar", showBottomToolBar);
		context.startActivity(intent);
	}

	/**
	 * Downloads one image and sends the handler a message whose obj is {url, Drawable or null}.
	 */
	public class AdImageDownloadThread extends Thread {
		private String url;
		private Handler handler;

		public AdImageDownloadThread(String url, Handler handler) {
			this.url = url;
			this.handler = handler;
		}

		@Override
		public void run() {
			Drawable drawable = null;
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30 * 1000);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					drawable = Drawable.createFromStream(conn.getInputStream(), url);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			handler.sendMessage(handler.obtainMessage(0, new Object[]{url, drawable}));
		}
	}
}
