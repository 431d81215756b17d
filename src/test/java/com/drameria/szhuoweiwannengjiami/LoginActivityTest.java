/*
 * Drives the keypad login screen. type presses the btn_<char> view for each character, looked up
 * by resource name, and started reads the class of the next activity the screen launched. The
 * tests cover the agreement panel on first launch, and show that 123456 opens MainActivity or
 * MainGroupActivity and closes the login. A short or reset entry is refused with a toast. The
 * links lead to password recovery and help.
 */
package com.drameria.szhuoweiwannengjiami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

	/** Starts the login screen and types the digits on its keypad. */
	static LoginActivity loginWith(String digits) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, digits);
		// Clearing the queue keeps intents started during setup from being read by started.
		shadowOf(login).clearNextStartedActivities();
		return login;
	}

	static void type(Activity login, String digits) {
		for (char c : digits.toCharArray()) {
			// The button id is resolved by name at runtime, so a character without a btn_ view
			// fails the test.
			int id = login.getResources().getIdentifier("btn_" + c, "id", login.getPackageName());
			login.findViewById(id).performClick();
		}
	}

	static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns null when nothing was started, which the refusal test asserts.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void launcherShowsAgreementUntilAccepted() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent taken from the manifest must point at LoginActivity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		Activity first = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		View xieyi = first.findViewById(R.id.xieyi_layout);
		assertEquals(View.VISIBLE, xieyi.getVisibility());
		assertEquals("file:///android_asset/xieyi.html",
				shadowOf((WebView) first.findViewById(R.id.webview)).getLastLoadedUrl());
		// Accepting hides the panel, and the choice is remembered: a second instance starts with
		// the panel already gone.
		first.findViewById(R.id.startBtn).performClick();
		assertEquals(View.GONE, xieyi.getVisibility());

		Activity again = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.xieyi_layout).getVisibility());
	}

	@Test
	public void initialPasswordOpensBothAreas() {
		LoginActivity login = loginWith("123456");
		assertEquals("123456", ((TextView) login.findViewById(R.id.pwd_edit)).getText().toString());
		login.findViewById(R.id.btn_app_encry).performClick();
		assertEquals(MainActivity.class.getName(), started(login));
		assertTrue(login.isFinishing());

		login = loginWith("123456");
		login.findViewById(R.id.btn_file_encry).performClick();
		assertEquals(MainGroupActivity.class.getName(), started(login));
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongOrResetPasswordIsRefused() {
		String wrong = RuntimeEnvironment.getApplication().getString(R.string.mystr_1381326603051);
		// Five digits fall short of 123456 and are refused.
		LoginActivity login = loginWith("12345");
		login.findViewById(R.id.btn_app_encry).performClick();
		assertEquals(wrong, ShadowToast.getTextOfLatestToast());

		// Typing 6 would complete 123456, but reset clears the field, so the second attempt is
		// refused too.
		type(login, "6");
		login.findViewById(R.id.btn_reset).performClick();
		assertEquals("", ((TextView) login.findViewById(R.id.pwd_edit)).getText().toString());
		// Resetting ensures the following assert sees a toast from this press, not the earlier
		// one.
		ShadowToast.reset();
		login.findViewById(R.id.btn_file_encry).performClick();
		assertEquals(wrong, ShadowToast.getTextOfLatestToast());
		assertNull(started(login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void helpAndFindPasswordLinks() {
		LoginActivity login = loginWith("");
		login.findViewById(R.id.find_pwd_tip).performClick();
		assertEquals(FindPasswordActivity.class.getName(), started(login));
		// Menu item 0 also leads to FindPasswordActivity.
		shadowOf(login).clickMenuItem(0);
		assertEquals(FindPasswordActivity.class.getName(), started(login));
		login.findViewById(R.id.help).performClick();
		Intent help = shadowOf(login).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// Opening help finishes the login screen, and the help screen loads help.html from the
		// assets.
		assertTrue(login.isFinishing());
		Activity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		assertEquals("file:///android_asset/help.html",
				shadowOf((WebView) helpScreen.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
