/*
 * Reports a shown event with flag 0 when the fetch returned no ad. The report ID and code are
 * therefore still the dialog's initial values.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.content.Context;

import com.mj.config.Constants;
import com.mj.update.StatReporter;

final class NoAdReporter
  implements Runnable
{
  private AdLoader loader;
  private final Context context;
  NoAdReporter(AdLoader loader, Context context)
  {
    this.loader = loader;
    this.context=context;
  }

  public final void run()
  {
    StatReporter.report((Activity)this.context, Constants.EVENT_SHOW, Constants.SOURCE,this.loader.adView.reportId, this.loader.adView.reportCode,0);
  }
}
