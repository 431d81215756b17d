/*
 * Holds one file or folder entry with a selection flag, and picks a folder or document icon from
 * IsDirectory.
 */
package com.drameria.filelocker.fileutils;

import com.le17.btjmds.R;

public class FileInfo{
	public long Size;
	public boolean IsDirectory = false;
	public int FileCount = 0;
	public int FolderCount = 0;
	public String Name, Path;
	
	public boolean isSelected;//当前时候被选中

	public int getIconResourceId() {
		return IsDirectory ? R.drawable.folder : R.drawable.doc;
	}
}
