package com.le17.btjmds.shadows;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host shadow: the group's current activity is the one its LocalActivityManager shows.
 */
@Implements(ActivityGroup.class)
public class ShadowGroupActivity extends ShadowActivityGroup {
	@RealObject
	private ActivityGroup real;

	@Implementation
	@Override
	protected Activity getCurrentActivity() {
		Activity current = super.getCurrentActivity();
		return current != null ? current : real.getLocalActivityManager().getCurrentActivity();
	}
}
