/*
 * Taps the boot and validate bars of the settings screen and checks each switch's art, the stored
 * preference and the shared ConstantUtil.system values. It then rebuilds the screen to see the
 * stored state and taps once more to turn validation back on.
 */
package com.drameria.szhuoweiwannengjiami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.drameria.szhuoweiwannengjiami.util.InitSystemUtil;
import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SystemSettingActivityTest extends AppTestBase {

	/**
	 * Returns the drawable resource that the view's background was created from, which tells
	 * switch-on art from switch-off art.
	 */
	private static int art(SystemSettingActivity a, int id) {
		return shadowOf(((TextView) a.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void barsToggleBootAndValidateSettings() {
		SystemSettingActivity a = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(a);
		// Both switches start on.
		assertEquals(R.drawable.button_switch_on, art(a, R.id.boot_op_text));
		assertEquals(R.drawable.button_switch_on, art(a, R.id.check_op_text));

		a.findViewById(R.id.boot_op_bar).performClick();
		a.findViewById(R.id.check_op_bar).performClick();
		// The getBoolean default is true, so false here proves that false was stored.
		assertFalse(spf.getBoolean("boot_op", true));
		assertFalse(spf.getBoolean("validate_every_time", true));
		assertEquals(R.drawable.button_switch_off, art(a, R.id.boot_op_text));
		assertEquals(R.drawable.button_switch_off, art(a, R.id.check_op_text));
		// The validate flag in ConstantUtil.system changes at the tap. The boot flag is only
		// checked after initSystemSetting reloads the settings.
		assertFalse(ConstantUtil.system.isValidateEveryTime());
		InitSystemUtil.initSystemSetting(a);
		assertFalse(ConstantUtil.system.isBoot_op());

		// Shown as stored on the next visit; a second tap turns it back on.
		a = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		assertEquals(R.drawable.button_switch_off, art(a, R.id.check_op_text));
		a.findViewById(R.id.check_op_bar).performClick();
		// The default is false here, so true proves that true was stored.
		assertTrue(spf.getBoolean("validate_every_time", false));
		assertTrue(ConstantUtil.system.isValidateEveryTime());
	}
}
