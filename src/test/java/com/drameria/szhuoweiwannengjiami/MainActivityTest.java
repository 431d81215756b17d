/*
 * Builds the main tabbed screen with two apps installed, then taps each of its four grid tabs in
 * turn. For each tab it checks which screen the view flipper embeds and which app_type extra each
 * app list receives. It also checks that every installed app gets stored icon bytes and that
 * opening the password tab starts the monitor service. The tab helper reads the main field, so the
 * test must build the activity before calling it.
 */
package com.drameria.szhuoweiwannengjiami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.drameria.szhuoweiwannengjiami.service.MonitorService;
import com.drameria.szhuoweiwannengjiami.util.DataBaseUtil;
import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class MainActivityTest extends AppTestBase {

	/**
	 * Set by the test before tab() is first called; tab() reads the grid and flipper from it.
	 */
	private MainActivity main;

	/** Taps a tab and returns the screen it embeds, once that screen is in the flipper (and a list has loaded). */
	private Activity tab(int position, Class<? extends Activity> screen) throws Exception {
		GridView tabs = (GridView) main.findViewById(R.id.gridview);
		// Tab 0 is already showing after setup, so it is not clicked.
		if (position > 0) {
			tabs.performItemClick(tabs.getChildAt(position), position, position);
		}
		Activity child = main.getLocalActivityManager().getCurrentActivity();
		assertEquals(screen, child.getClass());
		// The child's decor view must be the flipper's current view, which shows that the screen
		// is embedded rather than started on its own.
		assertSame(child.getWindow().getDecorView(), ((ViewFlipper) main.findViewById(R.id.content)).getCurrentView());
		// List screens may have no adapter yet, so this polls up to 500 × 20 ms (about 10 s),
		// idling the main looper each time; other screens skip the loop.
		for (int i = 0; i < 500 && child instanceof AppSelectActivity && ((AppSelectActivity) child).getListAdapter() == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		return child;
	}

	@Test
	public void fourTabsSwitchTheEmbeddedScreen() throws Exception {
		AppSelectActivityTest.install("com.example.mail", "Mail", false);
		AppSelectActivityTest.install("com.example.chat", "Chat", false);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView tabs = (GridView) main.findViewById(R.id.gridview);
		assertEquals(4, tabs.getChildCount());
		assertEquals(main.getString(R.string.app_manager), ((TextView) tabs.getChildAt(3).findViewById(R.id.text_item)).getText());

		AppSelectActivity user = (AppSelectActivity) tab(0, AppSelectActivity.class);
		// The first tab's list gets app_type 1 and the second tab's list gets 2.
		assertEquals(1, user.getIntent().getIntExtra("app_type", 0));
		// Apps installed without an icon of their own (no bitmap on SDK 35) are listed with icon bytes.
		assertEquals(2, user.getListAdapter().getCount());
		for (String pkg : new String[] { "com.example.mail", "com.example.chat" }) {
			assertTrue(DataBaseUtil.getInstanse(main).query(pkg).getIcon().length > 0);
		}
		assertEquals(2, tab(1, AppSelectActivity.class).getIntent().getIntExtra("app_type", 0));
		tab(2, PasswordModifyActivity.class);
		// The password screen starts the monitor.
		assertEquals(MonitorService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		tab(3, SystemSettingActivity.class);
	}
}
