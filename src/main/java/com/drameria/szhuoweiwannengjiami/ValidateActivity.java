/*
 * Asks for the lock password before a locked app opens. The intent brings the app's name and
 * package under the ConstantUtil keys that IntentManagerUtil.startValidateActivity fills; when no
 * name comes, the package manager supplies the name and icon. A match marks the package in
 * MonitorService and closes the screen, while back goes home without marking anything.
 */
package com.drameria.szhuoweiwannengjiami;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.szhuoweiwannengjiami.service.MonitorService;
import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.drameria.szhuoweiwannengjiami.util.MD5EncodeUtil;
import com.le17.btjmds.R;

/**
 * 打开已锁定的程序前验证密码
 */
public class ValidateActivity extends Activity implements View.OnClickListener {

	private ImageView appIcon = null;
	private TextView appNameText = null;
	private EditText pwdEdit = null;
	private Button submitBtn = null;
	private Button resetBtn = null;
	private TextView forgetPwd = null;
	private SharedPreferences spf = null;
	private String appName = null;
	private String packageName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.validate);
		spf = PreferenceManager.getDefaultSharedPreferences(this);

		appIcon = (ImageView) findViewById(R.id.validate_app_icon);
		appNameText = (TextView) findViewById(R.id.validate_app_name);
		pwdEdit = (EditText) findViewById(R.id.login_input);
		submitBtn = (Button) findViewById(R.id.login_submit_button);
		resetBtn = (Button) findViewById(R.id.login_reset_button);
		forgetPwd = (TextView) findViewById(R.id.find_pwd_tip);

		submitBtn.setOnClickListener(this);
		resetBtn.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);

		Intent intent = getIntent();
		appName = intent.getStringExtra(ConstantUtil.VALIDATE_APP_NAME);
		packageName = intent.getStringExtra(ConstantUtil.VALIDATE_PACKAGE_NAME);
		// The icon is set only in this branch, so when a name is passed the layout's own image
		// stays.
		if (appName == null || appName.trim().equals("")) {
			// 没有传程序名时从包管理器取程序名和图标
			try {
				PackageManager pm = getPackageManager();
				ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
				appName = info.loadLabel(pm).toString();
				appIcon.setImageDrawable(info.loadIcon(pm));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		appNameText.setText(appName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit_button:
			String pwd = pwdEdit.getText().toString().trim();
			// The trimmed input is MD5-hashed and compared with the hash saved under "password";
			// before any password is saved, the built-in default hash is compared instead.
			if (MD5EncodeUtil.getMd5Value(pwd).equals(
					spf.getString("password", "e14fcd72fc01736928c70c08a0328de5"))) {
				// With validate-every-time on, the package becomes the single validated package;
				// otherwise it is added to the validated list. ConstantUtil.system gets this
				// setting from InitSystemUtil.initSystemSetting, where it defaults to true.
				if (ConstantUtil.system.isValidateEveryTime()) {
					MonitorService.setValidatedStr(packageName);
				} else {
					MonitorService.getValidatedList().add(packageName);
				}
				finish();
			} else {
				Toast.makeText(this, getString(R.string.mystr_1381326603051),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.login_reset_button:
			pwdEdit.setText("");
			break;
		case R.id.find_pwd_tip:
			Intent intent = new Intent(this, FindPasswordActivity.class);
			intent.putExtra("activityFrom", 2);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key acts, so the home screen is started once.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// 不验证就返回桌面
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
