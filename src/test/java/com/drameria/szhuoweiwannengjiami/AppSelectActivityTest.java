/*
 * Drives the app-picking screen under Robolectric. It installs fake packages through the shadow
 * package manager, opens the screen with an app_type extra, taps rows and presses save. It then
 * checks the ticks, the toasts and the status that DataBaseUtil stores for each package. The open
 * and save helpers poll the main looper because the list fills and the save finishes
 * asynchronously; each gives up after 500 rounds of a 20 ms sleep and then asserts. The tests read
 * or set the application's default preferences (init_db_app, online_value), which the screen
 * consults when it starts and when it saves.
 */
package com.drameria.szhuoweiwannengjiami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.szhuoweiwannengjiami.util.DataBaseUtil;
import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AppSelectActivityTest extends AppTestBase {

	/**
	 * One application context and its default preferences serve every helper, so a preference
	 * written here is what the activity reads.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(app);

	/** Installs a package plainly: no icon is set, so on SDK 35 its icon is an AdaptiveIconDrawable, no bitmap. */
	public static void install(String pkg, String label, boolean system) {
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		// FLAG_SYSTEM decides the tab: the first test finds Settings only in the list opened with
		// app_type 2.
		pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(app.getPackageManager()).installPackage(pi);
	}

	/**
	 * Builds and sets up the activity with the requested type, then idles the looper until the
	 * list has the expected number of child rows.
	 */
	private ListView open(int appType, int rows) throws Exception {
		Intent intent = new Intent(app, AppSelectActivity.class).putExtra("app_type", appType);
		ListView list = Robolectric.buildActivity(AppSelectActivity.class, intent).setup().get().getListView();
		// Each round lets queued work post to the main thread; for example, open(1, 2) stops as
		// soon as both user apps are shown.
		for (int i = 0; i < 500 && list.getChildCount() < rows; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// An exact count also catches extra rows, such as a system app leaking into the user list.
		assertEquals(rows, list.getChildCount());
		return list;
	}

	private void tap(ListView list, int position) {
		// Passes the row view itself so the activity's item listener can toggle that row's
		// checkbox; the id argument simply repeats the position.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static boolean ticked(ListView list, int position) {
		// Reads the checkbox of the child view currently shown, so the position must be on screen.
		return ((CheckBox) list.getChildAt(position).findViewById(R.id.app_checkbox)).isChecked();
	}

	private int status(String pkg) {
		// The tests read 1 for a package whose tick was saved and 2 for one left unticked.
		return DataBaseUtil.getInstanse(app).query(pkg).getStatus().intValue();
	}

	private void save(ListView list, String toast) throws Exception {
		// Resetting first makes shownToastCount count only toasts raised by this save.
		ShadowToast.reset();
		View root = list.getRootView();
		root.findViewById(R.id.save_btn).performClick();
		View progress = root.findViewById(R.id.loadProgressBar);
		// Keeps idling while the progress bar shows, or until the expected toast appears; with
		// toast null it stops once the bar hides, and the assert then demands that no toast was
		// shown.
		for (int i = 0; i < 500 && (progress.getVisibility() == View.VISIBLE || (toast != null && ShadowToast.shownToastCount() == 0)); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstStartBuildsTableListsByTypeAndSavesTappedRows() throws Exception {
		install("com.example.mail", "Mail", false);
		install("com.example.chat", "Chat", false);
		install("com.example.settings", "Settings", true);

		// On a first start init_db_app is unset, so the screen builds its table, shows a toast and
		// sets the flag.
		ListView list = open(1, 2);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.mystr_1381326604910)));
		assertTrue(spf.getBoolean("init_db_app", false));
		assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
		// An icon is still shown even though the installed package has no bitmap icon.
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.app_icon)).getDrawable());
		assertFalse(ticked(list, 0));

		// Tapping Mail once ticks it, while tapping Chat twice ticks and then unticks it.
		tap(list, 0);
		tap(list, 1);
		tap(list, 1);
		assertTrue(ticked(list, 0));
		assertFalse(ticked(list, 1));
		save(list, null);
		assertEquals(1, status("com.example.mail"));
		assertEquals(2, status("com.example.chat"));

		// Later starts read the stored table: the tick is shown, the system tab holds the system app.
		assertTrue(ticked(open(1, 2), 0));
		// Type 2 lists only the one system app.
		ListView system = open(2, 1);
		assertEquals("Settings", ((TextView) system.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
	}

	@Test
	public void onlineWithoutPurchaseLocksOneAppButNotTwo() throws Exception {
		install("com.example.mail", "Mail", false);
		install("com.example.chat", "Chat", false);
		// Turning online_value on, with nothing else set, makes saving two ticks fail.
		spf.edit().putBoolean("online_value", true).commit();
		ListView list = open(1, 2);

		tap(list, 0);
		tap(list, 1);
		// The save raises a toast and a dialog, and neither package's status changes.
		save(list, app.getString(R.string.mystr_1381326603270));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.jifen_tip_text_1), shadowOf(dialog).getTitle().toString());
		assertEquals(2, status("com.example.mail"));
		assertEquals(2, status("com.example.chat"));

		// Unticking Chat leaves one tick, which is allowed through, so only Mail turns to 1.
		tap(list, 1);
		save(list, app.getString(R.string.mystr_1381326598023));
		assertEquals(1, status("com.example.mail"));
		assertEquals(2, status("com.example.chat"));
	}
}
