/*
 * Checks that DownloadUtil.download, with the storage card reported as removed, leaves nothing
 * marked for the configured url. The test stores the url, joined by "@" to DOWNLOAD_FLAG_ALL, in
 * the "mobclick_online_config" preferences. It then checks that the default preferences hold no
 * key equal to the url's MD5 value.
 */
package com.drameria.szhuoweiwannengjiami.util;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.le17.btjmds.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class DownloadUtilTest extends AppTestBase {

	@Test
	public void nothingFetchedWithoutStorageCardIsNotMarkedDownloaded() {
		Application app = RuntimeEnvironment.getApplication();
		String url = "http://127.0.0.1/app.apk";
		app.getSharedPreferences("mobclick_online_config", Context.MODE_PRIVATE).edit()
				.putString(DownloadUtil.DOWNLOAD_CONTENT, url + "@" + DownloadUtil.DOWNLOAD_FLAG_ALL).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		DownloadUtil.download(app);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(MD5EncodeUtil.getMd5Value(url)));
	}
}
