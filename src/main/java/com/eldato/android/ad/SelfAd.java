/*
 * Plain data holder for one fetched ad. It keeps the type (html or image, as the renderer reads
 * it), the URL or phone number a click acts on, and the HTML content. It also keeps the local
 * image path, the ID, the action type and the tracking URLs. The reserved and note setters accept
 * values but store nothing.
 */
package com.eldato.android.ad;

public class SelfAd implements Comparable{

	private String adType;
	private String url;
	private String content;
	private int adId;
	/**
	 * 1 installs or downloads an APK, 2 opens the URL, 3 dials it; any other value only sends the
	 * click report.
	 */
	private int actionType;	
	public final int getActionType() {
		return actionType;
	}
	public final void setActionType(int actionType) {
		this.actionType = actionType;
	}
	private String imagePath;
	private TrackingUrl tracking;
	public final TrackingUrl getTracking() {
		return tracking;
	}
	public final void setTracking(TrackingUrl tracking) {
		this.tracking = tracking;
	}
	public final int getAdId() {
		return adId;
	}
	public final void setAdId(int adId) {
		this.adId = adId;
	}
	public final void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public final String getImagePath() {
		return imagePath;
	}
	public SelfAd(){	
	}
	public final void setReserved(int reserved) {
	}
	public final void setNote(String note) {
	}
	public final String getAdType() {
		return adType;
	}
	public final void setAdType(String adType) {
		this.adType = adType;
	}
	public final String getContent() {
		return content;
	}
	public final void setContent(String content) {
		this.content = content;
	}
	public final String getUrl() {
		return url;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	@Override
	public int compareTo(Object another) {
		return 1;
	}
	
}
