/*
 * Reports a click event with flag 1 for an HTML ad. The tracking sender queues it on the UI thread
 * the first time a link inside the ad is followed.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mj.config.Constants;
import com.mj.update.StatReporter;

final class SstReporter
  implements Runnable
{
  private TrackingSender sender;
  private final Context context;

  SstReporter(TrackingSender sender, Context context)
  {
    this.sender = sender;
    this.context = context;
  }

  public final void run()
  {
    StatReporter.report((Activity)this.context,Constants.EVENT_CLICK, Constants.SOURCE, this.sender.client.renderer.loader.adView.reportId, this.sender.client.renderer.loader.adView.reportCode, 1);
    Log.e("SelfAdView","发送SST");
  }
}
