/*
 * Stand-in for the ad SDK's stat constants: event names, the event source and the
 * stat URL (this machine's loopback; nothing listens there unless a test starts a
 * server).
 */
package com.mj.config;

public class Constants {

	public static final String EVENT_LOAD = "load";

	public static final String EVENT_CLICK = "click";

	public static final String EVENT_SHOW = "show";

	public static final String SOURCE = "eldato";

	public static final String STAT_URL = "http://127.0.0.1:8710/stat";
}
