/*
 * Shows a settings screen inflated from the system_setting XML resource through the built-in
 * PreferenceActivity API.
 */
package com.drameria.szhuoweiwannengjiami;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.le17.btjmds.R;

public class PreferenceTestActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.system_setting);
	}

}
