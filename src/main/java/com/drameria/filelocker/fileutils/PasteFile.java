/*
 * Lets the user walk the folder tree and paste one file or folder into the folder shown. viewFiles
 * is the only place that changes the shown folder: it refills the adapter's list, updates the path
 * label and sets _currentPath, which back navigation and paste both read. paste then renames the
 * source into that folder for a move, or copies it recursively with copy, and returns the folder
 * to the caller only when that worked.
 */
package com.drameria.filelocker.fileutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.le17.btjmds.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the folder to copy ("COPY") or move ("MOVE") the file or folder in CURRENTPASTEFILEPATH
 * to. Browsing starts in that file's own folder; a folder row enters it, back goes up one level.
 * After the paste the result is RESULT_OK with CURRENTPATH set to the folder pasted into.
 */
public class PasteFile extends Activity implements View.OnClickListener {
	private String _pasteFilePath;
	private String _action;
	private String _currentPath;
	/**
	 * The same list object the adapter was given; viewFiles refills it in place so
	 * notifyDataSetChanged shows the new entries.
	 */
	private List<FileInfo> _files = new ArrayList<FileInfo>();
	private FileAdapter _adapter;
	private TextView _filePath;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.file_paste);
		Bundle bundle = getIntent().getExtras();
		_pasteFilePath = bundle.getString("CURRENTPASTEFILEPATH");
		_action = bundle.getString("ACTION");
		_filePath = (TextView) findViewById(R.id.file_path);
		ListView listView = (ListView) findViewById(R.id.file_list);
		_adapter = new FileAdapter(this, _files);
		listView.setAdapter(_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FileInfo fileInfo = _files.get(position);
				if (fileInfo.IsDirectory) {
					viewFiles(fileInfo.Path);
				}
			}
		});
		findViewById(R.id.paste).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		// This first call is what sets _currentPath, which back and paste both read.
		viewFiles(new File(_pasteFilePath).getParent());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paste:
			paste();
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At the filesystem root getParent returns null, so back falls through to the default
			// handling and closes the screen.
			String parentPath = new File(_currentPath).getParent();
			if (parentPath != null) {
				viewFiles(parentPath);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void viewFiles(String path) {
		ArrayList<FileInfo> files = FileActivityHelper.getFiles(this, path);
		// An unreadable folder gives null after getFiles shows its toast, so the list, label and
		// _currentPath stay on the previous folder.
		if (files != null) {
			_files.clear();
			_files.addAll(files);
			_currentPath = path;
			_filePath.setText(path);
			_adapter.notifyDataSetChanged();
		}
	}

	private void paste() {
		File source = new File(_pasteFilePath);
		// The item keeps its name: /sdcard/a.txt pasted into /sdcard/docs becomes
		// /sdcard/docs/a.txt.
		File target = new File(_currentPath, source.getName());
		boolean success;
		// For a copy, the "/" added to both paths makes the inside-check match whole names: with
		// source /sdcard/a, pasting into /sdcard/a/b is refused but pasting into /sdcard/ab is
		// allowed.
		if ("MOVE".equals(_action)) {
			// A move into the folder it already sits in succeeds without touching the file;
			// otherwise an existing target blocks it, and the move is a single renameTo.
			success = target.getPath().equals(source.getPath())
					|| (!target.exists() && source.renameTo(target));
		} else {
			// A folder is not copied into itself or one of its own folders.
			success = !target.exists()
					&& !(_currentPath + "/").startsWith(source.getPath() + "/")
					&& copy(source, target);
		}
		if (success) {
			Intent data = new Intent();
			data.putExtra("CURRENTPATH", _currentPath);
			setResult(RESULT_OK, data);
			finish();
		} else {
			Toast.makeText(this, getString("MOVE".equals(_action)
					? R.string.file_move_fail : R.string.file_copy_fail),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies a file, or a folder with everything inside it, to dest.
	 */
	private static boolean copy(File source, File dest) {
		if (source.isDirectory()) {
			File[] files = source.listFiles();
			// A folder copy fails when its contents can't be listed or dest already exists or
			// can't be created.
			if (files == null || !dest.mkdir()) {
				return false;
			}
			for (File f : files) {
				if (!copy(f, new File(dest, f.getName()))) {
					return false;
				}
			}
			return true;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Both streams are closed on success and on failure; an error while closing is ignored
			// and leaves the result unchanged.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}
}
