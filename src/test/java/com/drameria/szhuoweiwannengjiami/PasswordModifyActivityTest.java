/*
 * Drives the password change screen through its old, new, repeat, question and answer fields. It
 * checks a successful change by logging in with the old and then the new password. It checks that
 * a mismatch or a wrong old password is refused, that reset clears the new fields and that the
 * back arrow returns to whichever area opened the tab. It also checks that the password fields
 * accept digits only. change, text and backFromPasswordTab are package-visible helpers.
 */
package com.drameria.szhuoweiwannengjiami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PasswordModifyActivityTest extends AppTestBase {

	/** Fills the screen's fields in order: old, new, new again, question, answer; then submits. */
	static PasswordModifyActivity change(String... values) {
		// Fields past values.length stay empty; more than five values would run past ids.
		PasswordModifyActivity modify = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
		int[] ids = { R.id.pwd_modify_oldpwd_edit, R.id.pwd_modify_newpwd_edit,
				R.id.pwd_modify_newpwd_again_edit, R.id.self_problem_edit, R.id.self_answer_edit };
		for (int i = 0; i < values.length; i++) {
			((EditText) modify.findViewById(ids[i])).setText(values[i]);
		}
		modify.findViewById(R.id.login_submit_button).performClick();
		return modify;
	}

	/**
	 * Reads the current text of the edit field with this id.
	 */
	static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	@Test
	public void changedPasswordReplacesTheOldOne() {
		// 123456 is the starting password, as the refusal test shows by still logging in with it
		// afterwards.
		PasswordModifyActivity modify = change("123456", "8888", "8888", "q", "a");
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// On success the screen stays put and starts nothing.
		assertNull(shadowOf(modify).getNextStartedActivity());

		// After the change, the old password starts no screen and the new one opens MainActivity.
		LoginActivity login = LoginActivityTest.loginWith("123456");
		login.findViewById(R.id.btn_app_encry).performClick();
		assertNull(LoginActivityTest.started(login));
		login = LoginActivityTest.loginWith("8888");
		login.findViewById(R.id.btn_app_encry).performClick();
		assertEquals(MainActivity.class.getName(), LoginActivityTest.started(login));

		// A fresh screen comes up filled with the question and answer saved by the change.
		PasswordModifyActivity again = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
		assertEquals("q", text(again, R.id.self_problem_edit));
		assertEquals("a", text(again, R.id.self_answer_edit));
	}

	@Test
	public void mismatchOrWrongOldPasswordIsRefused() {
		PasswordModifyActivity modify = change("123456", "1111", "2222");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		// The empty concatenation proves both new-password fields were cleared after the refusal.
		assertEquals("", text(modify, R.id.pwd_modify_newpwd_edit) + text(modify, R.id.pwd_modify_newpwd_again_edit));

		modify = change("654321", "1111", "1111");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(modify, R.id.pwd_modify_newpwd_edit) + text(modify, R.id.pwd_modify_newpwd_again_edit));

		// Neither refused change took effect, so 123456 still logs in and the login screen
		// finishes.
		LoginActivity login = LoginActivityTest.loginWith("123456");
		login.findViewById(R.id.btn_app_encry).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void resetClearsNewPasswords() {
		PasswordModifyActivity modify = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
		((EditText) modify.findViewById(R.id.pwd_modify_newpwd_edit)).setText("1");
		((EditText) modify.findViewById(R.id.pwd_modify_newpwd_again_edit)).setText("2");
		// Reset clears only the two new-password fields, shows no toast and opens nothing.
		modify.findViewById(R.id.login_reset_button).performClick();
		assertEquals("", text(modify, R.id.pwd_modify_newpwd_edit) + text(modify, R.id.pwd_modify_newpwd_again_edit));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(modify).getNextStartedActivity());
	}

	/** Opens the password tab of an area as a user does and taps its back arrow; returns the screen it opens. */
	static String backFromPasswordTab(Class<? extends ActivityGroup> area, int tab) {
		ActivityGroup group = Robolectric.buildActivity(area).setup().get();
		GridView tabs = (GridView) group.findViewById(R.id.gridview);
		tabs.performItemClick(tabs.getChildAt(tab), tab, tab);
		Activity modify = group.getLocalActivityManager().getCurrentActivity();
		assertTrue(modify instanceof PasswordModifyActivity);
		modify.findViewById(R.id.title_back).performClick();
		// The back arrow starts the area's main screen, and that class name is returned.
		return shadowOf(modify).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void titleBackReturnsToTheAreaItCameFrom() {
		assertEquals(FileLockerMainActivity.class.getName(), backFromPasswordTab(MainGroupActivity.class, 1));
		assertEquals(MainActivity.class.getName(), backFromPasswordTab(MainActivity.class, 2));
	}

	@Test
	public void passwordFieldsTakeDigitsOnly() {
		PasswordModifyActivity modify = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
		// Covers only the three password fields, not the question or answer.
		for (int id : new int[] { R.id.pwd_modify_oldpwd_edit, R.id.pwd_modify_newpwd_edit, R.id.pwd_modify_newpwd_again_edit }) {
			EditText field = (EditText) modify.findViewById(id);
			field.requestFocus();
			for (int key : new int[] { KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_7 }) {
				// Types A and then 7 as down/up pairs; only the 7 may be kept.
				field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
				field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
			}
			assertEquals("7", field.getText().toString());
		}
	}
}
