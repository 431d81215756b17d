/*
 * Fetches the ad on a background thread and stores it on the dialog; the beta source is used when
 * the stored env preference is TEST. On success it queues impression and shown reports on the UI
 * thread and posts the renderer to the dialog's handler. A null ad queues a no-ad report instead,
 * and an exception queues a load error report.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.mj.update.AdManager;

final class AdLoader
  implements Runnable
{
  private final Context context;
  private final RelativeLayout layout;
  final SelfAdView adView;

  AdLoader(SelfAdView adView, Context context, RelativeLayout layout)
  {
    this.adView = adView;
    this.context = context;
    this.layout = layout;
  }

  public final void run()
  {
    try
    {
      String sdkkey = SelfAdView.getSdkKey((Activity)context);
      SharedPreferences sp = context.getSharedPreferences("clientSdkConfig", Context.MODE_PRIVATE);
      String env=sp.getString("env", "");
      if (env.equals("TEST")){
    	  this.adView.currentAd = AdManager.fetchBetaSelfAd(this.context, sdkkey);
      }else{
    	  this.adView.currentAd = AdManager.fetchSelfAd(this.context, sdkkey);  
      }
      
      // A null ad leaves the report ID and code at their initial values.
      if (this.adView.currentAd != null) {
      this.adView.reportId = adView.currentAd.getAdId();
      this.adView.reportCode = adView.currentAd.getAdId();
      ((Activity)this.context).runOnUiThread(new ImpressionReporter(this, this.context));

        ((Activity)this.context).runOnUiThread(new ShownReporter(this,context));

        // Posting to the dialog's handler moves view building off this worker thread onto the
        // thread that built the dialog.
        this.adView.handler.post(new AdRenderer(this, context, layout));
      }else{
        ((Activity)this.context).runOnUiThread(new NoAdReporter(this,context));
      }
    } catch (Exception e) {
      ((Activity)this.context).runOnUiThread(new LoadErrorReporter(this,context));
      e.printStackTrace();
    }
  }
}
