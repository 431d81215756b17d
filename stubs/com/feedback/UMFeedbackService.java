/*
 * Stand-in for the Umeng feedback SDK. There is no feedback server: new replies never
 * come, and opening feedback only shows a short notice.
 */
package com.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UMFeedbackService {

	public static void enableNewReplyNotification(Context context,
			NotificationType type) {
	}

	/**
	 * may be called off the main thread (from a page's JavaScript)
	 */
	public static void openUmengFeedbackSDK(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, "反馈功能暂不可用", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
}
