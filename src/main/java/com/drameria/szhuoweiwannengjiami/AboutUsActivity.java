/*
 * Shows the about screen from the about_us layout, with the window title bar turned off before the
 * layout is set.
 */
package com.drameria.szhuoweiwannengjiami;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.le17.btjmds.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
	}
}
