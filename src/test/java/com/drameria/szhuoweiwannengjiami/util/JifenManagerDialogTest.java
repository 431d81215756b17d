/*
 * Drives JifenManagerDialog under Robolectric: each test opens a points dialog, reads its tip text
 * and buttons, and presses one. It then checks the latest toast, the next started activity or the
 * flags in the default SharedPreferences. The balance comes from DianleOffer.setTotalMoney, which
 * AppTestBase resets to 0 before each test. The helpers idle the main looper so that posted work
 * and click handlers have run before anything is read.
 */
package com.drameria.szhuoweiwannengjiami.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dlnetwork.DianleOffer;
import com.drameria.szhuoweiwannengjiami.AboutUsActivity;
import com.drameria.szhuoweiwannengjiami.LeActivity;
import com.drameria.szhuoweiwannengjiami.LoginActivity;
import com.drameria.szhuoweiwannengjiami.service.LeService;
import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class JifenManagerDialogTest extends AppTestBase {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** the latest dialog once the points answer is shown */
	private static AlertDialog dialog() {
		// Queued main-looper work runs first, so a dialog shown from a posted callback is already
		// the latest one.
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String tip(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dianjoy_tip_text)).getText().toString();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling after the click lets the toast, preference writes and activity start caused by
		// the handler happen before the asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void withoutPointsTheFunctionStaysShutAndGetPointsOpensTheOfferWall() {
		Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		JifenManagerDialog jifen = new JifenManagerDialog(activity);
		jifen.openSaveFileFunction("批量加密需要开通");
		AlertDialog dialog = dialog();
		// With the balance left at 0, the tip is the caller's text plus a line with the current
		// points.
		assertEquals("批量加密需要开通\n您当前的积分：0", tip(dialog));
		assertEquals("花费50积分开通", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// Spending fails because 0 is below the 50 points the button names, so the file function
		// flag stays unset.
		assertEquals("积分不足，开通失败", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getBoolean(ConstantUtil.XML_NODE_OPENFILE_SAVE_SUCCESS, false));

		jifen.openSaveAppFunction();
		// The asserted target of the neutral button is LeActivity.
		press(dialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(LeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pointsOpenEachFunction() {
		// 135 points cover the purchases below: after the 50 for the file function, 85 remain, the
		// balance the next tip reports.
		DianleOffer.setTotalMoney(135);
		Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		JifenManagerDialog jifen = new JifenManagerDialog(activity);
		jifen.openSaveFileFunction("批量加密需要开通");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
		jifen.openSaveAppFunction();
		AlertDialog dialog = dialog();
		assertEquals("一次加锁多个程序需要开通批量加锁功能\n您当前的积分：85", tip(dialog));
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		jifen.removeAdTips();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean(ConstantUtil.XML_NODE_OPENFILE_SAVE_SUCCESS, false));
		assertTrue(prefs().getBoolean(ConstantUtil.XML_NODE_OPENAPP_SAVE_SUCCESS, false));
		assertTrue(prefs().getBoolean(ConstantUtil.XML_NODE_REMOVE_AD, false));
	}

	@Test
	public void loginOffersAdRemovalWhileOnlineAndStartsThePush() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		// Login writes the online parameter, "true" from AppTestBase, under XML_NODE_ONLIE_VALUE.
		assertTrue(prefs().getBoolean(ConstantUtil.XML_NODE_ONLIE_VALUE, false));
		AlertDialog offer = dialog();
		assertEquals("花费35积分即可永久去除程序中的广告。", tip(offer));
		Intent service;
		// Login can start several services, so this skips ahead to the LeService start; if none is
		// queued, the service becomes null and the loop throws.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!LeService.class.getName().equals(service.getComponent().getClassName()));

		// "不再提示" ticked: no offer any more
		((CheckBox) offer.findViewById(R.id.dianjoy_tip_checkbox)).performClick();
		Robolectric.buildActivity(LoginActivity.class).setup();
		// assertSame proves the second login showed no new dialog.
		assertSame(offer, dialog());

		DianleOffer.setOnlineParam("false");
		// The parameter is turned off and the no-tips flag cleared, so only the offline state can
		// hold the offer back.
		prefs().edit().putBoolean("remove_ad_no_tips", false).commit();
		Robolectric.buildActivity(LoginActivity.class).setup();
		// Reading with a default of true proves the value was stored as false rather than left
		// missing.
		assertFalse(prefs().getBoolean(ConstantUtil.XML_NODE_ONLIE_VALUE, true));
		assertSame(offer, dialog());
	}
}
