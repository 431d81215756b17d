/*
 * Builds the intents that move between the lock screens and the monitor service: the main screen,
 * the service start, and the password screen with the app's name and package as extras under the
 * same ConstantUtil keys that ValidateActivity reads.
 */
package com.drameria.szhuoweiwannengjiami.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drameria.szhuoweiwannengjiami.MainActivity;
import com.drameria.szhuoweiwannengjiami.ValidateActivity;
import com.drameria.szhuoweiwannengjiami.service.MonitorService;

public class IntentManagerUtil {

	/**
	 * 打开程序锁界面(MainActivity, 第一个标签为用户程序列表)
	 */
	public static void startAppSelectActivity(Activity activity, int appType) {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 启动监控服务
	 */
	public static void startMonitorService(Context context) {
		Intent i = new Intent(context, MonitorService.class);
		i.setAction("com.demoapp.applock.service.MonitorService");
		context.startService(i);
	}

	/**
	 * 从服务中打开验证界面
	 */
	public static void startValidateActivity(Context context, String appName,
			String packageName) {
		Intent intent = new Intent(context, ValidateActivity.class);
		// NEW_TASK is needed because the caller can be a service context rather than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(ConstantUtil.VALIDATE_APP_NAME, appName);
		intent.putExtra(ConstantUtil.VALIDATE_PACKAGE_NAME, packageName);
		context.startActivity(intent);
	}
}
