/*
 * Sends boot and package broadcasts straight to a new receiver and checks the results. Boot starts
 * the monitor only when boot_op is on and init_db_app marks the app table as built. A newly added
 * package is stored with its name, status 2 and icon bytes, and a removed package is deleted. A
 * locked app that is updated through a replacing remove-then-add pair keeps status 1 as a single
 * row.
 */
package com.drameria.szhuoweiwannengjiami.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.drameria.szhuoweiwannengjiami.AppSelectActivityTest;
import com.drameria.szhuoweiwannengjiami.entity.Program;
import com.drameria.szhuoweiwannengjiami.util.DataBaseUtil;
import com.le17.btjmds.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BootBroadcastReceiverTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Writes both flags, delivers BOOT_COMPLETED and returns the started service intent, or null
	 * if none was started.
	 */
	private Intent startedOnBoot(boolean bootOp, boolean tableBuilt) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("boot_op", bootOp)
				.putBoolean("init_db_app", tableBuilt).commit();
		new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void bootStartsMonitorOnlyWithBootOpOnAndTableBuilt() {
		assertEquals(MonitorService.class.getName(), startedOnBoot(true, true).getComponent().getClassName());
		// With boot_op on but the table not built, nothing is started.
		assertNull(startedOnBoot(true, false));
		// The old key system_set_boot (default true) no longer counts: boot_op off keeps the monitor off.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("system_set_boot", true).commit();
		assertNull(startedOnBoot(false, true));
	}

	@Test
	public void packageAddedIsStoredUnlockedAndRemovedIsDeleted() {
		// Marks the app table as built before the package events arrive.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("init_db_app", true).commit();
		AppSelectActivityTest.install("com.example.notes", "Notes", false);

		BootBroadcastReceiver receiver = new BootBroadcastReceiver();
		// The package name arrives in the intent data as a package: URI.
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
		Program p = DataBaseUtil.getInstanse(app).query("com.example.notes");
		assertEquals("Notes", p.getName());
		// A newly added app is stored with status 2, unlike the locked status 1 used in the next
		// test.
		assertEquals(2, p.getStatus().intValue());
		assertTrue(p.getIcon().length > 0);

		// A plain removal deletes the row, so query returns null.
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
		assertNull(DataBaseUtil.getInstanse(app).query("com.example.notes"));
	}

	@Test
	public void updatedLockedAppStaysLocked() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("init_db_app", true).commit();
		AppSelectActivityTest.install("com.example.notes", "Notes", false);
		Program p = new Program();
		p.setName("Notes");
		p.setProcessName("com.example.notes");
		p.setAppType(1);
		p.setStatus(1);
		DataBaseUtil.getInstanse(app).insert(p);

		BootBroadcastReceiver receiver = new BootBroadcastReceiver();
		Uri data = Uri.parse("package:com.example.notes");
		// An update arrives as REMOVED and then ADDED, both with EXTRA_REPLACING. The row must
		// survive with status 1, and queryAll(1) must list exactly one row, so it is neither
		// dropped nor duplicated.
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, data).putExtra(Intent.EXTRA_REPLACING, true));
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, data).putExtra(Intent.EXTRA_REPLACING, true));
		assertEquals(1, DataBaseUtil.getInstanse(app).query("com.example.notes").getStatus().intValue());
		assertEquals(1, DataBaseUtil.getInstanse(app).queryAll(1).size());
	}
}
