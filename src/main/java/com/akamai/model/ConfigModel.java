/*
 * Holds the player settings in one instance made when the class loads, so getInstance never
 * returns null and each setter's value is seen by all later readers until it is overwritten.
 */
package com.akamai.model;

/**
 * The player's configuration, shared by the whole app.
 */
public class ConfigModel {

	public static ConfigModel getInstance() {
		return mInstance;
	}

	public boolean getEnablePreroll() {
		return mEnablePreroll;
	}

	public void setEnablePreroll(boolean enablePreroll) {
		mEnablePreroll = enablePreroll;
	}

	public String getClipTitle() {
		return mClipTitle;
	}

	public void setClipTitle(String clipTitle) {
		mClipTitle = clipTitle;
	}

	public String getGoogleAnalyticsTrackingId() {
		return mGoogleAnalyticsTrackingId;
	}

	public void setGoogleAnalyticsTrackingId(String googleAnalyticsTrackingId) {
		mGoogleAnalyticsTrackingId = googleAnalyticsTrackingId;
	}

	private static final ConfigModel mInstance = new ConfigModel();
	private boolean mEnablePreroll = false;
	private String mClipTitle = null;
	/**
	 * Null until set; the tests show that an empty id keeps Google Analytics from sending
	 * anything.
	 */
	private String mGoogleAnalyticsTrackingId = null;

}
