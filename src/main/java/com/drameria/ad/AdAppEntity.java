/*
 * Holds one ad entry: its display text, icon and link addresses, weight, click count and size
 * string, plus the download state that the list screen changes as service broadcasts arrive. It is
 * Serializable, so the list screen can put a whole entry into an Intent extra named "data" for the
 * detail screen and the download service. All state lives in protected fields behind plain getters
 * and setters, and no getter or setter checks or converts its value.
 */
package com.drameria.ad;

import java.io.Serializable;

class AdAppEntity implements Serializable {

	/**
	 * Fixed version id for the serialized form that travels in Intent extras.
	 */
	private static final long serialVersionUID = 1L;
	protected String name;//应用名称
	protected String jianjie;//应用简介
	protected String icon_path;//图标地址
	protected String url;//应用下载链接
	protected int adType=0;//==0时,广告应用  ;==1时,广告图,无应用下载
	protected int weight=0;//广告权重值,越大,出现几率越大
	protected int click_count=0;//点击广告次数
	/**
	 * The list screen trims this text and parses it with Long.parseLong as a byte count, so "2048"
	 * shows as "2.0K"; text that does not parse is shown raw instead.
	 */
	protected String ding_count="0";//应用安装包大小,用来比较不同版本的更新值
	//以下为检测对应的文件状态

	protected int downloadStatus;//0:未下载;1:下载中;2:下载结束;3:暂停;4:等待;
	/**
	 * The list screen only puts this into a row's ProgressBar while the status is "downloading";
	 * in every other status the bar is hidden.
	 */
	protected int downloadProgress;//下载进度  0-100
	protected int retryCount;
	protected String detail_url;//广告点击后跳转到内置浏览器的链接
	protected String fullscreen_url;//广告全屏大图地址
	protected String float_url;////广告底部悬浮图地址
	protected String click_action;////点击广告需要请求的链接(用作广告点击统计)
	protected String banner_url;
	
	protected String filePath;
	
	/**
	 * Runs no code of its own, so the field initializers give adType, weight and click_count 0,
	 * ding_count "0", and every other field its Java default.
	 */
	public AdAppEntity(){
		
	}
	
	/**
	 * 
	 * @param name 应用名称
	 * @param jianjie 应用简介
	 * @param icon_path 图标地址
	 * @param url 应用下载链接
	 * @param adType ==0时,广告应用 ;==1时,广告图,无应用下载
	 * @param click_count 点击广告次数
	 * @param ding_count 应用安装包大小,用来比较不同版本的更新值
	 * @param downloadStatus 下载状态
	 * @param downloadProgress 下载进度
	 * @param retryCount 重试次数
	 */
	public AdAppEntity(String name, String jianjie, String icon_path,
			String url,int adType,int click_count,String ding_count,int downloadStatus,int downloadProgress,int retryCount) {
		// Weight, filePath and the detail, fullscreen, float, click and banner addresses are not
		// parameters, so they keep their defaults (0 or null) until a setter is called.
		super();
		this.name = name;
		this.jianjie = jianjie;
		this.icon_path = icon_path;
		this.url = url;
		this.adType=adType;
		this.click_count=click_count;
		this.ding_count=ding_count;
		this.downloadStatus = downloadStatus;
		this.downloadProgress = downloadProgress;
		this.retryCount = retryCount;
	}
	
	
	public int getAdType() {
		return adType;
	}
	public String getBanner_url() {
		return banner_url;
	}
	public String getClick_action() {
		return click_action;
	}
	public int getClick_count() {
		return click_count;
	}
	public String getDetail_url() {
		return detail_url;
	}
	public String getDing_count() {
		return ding_count;
	}
	public int getDownloadProgress() {
		return downloadProgress;
	}


	public int getDownloadStatus() {
		return downloadStatus;
	}


	public String getFilePath() {
		return filePath;
	}
	public String getFloat_url() {
		return float_url;
	}

	public String getFullscreen_url() {
		return fullscreen_url;
	}


	public String getIcon_path() {
		return icon_path;
	}


	public String getJianjie() {
		return jianjie;
	}



	public String getName() {
		return name;
	}


	public int getRetryCount() {
		return retryCount;
	}


	public String getUrl() {
		return url;
	}


	public int getWeight() {
		return weight;
	}
	public void setAdType(int adType) {
		this.adType = adType;
	}
	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}
	public void setClick_action(String click_action) {
		this.click_action = click_action;
	}
	public void setClick_count(int click_count) {
		this.click_count = click_count;
	}
	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}
	public void setDing_count(String ding_count) {
		this.ding_count = ding_count;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}


	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setFloat_url(String float_url) {
		this.float_url = float_url;
	}
	public void setFullscreen_url(String fullscreen_url) {
		this.fullscreen_url = fullscreen_url;
	}

	public void setIcon_path(String icon_path) {
		this.icon_path = icon_path;
	}


	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}



	public void setName(String name) {
		this.name = name;
	}


	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}


	public void setUrl(String url) {
		this.url = url;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
	
}
