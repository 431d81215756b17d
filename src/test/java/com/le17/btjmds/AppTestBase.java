package com.le17.btjmds;

import com.dlnetwork.DianleOffer;
import com.drameria.szhuoweiwannengjiami.service.MonitorService;
import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.drameria.szhuoweiwannengjiami.util.DataBaseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs each test as a fresh install: the app keeps state in static fields (the database
 * singleton, the monitor's lists, the settings), which outlive Robolectric's per-test application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void freshInstall() {
		ReflectionHelpers.setStaticField(DataBaseUtil.class, "dbUtil", null);
		ReflectionHelpers.setStaticField(DataBaseUtil.class, "db", null);
		ReflectionHelpers.setStaticField(MonitorService.class, "validatedList", null);
		ReflectionHelpers.setStaticField(MonitorService.class, "validatedStr", "");
		MonitorService.setRun(true);
		ConstantUtil.IS_REMOVE_AD_SUCCESS = false;
		ConstantUtil.system.setValidateEveryTime(true);
		ConstantUtil.system.setBoot_op(true);
		DianleOffer.setTotalMoney(0);
		DianleOffer.setOnlineParam("true");
	}

	@After
	public void stopMonitor() {
		MonitorService.setRun(false);
	}
}
