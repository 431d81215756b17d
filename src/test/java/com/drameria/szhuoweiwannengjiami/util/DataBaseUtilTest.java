/*
 * Checks that the DataBaseUtil instance can still be used after the static closeDb call. A row
 * inserted before the close is updated from status 1 to 2 afterwards and read back with the new
 * value.
 */
package com.drameria.szhuoweiwannengjiami.util;

import static org.junit.Assert.assertEquals;

import com.drameria.szhuoweiwannengjiami.entity.Program;
import com.le17.btjmds.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataBaseUtilTest extends AppTestBase {

	@Test
	public void closedDatabaseOpensAgainOnNextUse() {
		DataBaseUtil db = DataBaseUtil.getInstanse(RuntimeEnvironment.getApplication());
		Program p = new Program();
		p.setName("Bank");
		p.setProcessName("com.example.bank");
		p.setAppType(1);
		p.setStatus(1);
		db.insert(p);
		DataBaseUtil.closeDb();
		// This update runs after closeDb, so it only succeeds if the same instance can reach the
		// database again.
		db.update("com.example.bank", 2);
		assertEquals(2, db.query("com.example.bank").getStatus().intValue());
	}
}
