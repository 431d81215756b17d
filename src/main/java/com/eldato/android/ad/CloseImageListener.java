/*
 * Close button listener for image ads; it dismisses the ad dialog reached through the renderer's
 * loader.
 */
package com.eldato.android.ad;

import android.view.View;

final class CloseImageListener
  implements View.OnClickListener
{
  private AdRenderer renderer;


  CloseImageListener(AdRenderer r)
  {
	  renderer=r;
  }

  public final void onClick(View v)
  {
	renderer.loader.adView.dismiss();
  }
}
