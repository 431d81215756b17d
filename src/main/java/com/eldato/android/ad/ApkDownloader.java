/*
 * Streams an APK from a URL into the dialog's APK directory on a background thread. The file is
 * named from the URL the same way the click listener does, so both agree on the path. Success
 * posts a runnable that installs the file, and any exception posts a failure toast. Both are
 * posted to the dialog's handler so they run on its thread.
 */
package com.eldato.android.ad;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.sdk.common.util.file.UrlCodec;

final class ApkDownloader
  implements Runnable
{
  private final String url;
  final SelfAdView adView;

  ApkDownloader(SelfAdView v, String url)
  {
    this.adView =v;
    this.url = url;
  }

  public final void run() {
	StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
    long blockSize = statFs.getBlockSize();
    long blocks = statFs.getAvailableBlocks();
    // Free space in bytes is available blocks times block size.
    long availableSpare = blocks * blockSize;
    double megs = availableSpare / 1.0485783E07;
    
    Log.d("MB", String.valueOf(megs));
    FileOutputStream out = null;
    HttpURLConnection connection = null;
    InputStream is = null;
    try
    {
      String filepath = this.adView.apkDir + UrlCodec.toFileName(this.url) + ".apk";
      
      // FileOutputStream throws if the directory is missing, which ends in the failure runnable;
      // the image click path creates the directory first.
      out = new FileOutputStream(new File(filepath));
      connection = (HttpURLConnection)new URL(this.url).openConnection();
      connection.setRequestProperty("User-Agent", "PacificHttpClient");
      // Allows 10 seconds to connect and 20 seconds per read; a timeout throws and counts as a
      // failed download.
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(20000);
      is = connection.getInputStream();
      byte[] buffer = new byte[4096];
      // read returns -1 at end of stream, and a 0 return also ends the loop.
      while (true) {
        int incr = is.read(buffer);
        if (incr <= 0) {
          break;
        }
        out.write(buffer, 0, incr);
      }
      // Closing here makes the file complete before the install runnable is posted; the second
      // close in finally does no further work.
      out.close();

      this.adView.handler.post(new DownloadSuccessRunnable(this, filepath));
    } catch (Exception e) {
      this.adView.handler.post(new DownloadFailRunnable(this));
    } finally {
      try {
        if (out != null) {
          out.close();
        }
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
      }
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
