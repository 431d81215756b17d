/*
 * Runs the file encryption and decryption services, both through the locker screen's ticked
 * entries and through job intents built directly. Outputs are named by prefix: encrypting x writes
 * des.x next to it, and decrypting writes out.des.x. The tests check that data round-trips, that
 * hidden files and size-limit texts are handled, that the auto-delete prompt controls whether the
 * source is removed and that finished files show in notifications and on the progress screen. The
 * FileTests helpers supply the folder, the screen, the ticks and the captured service intents.
 */
package com.drameria.szhuoweiwannengjiami.service;

import static com.drameria.szhuoweiwannengjiami.FileTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drameria.szhuoweiwannengjiami.FileLockerMainActivity;
import com.drameria.szhuoweiwannengjiami.ProgressActivity;
import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FileCryptServicesTest extends AppTestBase {

	@Test
	public void encryptsTickedFilesAndFoldersAndDecryptsThemBack() throws Exception {
		File root = root();
		// Includes multi-byte UTF-8 characters alongside ASCII.
		byte[] text = "明文 plain text of any length".getBytes("UTF-8");
		// 2 * 1024 + 13 = 2061 bytes, a length that is not a whole number of KiB.
		byte[] bin = new byte[2 * 1024 + 13];
		// The fixed seed gives the same bytes on every run.
		new Random(1).nextBytes(bin);
		write(new File(root, "a.txt"), text);
		write(new File(root, "dir/b.bin"), bin);
		// left.bin is never ticked, so it must get no des. copy.
		write(new File(root, "left.bin"), bin);
		FileLockerMainActivity a = open();
		// Ticking a folder and a file gives two jobs: b.bin inside dir, and a.txt.
		tick(a, "dir", "a.txt");
		a.findViewById(R.id.encryption_btn).performClick();
		List<Intent> jobs = startedServices();
		assertEquals(2, jobs.size());
		runAll(Robolectric.buildService(FileEncryptionService.class).create().get(), jobs,
				FileEncryptionService.ensb);
		// The encrypted copy differs from the plaintext, and the source a.txt is kept because
		// auto-delete is off.
		assertFalse(Arrays.equals(bin, read(new File(root, "dir/des.b.bin"))));
		assertTrue(new File(root, "a.txt").exists());
		assertFalse(new File(root, "des.left.bin").exists());

		// Returns to the root listing so the new des.a.txt can be ticked.
		a.findViewById(R.id.title_home).performClick();
		tick(a, "des.a.txt", "dir");
		a.findViewById(R.id.decryption_btn).performClick();
		jobs = startedServices();
		assertEquals(2, jobs.size());
		runAll(Robolectric.buildService(FileDecryptionService.class).create().get(), jobs,
				FileDecryptionService.desb);
		// Decryption adds out. to the encrypted name: des.a.txt becomes out.des.a.txt, and inside
		// dir, des.b.bin becomes out.des.b.bin.
		assertArrayEquals(text, read(new File(root, "out.des.a.txt")));
		assertArrayEquals(bin, read(new File(root, "dir/out.des.b.bin")));
	}

	@Test
	public void hiddenFilesInATickedFolderDecryptAndAreNotEncryptedTwice() throws Exception {
		File root = root();
		byte[] data = "hidden".getBytes();
		write(new File(root, "hid/.h.bin"), data);
		FileLockerMainActivity a = open();
		tick(a, "hid");
		a.findViewById(R.id.encryption_btn).performClick();
		runAll(Robolectric.buildService(FileEncryptionService.class).create().get(),
				startedServices(), FileEncryptionService.ensb);
		// Encrypting the same folder again gives one job, not two, so the encrypted copy is not
		// taken as a new source. Those intents are dropped.
		a.findViewById(R.id.encryption_btn).performClick();
		assertEquals(1, startedServices().size());
		// Decrypting the folder picks up the one encrypted hidden file.
		a.findViewById(R.id.decryption_btn).performClick();
		List<Intent> jobs = startedServices();
		assertEquals(1, jobs.size());
		runAll(Robolectric.buildService(FileDecryptionService.class).create().get(), jobs,
				FileDecryptionService.desb);
		// The leading dot stays first in the output name: .h.bin decrypts to .out.des.h.bin.
		assertArrayEquals(data, read(new File(root, "hid/.out.des.h.bin")));
	}

	@Test
	public void textsAtTheSizeLimitDecryptBack() throws Exception {
		File root = root();
		// 5117 bytes (5 * 1024 - 3) and exactly 5120 bytes, fed through job() without the screen.
		byte[] under = new byte[5 * 1024 - 3];
		byte[] limit = new byte[5 * 1024];
		Arrays.fill(under, (byte) 'u');
		Arrays.fill(limit, (byte) 'l');
		write(new File(root, "u.txt"), under);
		write(new File(root, "l.txt"), limit);
		runAll(Robolectric.buildService(FileEncryptionService.class).create().get(),
				Arrays.asList(job(root + "/u.txt", root + "/des.u.txt"),
						job(root + "/l.txt", root + "/des.l.txt")), FileEncryptionService.ensb);
		runAll(Robolectric.buildService(FileDecryptionService.class).create().get(),
				Arrays.asList(job(root + "/des.u.txt", root + "/out.u.txt"),
						job(root + "/des.l.txt", root + "/out.l.txt")), FileDecryptionService.desb);
		assertArrayEquals(under, read(new File(root, "out.u.txt")));
		assertArrayEquals(limit, read(new File(root, "out.l.txt")));
	}

	@Test
	public void autoDeleteAsksFirstAndRemovesTheSource() throws Exception {
		File root = root();
		File plain = write(new File(root, "k.bin"), new byte[64]);
		// Turns on auto-delete for both plain sources and encrypted sources.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("auto_delete_original_file", true)
				.putBoolean("auto_delete_original_encryfile", true).commit();
		FileLockerMainActivity a = open();
		tick(a, "k.bin");
		a.findViewById(R.id.encryption_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.mystr_1381326612561), shadowOf(ask).getMessage());
		assertEquals(0, startedServices().size());
		// No job starts until the dialog is confirmed; confirming starts one, and the plain source
		// is then deleted.
		press(ask, DialogInterface.BUTTON_POSITIVE);
		List<Intent> jobs = startedServices();
		assertEquals(1, jobs.size());
		runAll(Robolectric.buildService(FileEncryptionService.class).create().get(), jobs,
				FileEncryptionService.ensb);
		assertFalse(plain.exists());

		a.findViewById(R.id.title_home).performClick();
		tick(a, "des.k.bin");
		a.findViewById(R.id.decryption_btn).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.mystr_1381326596384), shadowOf(ask).getMessage());
		// "keep the source": turns the setting off for good, then decrypts
		press(ask, DialogInterface.BUTTON_NEUTRAL);
		// The default is true, so false proves the neutral button stored false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean(
				"auto_delete_original_encryfile", true));
		runAll(Robolectric.buildService(FileDecryptionService.class).create().get(),
				startedServices(), FileDecryptionService.desb);
		// The encrypted source is kept, and the output matches the 64 zero bytes.
		assertTrue(new File(root, "des.k.bin").exists());
		assertArrayEquals(new byte[64], read(new File(root, "out.des.k.bin")));
	}

	@Test
	public void finishedFilesReachNotificationsAndTheProgressScreen() throws Exception {
		File plain = write(new File(root(), "log.bin"), new byte[8]);
		String des = plain.getParent() + "/des.log.bin";
		runAll(Robolectric.buildService(FileEncryptionService.class).create().get(),
				Collections.singletonList(job(plain.getPath(), des)), FileEncryptionService.ensb);
		runAll(Robolectric.buildService(FileDecryptionService.class).create().get(),
				Collections.singletonList(job(des, plain.getParent() + "/out.des.log.bin")),
				FileDecryptionService.desb);
		// Notification id 0 reports encryption and id 1 reports decryption.
		assertTrue(notified(0).startsWith("已经加密"));
		assertTrue(notified(1).startsWith("已经解密"));

		// The progress page lists the plain path with "，加密成功". The decryption button switches the
		// page to the decrypt log, which uses ",解密成功".
		ProgressActivity p = Robolectric.buildActivity(ProgressActivity.class).setup().get();
		WebView web = (WebView) p.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data
				.contains(plain.getPath() + "，加密成功"));
		p.findViewById(R.id.decryption_btn).performClick();
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(des + ",解密成功"));
	}

	/**
	 * Builds a job intent carrying the fileInputPath and fileOutPath extras.
	 */
	private static Intent job(String in, String out) {
		return new Intent().putExtra("fileInputPath", in).putExtra("fileOutPath", out);
	}

	/** The count line of the notification with this id, as its view shows it. */
	private static String notified(int id) {
		Context app = RuntimeEnvironment.getApplication();
		Notification n = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		return ((TextView) n.contentView.apply(app, new FrameLayout(app))
				.findViewById(R.id.total_count)).getText().toString();
	}
}
