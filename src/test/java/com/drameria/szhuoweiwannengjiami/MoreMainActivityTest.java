/*
 * Drives the More screen's two lists, each item through its own path. It checks that the three
 * help entries open the matching asset pages, and that the page's script interface raises the
 * feedback dialog. It checks that the other entries open the ad list, a share chooser and the
 * about page. It checks the update-check toast for each network state, and that feedback is stored
 * trimmed and in order while blank input is refused. The click helper returns the activity started
 * by a tap, so each assertion reads that intent.
 */
package com.drameria.szhuoweiwannengjiami;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.ad.WanghaoAdAppListActivity;
import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class MoreMainActivityTest extends AppTestBase {

	/**
	 * Taps row position of the list with this id and returns the next started activity's intent,
	 * or null if the tap started none.
	 */
	private static Intent click(MoreMainActivity more, int listId, int position) {
		ListView list = (ListView) more.findViewById(listId);
		// The row view passed to the click is built fresh by the list's adapter for that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(more).getNextStartedActivity();
	}

	@Test
	public void helpEntriesOpenTheirPages() throws Exception {
		MoreMainActivity more = Robolectric.buildActivity(MoreMainActivity.class).setup().get();
		// Soft-list rows 0, 1 and 2 must open these asset pages in this order.
		String[] pages = {"help.html", "app_lock_help.html", "file_lock_help.html"};
		for (int i = 0; i < pages.length; i++) {
			Intent intent = click(more, R.id.more_soft_list, i);
			assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
			HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
			WebView web = (WebView) help.findViewById(R.id.webview);
			assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
			// Opening the asset proves the page file exists; a missing file throws and fails the
			// test.
			help.getAssets().open(pages[i]).close();
		}
		// the page's feedback link calls helpOBJ.Callfunction()
		HelpActivity help = (HelpActivity) shadowOf((WebView) Robolectric.buildActivity(HelpActivity.class)
				.setup().get().findViewById(R.id.webview)).getJavascriptInterface("helpOBJ");
		help.Callfunction();
		// Lets the dialog that Callfunction asks for reach the screen before its title is read.
		ShadowLooper.idleMainLooper();
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void otherEntriesRunTheirJobs() {
		MoreMainActivity more = Robolectric.buildActivity(MoreMainActivity.class).setup().get();
		// Us-list rows used here: 0 opens the ad list, 1 shares, 2 checks for updates, 3 asks for
		// feedback and 4 opens the about page.
		assertEquals(WanghaoAdAppListActivity.class.getName(),
				click(more, R.id.more_us_list, 0).getComponent().getClassName());

		Intent chooser = click(more, R.id.more_us_list, 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent rides inside the chooser as EXTRA_INTENT.
		Intent share = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(more.getString(R.string.share_tips), share.getStringExtra(Intent.EXTRA_TEXT));

		Intent about = click(more, R.id.more_us_list, 4);
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		AboutUsActivity us = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		// The root of the about layout is the content frame's first child, and the title is that
		// root's first child.
		ViewGroup page = (ViewGroup) ((ViewGroup) us.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(us.getString(R.string.about_us_title_text), ((TextView) page.getChildAt(0)).getText());
	}

	@Test
	public void updateCheckAnswersFromTheNetworkState() {
		MoreMainActivity more = Robolectric.buildActivity(MoreMainActivity.class).setup().get();
		ConnectivityManager connectivity = (ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE);
		// -1 stands for no active network, and the loop sets null for it. Mobile gets the
		// Wi-Fi-only answer, no network gets the timeout answer and Wi-Fi gets the up-to-date
		// answer, matched by index in answers.
		int[] types = { ConnectivityManager.TYPE_MOBILE, -1, ConnectivityManager.TYPE_WIFI };
		String[] answers = { "没有连接WiFi，只在WiFi下检查更新", "连接超时，请稍后再试", "已经是最新版本" };
		for (int i = 0; i < types.length; i++) {
			shadowOf(connectivity).setActiveNetworkInfo(types[i] < 0 ? null : ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
			click(more, R.id.more_us_list, 2);
			// The checking toast shows at once; the final answer only appears after the main
			// looper runs.
			assertEquals("正在检查更新…", ShadowToast.getTextOfLatestToast());
			ShadowLooper.idleMainLooper();
			assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void feedbackKeepsEachMessageInOrderAndRefusesAnEmptyOne() {
		// Reaches the More screen as a user does, through the group's fourth tab (index 3).
		MainGroupActivity group = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		GridView tabs = (GridView) group.findViewById(R.id.gridview);
		tabs.performItemClick(tabs.getChildAt(3), 3, 3);
		MoreMainActivity more = (MoreMainActivity) group.getLocalActivityManager().getCurrentActivity();
		// Feedback is kept in this preferences file under count and message_N keys.
		SharedPreferences kept = more.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
		// The third entry is whitespace only, so it trims to nothing and must be refused.
		String[] typed = { "  很好用 ", "希望支持更多文件类型", "   " };
		for (int i = 0; i < typed.length; i++) {
			click(more, R.id.more_us_list, 3);
			ShadowLooper.idleMainLooper();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(typed[i]);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			boolean empty = typed[i].trim().length() == 0;
			assertEquals(empty ? "请输入反馈内容" : "感谢您的反馈", ShadowToast.getTextOfLatestToast());
			// A refused entry leaves the dialog open, and an accepted one closes it.
			assertEquals(empty, dialog.isShowing());
		}
		// Only the two non-blank entries are counted, trimmed and in typing order: "  很好用 " is
		// kept as "很好用" at message_0.
		assertEquals(2, kept.getInt("count", 0));
		assertEquals("很好用", kept.getString("message_0", null));
		assertEquals("希望支持更多文件类型", kept.getString("message_1", null));
	}
}
