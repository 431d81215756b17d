/*
 * Stand-in for the ad SDK's global state: the screen density (set by MjLayout) and
 * the update progress views, kept by update key so a shown update keeps its progress.
 */
package com.mj.base;

import java.util.HashMap;
import java.util.Map;

import android.view.View;

public class Globals {

	public static float density = 1.0f;

	public static Map<String, View> updateViews = new HashMap<String, View>();
}
