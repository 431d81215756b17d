/*
 * Checks the password recovery screen. find types an answer and presses the button, and result
 * reads the text shown. With nothing stored, the screen shows a default question and the initial
 * password 123456. After PasswordModifyActivityTest.change stores a question and answer, only the
 * matching answer reveals the new password. When the stored question is empty, recovery is refused
 * with a toast.
 */
package com.drameria.szhuoweiwannengjiami;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FindPasswordActivityTest extends AppTestBase {

	static FindPasswordActivity find(String answer) {
		// A fresh activity on each call rereads whatever question and password are stored.
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		((EditText) find.findViewById(R.id.self_answer_edit)).setText(answer);
		find.findViewById(R.id.find_password_btn).performClick();
		return find;
	}

	static String result(FindPasswordActivity find) {
		return ((TextView) find.findViewById(R.id.result_text)).getText().toString();
	}

	@Test
	public void freshInstallShowsInitialPassword() {
		FindPasswordActivity find = find("");
		assertEquals(find.getString(R.string.mystr_1381326612342),
				((EditText) find.findViewById(R.id.self_problem_edit)).getText().toString());
		assertEquals("您的密码为：123456", result(find));
	}

	@Test
	public void storedQuestionGuardsStoredPassword() {
		// The arguments give old password 123456, new password 8888 twice, then the question and
		// its answer.
		PasswordModifyActivityTest.change("123456", "8888", "8888", "宠物名字", "旺财");
		FindPasswordActivity find = find("旺财");
		assertEquals("宠物名字", ((EditText) find.findViewById(R.id.self_problem_edit)).getText().toString());
		assertEquals("您的密码为：8888", result(find));

		find = find("小黑");
		// A wrong answer leaves the result empty and only raises a toast.
		assertEquals("", result(find));
		assertEquals("密保答案不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyQuestionCannotFindPassword() {
		PasswordModifyActivityTest.change("123456", "8888", "8888", "", "");
		find("");
		assertEquals("您没有设置密保问题，无法找回密码", ShadowToast.getTextOfLatestToast());
	}
}
