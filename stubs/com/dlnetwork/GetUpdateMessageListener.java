/*
 * Stand-in for the Dianle offer wall SDK's listener that is told the update message.
 */
package com.dlnetwork;

public interface GetUpdateMessageListener {

	void getGetUpdateMessageFailed(String errMsg);

	void getGetUpdateMessageSuccessed(String version, String message);
}
