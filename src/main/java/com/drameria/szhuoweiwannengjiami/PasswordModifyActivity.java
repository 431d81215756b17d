/*
 * Lets the user change the stored password and save a recovery question and answer in the default
 * shared preferences. onClick hashes the typed old password with MD5 and compares it to the stored
 * "password" value. If they match and both new-password fields agree, it writes the new hash, the
 * new password itself, the question and the answer in one commit. onResume reads loginToFlag,
 * which the back button uses to choose its destination.
 */
package com.drameria.szhuoweiwannengjiami;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.drameria.szhuoweiwannengjiami.util.IntentManagerUtil;
import com.drameria.szhuoweiwannengjiami.util.MD5EncodeUtil;
import com.le17.btjmds.R;
import com.mobclick.android.MobclickAgent;

public class PasswordModifyActivity extends Activity implements
        View.OnClickListener {

    private Button mloginBtn = null;
    private Button mresetBtn = null;
    private EditText oldPwdEdit = null;
    private EditText newPwdEdit = null;
    private EditText newPwdAgainEdit = null;

    private EditText selfProblem = null;

    private EditText selfAnswer = null;

    private SharedPreferences spf = null;

    private ImageView titleBack;
    private int loginToFlag;


    /**
     * Clears only the two new-password fields and restores their hints, leaving the old password
     * and recovery fields as typed.
     */
    private void reset() {
        newPwdEdit.setText("");
        newPwdEdit.setHint(this.getString(R.string.mystr_1381326594635));
        newPwdAgainEdit.setText("");
        newPwdAgainEdit.setHint(this.getString(R.string.mystr_1381326605784));
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_submit_button) {
            // The text is trimmed before hashing, and new passwords are trimmed on save too, so
            // leading and trailing spaces never count.
            String oldPw = oldPwdEdit.getText().toString().trim();

            // When no password has been saved yet, the stored value defaults to a fixed hash.
            String spfPw = spf.getString("password", "e14fcd72fc01736928c70c08a0328de5");
            if ((MD5EncodeUtil.getMd5Value(oldPw).equals(spfPw))) {

                String newPw = newPwdEdit.getText().toString().trim();

                String newPwAgain = newPwdAgainEdit.getText().toString().trim();

                // An empty new password is accepted as long as the confirm field is empty too.
                if (newPwAgain.equals(newPw)) {
                    SharedPreferences.Editor editor = spf.edit();

                    editor.putString("password", MD5EncodeUtil.getMd5Value(newPw));
                    editor.putString("self_password", newPw.trim());
                    editor.putString("self_problem", selfProblem.getText().toString().trim());
                    editor.putString("self_answer", selfAnswer.getText().toString().trim());
                    // commit writes synchronously, so the preferences are saved before the success
                    // toast appears.
                    editor.commit();
                    Toast.makeText(this,
                            getString(R.string.mystr_1381326606003),
                            Toast.LENGTH_SHORT).show();

                } else {
                    reset();
                    Toast.makeText(this,
                            getString(R.string.mystr_1381326608079),
                            Toast.LENGTH_SHORT).show();

                }
            } else {
                reset();
                Toast.makeText(this,
                        getString(R.string.mystr_1381326603598),
                        Toast.LENGTH_SHORT).show();

            }
        }

        // These checks are separate ifs, but the view ids differ, so at most one branch runs for a
        // click.
        if (v.getId() == R.id.login_reset_button) {
            reset();

        }
        if (v.getId() == R.id.title_back) {
            // MainGroupActivity passes 1. When the extra is absent, onResume stores -1, and the
            // back button goes to the app selector.
            if (loginToFlag == 1) {

                Intent intent = new Intent(PasswordModifyActivity.this,
                        FileLockerMainActivity.class);
                startActivity(intent);
            } else {
                IntentManagerUtil.startAppSelectActivity(this, ConstantUtil.APP_TYPE_USER);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.password_modify);

        spf = PreferenceManager.getDefaultSharedPreferences(this);
        IntentManagerUtil.startMonitorService(this);

        mloginBtn = (Button) findViewById(R.id.login_submit_button);
        mresetBtn = (Button) findViewById(R.id.login_reset_button);
        newPwdAgainEdit = (EditText) findViewById(R.id.pwd_modify_newpwd_again_edit);
        newPwdEdit = (EditText) findViewById(R.id.pwd_modify_newpwd_edit);
        oldPwdEdit = (EditText) findViewById(R.id.pwd_modify_oldpwd_edit);

        selfProblem = (EditText) findViewById(R.id.self_problem_edit);
        selfAnswer = (EditText) findViewById(R.id.self_answer_edit);


        mloginBtn.setOnClickListener(this);
        mresetBtn.setOnClickListener(this);
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);

        // Pre-fills the recovery fields, which stay empty when nothing has been saved.
        selfProblem.setText(spf.getString("self_problem", ""));
        selfAnswer.setText(spf.getString("self_answer", ""));

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        loginToFlag = intent.getIntExtra("loginToFlag", -1);
        MobclickAgent.onResume(this);
    }
}
