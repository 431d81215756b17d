/*
 * Routes every ad request through show, which reuses the activity's ad_layout_cc view to load both
 * a banner and an interstitial, or builds a detached view for the interstitial alone when the
 * layout has none. Every showAd overload ignores its extra arguments and passes isFullScreen as
 * false.
 */
package com.drameria.szhuoweiwannengjiami.util;

import android.app.Activity;
import android.view.View;

import com.drameria.ad.WanghaoJUHEView;
import com.le17.btjmds.R;

public class AdManagerUtil {
	
	public AdManagerUtil() {
		
	}
	
	public static void removeAdCache() {
		WanghaoJUHEView.removeAdCache();
	}
	
	public static void show(Activity activity, boolean isFullScreen) {
		
		// Returns null when the current content view has no ad_layout_cc, which selects the
		// fallback branch below.
		WanghaoJUHEView jView = (WanghaoJUHEView) activity.findViewById(R.id.ad_layout_cc);
		
		if(jView != null) {
			jView.startBannerLoadAd();
			jView.startInterstitialAd(activity, isFullScreen);
			
		} else {
			WanghaoJUHEView view = new WanghaoJUHEView(activity);
			view.startInterstitialAd(activity, isFullScreen);
		}
	}
	
	public static void  showAd(final Activity activity, View view, String vendor) {
		showAd(activity);
	}
	
	public static void showAd(final Activity activity) {
		show(activity, false);
	}
	
	public static void showAd(final Activity activity, String vendor) {
		show(activity, false);
	}
}
