package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Google Analytics v3's tracker: sends each hit, with its tracking id, as one Log
 * line under the tag "GAV3".
 */
public class Tracker {

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	/**
	 * Only logs the hit; the library dispatches it to Google Analytics.
	 */
	public void send(Map<String, String> params) {
		TreeMap<String, String> hit = new TreeMap<String, String>(params);
		hit.put("&tid", mTrackingId);
		Log.d("GAV3", hit.get("&t") + " " + hit);
	}

	private final String mTrackingId;

}
