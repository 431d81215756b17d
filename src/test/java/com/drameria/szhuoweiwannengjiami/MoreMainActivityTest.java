package com.drameria.szhuoweiwannengjiami;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.ad.WanghaoAdAppListActivity;
import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MoreMainActivityTest extends AppTestBase {

	private static Intent click(MoreMainActivity more, int listId, int position) {
		ListView list = (ListView) more.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(more).getNextStartedActivity();
	}

	@Test
	public void helpEntriesOpenTheirPages() throws Exception {
		MoreMainActivity more = Robolectric.buildActivity(MoreMainActivity.class).setup().get();
		String[] pages = {"help.html", "app_lock_help.html", "file_lock_help.html"};
		for (int i = 0; i < pages.length; i++) {
			Intent intent = click(more, R.id.more_soft_list, i);
			assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
			HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
			WebView web = (WebView) help.findViewById(R.id.webview);
			assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
			help.getAssets().open(pages[i]).close();
		}
		// the page's feedback link calls helpOBJ.Callfunction()
		HelpActivity help = (HelpActivity) shadowOf((WebView) Robolectric.buildActivity(HelpActivity.class)
				.setup().get().findViewById(R.id.webview)).getJavascriptInterface("helpOBJ");
		help.Callfunction();
		ShadowLooper.idleMainLooper();
		assertEquals("反馈功能暂不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherEntriesRunTheirJobs() {
		MoreMainActivity more = Robolectric.buildActivity(MoreMainActivity.class).setup().get();
		assertEquals(WanghaoAdAppListActivity.class.getName(),
				click(more, R.id.more_us_list, 0).getComponent().getClassName());

		Intent chooser = click(more, R.id.more_us_list, 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(more.getString(R.string.share_tips), share.getStringExtra(Intent.EXTRA_TEXT));

		click(more, R.id.more_us_list, 2);
		assertEquals("正在检查更新…", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

		click(more, R.id.more_us_list, 3);
		ShadowLooper.idleMainLooper();
		assertEquals("反馈功能暂不可用", ShadowToast.getTextOfLatestToast());

		Intent about = click(more, R.id.more_us_list, 4);
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		AboutUsActivity us = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		ViewGroup page = (ViewGroup) ((ViewGroup) us.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(us.getString(R.string.about_us_title_text), ((TextView) page.getChildAt(0)).getText());
	}
}
