package com.drameria.filelocker.fileutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.le17.btjmds.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Listing, new folder, rename and details for the file locker's screens.
 */
public class FileActivityHelper {

	/**
	 * The entries of a folder, folders first, each part by name. Null when the folder can't be
	 * read.
	 */
	public static ArrayList<FileInfo> getFiles(Activity activity, String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			Toast.makeText(activity, activity.getString(R.string.file_cannotopen),
					Toast.LENGTH_SHORT).show();
			return null;
		}
		ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
		for (File f : files) {
			FileInfo fileInfo = new FileInfo();
			fileInfo.Name = f.getName();
			fileInfo.Path = f.getPath();
			fileInfo.IsDirectory = f.isDirectory();
			fileInfo.Size = f.length();
			fileList.add(fileInfo);
		}
		Collections.sort(fileList, new Comparator<FileInfo>() {
			public int compare(FileInfo a, FileInfo b) {
				if (a.IsDirectory != b.IsDirectory) {
					return a.IsDirectory ? -1 : 1;
				}
				return a.Name.compareToIgnoreCase(b.Name);
			}
		});
		return fileList;
	}

	/**
	 * Asks for a name and makes that folder in path; sends message 0 to handler when it is made.
	 */
	public static void createDir(final Activity activity, final String path,
			final Handler handler) {
		View layout = LayoutInflater.from(activity).inflate(R.layout.file_create,
				null);
		final EditText text = (EditText) layout.findViewById(R.id.file_name);
		new AlertDialog.Builder(activity)
				.setTitle(R.string.file_create)
				.setView(layout)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String name = text.getText().toString().trim();
								if (name.length() == 0) {
									toast(activity, R.string.file_namecannotempty);
									return;
								}
								File dir = new File(path, name);
								if (dir.exists()) {
									toast(activity, R.string.file_exists);
								} else if (dir.mkdir()) {
									handler.sendEmptyMessage(0);
								} else {
									toast(activity, R.string.file_create_fail);
								}
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Asks for a new name, the old one filled in, and renames the file in its folder; sends
	 * message 0 to handler when it is renamed.
	 */
	public static void renameFile(final Activity activity, final File file,
			final Handler handler) {
		View layout = LayoutInflater.from(activity).inflate(R.layout.file_rename,
				null);
		final EditText text = (EditText) layout.findViewById(R.id.file_name);
		text.setText(file.getName());
		new AlertDialog.Builder(activity)
				.setTitle(R.string.file_rename)
				.setView(layout)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String name = text.getText().toString().trim();
								if (name.length() == 0) {
									toast(activity, R.string.file_namecannotempty);
									return;
								}
								File newFile = new File(file.getParentFile(), name);
								if (newFile.exists()) {
									toast(activity, R.string.file_exists);
								} else if (file.renameTo(newFile)) {
									handler.sendEmptyMessage(0);
								} else {
									toast(activity, R.string.file_rename_fail);
								}
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Shows name, size and last change of a file; for a folder the size is that of all it holds,
	 * and the number of folders and files in it is shown too.
	 */
	public static void viewFileInfo(Activity activity, File file) {
		FileInfo info = new FileInfo();
		info.IsDirectory = file.isDirectory();
		if (info.IsDirectory) {
			count(file, info);
		} else {
			info.Size = file.length();
		}
		View layout = LayoutInflater.from(activity).inflate(R.layout.file_info,
				null);
		((TextView) layout.findViewById(R.id.file_name)).setText(file.getName());
		((TextView) layout.findViewById(R.id.file_size)).setText(Formatter
				.formatFileSize(activity, info.Size));
		((TextView) layout.findViewById(R.id.file_lastmodified))
				.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date(file.lastModified())));
		TextView contents = (TextView) layout.findViewById(R.id.file_contents);
		if (info.IsDirectory) {
			contents.setText(info.FolderCount + " 个文件夹，" + info.FileCount
					+ " 个文件");
		} else {
			((View) contents.getParent()).setVisibility(View.GONE);
		}
		new AlertDialog.Builder(activity).setTitle(R.string.file_info)
				.setView(layout).setPositiveButton(R.string.ok, null).show();
	}

	/**
	 * Adds the folders, files and bytes under dir to info.
	 */
	private static void count(File dir, FileInfo info) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				info.FolderCount++;
				count(f, info);
			} else {
				info.FileCount++;
				info.Size += f.length();
			}
		}
	}

	private static void toast(Activity activity, int resId) {
		Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT)
				.show();
	}
}
