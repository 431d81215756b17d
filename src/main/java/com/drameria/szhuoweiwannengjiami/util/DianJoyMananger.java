/*
 * Turns callbacks from the com.dlnetwork SDK into app messages or UI feedback. Instances built
 * with a Handler forward total-money, ad-count and online-parameter results as Messages: what
 * holds the status, and success messages also put the request type in arg1 and the value in arg2.
 * Instances built with an Activity and preference keys handle spend results: on success each key
 * is set to true in the default SharedPreferences and a toast is shown. Update-message callbacks
 * do nothing.
 */
package com.drameria.szhuoweiwannengjiami.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dlnetwork.GetADAcountListener;
import com.dlnetwork.GetOnlineParamsListener;
import com.dlnetwork.GetTotalMoneyListener;
import com.dlnetwork.GetUpdateMessageListener;
import com.dlnetwork.SpendMoneyListener;
import com.le17.btjmds.R;

/**
 * 点乐管理
 * 
 */
public class DianJoyMananger implements GetTotalMoneyListener,
		SpendMoneyListener, GetADAcountListener, GetOnlineParamsListener,GetUpdateMessageListener {

	/**
	 * Values for Message.what; failure messages carry only this field.
	 */
	public static final int DIANJOY_STATUS_FAILED = 0;
	public static final int DIANJOY_STATUS_SUCCESS = 1;

	/**
	 * arg2 values for online-parameter replies.
	 */
	public static final int DIANJOY_ONLINE_TRUE = 1;
	public static final int DIANJOY_ONLINE_FALSE = 0;

	/**
	 * arg1 values naming the request a success message answers; DIANJOY_TYPE_SPEND_MONEY is not
	 * sent by any callback here.
	 */
	public static final int DIANJOY_TYPE_GET_TOTAL_MONEY = 0;
	public static final int DIANJOY_TYPE_SPEND_MONEY = 1;
	public static final int DIANJOY_TYPE_GET_AD_ACOUNT = 2;
	public static final int DIANJOY_TYPE_ONLINE = 3;

	/**
	 * Read only by the spend callbacks; the Handler constructor leaves this and xmlNodeArray null.
	 */
	private Activity activity = null;
	/**
	 * Preference keys to set to true when a spend succeeds; a first entry of "consume_all_jifen"
	 * turns off the spend toasts.
	 */
	private String[] xmlNodeArray = null;

	public DianJoyMananger(Activity activity, String[] xmlNodeArray) {
		super();
		this.activity = activity;
		this.xmlNodeArray = xmlNodeArray;
	}

	private Handler handler = null;

	public DianJoyMananger(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void getTotalMoneyFailed(String keyId) {
		// Only what is set, so the receiver cannot tell from arg1 which request failed.
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = DIANJOY_STATUS_FAILED;
			handler.sendMessage(message);
		}
	}

	@Override
	public void getTotalMoneySuccessed(String keyId, long totalMoney) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = DIANJOY_STATUS_SUCCESS;
			message.arg1 = DianJoyMananger.DIANJOY_TYPE_GET_TOTAL_MONEY;
			// The cast keeps the low 32 bits, so a total above Integer.MAX_VALUE wraps around.
			message.arg2 = (int) totalMoney;
			handler.sendMessage(message);
		}
	}

	@Override
	public void spendMoneyFailed(String errMsg) {
		if(xmlNodeArray.length>0&&!xmlNodeArray[0].equals("consume_all_jifen")){
			// The Toast is posted through runOnUiThread because the SDK callback is not guaranteed
			// to arrive on the main thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(
							activity,
							activity.getString(R.string.mystr_1381326611904),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void spendMoneySuccess(long money) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(activity);
		for (String str : xmlNodeArray) {
			// commit writes each key synchronously, so all keys are stored before the toast is
			// posted.
			sharedPreferences.edit().putBoolean(str, true).commit();
		}
		if(xmlNodeArray.length>0&&!xmlNodeArray[0].equals("consume_all_jifen")){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(
							activity,
							activity.getString(R.string.mystr_1381326602505),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}

	@Override
	public void getADAcountFailed(String errMsg) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = DIANJOY_STATUS_FAILED;
			handler.sendMessage(message);
		}
	}

	@Override
	public void getADAcountSuccessed(String ver, long aCount) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = DIANJOY_STATUS_SUCCESS;
			message.arg1 = DianJoyMananger.DIANJOY_TYPE_GET_AD_ACOUNT;
			message.arg2 = (int) aCount;
			handler.sendMessage(message);
		}
	}

	public void getOnlineParamsFailed(String errMsg) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = DIANJOY_STATUS_FAILED;
			handler.sendMessage(message);
		}
	}

	public void getOnlineParamsSuccess(String value) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = DIANJOY_STATUS_SUCCESS;
			message.arg1 = DianJoyMananger.DIANJOY_TYPE_ONLINE;
			// equals is case-sensitive: only "true" after trimming maps to DIANJOY_ONLINE_TRUE;
			// "TRUE" or any other text maps to DIANJOY_ONLINE_FALSE.
			if (value.trim().equals("true")) {
				message.arg2 = DIANJOY_ONLINE_TRUE;
			} else {
				message.arg2 = DIANJOY_ONLINE_FALSE;
			}
			handler.sendMessage(message);
		}
	}

	/**
	 * 在线参数配置
	 */
	@Override
	public void onParamsReturn(String params) {
		// Parameter values pushed by the SDK take the same path as a successful fetch.
		getOnlineParamsSuccess(params);
	}

	@Override
	public void getGetUpdateMessageFailed(String errMsg) {
	}

	@Override
	public void getGetUpdateMessageSuccessed(String version, String message) {
	}


}
