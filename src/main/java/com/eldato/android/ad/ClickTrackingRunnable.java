/*
 * Runs off the UI thread after an image-ad click, and only when the dialog has not reported a
 * click yet. It logs the click and pings each click tracking URL in turn.
 */
package com.eldato.android.ad;

import android.util.Log;

final class ClickTrackingRunnable
  implements Runnable
{
  private AdClickListener clickListener;

  ClickTrackingRunnable(AdClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  public final void run()
  {
    if (this.clickListener.renderer.loader.adView.takeReport())
    {
      
    	Log.v("bannerly",clickListener.renderer.loader.adView.reportId+"有效点击!"+clickListener.renderer.loader.adView.reportCode);
    	
    	String[] urlList=clickListener.renderer.loader.adView.currentAd.getTracking().getClickUrls();
    	
    	for (String url:urlList) {
    		SelfAdView.pingUrl(url);
      }

    }
  }
}
