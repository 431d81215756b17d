/*
 * Lock screen where ten digit buttons build a PIN in pwdStr, shown masked in pwdText. The two
 * action buttons compare the MD5 of pwdStr with the "password" preference, or a fixed default hash
 * if none is saved. On a match they open the app selection list or MainGroupActivity and close
 * this screen; otherwise a toast is shown. onCreate also wires help and find-password links,
 * starts the monitor service, sets up ads and analytics, and shows an agreement panel until it has
 * been accepted once. pwdStr is state shared by the digit handler, the reset button, the touch
 * listener and both checks.
 */
package com.drameria.szhuoweiwannengjiami;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.drameria.szhuoweiwannengjiami.util.AdManagerUtil;
import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.drameria.szhuoweiwannengjiami.util.IntentManagerUtil;
import com.drameria.szhuoweiwannengjiami.util.JifenManagerDialog;
import com.drameria.szhuoweiwannengjiami.util.MD5EncodeUtil;
import com.le17.btjmds.R;
import com.mobclick.android.MobclickAgent;

public class LoginActivity extends Activity implements View.OnClickListener{
	
	private Button btn0 = null;
	private Button btn1 = null;
	private Button btn2 = null;
	private Button btn3 = null;
	private Button btn4 = null;
	private Button btn5 = null;
	private Button btn6 = null;
	private Button btn7 = null;
	private Button btn8 = null;
	private Button btn9 = null;
	private Button btnAppEncry = null;
	private Button btnFileEncry = null;
	private Button btnReset = null;
	private SharedPreferences spf = null;
	private ImageView helpBtn = null;
	private TextView findPwdTip;
	/**
	 * Menu item id, added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int menu_item_find_password = 0;
	private int menuGroupId = 0;
	private EditText pwdText;// 输入密码的输入框
	private RadioGroup mRadioGroup;
	/**
	 * Digits typed so far, as plain text; hashed only at check time, and emptied by reset and by
	 * touching the field.
	 */
	protected String pwdStr = "";
	private WebView web;
	private Button startBtn;
	LinearLayout xieyiLayoyut;
	/**
	 * 初始化按钮，绑定事件。
	 */
	void initButton() {

		btn0 = (Button) findViewById(R.id.btn_0);
		btn1 = (Button) findViewById(R.id.btn_1);
		btn2 = (Button) findViewById(R.id.btn_2);
		btn3 = (Button) findViewById(R.id.btn_3);
		btn4 = (Button) findViewById(R.id.btn_4);
		btn5 = (Button) findViewById(R.id.btn_5);
		btn6 = (Button) findViewById(R.id.btn_6);
		btn7 = (Button) findViewById(R.id.btn_7);
		btn8 = (Button) findViewById(R.id.btn_8);
		btn9 = (Button) findViewById(R.id.btn_9);

		btnAppEncry = (Button) findViewById(R.id.btn_app_encry);
		btnFileEncry = (Button) findViewById(R.id.btn_file_encry);
		btnReset = (Button) findViewById(R.id.btn_reset);
		


		// All digit buttons route to the shared onClick, which maps each view id to its digit.
		btn0.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		
		btnFileEncry.setOnClickListener(this);
		btnAppEncry.setOnClickListener(this);
		btnReset.setOnClickListener(this);

		pwdText = (EditText) findViewById(R.id.pwd_edit);// 密码框
		pwdText.setCursorVisible(false);// 因为设定了不让用户输入，所以隐藏掉光标

		// 设定点击密码输入框后，把，已经输入的密码清空。除非用户重新输入。
		pwdText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Input type null keeps the soft keyboard from typing into the field. Only pwdStr
				// is cleared here; the field keeps its old text until the next digit rewrites it
				// from the empty pwdStr. Returning false lets the touch continue to normal
				// handling.
				pwdText.setInputType(InputType.TYPE_NULL);
				pwdStr = "";
				return false;
			}
		});
	}


	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help:
			Intent intent = new Intent();
			intent.setClass(this, HelpActivity.class);
			startActivity(intent);
			// Finishing here removes the lock screen from the back stack, so leaving help does not
			// come back to it.
			finish();
			break;
		case R.id.btn_reset:
			pwdStr = "";
			// Restores the masked text type that the touch listener replaced with TYPE_NULL.
			pwdText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			pwdText.setText("");

			break;
		case R.id.find_pwd_tip:
			Intent findPwdIntent = new Intent();
			findPwdIntent.setClass(LoginActivity.this,
					FindPasswordActivity.class);
			// Read by FindPasswordActivity in onResume as activityFromFlag.
			findPwdIntent.putExtra("activityFrom", 1);
			startActivity(findPwdIntent);
			break;
		case R.id.btn_0:
			validateInputPwd("0", btn0);
			break;
		case R.id.btn_1:
			validateInputPwd("1", btn1);
			break;
		case R.id.btn_2:
			validateInputPwd("2", btn2);
			break;
		case R.id.btn_3:
			validateInputPwd("3", btn3);
			break;
		case R.id.btn_4:
			validateInputPwd("4", btn4);
			break;
		case R.id.btn_5:
			validateInputPwd("5", btn5);
			break;
		case R.id.btn_6:
			validateInputPwd("6", btn6);
			break;
		case R.id.btn_7:
			validateInputPwd("7", btn7);
			break;
		case R.id.btn_8:
			validateInputPwd("8", btn8);
			break;
		case R.id.btn_9:
			validateInputPwd("9", btn9);
			break;
		case R.id.btn_app_encry:
			// The saved "password" must be the exact string MD5EncodeUtil.getMd5Value returns for
			// the PIN, since equals compares it character for character; the literal is only the
			// fallback when nothing is saved.
			if (spf.getString("password", "e14fcd72fc01736928c70c08a0328de5")
					.equals(MD5EncodeUtil.getMd5Value(pwdStr))) {
				IntentManagerUtil.startAppSelectActivity(this, ConstantUtil.APP_TYPE_USER);
				// Finishing after a successful unlock keeps the lock screen off the back stack.
				finish();
			} else {
				Toast.makeText(LoginActivity.this, getString(R.string.mystr_1381326603051),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_file_encry:

			// Same check as the app button; only the target screen differs.
			if (spf.getString("password", "e14fcd72fc01736928c70c08a0328de5")
					.equals(MD5EncodeUtil.getMd5Value(pwdStr))) {
				Intent fileEncryIntent = new Intent();
				fileEncryIntent.setClass(LoginActivity.this, MainGroupActivity.class);
				startActivity(fileEncryIntent);
				finish();
			} else {
				Toast.makeText(LoginActivity.this,getString(R.string.mystr_1381326603051),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// The buttons and pwdText must be bound before any click can reach onClick.
		initButton();
		
		mRadioGroup = (RadioGroup) findViewById(R.id.sex);
		IntentManagerUtil.startMonitorService(this);
		
		// Done in each onCreate, before the ad set up on the next line.
		new JifenManagerDialog(this).removeAdTips();
		
		AdManagerUtil.showAd(this);
		
		MobclickAgent.onError(this);
		MobclickAgent.updateOnlineConfig(this);
	    UMFeedbackService.enableNewReplyNotification(this, NotificationType.NotificationBar);
		
		// Assigned before onCreate returns, so it is set before any click handler reads it.
		spf = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
		
		findPwdTip = (TextView) findViewById(R.id.find_pwd_tip);
		findPwdTip.setOnClickListener(this);

		helpBtn = (ImageView) findViewById(R.id.help);
		helpBtn.setOnClickListener(this);

        xieyiLayoyut = (LinearLayout) findViewById(R.id.xieyi_layout);
        
        // The agreement panel shows on every launch until startBtn stores "xieyi" as true; after
        // that it is hidden and its page is never loaded.
        if(spf.getBoolean("xieyi", false)){
        	xieyiLayoyut.setVisibility(View.GONE);
        }else{
        	xieyiLayoyut.setVisibility(View.VISIBLE);
            web = (WebView) findViewById(R.id.webview);
    		web.loadUrl("file:///android_asset/xieyi.html");
    		
    		startBtn = (Button)findViewById(R.id.startBtn);
            startBtn.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// commit() writes the flag synchronously before the panel is hidden, so
    				// acceptance is saved even if the app closes right after.
    				spf.edit().putBoolean("xieyi", true).commit();
    				xieyiLayoyut.setVisibility(View.GONE);
    			}
    		});
        }
		

		JifenManagerDialog.showDianlePush(this);

	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		// Adds a single find-password item; its id must equal menu_item_find_password for
		// onOptionsItemSelected to match it.
		menu.add(menuGroupId, menu_item_find_password, 0,
				getString(R.string.mystr_1381326608735)).setIcon(R.drawable.find_password);
		return true;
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Opens the same screen with the same extra as a tap on find_pwd_tip.
		case menu_item_find_password:
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this,
					FindPasswordActivity.class);
			intent.putExtra("activityFrom", 1);
			startActivity(intent);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}



	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Appends one digit and redraws the field from pwdStr; no check happens here. For example,
	 * pressing 1 then 2 gives pwdStr "12". Resetting the input type afterwards keeps the text
	 * masked even after the touch listener switched it to TYPE_NULL.
	 */
	void validateInputPwd(String digit, Button b) {
		pwdStr = pwdStr + digit;
		pwdText.setText("");
		pwdText.setText(pwdStr);
		pwdText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

}
