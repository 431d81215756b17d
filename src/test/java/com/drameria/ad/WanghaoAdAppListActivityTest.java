package com.drameria.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class WanghaoAdAppListActivityTest extends AppTestBase {
	private AdServer server;

	@Before
	public void serveAds() throws Exception {
		server = new AdServer(RuntimeEnvironment.getApplication());
		server.put("list", "[{\"name\":\"App1\",\"jianjie\":\"intro one\",\"icon_path\":\"$icon.png\","
				+ "\"url\":\"$app1.apk\",\"ding_count\":\"1536\",\"detail_url\":\"$detail1\"},"
				+ "{\"name\":\"App2\",\"jianjie\":\"intro two\",\"icon_path\":\"$icon.png\","
				+ "\"url\":\"\",\"click_action\":\"$click2\",\"detail_url\":\"$detail2\"}]");
		server.files.put("/icon.png", AdServer.PNG);
		server.put("app1.apk", "PK apk bytes");
	}

	@After
	public void stopServer() {
		server.server.stop(0);
	}

	/** the list screen once its rows show */
	static ListView openList() throws InterruptedException {
		ListView list = (ListView) Robolectric.buildActivity(WanghaoAdAppListActivity.class).setup().get()
				.findViewById(R.id.more_app_list);
		for (int i = 0; i < 500 && list.getChildCount() < 2; i++) {
			AdServer.idle();
		}
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsRowsFetchedOnceARunAndAgainOnANewStart() throws Exception {
		ListView list = openList();
		View row = list.getChildAt(0);
		assertEquals("App1", text(row, R.id.title));
		assertEquals("intro one", text(row, R.id.jianjie));
		assertEquals("1.5K", text(row, R.id.game_size));
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		for (int i = 0; i < 500 && !(icon.getDrawable() instanceof BitmapDrawable); i++) {
			AdServer.idle();
		}
		assertTrue(icon.getDrawable() instanceof BitmapDrawable);
		assertEquals("下载", text(row, R.id.btn_download));

		server.put("list", "[{\"name\":\"App3\"},{\"name\":\"App4\"}]");
		// within a run the screens share the list fetched first
		assertEquals("App2", text(openList().getChildAt(1), R.id.title));
		WanghaoAdView.adListText = null; // a new start of the app
		assertEquals("App4", text(openList().getChildAt(1), R.id.title));
	}

	@Test
	public void downloadFetchesTheApkShowsProgressAndOffersInstall() throws Exception {
		ListView list = openList();
		list.getChildAt(0).findViewById(R.id.btn_download).performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (start.getIntExtra("op_type", -1) != 0) {
			start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		AdAppEntity app = (AdAppEntity) start.getSerializableExtra("data");
		Robolectric.buildService(WanghaoAdDownloadService.class, start).create().startCommand(0, 1);
		assertEquals("App1 开始下载。。。", ShadowToast.getTextOfLatestToast());

		Button button = (Button) list.getChildAt(0).findViewById(R.id.btn_download);
		// the timer's broadcast can show 安装 up to one tick before the handler starts the install
		Intent install = null;
		for (int i = 0; i < 500 && (install == null || !button.getText().toString().equals("安装")); i++) {
			AdServer.idle();
			if (install == null) {
				install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
		}
		assertEquals("安装", button.getText().toString());
		assertArrayEquals("PK apk bytes".getBytes("UTF-8"), Files.readAllBytes(new File(app.getFilePath()).toPath()));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(app.getFilePath(), install.getData().getPath());
	}

	@Test
	public void rowOpensItsDetailPageAndARowWithoutDownloadIsAnAdClick() throws Exception {
		ListView list = openList();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WanghaoAdDetailActivity.class.getName(), detail.getComponent().getClassName());
		WebView web = (WebView) Robolectric.buildActivity(WanghaoAdDetailActivity.class, detail).setup().get()
				.findViewById(R.id.webView);
		assertEquals(server.base + "detail1", shadowOf(web).getLastLoadedUrl());

		list.getChildAt(1).findViewById(R.id.btn_download).performClick();
		Intent click = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WanghaoAdDetailActivity.class.getName(), click.getComponent().getClassName());
		assertEquals("App2", ((AdAppEntity) click.getSerializableExtra("data")).getName());
		for (int i = 0; i < 500 && !server.requests.contains("/click2"); i++) {
			AdServer.idle();
		}
		assertTrue(server.requests.contains("/click2"));
	}
}
