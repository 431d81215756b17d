package com.drameria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.drameria.szhuoweiwannengjiami.LoginActivity;
import com.drameria.szhuoweiwannengjiami.MainGroupActivity;
import com.drameria.szhuoweiwannengjiami.MoreMainActivity;
import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTestBase {
	/** the interstitial's load-error report (the ad server is not rebuilt, so loading fails) */
	private static final String LOAD_ERROR = "event=load&source=eldato&id=0&code=0&status=0";
	private AdServer server;

	@Before
	public void serveAds() throws Exception {
		server = new AdServer(RuntimeEnvironment.getApplication());
		server.put("list", "[{\"name\":\"App1\",\"url\":\"$app1.apk\",\"detail_url\":\"$detail1\"},"
				+ "{\"name\":\"App2\",\"banner_url\":\"$banner.png\",\"detail_url\":\"$detail2\"}]");
		server.files.put("/banner.png", AdServer.PNG);
	}

	@After
	public void stopServer() {
		server.server.stop(0);
	}

	/** whether the stat report holding part was sent (nothing listens at the stat URL: it logs) */
	private static boolean reported(String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MjAd")) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** waits until the banner of the activity shows and its interstitial ended in the load-error report */
	private static ImageView waitForAds(Activity activity) throws InterruptedException {
		ImageView banner = (ImageView) activity.findViewById(R.id.ad_layout_cc);
		for (int i = 0; i < 500 && (banner.getDrawable() == null || !reported(LOAD_ERROR)); i++) {
			AdServer.idle();
		}
		return banner;
	}

	@Test
	public void bannerShowsTheListsBannerAdAndOpensIt() throws Exception {
		ImageView banner = waitForAds(Robolectric.buildActivity(MainGroupActivity.class).setup().get());
		assertFalse(ConstantUtil.IS_REMOVE_AD_SUCCESS);
		assertTrue(server.requests.contains("/banner.png"));
		banner.performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WanghaoAdDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("App2", ((AdAppEntity) detail.getSerializableExtra("data")).getName());
	}

	@Test
	public void interstitialEndsInTheLoadErrorReport() throws Exception {
		Robolectric.buildActivity(MoreMainActivity.class).setup();
		for (int i = 0; i < 500 && !reported(LOAD_ERROR); i++) {
			AdServer.idle();
		}
		assertTrue(reported("event=load&source=eldato"));
		assertTrue(reported(LOAD_ERROR));
	}

	@Test
	public void noAdsOnceRemoved() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("remove_ad", true).commit();
		// the group shows its ads before it reads the setting
		waitForAds(Robolectric.buildActivity(MainGroupActivity.class).setup().get());
		assertTrue(ConstantUtil.IS_REMOVE_AD_SUCCESS);

		ShadowLog.clear();
		server.requests.clear();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		for (int i = 0; i < 25; i++) {
			AdServer.idle();
		}
		assertNull(((ImageView) login.findViewById(R.id.ad_layout_cc)).getDrawable());
		assertTrue(server.requests.isEmpty());
		assertFalse(reported("event=load"));
	}
}
