package com.eldato.android.ad;

/**
 * The tracking URLs of an ad: pinged when it is shown, clicked and installed.
 */
public class TrackingUrl {
	private String[] showUrls;
	private String[] clickUrls;
	private String[] installUrls;

	public final String[] getImpressionUrls() {
		return showUrls;
	}
	public final void setShowUrls(String[] showUrls) {
		this.showUrls = showUrls;
	}
	public final String[] getClickUrls() {
		return clickUrls;
	}
	public final void setClickUrls(String[] clickUrls) {
		this.clickUrls = clickUrls;
	}
	public final void setInstallUrls(String[] installUrls) {
		this.installUrls = installUrls;
	}
}
