/*
 * Shows the saved security question read-only and, when the typed answer matches the saved answer,
 * displays the saved password. All three values come from the default SharedPreferences under the
 * keys "self_problem", "self_answer" and "self_password". The title back icon and the back key
 * both close the screen. The "activityFrom" extra is read into activityFromFlag on each resume.
 */
package com.drameria.szhuoweiwannengjiami;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.szhuoweiwannengjiami.util.AdManagerUtil;
import com.le17.btjmds.R;

public class FindPasswordActivity extends Activity {
	private EditText selfProblem;
	private EditText selfAnswer;
	private Button findBtn;
	private SharedPreferences spf;
	private TextView result_text;
	private ImageView titleBackBtn;
	/**
	 * Set in onResume from the "activityFrom" extra; LoginActivity passes 1, and a missing extra
	 * gives 0.
	 */
	private int activityFromFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		spf = PreferenceManager.getDefaultSharedPreferences(this);
		
		AdManagerUtil.showAd(this);

		selfProblem = (EditText) findViewById(R.id.self_problem_edit);
		selfAnswer = (EditText) findViewById(R.id.self_answer_edit);
		findBtn = (Button) findViewById(R.id.find_password_btn);
		result_text = (TextView) findViewById(R.id.result_text);
		
		// Falls back to a string resource when no question is saved; disabling the field leaves
		// only the answer editable.
		selfProblem.setText(spf.getString("self_problem", getString(R.string.mystr_1381326612342)));
		selfProblem.setEnabled(false);
			
		findBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	  					// If the question trims to empty, only a toast is shown and the answer is
	  					// never compared.
	  					if(selfProblem.getText().toString().trim().equals("")){
							Toast.makeText(FindPasswordActivity.this, getString(R.string.mystr_1381326609172),
									Toast.LENGTH_SHORT).show();
						}
						else{
							// Both the typed and the saved answer are trimmed, so " abc " matches
							// "abc"; on a match the password, or a resource fallback, is written
							// into result_text.
							if (selfAnswer.getText().toString().trim().equals(spf.getString("self_answer", "").trim()))
								result_text.setText("您的密码为："+spf.getString("self_password", getString(R.string.mystr_1381326597477)));
								
							else
								Toast.makeText(FindPasswordActivity.this, getString(R.string.mystr_1381326604800),
										Toast.LENGTH_SHORT).show();
						}	
					}
				});
		
		
		titleBackBtn = (ImageView)findViewById(R.id.title_back_btn);
		titleBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every case, including default, calls finish(), so the flag does not change what
				// this button does.
				switch(activityFromFlag){
					case 1:
					case 2:
						finish();
						break;
						default:
							finish();
				}
				
			}
		});

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes and returns false; other keys and repeated back events go to
		// the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityFromFlag = getIntent().getIntExtra("activityFrom", 0);
	}

}
