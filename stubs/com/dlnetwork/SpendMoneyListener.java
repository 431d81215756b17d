/*
 * Stand-in for the Dianle offer wall SDK's listener that is told whether points were spent.
 */
package com.dlnetwork;

public interface SpendMoneyListener {

	void spendMoneyFailed(String errMsg);

	void spendMoneySuccess(long money);
}
