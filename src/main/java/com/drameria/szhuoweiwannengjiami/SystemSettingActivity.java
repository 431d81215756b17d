/*
 * Settings screen with two on/off switches, stored in the default SharedPreferences under
 * "boot_op" and "validate_every_time". onCreate binds the views and opens the preferences and a
 * single editor. Each onResume reloads both switches from storage, with both defaulting to true,
 * and redraws their switch images. Tapping either row flips its checkbox, redraws it and commits
 * the new value at once. The validate-every-time value is also copied into ConstantUtil.system
 * each time its image is redrawn, which keeps that shared state equal to the checkbox.
 */
package com.drameria.szhuoweiwannengjiami;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.le17.btjmds.R;
import com.mobclick.android.MobclickAgent;

public class SystemSettingActivity extends Activity implements View.OnClickListener {
	private CheckBox bootOpChx = null;
	private CheckBox checkOpChx = null;
	private TextView bootOpText = null;
	private TextView checkOpText = null;
	private RelativeLayout bootOpBar = null;
	private RelativeLayout checkOpBar = null;
	private Button saveBtn = null;
	private ProgressBar progressBar;
	private SharedPreferences spf = null;
	/**
	 * Created once in onCreate and reused for every commit in onClick.
	 */
	private SharedPreferences.Editor editor = null;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloading on each resume picks up values changed while the screen was away; the views
		// this touches are already bound, because onCreate runs first.
		init();
	}

	private void init() {
		checkOpChx.setChecked(spf.getBoolean("validate_every_time",
				true));
		bootOpChx.setChecked(spf.getBoolean("boot_op", true));
		// 设置开关背景
		setBootOpTextBackground();
		setCheckOpTextBackground();
	}

	private void setBootOpTextBackground() {
		if (bootOpChx.isChecked()) {
			bootOpText.setBackgroundResource(R.drawable.button_switch_on);
		} else {
			bootOpText.setBackgroundResource(R.drawable.button_switch_off);
		}
	}

	private void setCheckOpTextBackground() {
		if (checkOpChx.isChecked()) {
			checkOpText.setBackgroundResource(R.drawable.button_switch_on);
		} else {
			checkOpText.setBackgroundResource(R.drawable.button_switch_off);
		}
		// This runs on every reload and every toggle, so ConstantUtil.system follows the checkbox
		// even before onClick commits the value.
		ConstantUtil.system.setValidateEveryTime(checkOpChx.isChecked());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.sys_setting);

		bootOpBar = (RelativeLayout) findViewById(R.id.boot_op_bar);
		checkOpBar = (RelativeLayout) findViewById(R.id.check_op_bar);
		bootOpBar.setOnClickListener(this);
		checkOpBar.setOnClickListener(this);

		bootOpChx = (CheckBox) findViewById(R.id.boot_op_checkbox);
		checkOpChx = (CheckBox) findViewById(R.id.check_op_checkbox);
		bootOpText = (TextView) findViewById(R.id.boot_op_text);
		checkOpText = (TextView) findViewById(R.id.check_op_text);
		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
		progressBar.setIndeterminate(false);

		spf = PreferenceManager.getDefaultSharedPreferences(this);
		editor = spf.edit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.boot_op_bar:
			// The click arrives on the surrounding row, so the checkbox state is flipped here by
			// hand before it is redrawn and stored.
			bootOpChx.setChecked(bootOpChx.isChecked() ? false : true);
			setBootOpTextBackground();
			editor.putBoolean("boot_op", bootOpChx.isChecked());
			// commit() writes synchronously, so the stored value is in place before the next
			// onResume reads it.
			editor.commit();
			break;
		case R.id.check_op_bar:
			checkOpChx.setChecked(checkOpChx.isChecked() ? false : true);
			setCheckOpTextBackground();
			editor.putBoolean("validate_every_time",
					checkOpChx.isChecked());
			editor.commit();
			break;
		case R.id.save_btn:
			// Both values were already committed when toggled, so the save button only shows a
			// message.
			Toast.makeText(this, getString(R.string.mystr_1381326597259),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
