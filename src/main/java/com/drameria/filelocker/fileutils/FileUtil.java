package com.drameria.filelocker.fileutils;

import android.os.Environment;

import java.io.File;

/**
 * File helpers for the file locker: the storage root, recursive delete and the MIME type by name.
 */
public class FileUtil {

	/**
	 * The external storage folder when it is mounted, else the filesystem root.
	 */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return "/";
	}

	/**
	 * Deletes a file, or a folder with everything inside it.
	 */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}

	/**
	 * The MIME type from the file name's extension; the match-all type when it is not known.
	 */
	public static String getMIMEType(String name) {
		String end = "";
		int dot = name.lastIndexOf(".");
		if (dot >= 0) {
			end = name.substring(dot + 1).toLowerCase();
		}
		if (end.equals("txt") || end.equals("log") || end.equals("java")
				|| end.equals("c") || end.equals("cpp") || end.equals("h")) {
			return "text/plain";
		} else if (end.equals("htm") || end.equals("html")) {
			return "text/html";
		} else if (end.equals("xml")) {
			return "text/xml";
		} else if (end.equals("jpg") || end.equals("jpeg")) {
			return "image/jpeg";
		} else if (end.equals("png")) {
			return "image/png";
		} else if (end.equals("gif")) {
			return "image/gif";
		} else if (end.equals("bmp")) {
			return "image/bmp";
		} else if (end.equals("mp3")) {
			return "audio/mpeg";
		} else if (end.equals("wav")) {
			return "audio/x-wav";
		} else if (end.equals("ogg")) {
			return "audio/ogg";
		} else if (end.equals("amr")) {
			return "audio/amr";
		} else if (end.equals("mid") || end.equals("midi")) {
			return "audio/midi";
		} else if (end.equals("mp4")) {
			return "video/mp4";
		} else if (end.equals("3gp")) {
			return "video/3gpp";
		} else if (end.equals("avi")) {
			return "video/x-msvideo";
		} else if (end.equals("rmvb") || end.equals("rm")) {
			return "application/vnd.rn-realmedia";
		} else if (end.equals("apk")) {
			return "application/vnd.android.package-archive";
		} else if (end.equals("pdf")) {
			return "application/pdf";
		} else if (end.equals("doc")) {
			return "application/msword";
		} else if (end.equals("xls")) {
			return "application/vnd.ms-excel";
		} else if (end.equals("ppt")) {
			return "application/vnd.ms-powerpoint";
		} else if (end.equals("zip")) {
			return "application/zip";
		}
		return "*/*";
	}
}
