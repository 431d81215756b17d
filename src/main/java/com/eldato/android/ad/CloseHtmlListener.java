/*
 * Close button listener for HTML ads that dismisses the ad dialog when tapped.
 */
package com.eldato.android.ad;

import android.view.View;

final class CloseHtmlListener implements View.OnClickListener
{
  private AdRenderer renderer;


  CloseHtmlListener(AdRenderer r) {
	renderer=r;
  }

  public final void onClick(View v) {
	  renderer.loader.adView.dismiss();
  }
}
