/*
 * A dialog button listener that dismisses the given ad view whichever button was pressed.
 */
package com.eldato.android.ad;

import android.content.DialogInterface;

final class WifiCancelListener
  implements DialogInterface.OnClickListener
{
  private SelfAdView adView;

  WifiCancelListener(SelfAdView v)
  {
    adView = v;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    adView.dismiss();
  }
}
