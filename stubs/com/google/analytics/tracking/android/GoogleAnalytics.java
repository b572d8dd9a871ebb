package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for Google Analytics v3 for Android, which no registry serves: one tracker per
 * tracking id.
 */
public class GoogleAnalytics {

	/**
	 * The context is ignored here, unlike the library, which keeps it.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		if (sInstance == null)
			sInstance = new GoogleAnalytics();
		return sInstance;
	}

	public Tracker getTracker(String trackingId) {
		return mTrackers.computeIfAbsent(trackingId, Tracker::new);
	}

	private static GoogleAnalytics sInstance = null;
	private final HashMap<String, Tracker> mTrackers = new HashMap<String, Tracker>();

}
