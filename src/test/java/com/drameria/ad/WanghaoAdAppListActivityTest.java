/*
 * Robolectric tests of the ad app list, its download service, the detail browser and the floating
 * icon. Each test serves a two-entry list, a 1x1 icon and a small APK from a local AdServer.
 * Robolectric only records started services, so the tests build the download service and pass it
 * the intents that button taps produce. Helpers poll in bounded idle steps for the list rows, the
 * download start request and the install that follows a finished download.
 */
package com.drameria.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class WanghaoAdAppListActivityTest extends AppTestBase {
	/**
	 * The list server for each test; its constructor points the app's list URL at it.
	 */
	private AdServer server;

	@Before
	public void serveAds() throws Exception {
		server = new AdServer(RuntimeEnvironment.getApplication());
		// App1 has a download url; App2's url is empty and it has a click_action, so its button
		// acts as an ad click instead of a download.
		server.put("list", "[{\"name\":\"App1\",\"jianjie\":\"intro one\",\"icon_path\":\"$icon.png\","
				+ "\"url\":\"$app1.apk\",\"ding_count\":\"1536\",\"detail_url\":\"$detail1\"},"
				+ "{\"name\":\"App2\",\"jianjie\":\"intro two\",\"icon_path\":\"$icon.png\","
				+ "\"url\":\"\",\"click_action\":\"$click2\",\"detail_url\":\"$detail2\"}]");
		server.files.put("/icon.png", AdServer.PNG);
		// Checked byte for byte against the downloaded file.
		server.put("app1.apk", "PK apk bytes");
	}

	@After
	public void stopServer() {
		server.server.stop(0);
	}

	/** the list screen once its rows show */
	static ListView openList() throws InterruptedException {
		// setup runs create, start and resume, which starts the list fetch.
		ListView list = (ListView) Robolectric.buildActivity(WanghaoAdAppListActivity.class).setup().get()
				.findViewById(R.id.more_app_list);
		// Waits until both entries have laid-out rows, or 500 steps pass.
		for (int i = 0; i < 500 && list.getChildCount() < 2; i++) {
			AdServer.idle();
		}
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** taps the row's button; the download the tap asks the service for */
	static Intent tapDownload(View row) {
		// The tap may start other services; only an op_type 0 intent is the download start, and -1
		// marks an intent without op_type.
		row.findViewById(R.id.btn_download).performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (start != null && start.getIntExtra("op_type", -1) != 0) {
			start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		// Fails when the tap started no download.
		assertNotNull(start);
		return start;
	}

	/** the install the finished download starts, once the row's button shows 安装 */
	static Intent awaitInstall(Button button) throws InterruptedException {
		// the timer's broadcast can show 安装 up to one tick before the handler starts the install
		Intent install = null;
		// getNextStartedActivity removes what it returns, so the first install found is kept while
		// the button text is awaited.
		for (int i = 0; i < 500 && (install == null || !button.getText().toString().equals("安装")); i++) {
			AdServer.idle();
			if (install == null) {
				install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
		}
		assertEquals("安装", button.getText().toString());
		assertNotNull(install);
		return install;
	}

	@Test
	public void listShowsRowsFetchedOnceARunAndAgainOnANewStart() throws Exception {
		ListView list = openList();
		View row = list.getChildAt(0);
		assertEquals("App1", text(row, R.id.title));
		assertEquals("intro one", text(row, R.id.jianjie));
		assertEquals("1.5K", text(row, R.id.game_size));
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		// The icon arrives after the row shows, so this waits for its bitmap.
		for (int i = 0; i < 500 && !(icon.getDrawable() instanceof BitmapDrawable); i++) {
			AdServer.idle();
		}
		assertTrue(icon.getDrawable() instanceof BitmapDrawable);
		assertEquals("下载", text(row, R.id.btn_download));

		// A different list on the server shows whether a later screen fetched again.
		server.put("list", "[{\"name\":\"App3\"},{\"name\":\"App4\"}]");
		// within a run the screens share the list fetched first
		assertEquals("App2", text(openList().getChildAt(1), R.id.title));
		WanghaoAdView.adListText = null; // a new start of the app
		// With the cached list cleared the screen fetches the new list, so its second row is App4.
		assertEquals("App4", text(openList().getChildAt(1), R.id.title));
	}

	@Test
	public void downloadFetchesTheApkShowsProgressAndOffersInstall() throws Exception {
		ListView list = openList();
		// Tapping App1 yields the start intent; a service built with it is started by hand with
		// flags 0 and start id 1.
		Intent start = tapDownload(list.getChildAt(0));
		// The entity in the intent names the file the download is saved to.
		AdAppEntity app = (AdAppEntity) start.getSerializableExtra("data");
		Robolectric.buildService(WanghaoAdDownloadService.class, start).create().startCommand(0, 1);
		assertEquals("App1 开始下载。。。", ShadowToast.getTextOfLatestToast());

		Intent install = awaitInstall((Button) list.getChildAt(0).findViewById(R.id.btn_download));
		// The saved file holds exactly the served bytes.
		assertArrayEquals("PK apk bytes".getBytes("UTF-8"), Files.readAllBytes(new File(app.getFilePath()).toPath()));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install opens the saved file with the package archive MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(app.getFilePath(), install.getData().getPath());
	}

	@Test
	public void failedDownloadIsRetriedThenShowsPausedAndATapStartsItAgain() throws Exception {
		// Without the file the server answers 404, so every attempt fails.
		server.files.remove("/app1.apk");
		ListView list = openList();
		Intent start = tapDownload(list.getChildAt(0));
		ServiceController<WanghaoAdDownloadService> service =
				Robolectric.buildService(WanghaoAdDownloadService.class, start).create().startCommand(0, 1);
		// Waits for the failure toast that follows the last attempt.
		for (int i = 0; i < 500 && !"App1下载失败!".equals(ShadowToast.getTextOfLatestToast()); i++) {
			AdServer.idle();
		}
		// Each attempt makes one request, so the request count equals the retry limit.
		assertEquals(WanghaoAdDownloadService.MAX_RETRY_COUNT, Collections.frequency(server.requests, "/app1.apk"));
		Button button = (Button) list.getChildAt(0).findViewById(R.id.btn_download);
		for (int i = 0; i < 500 && !button.getText().toString().equals("暂停中"); i++) {
			AdServer.idle();
		}

		// served again, now without a content length
		server.put("app1.apk", "PK apk bytes");
		// chunked makes the handler send the body in two halves with no length; opening hold first
		// lets the second half follow at once.
		server.chunked.add("/app1.apk");
		server.hold.countDown();
		// A second tap's start intent goes to the same service with start id 2, and the download
		// must then finish.
		service.withIntent(tapDownload(list.getChildAt(0))).startCommand(0, 2);
		awaitInstall(button);
		// The first start intent still names the file to check.
		AdAppEntity app = (AdAppEntity) start.getSerializableExtra("data");
		assertArrayEquals("PK apk bytes".getBytes("UTF-8"), Files.readAllBytes(new File(app.getFilePath()).toPath()));
	}

	@Test
	public void deletingARunningDownloadStopsIt() throws Exception {
		// With hold still closed the handler sends half the APK and then blocks, keeping the
		// download running.
		server.chunked.add("/app1.apk");
		Intent start = tapDownload(openList().getChildAt(0));
		ServiceController<WanghaoAdDownloadService> service =
				Robolectric.buildService(WanghaoAdDownloadService.class, start).create().startCommand(0, 1);
		// Waits until the request arrived, so the delete reaches a running download.
		for (int i = 0; i < 500 && !server.requests.contains("/app1.apk"); i++) {
			AdServer.idle();
		}
		// op_type 1 with the same entity asks the service to delete the download.
		service.withIntent(new Intent(start).putExtra("op_type", 1)).startCommand(0, 2);
		// Releasing the hold lets the blocked response end so the download thread can finish.
		server.hold.countDown();
		// Joins each download thread for up to 10 s, so the file check runs after it stopped.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof WanghaoAdDownloadService.AppDownloadThread) {
				t.join(10000);
			}
		}
		assertFalse(new File(((AdAppEntity) start.getSerializableExtra("data")).getFilePath()).exists());
		service.destroy();
	}

	@Test
	public void listThatCannotLoadHidesTheSpinnerAndSaysSo() throws Exception {
		// The list path now answers 404.
		server.files.remove("/list");
		View spinner = Robolectric.buildActivity(WanghaoAdAppListActivity.class).setup().get().findViewById(R.id.progressBar);
		// Waits until the spinner is no longer visible, or 500 steps pass.
		for (int i = 0; i < 500 && spinner.getVisibility() == View.VISIBLE; i++) {
			AdServer.idle();
		}
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals("应用列表加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowOpensItsDetailPageAndARowWithoutDownloadIsAnAdClick() throws Exception {
		ListView list = openList();
		// Clicking row 0 opens the detail screen for App1, whose WebView loads App1's detail_url.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WanghaoAdDetailActivity.class.getName(), detail.getComponent().getClassName());
		WebView web = (WebView) Robolectric.buildActivity(WanghaoAdDetailActivity.class, detail).setup().get()
				.findViewById(R.id.webView);
		assertEquals(server.base + "detail1", shadowOf(web).getLastLoadedUrl());

		// App2 has no download url, so its button opens the detail screen and requests its
		// click_action.
		list.getChildAt(1).findViewById(R.id.btn_download).performClick();
		Intent click = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WanghaoAdDetailActivity.class.getName(), click.getComponent().getClassName());
		assertEquals("App2", ((AdAppEntity) click.getSerializableExtra("data")).getName());
		// The click request is made off the main thread, so it is polled for.
		for (int i = 0; i < 500 && !server.requests.contains("/click2"); i++) {
			AdServer.idle();
		}
		assertTrue(server.requests.contains("/click2"));
	}

	@Test
	public void detailBrowserOffersBackOnceALinkLoadsAndForwardAfterBack() {
		// An entity built by hand, so no list is fetched.
		AdAppEntity app = new AdAppEntity();
		app.setName("App1");
		app.setDetail_url(server.base + "detail1");
		Activity detail = Robolectric.buildActivity(WanghaoAdDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WanghaoAdDetailActivity.class).putExtra("data", app)).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webView);
		ShadowWebView browser = shadowOf(web);
		// Records the first page and runs its load callbacks, as after a real load.
		browser.pushEntryToHistory(server.base + "detail1");
		browser.performSuccessfulPageLoadClientCallbacks();
		browser.getWebViewClient().shouldOverrideUrlLoading(web, server.base + "detail2");
		// a WebView records the link's page in its history as the page loads, after this call
		browser.pushEntryToHistory(server.base + "detail2");
		// Runs work posted to the main thread before the button states are read.
		shadowOf(Looper.getMainLooper()).idle();
		// With two pages in history, back is enabled; after going back, forward is.
		assertTrue(detail.findViewById(R.id.preview_page_btn).isEnabled());
		detail.findViewById(R.id.preview_page_btn).performClick();
		assertTrue(detail.findViewById(R.id.next_page_btn).isEnabled());
	}

	@Test
	public void floatIconShowsAgainAfterItWasRemoved() {
		// Clears the static instance so getInstanse builds a new view for this test.
		ReflectionHelpers.setStaticField(WanghaoAdFloatIconView.class, "floadIconView", null);
		WanghaoAdFloatIconView icon = WanghaoAdFloatIconView.getInstanse(RuntimeEnvironment.getApplication());
		// Show, remove, then show again: the second show must add the view back.
		icon.showFloatIconView();
		icon.removeFloatAdView();
		icon.showFloatIconView();
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// Exactly one view remains in the window manager: the first was removed and the second
		// added.
		assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
		// Removed again so no floating view is left for later tests.
		icon.removeFloatAdView();
	}
}
