package com.google.analytics.tracking.android;

import android.app.Activity;

/** Stand-in for the analytics library's tracker: sends nothing, keeps nothing. */
public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

}
