/*
 * Groups the checkbox, name text and icon views of one app row for direct field access.
 */
package com.drameria.szhuoweiwannengjiami.entity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AppItemHolder {
	public CheckBox appCheckbox = null;
	public TextView appName = null;
	public ImageView appIcon = null;
}
