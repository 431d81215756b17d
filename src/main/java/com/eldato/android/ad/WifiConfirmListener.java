/*
 * Positive button of the Wi-Fi prompt: when the user confirms, it downloads the ad's APK over the
 * current connection.
 */
package com.eldato.android.ad;

import android.content.DialogInterface;

final class WifiConfirmListener
  implements DialogInterface.OnClickListener
{
  private SelfAdView adView;
  private final SelfAd ad;

  WifiConfirmListener(SelfAdView v, SelfAd ad)
  {
	  adView=v;
    this.ad = ad;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
	  adView.downloadApk(ad.getUrl());
  }
}
