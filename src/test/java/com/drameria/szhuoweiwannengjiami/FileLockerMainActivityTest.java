/*
 * Exercises the file browser screen, both alone and as the first tab of MainGroupActivity, through
 * the FileTests helpers. Files are written under the mounted external-storage root, rows are found
 * by name and then ticked or tapped, and the checks read the path label and the listed names.
 * Options-menu and context-menu actions are checked against the real file system. Copying and
 * moving pass through a PasteFile activity whose result is fed back by hand. The encrypt and
 * decrypt buttons are judged by the toasts, dialogs or service intents they produce. Dialogs are
 * fetched as the latest one the shadows recorded, so each check must follow the click that opened
 * it.
 */
package com.drameria.szhuoweiwannengjiami;

import static com.drameria.szhuoweiwannengjiami.FileTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.filelocker.fileutils.FileAdapter;
import com.drameria.filelocker.fileutils.FileInfo;
import com.drameria.filelocker.fileutils.PasteFile;
import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class FileLockerMainActivityTest extends AppTestBase {

	@Test
	public void filesTabBrowsesFoldersAndOpensFiles() throws Exception {
		File root = root();
		write(new File(root, "zdir/c.txt"), "c".getBytes());
		write(new File(root, "b.png"), new byte[1]);
		MainGroupActivity group = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		// The group hosts its tabs in a LocalActivityManager; the current activity is the files
		// tab.
		Activity a = group.getLocalActivityManager().getCurrentActivity();
		assertTrue(a instanceof FileLockerMainActivity);
		assertEquals(root.getPath(), path(a));
		// zdir comes before b.png, so folders are expected ahead of files.
		assertEquals("zdir b.png", names(a));
		tap(a, "zdir");
		assertEquals("c.txt", names(a));
		// Tapping a file starts ACTION_VIEW with a MIME type taken from its extension, here .txt
		// giving text/plain.
		tap(a, "c.txt");
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals(new File(root, "zdir/c.txt").getPath(), view.getData().getPath());
		a.findViewById(R.id.title_back).performClick();
		assertEquals(root.getPath(), path(a));
		tap(a, "zdir");
		a.findViewById(R.id.title_home).performClick();
		assertEquals("zdir b.png", names(a));
		// Climbs to the filesystem root; the bound of 20 keeps a broken back button from looping
		// forever.
		for (int i = 0; i < 20 && !"/".equals(path(a)); i++)
			a.findViewById(R.id.title_back).performClick();
		assertEquals("/", path(a));
		// At "/" back cannot go higher and shows the exit dialog instead.
		a.findViewById(R.id.title_back).performClick();
		assertEquals(a.getString(R.string.mystr_1381326604253),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void backKeyInTheFilesTabGoesUpAndKeepsTheGroup() throws Exception {
		File root = root();
		write(new File(root, "zdir/c.txt"), "c".getBytes());
		MainGroupActivity group = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		Activity a = group.getLocalActivityManager().getCurrentActivity();
		tap(a, "zdir");
		// Both key halves go to the group, which must hand them to the files tab; that tab goes up
		// one folder rather than finishing the group.
		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(root.getPath(), path(a));
		assertFalse(group.isFinishing());
	}

	@Test
	public void optionsMenuDeletesRefreshesCreatesAndExits() throws Exception {
		File root = root();
		// dir is d1, which is not empty, so deleting it must remove its contents too.
		File dir = write(new File(root, "d1/in.bin"), new byte[8]).getParentFile();
		write(new File(root, "f1.bin"), new byte[8]);
		FileLockerMainActivity a = open();
		tick(a, "d1", "f1.bin");
		// The confirm dialog's message is the first ticked name followed by a fixed string.
		shadowOf(a).clickMenuItem(R.id.mainmenu_home);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("d1" + a.getString(R.string.mystr_1381326601631), shadowOf(confirm).getMessage());
		awaitNames(a, "d1");
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		// The deletion completes asynchronously, so the list is polled until it is empty.
		awaitNames(a, "");
		assertFalse(dir.exists());

		write(new File(root, "new.bin"), new byte[1]);
		// Refresh re-reads the folder and picks up new.bin, which was written behind the screen's
		// back.
		shadowOf(a).clickMenuItem(R.id.mainmenu_refresh);
		assertEquals("new.bin", names(a));
		// Creating "made" twice lets the second attempt hit the existing folder, which yields the
		// file_exists toast and a single listed entry.
		for (int i = 0; i < 2; i++) {
			shadowOf(a).clickMenuItem(R.id.mainmenu_createdir);
			AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) create.findViewById(R.id.file_name)).setText("made");
			press(create, DialogInterface.BUTTON_POSITIVE);
		}
		assertEquals("made new.bin", names(a));
		assertEquals(a.getString(R.string.file_exists), ShadowToast.getTextOfLatestToast());

		// The exit item raises the same dialog as pressing back at "/".
		shadowOf(a).clickMenuItem(R.id.mainmenu_exit);
		assertEquals(a.getString(R.string.mystr_1381326604253),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void contextMenuCopiesAndMovesThroughPasteFile() throws Exception {
		File root = root();
		byte[] data = "payload".getBytes();
		write(new File(root, "m.bin"), data);
		new File(root, "dst/sub").mkdirs();
		FileLockerMainActivity a = open();
		AlertDialog menu = contextMenu(a, "m.bin");
		assertEquals("重命名 复制 移动 删除 属性", titles(menu));
		// Item 1 is copy; after pasting, the main screen shows dst and the original stays in
		// place.
		shadowOf(menu).clickOnItem(1);
		pasteInto(a, "dst");
		assertEquals(new File(root, "dst").getPath(), path(a));
		assertEquals("sub m.bin", names(a));
		assertArrayEquals(data, read(new File(root, "dst/m.bin")));
		assertTrue(new File(root, "m.bin").exists());

		// The list now shows dst, so this m.bin is the copy; item 2 moves it into sub and removes
		// it from dst.
		shadowOf(contextMenu(a, "m.bin")).clickOnItem(2);
		pasteInto(a, "sub");
		assertEquals(new File(root, "dst/sub").getPath(), path(a));
		assertArrayEquals(data, read(new File(root, "dst/sub/m.bin")));
		assertFalse(new File(root, "dst/m.bin").exists());
	}

	@Test
	public void pasteListRowReusedForAnotherFileKeepsTheFirstTick() {
		FileInfo ticked = new FileInfo();
		ticked.Name = "t.bin";
		ticked.isSelected = true;
		FileInfo other = new FileInfo();
		other.Name = "o.bin";
		FileAdapter adapter = new FileAdapter(RuntimeEnvironment.getApplication(),
				Arrays.asList(ticked, other));
		// Row 0's view is passed as the convertView for row 1, as a ListView would recycle it, and
		// each tick must stay with its own FileInfo.
		adapter.getView(1, adapter.getView(0, null, null), null);
		assertTrue(ticked.isSelected);
		assertFalse(other.isSelected);
	}

	@Test
	public void contextMenuRenamesShowsInfoAndDeletes() throws Exception {
		File root = root();
		write(new File(root, "r.bin"), new byte[16]);
		write(new File(root, "box/x.bin"), new byte[1]);
		FileLockerMainActivity a = open();
		// Item 0 opens a rename dialog prefilled with the current name.
		shadowOf(contextMenu(a, "r.bin")).clickOnItem(0);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) rename.findViewById(R.id.file_name);
		assertEquals("r.bin", name.getText().toString());
		name.setText("s.bin");
		press(rename, DialogInterface.BUTTON_POSITIVE);
		assertEquals("box s.bin", names(a));

		// Item 4 shows the properties; for box the contents line counts 0 folders and 1 file.
		shadowOf(contextMenu(a, "box")).clickOnItem(4);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("box", ((TextView) info.findViewById(R.id.file_name)).getText().toString());
		assertEquals("0 个文件夹，1 个文件",
				((TextView) info.findViewById(R.id.file_contents)).getText().toString());

		// Item 3 deletes straight away, with no confirm dialog on this path.
		shadowOf(contextMenu(a, "s.bin")).clickOnItem(3);
		assertEquals("box", names(a));
		assertFalse(new File(root, "s.bin").exists());
	}

	@Test
	public void pointsGateLetsOneFileThroughAndOffersBatchWork() throws Exception {
		File root = root();
		write(new File(root, "p1.bin"), new byte[8]);
		write(new File(root, "p2.bin"), new byte[8]);
		new File(root, "pd").mkdir();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("online_value", true).commit();
		FileLockerMainActivity a = open();
		// With nothing ticked, each button only shows its toast.
		a.findViewById(R.id.encryption_btn).performClick();
		assertEquals(a.getString(R.string.mystr_1381326603379), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.decryption_btn).performClick();
		assertEquals(a.getString(R.string.mystr_1381326605565), ShadowToast.getTextOfLatestToast());

		tick(a, "p1.bin");
		// With a single file ticked, a service starts while online_value is on.
		a.findViewById(R.id.encryption_btn).performClick();
		// startedServices drains the queue, so each count covers only what was started since the
		// previous call.
		assertEquals(1, startedServices().size());
		tick(a, "p2.bin");
		a.findViewById(R.id.encryption_btn).performClick();
		// With more entries ticked, a dialog opens instead, and its tip text starts with a fixed
		// string.
		assertTrue(offer().startsWith(a.getString(R.string.mystr_1381326611795)));
		tick(a, "p1.bin", "p2.bin", "pd");
		a.findViewById(R.id.decryption_btn).performClick();
		assertTrue(offer().startsWith(a.getString(R.string.mystr_1381326606549)));
		assertEquals(0, startedServices().size());

		// Once openfile_save_success is set, the same batch starts services instead of raising the
		// dialog.
		PreferenceManager.getDefaultSharedPreferences(a).edit()
				.putBoolean("openfile_save_success", true).commit();
		tick(a, "pd", "p1.bin", "p2.bin");
		a.findViewById(R.id.encryption_btn).performClick();
		assertEquals(2, startedServices().size());
	}

	/**
	 * Reads the tip text of the latest dialog.
	 */
	private static String offer() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dianjoy_tip_text))
				.getText().toString();
	}

	private static AlertDialog contextMenu(Activity a, String name) {
		// A long click opens the context menu, which the shadow records as the latest dialog.
		row(a, name).performLongClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String titles(AlertDialog menu) {
		ListView items = menu.getListView();
		StringBuilder titles = new StringBuilder();
		// The menu's list adapter holds MenuItems, and their titles are joined in display order.
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			titles.append(((MenuItem) items.getAdapter().getItem(i)).getTitle()).append(' ');
		return titles.toString().trim();
	}

	/** Runs the PasteFile screen the main screen started: enters folder, pastes, returns. */
	private static void pasteInto(FileLockerMainActivity a, String folder) {
		// The main screen starts PasteFile for a result; that intent is replayed into a real
		// PasteFile so it carries the pending copy or move.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		PasteFile paste = Robolectric.buildActivity(PasteFile.class, started.intent).setup().get();
		tap(paste, folder);
		paste.findViewById(R.id.paste).performClick();
		assertTrue(paste.isFinishing());
		// Feeding PasteFile's result back is what makes the main screen show the target folder.
		shadowOf(a).receiveResult(started.intent, shadowOf(paste).getResultCode(),
				shadowOf(paste).getResultIntent());
	}
}
