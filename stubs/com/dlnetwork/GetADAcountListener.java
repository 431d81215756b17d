/*
 * Stand-in for the Dianle offer wall SDK's listener that is told the offer count.
 */
package com.dlnetwork;

public interface GetADAcountListener {

	void getADAcountFailed(String errMsg);

	void getADAcountSuccessed(String ver, long aCount);
}
