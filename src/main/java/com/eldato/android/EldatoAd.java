/*
 * Creates the ad dialog for the given activity, which starts loading its own ad, and reports a
 * load event.
 */
package com.eldato.android;

import android.app.Activity;

import com.mj.config.Constants;
import com.mj.update.StatReporter;
import com.eldato.android.ad.SelfAdView;

public class EldatoAd {
	/**
	 * show Ad 
	 */
	public static void showAd(Activity activity){
		new SelfAdView(activity);
		StatReporter.report(activity, Constants.EVENT_LOAD, Constants.SOURCE);
		
	}
}
