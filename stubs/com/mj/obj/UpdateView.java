/*
 * Stand-in for the ad SDK's update progress view: downloads the new version's apk to
 * <external storage>/download/<package name><version code>.apk (the name the update
 * dialog installs), shows the progress, and installs the apk when it is complete.
 */
package com.mj.obj;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mj.MjLayout;
import com.sdk.core.common.util.UrlCodec;

public class UpdateView extends LinearLayout {

	private final AppUpdateInfo info;

	private final File apkFile;

	private final ProgressBar progressBar;

	private final TextView statusText;

	private final Handler handler = new Handler();

	private int shownPercent = 0;

	public UpdateView(Context context, AppUpdateInfo info, MjLayout layout) {
		super(context);
		this.info = info;
		apkFile = new File(new File(Environment.getExternalStorageDirectory(),
				"download"), info.getPackageName() + info.getVersionCode() + ".apk");
		setOrientation(VERTICAL);

		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		addView(progressBar, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		statusText = new TextView(context);
		statusText.setTextColor(0xFFFFFFFF);
		addView(statusText, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * true once the whole apk is on storage
	 */
	public boolean isDownloaded() {
		return apkFile.exists();
	}

	public void startDownload() {
		statusText.setText("正在下载...");
		new Thread(new Runnable() {
			public void run() {
				download();
			}
		}).start();
	}

	/**
	 * downloads to a .tmp file first, so the apk only exists when complete
	 */
	private void download() {
		File tmpFile = new File(apkFile.getPath() + ".tmp");
		try {
			apkFile.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(
					info.getDownloadUrl()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[4096];
			int done = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					showProgress((int) (done * 100L / total));
				}
			}
			out.close();
			in.close();
			if (!tmpFile.renameTo(apkFile)) {
				throw new IOException("cannot rename " + tmpFile);
			}
			handler.post(new Runnable() {
				public void run() {
					progressBar.setProgress(100);
					statusText.setText("下载完成");
					UrlCodec.installApk(getContext(), apkFile.getPath());
				}
			});
		} catch (IOException e) {
			tmpFile.delete();
			handler.post(new Runnable() {
				public void run() {
					statusText.setText("下载失败");
				}
			});
		}
	}

	private void showProgress(final int percent) {
		if (percent == shownPercent) {
			return;
		}
		shownPercent = percent;
		handler.post(new Runnable() {
			public void run() {
				progressBar.setProgress(percent);
				statusText.setText("正在下载... " + percent + "%");
			}
		});
	}
}
