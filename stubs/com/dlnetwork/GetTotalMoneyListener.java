/*
 * Stand-in for the Dianle offer wall SDK's listener that is told the points balance.
 */
package com.dlnetwork;

public interface GetTotalMoneyListener {

	void getTotalMoneyFailed(String keyId);

	void getTotalMoneySuccessed(String keyId, long totalMoney);
}
