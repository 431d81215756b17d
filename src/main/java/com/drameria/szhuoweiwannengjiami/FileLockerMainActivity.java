/*
 * Browses the storage tree in a list, lets the user check entries, and hands each checked file (or
 * every file under a checked directory, recursively) to an encryption or decryption service with a
 * derived output path. viewFiles is the single refresh point: it refills the shared static
 * curFileList, records the path, clears checkPosition and notifies the adapter. The adapter's
 * checkboxes write selection into both checkPosition and each FileInfo's isSelected, which the
 * button handlers and comfirm* methods then read. Context and options menus rename, copy, move,
 * delete and create directories, then reload through the handlers or viewFiles.
 */
package com.drameria.szhuoweiwannengjiami;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.filelocker.fileutils.FileActivityHelper;
import com.drameria.filelocker.fileutils.FileInfo;
import com.drameria.filelocker.fileutils.FileUtil;
import com.drameria.filelocker.fileutils.PasteFile;
import com.drameria.szhuoweiwannengjiami.service.FileDecryptionService;
import com.drameria.szhuoweiwannengjiami.service.FileEncryptionService;
import com.drameria.szhuoweiwannengjiami.util.JifenManagerDialog;
import com.drameria.szhuoweiwannengjiami.util.Logger;
import com.le17.btjmds.R;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileLockerMainActivity extends Activity implements View.OnClickListener {
	private String _rootPath = FileUtil.getSDPath();
	/**
	 * Starts at the storage root; afterwards only viewFiles changes it, and only after a listing
	 * succeeds.
	 */
	private String _currentPath = _rootPath;
	/**
	 * Static and shared by the adapter, click handlers and menus, which all index it by list
	 * position, so it should change only through viewFiles, which also resets checkPosition.
	 */
	private static List<FileInfo> curFileList = new ArrayList<FileInfo>();
	private TextView _filePath;
	private ImageView homeBtn;
	private TextView backBtn;
	protected String online_key_value;
	private String online_key_string;
	private final String TAG = "WH";
	/**
	 * These ids are added in onCreateContextMenu and matched in onContextItemSelected, so the two
	 * must stay in step.
	 */
	private final int MENU_RENAME = Menu.FIRST;
	private final int MENU_COPY = Menu.FIRST + 3;
	private final int MENU_MOVE = Menu.FIRST + 4;
	private final int MENU_DELETE = Menu.FIRST + 5;
	private final int MENU_INFO = Menu.FIRST + 6;
	private final int MENU_ENCRYPTION = Menu.FIRST + 7;

	private SharedPreferences spf;

	private BaseAdapter adapter = null;
	private ListView fileListView = null;
	private Button encryptionBtn = null;
	private Button decryptionBtn = null;
	/**
	 * Positions (boxed Integer) checked in the current listing; kept in step with
	 * FileInfo.isSelected by the checkbox listener.
	 */
	List<Integer> checkPosition = new ArrayList<Integer>();

	/**
	 * Passed to FileActivityHelper.renameFile; a message whose what is 0 reloads the current
	 * directory, and any other value is ignored.
	 */
	private final Handler renameFileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				viewFiles(_currentPath);
			}
		}
	};

	/**
	 * Same contract as renameFileHandler, but passed to FileActivityHelper.createDir.
	 */
	private final Handler createDirHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				viewFiles(_currentPath);
			}
		}
	};

	/**
	 * Walks the path depth-first and starts one FileDecryptionService per qualifying file. For
	 * example, /sdcard/a/des.b.jpg gives output /sdcard/a/out.des.b.jpg.
	 */
	private void decryption(String filepath) {
		File file = new File(filepath);
		if (file.exists()) {
			if (file.isDirectory()) {
				String[] filelist = file.list();
				// list() returns null when the directory can't be read, so such a directory is
				// skipped silently.
				if (filelist != null)
					for (String _filename : filelist) {
						File folder = new File(file.getPath() + File.separator
								+ _filename);
						if (folder.isDirectory())
							decryption(file.getPath() + File.separator
									+ _filename + "/");
						else
							decryption(file.getPath() + File.separator
									+ _filename);
					}
			} else {
				String filename = file.getName();
				boolean need_decryption = false;
				// Decrypts only when the name starts with "des." (".des." for a hidden file), or for
				// any name when default_de_file_type is false (it defaults to true).
				if(filename.startsWith("des.") || filename.startsWith(".des.")){
					need_decryption = true;
				}
				else{
					boolean default_de_file_type=spf.getBoolean("default_de_file_type", true);
					if(!default_de_file_type){
						need_decryption = true;
					}
				}
				if( need_decryption ){
					String outputfilename;
					// A leading dot is kept in front, so hidden ".des.x" becomes ".out.des.x"
					// rather than "out..des.x".
					if (filename.startsWith(".")){
						outputfilename = ".out." + filename.substring(1);
					}
					else outputfilename = "out." + filename;
					// Keeps everything up to and including the last "/"; with no slash,
					// lastIndexOf gives -1, path is empty and the output name stands alone.
					String path = filepath.substring(0,
							filepath.lastIndexOf("/") + 1);
					Intent intent = new Intent();
					intent.setClass(this, FileDecryptionService.class);
					// 传入输入文件路径和输出文件路径。
					intent.putExtra("fileInputPath", filepath);
					intent.putExtra("fileOutPath", path + outputfilename);
					// Each file gets its own startService call, so a directory of n matching files
					// sends n intents.
					startService(intent);
					Logger.i("de   "+filepath+"           "+path + outputfilename);
				}
				
			}
		} else {
			// Reached only when the path no longer exists, for example after it was deleted since
			// the last refresh; the path is prepended to the message.
			Toast.makeText(this, filepath + getString(R.string.mystr_1381326610046),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a progress dialog, deletes on a worker thread, then dismisses and reloads. Both
	 * runnables are posted to the UI thread in order, so progressDialog is assigned before dismiss
	 * runs.
	 */
	private void deleteSelectedFile(final String filepath) {
		new Thread() {
			ProgressDialog progressDialog = null;

			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog = ProgressDialog.show(
								FileLockerMainActivity.this, null,
								getString(R.string.mystr_1381326596602));
					}
				});
				FileUtil.deleteFile(new File(filepath));
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						viewFiles(_currentPath);
					}
				});
			};
		}.start();
	}

	/**
	 * Mirrors decryption: recurses through directories and starts one FileEncryptionService per
	 * file. For example, /sdcard/a/b.jpg gives /sdcard/a/des.b.jpg and /sdcard/a/.nomedia gives
	 * /sdcard/a/.des.nomedia.
	 */
	private void encryption(String filepath) {
		File file = new File(filepath);
		if (file.exists()) {
			if (file.isDirectory()) {
				String[] filelist = file.list();
				if (filelist != null)
					for (String _filename : filelist) {
						File folder = new File(file.getPath() + File.separator
								+ _filename);
						if (folder.isDirectory())
							encryption(file.getPath() + File.separator
									+ _filename + "/");
						else
							encryption(file.getPath() + File.separator
									+ _filename);
					}
			} else {
				String filename = file.getName();
				// Every file is encrypted unless the prefix check below clears this flag.
				boolean need_encryption = true;
				
				// Names starting with "out." or "des." (".out." or ".des." for a hidden file) are
				// skipped only while default_en_file_type is true (the default).
				if(  ( filename.startsWith("out.")     ) || filename.startsWith("des.")  
						|| filename.startsWith(".out.") || filename.startsWith(".des.")){
					 boolean default_en_file_type=spf.getBoolean("default_en_file_type", true);
					 if(default_en_file_type){
						 need_encryption = false;
					 }
					 
				}
				if(need_encryption){
					String outputfilename;
					if (filename.startsWith(".")){
						outputfilename = ".des." + filename.substring(1);
					}
					else outputfilename = "des." + filename;
					String path = filepath.substring(0,
							filepath.lastIndexOf("/") + 1);
					Intent intent = new Intent();
					intent.setClass(this, FileEncryptionService.class);
					// 传入输入文件路径和输出文件路径。
					intent.putExtra("fileInputPath", filepath);
					intent.putExtra("fileOutPath", path + outputfilename);
					Logger.i(filepath+" ......"+path + outputfilename);
					startService(intent);
				}
				
			}
		} else {
			Toast.makeText(this, filepath + getString(R.string.mystr_1381326612232),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Non-cancelable confirmation; the positive button finishes the activity and then ends the
	 * whole process, and the negative button only closes the dialog.
	 */
	private void exit() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(getString(R.string.mystr_1381326604253))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.mystr_1381326610811),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								FileLockerMainActivity.this.finish();
								android.os.Process
										.killProcess(android.os.Process.myPid());
								System.exit(0);
							}
						})
				.setNegativeButton(getString(R.string.mystr_1381326608189),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * Lets another app view the file, with the MIME type chosen by FileUtil.getMIMEType from the
	 * file name alone; NEW_TASK starts that viewer in its own task.
	 */
	private void openFile(String filepath) {
		Intent it = new Intent();
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setAction(Intent.ACTION_VIEW);
		File f = new File(filepath);
		String type = FileUtil.getMIMEType(f.getName());
		it.setDataAndType(Uri.fromFile(f), type);
		startActivity(it);
	}

	/**
	 * Starts PasteFile with request code 0, passing the source path and "COPY" or "MOVE"; any new
	 * directory comes back through onActivityResult.
	 */
	private void pasteFile(String filepath, String action) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("CURRENTPASTEFILEPATH", filepath);
		bundle.putString("ACTION", action);
		intent.putExtras(bundle);
		intent.setClass(FileLockerMainActivity.this, PasteFile.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * On a null listing nothing changes: the old list, path and checks stay. On success the path
	 * and title are updated together with the list.
	 */
	private void viewFiles(String filepath) {
		ArrayList<FileInfo> files = FileActivityHelper.getFiles(this, filepath);
		if (files != null) {
			curFileList.clear();
			curFileList.addAll(files);
			files.clear();
			_currentPath = filepath;
			_filePath.setText(filepath);
			// Old positions would point at the wrong entries in the new listing, so checks are
			// dropped.
			checkPosition.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * encryFlag 1 encrypts and 2 decrypts; any other value does nothing. Positive runs the job as
	 * is, neutral first turns the matching auto-delete setting off, and negative does nothing.
	 */
	void alertConfirmDialog(String message, final String path,
			final int encryFlag) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.mystr_1381326612451))
				.setMessage(message)
				.setPositiveButton(getString(R.string.mystr_1381326603817),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (encryFlag == 1)
									encryption(path);
								else if (encryFlag == 2)
									decryption(path);
							}
						})
				.setNeutralButton(getString(R.string.mystr_1381326609500),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (encryFlag == 1) {
									// commit() stores the setting synchronously before the job
									// starts; comfirmEncryption reads the same key, so later runs
									// skip this dialog.
									spf.edit()
											.putBoolean(
													"auto_delete_original_file",
													false).commit();
									encryption(path);
								} else if (encryFlag == 2) {
									spf.edit()
											.putBoolean(
													"auto_delete_original_encryfile",
													false).commit();
									decryption(path);
								}
							}
						})
				.setNegativeButton(getString(R.string.mystr_1381326607314),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * Hands the message to JifenManagerDialog.openSaveFileFunction; used when the restricted mode
	 * in onClick refuses the selection.
	 */
	void alertOfferDialog(String message) {
		new JifenManagerDialog(this).openSaveFileFunction(message);

	}

	/**
	 * Runs decryption for each checked entry, adding a trailing "/" for directories. While
	 * auto_delete_original_encryfile is true, each entry opens its own confirmation dialog
	 * instead, so three checked entries open three dialogs.
	 */
	void comfirmDecryption() {
		for (FileInfo fileInfo : curFileList) {
			if (fileInfo.isSelected) {
				if (fileInfo.IsDirectory) {
					if (spf.getBoolean("auto_delete_original_encryfile", false)) {
						alertConfirmDialog(
								getString(R.string.mystr_1381326596384),
								fileInfo.Path + "/", 2);
					} else
						decryption(fileInfo.Path + "/");
				} else {
					if (spf.getBoolean("auto_delete_original_encryfile", false))
						alertConfirmDialog(
								getString(R.string.mystr_1381326596384),
								fileInfo.Path, 2);
					else
						decryption(fileInfo.Path);
				}
			}
		}
	}

	/**
	 * Same flow as comfirmDecryption, keyed on auto_delete_original_file and flag 1.
	 */
	void comfirmEncryption() {
		for (FileInfo fileInfo : curFileList) {
			if (fileInfo.isSelected) {
				if (fileInfo.IsDirectory) {
					if (spf.getBoolean("auto_delete_original_file", false)) {
						alertConfirmDialog(
								getString(R.string.mystr_1381326612561),
								fileInfo.Path + "/", 1);
					} else
						encryption(fileInfo.Path + "/");
				} else {
					if (spf.getBoolean("auto_delete_original_file", false))
						alertConfirmDialog(
								getString(R.string.mystr_1381326612561),
								fileInfo.Path, 1);
					else
						encryption(fileInfo.Path);
				}
			}
		}
	}

	/**
	 * On RESULT_OK, data is read without a null check, and only a CURRENTPATH extra
	 * changes the listing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			Bundle bundle = data.getExtras();
			if (bundle != null && bundle.containsKey("CURRENTPATH")) {
				viewFiles(bundle.getString("CURRENTPATH"));
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Back moves up one directory; at the filesystem root getParent() is null and the exit
		// dialog opens instead.
		case R.id.title_back:
			File curFile = new File(_currentPath);
			String parentPath = curFile.getParent();
			if (parentPath != null)
				viewFiles(parentPath);
			else
				exit();
			break;
		case R.id.title_home:
			viewFiles(_rootPath);
			break;
		case R.id.encryption_btn:
			// With online_value false, or openfile_save_success true, all checked entries are
			// processed. Otherwise only one plain file is allowed: any checked directory or two or
			// more entries open the offer dialog, and none gives a toast. For example, two checked
			// files open the offer dialog and nothing is encrypted.
			if (!spf.getBoolean("online_value", false)) {
				comfirmEncryption();
			} else if (spf.getBoolean("openfile_save_success", false)) {
				comfirmEncryption();
			} else {
				int selected_count = 0;
				for (FileInfo fileInfo : curFileList) {
					if (fileInfo.isSelected) {
						selected_count++;
						if (fileInfo.IsDirectory) {
							alertOfferDialog(getString(R.string.mystr_1381326611795));
							return;
						}
					}

				}
				if (selected_count > 1) {
					alertOfferDialog(getString(R.string.mystr_1381326611795));
				} else if (selected_count == 0) {
					Toast.makeText(this, getString(R.string.mystr_1381326603379),
							Toast.LENGTH_SHORT).show();
				} else {
					comfirmEncryption();
				}
			}
			break;
		case R.id.decryption_btn:
			// Same gate as the encryption button, with its own messages, ending in
			// comfirmDecryption.
			if (!spf.getBoolean("online_value", false)) {
				comfirmDecryption();
			} else if (spf.getBoolean("openfile_save_success", false)) {
				comfirmDecryption();
			} else {
				int selected_count = 0;
				for (FileInfo fileInfo : curFileList) {
					if (fileInfo.isSelected) {
						selected_count++;
						if (fileInfo.IsDirectory) {
							alertOfferDialog(getString(R.string.mystr_1381326606549));
							return;
						}
					}

				}
				if (selected_count > 1) {
					alertOfferDialog(getString(R.string.mystr_1381326606549));
				} else if (selected_count == 0) {
					Toast.makeText(this, getString(R.string.mystr_1381326605565),
							Toast.LENGTH_SHORT).show();
				} else {
					comfirmDecryption();
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The menu position indexes curFileList directly, so it relies on no refresh happening
		// while the menu is open.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		FileInfo fileInfo = curFileList.get(menuInfo.position);
		File file = new File(fileInfo.Path);
		switch (item.getItemId()) {
		case MENU_RENAME:
			FileActivityHelper.renameFile(this, file, renameFileHandler);
			return true;
		case MENU_COPY:
			pasteFile(file.getPath(), "COPY");
			return true;
		case MENU_MOVE:
			pasteFile(file.getPath(), "MOVE");
			return true;
		case MENU_DELETE:
			// Unlike the options-menu delete, this runs on the UI thread with no progress dialog,
			// then reloads.
			FileUtil.deleteFile(file);
			viewFiles(_currentPath);
			return true;
		case MENU_INFO:
			FileActivityHelper.viewFileInfo(this, file);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.filelocker_main);
		// spf, the adapter and _filePath must all exist before the viewFiles call at the end,
		// which uses them.
		spf = PreferenceManager.getDefaultSharedPreferences(this);
		_filePath = (TextView) findViewById(R.id.file_path);
		fileListView = (ListView) findViewById(R.id.file_list);
		encryptionBtn = (Button) findViewById(R.id.encryption_btn);
		encryptionBtn.setOnClickListener(this);
		decryptionBtn = (Button) findViewById(R.id.decryption_btn);
		decryptionBtn.setOnClickListener(this);
		homeBtn = (ImageView) findViewById(R.id.title_home);
		homeBtn.setOnClickListener(this);
		backBtn = (TextView) findViewById(R.id.title_back);
		backBtn.setOnClickListener(this);
		registerForContextMenu(fileListView);
		adapter = new FileAdapter(this);
		fileListView.setAdapter(adapter);
		// Tapping a directory enters it; tapping a file opens it in an external viewer.
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FileInfo fileInfo = curFileList.get(position);
				if (fileInfo.IsDirectory) {
					viewFiles(fileInfo.Path);
				} else {
					openFile(fileInfo.Path);
				}
			}
		});
		viewFiles(_currentPath);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			Logger.e("bad menuInfo", e);
			return;
		}

		FileInfo fileInfo = curFileList.get(info.position);

		menu.setHeaderTitle(fileInfo.Name);
		menu.add(0, MENU_RENAME, 1, getString(R.string.file_rename));
		menu.add(0, MENU_COPY, 2, getString(R.string.file_copy));
		menu.add(0, MENU_MOVE, 3, getString(R.string.file_move));
		menu.add(0, MENU_DELETE, 4, getString(R.string.file_delete));
		menu.add(0, MENU_INFO, 5, getString(R.string.file_info));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same navigation as the title back button; returning true consumes the key, so the
		// activity is never closed directly by Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			File curFile = new File(_currentPath);
			String parentPath = curFile.getParent();
			if (parentPath != null)
				viewFiles(parentPath);
			else
				exit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mainmenu_home:
			// Deletes every checked entry: a directory only after its own confirmation dialog, a
			// file at once. Each deletion runs on its own worker thread.
			for (final FileInfo fileInfo : curFileList) {
				if (fileInfo.isSelected) {
					if (fileInfo.IsDirectory) {
						new AlertDialog.Builder(this)
								.setTitle(getString(R.string.mystr_1381326600756))
								.setMessage(
										fileInfo.Name
												+ getString(R.string.mystr_1381326601631))
								.setCancelable(false)
								.setPositiveButton(
										getString(R.string.mystr_1381326610811),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												deleteSelectedFile(fileInfo.Path);
											}
										})
								.setNegativeButton(
										getString(R.string.mystr_1381326608189),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										}).show();
					} else {
						deleteSelectedFile(fileInfo.Path);
					}
				}
			}
			break;
		case R.id.mainmenu_refresh:
			viewFiles(_currentPath);
			break;
		case R.id.mainmenu_createdir:
			FileActivityHelper.createDir(this, _currentPath, createDirHandler);
			break;
		case R.id.mainmenu_exit:
			exit();
			break;
		}
		// true is returned for every item, including ids not handled above.
		return true;
	}

	/**
	 * Reads curFileList directly, with no copy, so notifyDataSetChanged in viewFiles is enough to
	 * refresh it; item ids are the positions.
	 */
	private class FileAdapter extends BaseAdapter {
		private LayoutInflater _inflater;

		public FileAdapter(Context context) {
			_inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return curFileList.size();
		}

		public Object getItem(int position) {
			return curFileList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			FileViewHolder holder;
			// Recycled rows keep their child views in a FileViewHolder tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = _inflater.inflate(R.layout.file_item, null);
				holder = new FileViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.file_name);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.file_icon);
				holder.checkbox=(CheckBox)convertView
						.findViewById(R.id.file_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (FileViewHolder) convertView.getTag();
			}
			final FileInfo fileInfo = curFileList.get(position);
			// The tag carries the row's current position into the listener, since a recycled
			// checkbox is reused for other positions.
			holder.checkbox.setTag(new Integer(position));
			final CheckBox checkbox=holder.checkbox;
			// The checked state is restored from checkPosition, not from the recycled view, so
			// scrolling keeps each row's own state.
			holder.checkbox.setChecked(checkPosition.contains(new Integer(
					position)));
			holder.checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								// The contains check keeps each position in the list at most once.
								if (!checkPosition.contains(checkbox.getTag())) {
									checkPosition.add((Integer) checkbox.getTag());
									fileInfo.isSelected=true;
								}
							} else {
								if (checkPosition.contains(checkbox.getTag())) {
									// getTag() returns Object, so remove(Object) removes by value,
									// not by index: tag 3 removes the entry 3 wherever it sits in
									// the list.
									checkPosition.remove(checkbox.getTag());
									fileInfo.isSelected = false;
								}
							}
						}
					});

			holder.name.setText(fileInfo.Name);
			holder.icon.setImageResource(fileInfo.getIconResourceId());

			return convertView;
		}

		private class FileViewHolder {
			TextView name;
			ImageView icon;
			CheckBox checkbox;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent gets paired onPause/onResume calls for every visible session of this
		// activity.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
