/*
 * Shows a bundled HTML help page full-screen in a WebView, picking the page from the "witchHelp"
 * extra. The activity is registered with the page's JavaScript under the name "helpOBJ". Both
 * title icons and the back key close it.
 */
package com.drameria.szhuoweiwannengjiami;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.feedback.UMFeedbackService;
import com.le17.btjmds.R;

public class HelpActivity extends Activity implements View.OnClickListener {
	private WebView web = null;
	private ImageView titleHome;
	private ImageView titleBack;
	private int witchHelp;

	/**
	 * Opens the feedback screen of the UMFeedbackService library for this activity.
	 */
	public void Callfunction() {
		UMFeedbackService.openUmengFeedbackSDK(this);

	}


	@Override
	public void onClick(View v) {
		// Back and home do the same thing here; both only finish.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_home:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_help);
		web = (WebView) findViewById(R.id.webview);
		// JavaScript and the "helpOBJ" interface are set up before any loadUrl below, so the page
		// already has them when it first runs.
		web.getSettings().setJavaScriptEnabled(true);
		web.addJavascriptInterface(this, "helpOBJ");

		titleBack = (ImageView) findViewById(R.id.title_back);
		titleHome = (ImageView) findViewById(R.id.title_home);

		titleBack.setOnClickListener(this);
		titleHome.setOnClickListener(this);
		
		// Defaults to 0 when the launching intent has no "witchHelp" extra.
		witchHelp = getIntent().getIntExtra("witchHelp", 0);
		
		// Values 0 and 3 both load help.html; any value outside 0 to 3 loads nothing, leaving the
		// WebView empty.
		switch(witchHelp){
			case 0:
				web.loadUrl("file:///android_asset/help.html");
				break;
			case 1:
				web.loadUrl("file:///android_asset/app_lock_help.html");
				break;
			case 2:
				web.loadUrl("file:///android_asset/file_lock_help.html");
				break;
			case 3:
				web.loadUrl("file:///android_asset/help.html");
				break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes and returns false; other keys and repeated back events go to
		// the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		} else {
			// 继续执行按键响应.
			return super.onKeyDown(keyCode, event);
		}
		// 拦截BACK键
		return false;
	}

}
