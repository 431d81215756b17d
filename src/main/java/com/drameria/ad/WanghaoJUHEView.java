package com.drameria.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.eldato.android.EldatoAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The ad banner of a screen: shows the image of one ad from the ad list, and starts the
 * interstitial ad.
 */
public class WanghaoJUHEView extends ImageView {
	private WanghaoAdView adView;

	public WanghaoJUHEView(Context context) {
		super(context);
		adView = new WanghaoAdView(context, null, 0);
	}

	public WanghaoJUHEView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adView = new WanghaoAdView(context, null, 0);
	}

	/**
	 * Drops the ad list kept in this run, so the next load asks the network again.
	 */
	public static void removeAdCache() {
		WanghaoAdView.adListText = null;
	}

	/**
	 * Whether the user paid to remove the ads: the flag of this run, or the stored setting.
	 */
	private boolean isAdRemoved() {
		return ConstantUtil.IS_REMOVE_AD_SUCCESS || PreferenceManager.getDefaultSharedPreferences(getContext())
				.getBoolean(ConstantUtil.XML_NODE_REMOVE_AD, false);
	}

	/**
	 * Loads the ad list off the UI thread (the text kept in this run first, else the network)
	 * and shows the banner image of one ad; a click on it opens that ad.
	 */
	public void startBannerLoadAd() {
		if (isAdRemoved()) {
			return;
		}
		new Thread() {
			public void run() {
				String text = adView.getAdListText();
				if (text == null || text.trim().equals("")) {
					text = adView.getAdListFromNetwork();
				}
				if (text == null) {
					return;
				}
				List<AdAppEntity> list = WanghaoAdView.parse(text);
				if (list == null) {
					return;
				}
				final AdAppEntity ad = pickBannerAd(list);
				if (ad == null) {
					return;
				}
				adView.new AdImageDownloadThread(ad.getBanner_url(), new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						Object[] obj = (Object[]) msg.obj;
						if (obj[1] != null) {
							setImageDrawable((Drawable) obj[1]);
							setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									WanghaoAdView.onWanghaoAdClick(getContext(), ad, null);
								}
							});
						}
					}
				}).start();
			}
		}.start();
	}

	public void startInterstitialAd(Activity activity, boolean isFullScreen) {
		if (isAdRemoved()) {
			return;
		}
		EldatoAd.showAd(activity);
	}

	/**
	 * One of the ads that have a banner image, a larger weight giving a larger chance; null when
	 * none has one.
	 */
	private static AdAppEntity pickBannerAd(List<AdAppEntity> list) {
		List<AdAppEntity> banners = new ArrayList<AdAppEntity>();
		int total = 0;
		for (AdAppEntity ad : list) {
			if (ad.getBanner_url() != null && !ad.getBanner_url().trim().equals("")) {
				banners.add(ad);
				total += Math.max(ad.getWeight(), 0) + 1;
			}
		}
		if (banners.isEmpty()) {
			return null;
		}
		int r = new Random().nextInt(total);
		for (AdAppEntity ad : banners) {
			r -= Math.max(ad.getWeight(), 0) + 1;
			if (r < 0) {
				return ad;
			}
		}
		return null;
	}
}
