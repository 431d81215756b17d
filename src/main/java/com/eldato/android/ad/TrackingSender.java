/*
 * Runs on a background thread for the first intercepted link in an HTML ad. It queues the click
 * report on the UI thread, then pings each click tracking URL in turn.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

final class TrackingSender implements Runnable {
  private final Context context;
  final AdWebViewClient client;

  TrackingSender(AdWebViewClient client, Context context) {
    this.client = client;
    this.context = context;
  }

  public final void run() {
    ((Activity)this.context).runOnUiThread(new SstReporter(this,context));
    String[] clicks=client.renderer.loader.adView.currentAd.getTracking().getClickUrls();
    for(String url:clicks){
    	 SelfAdView.pingUrl(url);		
    }
    
    Log.e("SelfAdView","发送请求");
  }
}
