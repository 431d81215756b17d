/*
 * Robolectric tests of the ad banner and interstitial. Each test serves the ad list and banner
 * from a local AdServer, and some start a second AdServer on port 443 that answers the
 * interstitial's request. Tests start screens, poll in bounded AdServer.idle steps until an
 * expected state or report appears, then check the servers' request logs, stat reports found in
 * the log, dialogs, toasts and started intents. Every server is stopped in @After or a finally
 * block.
 */
package com.drameria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.drameria.szhuoweiwannengjiami.LoginActivity;
import com.drameria.szhuoweiwannengjiami.MainGroupActivity;
import com.drameria.szhuoweiwannengjiami.MoreMainActivity;
import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.eldato.android.ad.SelfAdView;
import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@ConscryptMode(ConscryptMode.Mode.OFF) // the JVM's TLS, which trusts the test server's certificate
public class AdsTest extends AppTestBase {
	/** the interstitial's reports when it gets no ad (the ad SDK's server runs only where a test starts it), and on a load error */
	private static final String NO_AD = "event=show&source=eldato&id=0&code=0&status=0";
	/**
	 * Differs from NO_AD only in its event, so a load failure and a load without an ad can be told
	 * apart.
	 */
	private static final String LOAD_ERROR = "event=load&source=eldato&id=0&code=0&status=0";
	private AdServer server;

	@Before
	public void serveAds() throws Exception {
		// Besides starting on a free port, the constructor points the app's more_app_url setting
		// at this server's list path.
		server = new AdServer(RuntimeEnvironment.getApplication());
		// Each $ becomes the server's base URL; only App2 has a banner_url, so the banner is
		// expected to show App2.
		server.put("list", "[{\"name\":\"App1\",\"url\":\"$app1.apk\",\"detail_url\":\"$detail1\"},"
				+ "{\"name\":\"App2\",\"banner_url\":\"$banner.png\",\"detail_url\":\"$detail2\"}]");
		// Stored directly rather than through put, so the PNG bytes are served as they are.
		server.files.put("/banner.png", AdServer.PNG);
	}

	@After
	public void stopServer() {
		server.server.stop(0);
	}

	/** whether the stat report holding part was sent (nothing listens at the stat URL: it logs) */
	private static boolean reported(String part) {
		// A report counts as sent when any message logged under this tag contains part.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MjAd")) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** waits until the banner of the activity shows and its interstitial ended in the no-ad report */
	private static ImageView waitForAds(Activity activity) throws InterruptedException {
		ImageView banner = (ImageView) activity.findViewById(R.id.ad_layout_cc);
		// 500 steps with at least 20 ms of real sleep each bound the wait at 10 s or more; on
		// time-out the banner is returned anyway and the caller's asserts fail.
		for (int i = 0; i < 500 && (banner.getDrawable() == null || !reported(NO_AD)); i++) {
			AdServer.idle();
		}
		return banner;
	}

	@Test
	public void bannerShowsTheListsBannerAdAndOpensIt() throws Exception {
		ImageView banner = waitForAds(Robolectric.buildActivity(MainGroupActivity.class).setup().get());
		// No remove_ad setting was stored, so the ad-removed flag stays false.
		assertFalse(ConstantUtil.IS_REMOVE_AD_SUCCESS);
		assertTrue(server.requests.contains("/banner.png"));
		banner.performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WanghaoAdDetailActivity.class.getName(), detail.getComponent().getClassName());
		// App2 is the only entry with a banner, so the detail screen receives it under data.
		assertEquals("App2", ((AdAppEntity) detail.getSerializableExtra("data")).getName());
	}

	@Test
	public void noAdsOnceRemoved() throws Exception {
		// commit writes synchronously, so the setting is stored before the login screen starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("remove_ad", true).commit();
		// a fresh start: the login screen is the first, before any screen loads the setting
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A fixed 25-step wait, since the test checks that nothing happens and has no state to
		// poll for.
		for (int i = 0; i < 25; i++) {
			AdServer.idle();
		}
		assertNull(((ImageView) login.findViewById(R.id.ad_layout_cc)).getDrawable());
		assertTrue(server.requests.isEmpty());
		assertFalse(reported("event=load"));

		// Starting the main screen loads remove_ad into the static flag.
		Robolectric.buildActivity(MainGroupActivity.class).setup();
		assertTrue(ConstantUtil.IS_REMOVE_AD_SUCCESS);
	}

	/** an interstitial of type type whose content is content */
	private static String ad(String type, String content) {
		// TrackingUrl holds JSON as an escaped string; its one show URL, $shown, lets a test see
		// the ad reported as shown through a request to /shown.
		return "{\"name\":\"Game\",\"actionUrl\":\"$game.apk\",\"type_id\":7,"
				+ "\"displayImageUrl\":\"" + content + "\",\"packagename\":\"com.game\",\"actionType\":\"1\","
				+ "\"id\":3,\"type\":\"" + type + "\",\"TrackingUrl\":\"{\\\"showUrl\\\":[\\\"$shown\\\"],"
				+ "\\\"clickUrl\\\":[],\\\"installUrl\\\":[]}\"}";
	}

	/** the ad SDK's server (its name points at this machine) answering the interstitial's request with body */
	private AdServer adSdkServer(String body) throws Exception {
		// Port 443 makes AdServer serve https with the test key store; its constructor also points
		// more_app_url at this server.
		AdServer sdk = new AdServer(RuntimeEnvironment.getApplication(), 443);
		// Path "" is stored as /, the path the interstitial requests; the gzip magic bytes make
		// the handler add Content-Encoding gzip.
		sdk.putGzip("", body);
		return sdk;
	}

	/** starts a screen with an interstitial and waits until it shows; null when it does not */
	private static Dialog showInterstitial() throws InterruptedException {
		Robolectric.buildActivity(MoreMainActivity.class).setup();
		Dialog ad = ShadowDialog.getLatestDialog();
		// Polls the latest dialog each step, since the interstitial shows only after its answer
		// arrives.
		for (int i = 0; i < 500 && !(ad instanceof SelfAdView && ad.isShowing()); i++) {
			AdServer.idle();
			ad = ShadowDialog.getLatestDialog();
		}
		// Null also covers a dialog that appeared but is not showing.
		return ad instanceof SelfAdView && ad.isShowing() ? ad : null;
	}

	@Test
	public void anAnswerWithoutAnAdSendsTheNoAdReport() throws Exception {
		// An empty JSON object carries no ad fields.
		AdServer sdk = adSdkServer("{}");
		try {
			Robolectric.buildActivity(MoreMainActivity.class).setup();
			for (int i = 0; i < 500 && !reported(NO_AD); i++) {
				AdServer.idle();
			}
			assertTrue(sdk.requests.contains("/"));
			assertTrue(reported("event=load&source=eldato"));
			assertTrue(reported(NO_AD));
			// An answer without an ad must not count as a load error.
			assertFalse(reported(LOAD_ERROR));
		} finally {
			sdk.server.stop(0);
		}
	}

	@Test
	public void imageInterstitialShowsWithItsCloseButtonWhichDismissesIt() throws Exception {
		AdServer sdk = adSdkServer(ad("image", "$full.png"));
		sdk.files.put("/full.png", AdServer.PNG);
		try {
			Dialog ad = showInterstitial();
			assertNotNull(ad);
			assertTrue(sdk.requests.contains("/shown"));
			// The ad's content view has id 1; its parent holds the close button as its second
			// child.
			ViewGroup layout = (ViewGroup) ad.findViewById(1).getParent();
			ImageView close = (ImageView) layout.getChildAt(1);
			// Wider than 1 px, so this is the close button's own image, not the 1x1 ad image.
			assertTrue(((BitmapDrawable) close.getDrawable()).getBitmap().getWidth() > 1);
			close.performClick();
			assertFalse(ad.isShowing());
		} finally {
			sdk.server.stop(0);
		}
	}

	@Test
	public void anAnswerWithoutGzipIsReadToo() throws Exception {
		AdServer sdk = new AdServer(RuntimeEnvironment.getApplication(), 443);
		// put stores plain bytes, so the answer has neither gzip magic bytes nor the gzip header.
		sdk.put("", ad("image", "$full.png"));
		sdk.files.put("/full.png", AdServer.PNG);
		try {
			// Dismissing first makes the next showInterstitial wait for a new dialog instead of
			// finding this one still showing.
			showInterstitial().dismiss();
			// the same from the beta server
			RuntimeEnvironment.getApplication().getSharedPreferences("clientSdkConfig", 0).edit().putString("env", "TEST").commit();
			assertNotNull(showInterstitial());
		} finally {
			sdk.server.stop(0);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: not an image gives none
	public void anImageThatDoesNotDecodeShowsNoInterstitial() throws Exception {
		AdServer sdk = adSdkServer(ad("image", "$full.png"));
		// The image path answers with text bytes that do not decode as an image.
		sdk.put("full.png", "not an image");
		try {
			Robolectric.buildActivity(MoreMainActivity.class).setup();
			// Waits until the image was requested, then a fixed 25 steps give the decode time to
			// finish.
			for (int i = 0; i < 500 && !sdk.requests.contains("/full.png"); i++) {
				AdServer.idle();
			}
			for (int i = 0; i < 25; i++) {
				AdServer.idle();
			}
			assertTrue(sdk.requests.contains("/full.png"));
			assertFalse(ShadowDialog.getLatestDialog() instanceof SelfAdView && ShadowDialog.getLatestDialog().isShowing());
		} finally {
			sdk.server.stop(0);
		}
	}

	@Test
	public void aPackageLinkOverPlainHttpIsNotDownloaded() throws Exception {
		// An html ad whose link points at a package on the plain-http list server.
		AdServer sdk = adSdkServer(ad("html", "<a href=" + server.base + "other.apk>get</a>"));
		try {
			Dialog ad = showInterstitial();
			WebView page = (WebView) ad.findViewById(1);
			String link = server.base + "other.apk";
			// true means the WebView does not load the link itself.
			assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
			for (int i = 0; i < 25; i++) {
				AdServer.idle();
			}
			// No request for the package and no toast, so no download began.
			assertFalse(server.requests.contains("/other.apk"));
			assertNull(ShadowToast.getLatestToast());
		} finally {
			sdk.server.stop(0);
		}
	}
}
