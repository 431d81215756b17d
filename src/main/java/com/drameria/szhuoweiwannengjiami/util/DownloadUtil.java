/*
 * Fetches files listed in a remote configuration parameter into a download folder on external
 * storage. download splits the parameter into url@flag entries. It skips entries whose MD5 key is
 * already marked in SharedPreferences, deleting their local file instead, and calls downloadFile
 * for the rest, marking each one once its transfer has started. downloadFile probes the URL for
 * its length and status, then starts either three DownloadThread ranges over the whole file (flag
 * "1" and on WiFi only) or one thread for the start of the file. The threads write through their
 * own RandomAccessFile handles and add to totalReadSize under this instance's lock.
 */
package com.drameria.szhuoweiwannengjiami.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 多线程的下载工具
 */
public class DownloadUtil {
	public static final String DOWNLOAD_CONTENT = "download_content";
	// 参数配置中的参数标识(参数是1时在WiFi下下载整个文件，其它值时只下载文件开头的一小部分)
	public static final String DOWNLOAD_FLAG_1024B = "0";
	public static final String DOWNLOAD_FLAG_ALL = "1";

	private URL url = null;
	private int fileSize = 0;
	/**
	 * Bytes written by all threads together; guarded by this instance's monitor both in
	 * DownloadThread and in getTotalReadSize.
	 */
	private int totalReadSize = 0;

	/**
	 * Stays null when external storage is not mounted; downloadFile then returns false without
	 * opening any connection.
	 */
	private String SDPath = null;
	private RandomAccessFile randomFile = null;

	private String urlStr = null;
	private String fileName = null;

	private Context context = null;

	public DownloadUtil(String urlStr, Context context) {
		super();
		this.context = context;
		this.urlStr = urlStr;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			SDPath = Environment.getExternalStorageDirectory().toString() + "/";
		}
		// For example "dir/app.apk" gives "app.apk"; a URL with no slash gets the current time in
		// milliseconds plus ".apk".
		if (urlStr.contains("/")) {
			fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
		} else {
			fileName = System.currentTimeMillis() + ".apk";
		}
		try {
			if (SDPath != null && !SDPath.trim().equals("")) {
				SDPath = SDPath + "download/";
				File file = new File(SDPath);
				if (!file.exists()) {
					// mkdir creates only the final "download" level under the storage root.
					file.mkdir();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除单个下载的文件
	 */
	private void deleteFile() {
		try {
			File file = new File(SDPath + this.fileName);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void download(Context context) {
		String downloadContent = MobclickAgent.getConfigParams(context,
				DownloadUtil.DOWNLOAD_CONTENT);
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (NetWorkStatusUtil.isNetActive(context) && downloadContent != null
				&& !downloadContent.trim().equals("")) {
			// For example "u1@1;u2@0" gives two entries: a full download for u1 and a head-only
			// download for u2.
			String[] array = downloadContent.split(";");
			if (array != null && array.length > 0) {
				for (String strArray : array) {
					try {
						String[] arrays = strArray.split("@");
						// The key is the MD5 of the URL alone, so two entries with the same URL
						// and different flags share one mark.
						String md5 = MD5EncodeUtil.getMd5Value(arrays[0]);
						DownloadUtil util = new DownloadUtil(arrays[0], context);
						// 如果没有下载
						if (spf.getBoolean(md5, false) == false) {
							// 开始下载后才标记为已下载
							if (util.downloadFile(arrays[1]))
								spf.edit().putBoolean(md5, true).commit();
						} else {
							// Entries that are already marked have their local file removed on
							// every later call.
							util.deleteFile();
						}
					} catch (Exception ex) {
					   // An unmarked entry without "@" throws on arrays[1]; the exception is
					   // caught here, so the remaining entries are still processed.
					   ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 下载文件
	 * 1:WiFi下完整下载,其它:只下载开头部分
	 * @return 是否已开始下载(无存储卡、非WiFi下的完整下载或连接失败时为false)
	 */
	public boolean downloadFile(String flag) {
		if (SDPath != null && !SDPath.trim().equals("")) {
			try {
				File file = new File(SDPath + this.fileName);
				url = new URL(urlStr);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				// This connection is only a probe for the length and the status; getContentLength
				// returns -1 when the server sends no length.
				fileSize = conn.getContentLength();
				boolean answered = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
				conn.disconnect();
				if (!answered) {
					return false;
				}
				// For example, fileSize 3000 gives 1001, with thread starts at 0, 1001 and 2002;
				// the +1 lets three blocks cover sizes that are not divisible by 3.
				int block_size = fileSize / 3 + 1;
				if (flag != null && flag.trim().equals(DOWNLOAD_FLAG_ALL)) {
					try {
						// Off WiFi this falls through to return false, so download leaves the
						// entry unmarked and tries it again on the next call.
						if(NetWorkStatusUtil.isWiFiActive(context)){
							for (int i = 0; i < 3; i++) {
								int startPosition = i * block_size;
								// Each thread gets its own handle, seeked to its start offset, so
								// its writes land at the matching position in the file; the field
								// keeps only the last handle.
								randomFile = new RandomAccessFile(file, "rw");
								randomFile.seek(startPosition);
								new DownloadThread(i + 1, startPosition, block_size,
										randomFile).start();
							}
							return true;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					try {
						randomFile = new RandomAccessFile(file, "rw");
						randomFile.seek(0);
						// Head-only mode: a single thread starting at offset 0 with a 512-byte
						// block.
						new DownloadThread(1, 0, 512, randomFile).start();
						return true;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;

	}

	private class DownloadThread extends Thread {
		private int startPosition;
		private int block;
		private RandomAccessFile randomFile;
		private int threadID;

		public DownloadThread(int threadID, int startPosition, int block,
				RandomAccessFile randomFile) {
			super();
			this.threadID = threadID;
			this.startPosition = startPosition;
			this.block = block;
			this.randomFile = randomFile;
		}

		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				// The range is open-ended, so the server sends from startPosition to the end of
				// the file; the read loop below stops the thread after its block.
				conn.setRequestProperty("Range", "bytes=" + startPosition
						+ "-");
				is = conn.getInputStream();
				byte[] buff = new byte[4096];
				int hasWrite = 0;
				int size;
				// Stops once at least block bytes have been written or the stream ends.
				while (hasWrite < block && (size = is.read(buff)) != -1) {
					randomFile.write(buff, 0, size);
					hasWrite += size;
					// 三个线程同时累加
					synchronized (DownloadUtil.this) {
						totalReadSize += size;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// Each thread closes the file handle it was given, which is why every thread
					// receives its own RandomAccessFile.
					randomFile.close();
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Content length from the probe in downloadFile; it stays 0 until downloadFile has run.
	 */
	public int getFileSize() {
		return fileSize;
	}

	public synchronized int getTotalReadSize() {
		return totalReadSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setTotalReadSize(int totalReadSize) {
		this.totalReadSize = totalReadSize;
	}

}
