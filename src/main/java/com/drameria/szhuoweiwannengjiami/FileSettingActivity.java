/*
 * Shows the settings screen built from R.xml.file_system_setting inside a custom layout with an
 * ad, and wires the title home and back icons to open FileLockerMainActivity.
 */
package com.drameria.szhuoweiwannengjiami;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.drameria.szhuoweiwannengjiami.util.AdManagerUtil;
import com.le17.btjmds.R;

public class FileSettingActivity extends PreferenceActivity 
											implements SharedPreferences.OnSharedPreferenceChangeListener,View.OnClickListener{
	
	private ImageView homeBtn;
	private SharedPreferences spf;
	private ImageView backBtn;

	@Override
	public void onClick(View v) {
		 // Both buttons start a new FileLockerMainActivity with no flags; this activity stays on
		 // the back stack.
		 switch(v.getId()){
		 	case R.id.title_back:
		 		startActivity(new Intent(getApplicationContext(), FileLockerMainActivity.class));
		 	break;
		 	case R.id.title_home:
		 		startActivity(new Intent(getApplicationContext(), FileLockerMainActivity.class));
		 	break;
		 }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A PreferenceActivity's custom layout must contain a ListView with id android.R.id.list,
		// which shows these preferences.
		addPreferencesFromResource(R.xml.file_system_setting);
		setContentView(R.layout.file_set_preference_main);
		AdManagerUtil.showAd(this);	
		spf = PreferenceManager.getDefaultSharedPreferences(this);
		homeBtn = (ImageView) findViewById(R.id.title_home);
		backBtn = (ImageView) findViewById(R.id.title_back);
		homeBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

}
