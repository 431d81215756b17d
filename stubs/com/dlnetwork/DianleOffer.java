/*
 * Stand-in for the Dianle offer wall SDK's points service. No points are earned here:
 * the balance starts at 0, so spending fails; the online parameter is "true".
 * Only a test's own call sets the balance or the parameter. Answers come at once.
 */
package com.dlnetwork;

import android.content.Context;

public class DianleOffer {

	private static long totalMoney = 0;

	private static String onlineParam = "true";

	public static void getTotalMoney(Context context,
			GetTotalMoneyListener listener) {
		listener.getTotalMoneySuccessed("", totalMoney);
	}

	public static void spendMoney(Context context, int amount,
			SpendMoneyListener listener) {
		if (totalMoney >= amount) {
			totalMoney -= amount;
			listener.spendMoneySuccess(totalMoney);
		} else {
			listener.spendMoneyFailed("积分不足");
		}
	}

	public static void getOnlineParams(Context context, String key,
			GetOnlineParamsListener listener) {
		listener.onParamsReturn(onlineParam);
	}

	public static void setTotalMoney(long money) {
		totalMoney = money;
	}

	public static void setOnlineParam(String value) {
		onlineParam = value;
	}
}
