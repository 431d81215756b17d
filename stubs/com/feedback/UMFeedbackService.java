/*
 * Stand-in for the Umeng feedback SDK. There is no feedback server: opening feedback shows a
 * dialog with one text field, and sending keeps the trimmed message on the device, appended in
 * order to the SharedPreferences "umeng_feedback" (count, message_0, message_1, ...). No reply
 * can come, so there is nothing to notify. Its texts are the app's umeng_fb_* strings, looked up
 * by name as the SDK finds the resources it ships into an app.
 */
package com.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class UMFeedbackService {

	private static final String FEEDBACK_PREFS = "umeng_feedback";

	public static void enableNewReplyNotification(Context context,
			NotificationType type) {
	}

	/**
	 * may be called off the main thread (from a page's JavaScript)
	 */
	public static void openUmengFeedbackSDK(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				showFeedbackDialog(context);
			}
		});
	}

	private static void showFeedbackDialog(final Context context) {
		Context owner = context;
		if (context instanceof Activity && ((Activity) context).getParent() != null) {
			owner = ((Activity) context).getParent(); // a child of an ActivityGroup shows dialogs through its parent
		}
		final EditText message = new EditText(owner);
		message.setHint(string(context, "umeng_fb_hint"));
		final AlertDialog dialog = new AlertDialog.Builder(owner)
				.setTitle(string(context, "umeng_fb_title")).setView(message)
				.setPositiveButton(string(context, "umeng_fb_send"), null)
				.setNegativeButton(android.R.string.cancel, null).show();
		// set after show, so that an empty message leaves the dialog open
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = message.getText().toString().trim();
				if (text.length() == 0) {
					Toast.makeText(context, string(context, "umeng_fb_empty"), Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences prefs = context.getSharedPreferences(FEEDBACK_PREFS, Context.MODE_PRIVATE);
				int count = prefs.getInt("count", 0);
				prefs.edit().putString("message_" + count, text).putInt("count", count + 1).commit();
				Toast.makeText(context, string(context, "umeng_fb_sent"), Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
	}

	private static String string(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
