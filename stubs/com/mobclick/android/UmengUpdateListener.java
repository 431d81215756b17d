/*
 * Stand-in for the Umeng update SDK's listener: told the result of MobclickAgent.update.
 */
package com.mobclick.android;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus);
}
