/*
 * Startup helpers: load two settings into the shared ConstantUtil.system object, open the database
 * through DataBaseUtil's shared instance, and copy installed user and system apps into it. The two
 * boolean methods report false when any exception is thrown, so callers see a failure rather than
 * an exception.
 */
package com.drameria.szhuoweiwannengjiami.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.drameria.szhuoweiwannengjiami.entity.Program;

import java.util.List;

public class InitSystemUtil {

	/**
	 * 读取系统设置
	 */
	public static void initSystemSetting(Context context) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Both settings read as true when they were never saved.
		ConstantUtil.system.setValidateEveryTime(spf.getBoolean(
				ConstantUtil.XML_NODE_VALIDATE_EVERYTIME, true));
		ConstantUtil.system.setBoot_op(spf.getBoolean(
				ConstantUtil.XML_NODE_BOOTOP, true));
	}

	/**
	 * 打开(或创建)数据库表
	 */
	public static boolean initDatabase(Context context) {
		try {
			SQLiteDatabase db = DataBaseUtil.getInstanse(context)
					.getWritableDatabase();
			return db != null && db.isOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 把还没有保存的已安装程序存入数据库
	 */
	public static boolean initAppList(Context context) {
		try {
			AppManagerUntil appUtil = new AppManagerUntil(context);
			DataBaseUtil db = DataBaseUtil.getInstanse(context);
			List<Program> programs = appUtil
					.getInstalledProgram(ConstantUtil.APP_TYPE_USER);
			programs.addAll(appUtil
					.getInstalledProgram(ConstantUtil.APP_TYPE_SYSTEM));
			for (Program p : programs) {
				// Apps are looked up by process name; one already stored is left as it is, so
				// running this again adds only apps not yet saved.
				if (db.query(p.getProcessName()) == null) {
					db.insert(p);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
