/*
 * Opens the settings tab, the third grid cell of MainGroupActivity, checks its four checkbox
 * preferences and toggles each one. It then switches back to the files tab to see the flipped
 * choices take effect. After the loop the two delete options are on and the two type filters are
 * off. With those settings, encrypting and decrypting ask a question first, and the started
 * service is given the output paths asserted at the end.
 */
package com.drameria.szhuoweiwannengjiami;

import static com.drameria.szhuoweiwannengjiami.FileTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.widget.GridView;
import android.widget.ListView;

import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

public class FileSettingActivityTest extends AppTestBase {

	@Test
	public void settingsTabShowsTheFourChoicesAndTheyTakeEffect() throws Exception {
		File root = root();
		write(new File(root, "des.x.bin"), new byte[8]);
		write(new File(root, "p.bin"), new byte[8]);
		MainGroupActivity group = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		GridView tabs = (GridView) group.findViewById(R.id.gridview);
		// Selecting a cell switches tabs; idling lets the queued switch run before the current
		// activity is read.
		tabs.performItemClick(tabs.getChildAt(2), 2, 2);
		ShadowLooper.idleMainLooper();
		Activity settings = group.getLocalActivityManager().getCurrentActivity();
		assertTrue(settings instanceof FileSettingActivity);
		ListView list = (ListView) settings.findViewById(android.R.id.list);
		String[] keys = { "auto_delete_original_file", "auto_delete_original_encryfile",
				"default_en_file_type", "default_de_file_type" };
		assertEquals(keys.length, list.getAdapter().getCount());
		for (int i = 0; i < keys.length; i++) {
			CheckBoxPreference choice = (CheckBoxPreference) list.getAdapter().getItem(i);
			assertEquals(keys[i], choice.getKey());
			// shown as the code reads it when unset: deletes off, type filters on
			assertEquals(i >= 2, choice.isChecked());
			// A click on a preference row toggles it, so each choice ends up inverted.
			list.performItemClick(null, i, i);
		}

		tabs.performItemClick(tabs.getChildAt(0), 0, 0);
		Activity files = group.getLocalActivityManager().getCurrentActivity();
		tick(files, "des.x.bin");
		files.findViewById(R.id.encryption_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(files.getString(R.string.mystr_1381326612561), shadowOf(ask).getMessage());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		// The first started service intent carries fileOutPath, which the test expects to be
		// des.des.x.bin in the root.
		assertEquals(root + "/des.des.x.bin", startedServices().get(0).getStringExtra("fileOutPath"));

		tick(files, "des.x.bin", "p.bin");
		files.findViewById(R.id.decryption_btn).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(files.getString(R.string.mystr_1381326596384), shadowOf(ask).getMessage());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		// For decryption the test expects p.bin's output path to be out.p.bin in the root.
		assertEquals(root + "/out.p.bin", startedServices().get(0).getStringExtra("fileOutPath"));
	}
}
