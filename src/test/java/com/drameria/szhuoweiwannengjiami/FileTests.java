package com.drameria.szhuoweiwannengjiami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.filelocker.fileutils.FileInfo;
import com.le17.btjmds.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the file-lock tests: files under the external-storage folder and the rows of a
 * file list.
 */
public class FileTests {

	/** The mounted external-storage folder the file screen starts in. */
	public static File root() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Environment.getExternalStorageDirectory();
	}

	public static File write(File file, byte[] bytes) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	public static byte[] read(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	public static FileLockerMainActivity open() {
		return Robolectric.buildActivity(FileLockerMainActivity.class).setup().get();
	}

	public static String path(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.file_path)).getText().toString();
	}

	public static String names(android.app.Activity a) {
		ListView list = (ListView) a.findViewById(R.id.file_list);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.append(((FileInfo) list.getAdapter().getItem(i)).Name).append(' ');
		return names.toString().trim();
	}

	/** The shown row of the entry called name. */
	public static View row(android.app.Activity a, String name) {
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) a.findViewById(R.id.file_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((FileInfo) list.getAdapter().getItem(i)).Name.equals(name))
				return list.getChildAt(i - list.getFirstVisiblePosition());
		throw new AssertionError(name + " not listed: " + names(a));
	}

	public static void tap(android.app.Activity a, String name) {
		View row = row(a, name);
		ListView list = (ListView) a.findViewById(R.id.file_list);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
	}

	public static void tick(android.app.Activity a, String... names) {
		for (String name : names)
			row(a, name).findViewById(R.id.file_checkbox).performClick();
	}

	/** Clicks a dialog button and lets its queued click run. */
	public static void press(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Takes the services started so far. */
	public static List<Intent> startedServices() {
		List<Intent> intents = new ArrayList<Intent>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			intents.add(intent);
		return intents;
	}

	/**
	 * Hands the intents to the service and waits (at most 10 s) until its log has one entry per
	 * intent.
	 */
	public static void runAll(Service service, List<Intent> intents, StringBuffer log)
			throws Exception {
		for (int i = 0; i < intents.size(); i++)
			service.onStartCommand(intents.get(i), 0, i + 1);
		for (int i = 0; i < 500 && log.toString().split("<p>").length <= intents.size(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(log.toString(), log.toString().split("<p>").length == intents.size() + 1);
	}

	/** Waits (at most 10 s) until the list shows the names. */
	public static void awaitNames(android.app.Activity a, String names) throws Exception {
		for (int i = 0; i < 500 && !names.equals(names(a)); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(names, names(a));
	}
}
