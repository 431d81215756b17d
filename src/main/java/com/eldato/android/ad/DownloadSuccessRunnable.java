/*
 * Posted to the dialog's handler after an APK finishes downloading. It shows a completion toast
 * and hands the file to the install helper. It then cancels all notifications this app has posted.
 */
package com.eldato.android.ad;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.Toast;

import com.sdk.common.util.file.UrlCodec;

final class DownloadSuccessRunnable
  implements Runnable
{
  private final String apkPath;
  private ApkDownloader downloader;

  DownloadSuccessRunnable(ApkDownloader downloader, String apkPath)
  {
    this.downloader = downloader;
    this.apkPath = apkPath;
  }

  public final void run() {
    Toast.makeText(downloader.adView.context, "下载完毕 ", Toast.LENGTH_LONG).show();

    UrlCodec.installApk(downloader.adView.context, apkPath);

    NotificationManager mNotificationManager = (NotificationManager)downloader.adView.context.getSystemService(Context.NOTIFICATION_SERVICE);

    mNotificationManager.cancelAll();
  }
}
