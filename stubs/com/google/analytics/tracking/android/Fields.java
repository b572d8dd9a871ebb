package com.google.analytics.tracking.android;

/**
 * Stand-in for Google Analytics v3's parameter names.
 */
public class Fields {

	public static String customDimension(int index) {
		return "&cd" + index;
	}

}
