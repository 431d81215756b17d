/*
 * Posted to the dialog's handler when an APK download throws; shows a long failure toast.
 */
package com.eldato.android.ad;

import android.widget.Toast;

final class DownloadFailRunnable
  implements Runnable
{
  private ApkDownloader downloader;

  DownloadFailRunnable(ApkDownloader downloader)
  {
    this.downloader = downloader;
  }

  public final void run() {
    Toast.makeText(downloader.adView.context, "下载失败 ", Toast.LENGTH_LONG).show();
  }
}
