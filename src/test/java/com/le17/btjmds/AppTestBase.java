package com.le17.btjmds;

import android.preference.PreferenceManager;

import com.dlnetwork.DianleOffer;
import com.drameria.ad.WanghaoAdView;
import com.drameria.szhuoweiwannengjiami.service.MonitorService;
import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.drameria.szhuoweiwannengjiami.util.DataBaseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs each test as a fresh install: the app keeps state in static fields (the database
 * singleton, the monitor's lists, the settings, the ad list), which outlive Robolectric's per-test application.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void freshInstall() {
		ReflectionHelpers.setStaticField(DataBaseUtil.class, "dbUtil", null);
		ReflectionHelpers.setStaticField(DataBaseUtil.class, "db", null);
		ReflectionHelpers.setStaticField(MonitorService.class, "validatedList", null);
		ReflectionHelpers.setStaticField(MonitorService.class, "validatedStr", "");
		ReflectionHelpers.setStaticField(WanghaoAdView.class, "adListText", null);
		MonitorService.setRun(true);
		ConstantUtil.IS_REMOVE_AD_SUCCESS = false;
		ConstantUtil.system.setValidateEveryTime(true);
		ConstantUtil.system.setBoot_op(true);
		DianleOffer.setTotalMoney(0);
		DianleOffer.setOnlineParam("true");
		// Under targetSdk 10 each getSharedPreferences reloads the file when it changed behind the
		// process's back, and a missing file counts as changed: a reload racing an editor's commit
		// loses it. An installed app has the (empty) file.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().commit();
	}

	@After
	public void stopMonitor() {
		MonitorService.setRun(false);
	}
}
