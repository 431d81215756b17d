/*
 * Stand-in for the Dianle offer wall SDK's listener that is told an online parameter.
 */
package com.dlnetwork;

public interface GetOnlineParamsListener {

	void onParamsReturn(String params);
}
