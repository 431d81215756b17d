/*
 * Stand-in for the ad SDK's app update info, as the ad config carries it: the newest
 * version of an app, where to download it and how often to offer it
 * (promptMode 0 never, 1 once a day, 2 once per launch).
 */
package com.mj.obj;

public class AppUpdateInfo {

	private final String appName;

	private final String packageName;

	private final int versionCode;

	private final String description;

	private final int promptMode;

	private final String downloadUrl;

	public AppUpdateInfo(String appName, String packageName, int versionCode,
			String description, int promptMode, String downloadUrl) {
		this.appName = appName;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.description = description;
		this.promptMode = promptMode;
		this.downloadUrl = downloadUrl;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getDescription() {
		return description;
	}

	public int getPromptMode() {
		return promptMode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * one key per version of one app
	 */
	public String getKey() {
		return packageName + versionCode;
	}
}
