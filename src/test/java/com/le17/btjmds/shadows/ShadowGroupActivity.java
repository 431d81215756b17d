package com.le17.btjmds.shadows;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Host shadow: the group's current activity is the one its LocalActivityManager shows. It
 * extends the child shadow because a group is an Activity too, whose getParent() that one answers.
 */
@Implements(ActivityGroup.class)
public class ShadowGroupActivity extends ShadowChildActivity {
	@RealObject
	private ActivityGroup real;

	@Implementation
	protected Activity getCurrentActivity() {
		return real.getLocalActivityManager().getCurrentActivity();
	}
}
