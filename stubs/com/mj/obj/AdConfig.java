/*
 * Stand-in for the ad SDK's ad config, the server's answer to the config request:
 * here it carries the app update info (null when the answer has none).
 */
package com.mj.obj;

public class AdConfig {

	private final AppUpdateInfo updateInfo;

	public AdConfig(AppUpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public AppUpdateInfo getUpdateInfo() {
		return updateInfo;
	}
}
