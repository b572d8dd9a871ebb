/*
 * Reports video playback and caption-setting changes to Google Analytics through its Android
 * tracker library. init builds a Tracker from the configured tracking id, but only if reporting is
 * already enabled. The tracking methods then send app views or category/action/label events
 * through sendHiddenEvent, which drops them while reporting is off or no tracker exists.
 * Play/pause and rebuffer start/stop share static timestamps to report elapsed milliseconds, so
 * setReportEnabled(true) must come before init, and a play or start call must come before pause.
 */
package com.akamai.analytics.trackers;

import android.content.Context;

import com.akamai.analytics.TrackerBase;
import com.akamai.model.ConfigModel;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Date;

public class GoogleAnalyticsTracker extends TrackerBase {

	@Override
	/**
	 * create Google Analytics tracker.
	 */
	public void init(Context owner) {
		// If reporting is off when init runs, mTracker stays null, and nothing is sent even after
		// reporting is turned on later.
		if (mReportEnabled) {
			String google_analytics_id = ConfigModel.getInstance().getGoogleAnalyticsTrackingId();

			// A null or empty id leaves no tracker, so every later send becomes a no-op.
			if (google_analytics_id != null && google_analytics_id.length() > 0)
				mTracker = GoogleAnalytics.getInstance(getOwner()).getTracker(google_analytics_id);
			else
				mTracker = null;
		}
	}

	public void trackStartPlaying(int durationValue, boolean isLive, String streamUrl) {
		if (!mReportEnabled)
			return;

		// The duration goes into custom dimension 1 of an app view. The play timestamp is still
		// recorded when there is no tracker.
		if (mTracker != null)
			mTracker.send(MapBuilder.createAppView().set(Fields.customDimension(1),
					String.valueOf(durationValue)).build());

		_lastPlayTime = new Date();
	}

	public void trackOnStart(String viewName) {
		if (!mReportEnabled)
			return;

		// The view name is set as the "&cd" field of an app view.
		if (mTracker != null)
			mTracker.send(MapBuilder.createAppView().set("&cd", viewName).build());
	}

	public void trackPauseEvent() {
		if (!mReportEnabled)
			return;

		sendHiddenEvent("ak_sdk_play_cat", "ak_sdk_play_event", "pause");
		// Play time is the milliseconds since the last play or start, e.g. play at 10000 and pause
		// at 13500 sends "3500". _lastPlayTime is not cleared, so a second pause measures from the
		// same start.
		if (_lastPlayTime != null) {
			Date pauseDate = new Date();
			sendHiddenEvent("ak_sdk_play_cat", "ak_sdk_play_time", Long.toString(pauseDate.getTime()
					- _lastPlayTime.getTime()));
		}
	}

	public void trackPlayEvent() {
		// The timestamp updates before the reporting check in sendHiddenEvent, so it changes even
		// while reporting is off.
		_lastPlayTime = new Date();
		sendHiddenEvent("ak_sdk_play_cat", "ak_sdk_play_event", "play");
	}

	public void trackFinish() {
		sendHiddenEvent("ak_sdk_play_cat", "ak_sdk_play_event", "end");
	}

	public void trackError(String errorMessage) {
		sendHiddenEvent("ak_sdk_play_cat", "ak_sdk_error_event", errorMessage);
	}

	public void trackStartRebuffering() {
		if (!mReportEnabled)
			return;

		_lastStartBufferingTime = new Date();
	}

	public void trackStopRebuffering() {
		if (!mReportEnabled)
			return;

		// Only a stop that follows a start sends a time. Clearing the start afterward means a
		// repeated stop sends nothing.
		if (_lastStartBufferingTime != null) {
			Date stopDate = new Date();
			sendHiddenEvent("ak_sdk_play_cat", "ak_sdk_rebuffers_time",
					Long.toString(stopDate.getTime() - _lastStartBufferingTime.getTime()));
			_lastStartBufferingTime = null;
		}
	}

	public void trackSubtitlesDisabled() {
		sendHiddenEvent("ak_sdk_settings_category", "app_captions_display", "disabled");
	}

	public void trackSubtitlesEnabled() {
		sendHiddenEvent("ak_sdk_settings_category", "app_captions_display", "enabled");
	}

	public void trackTextSizeChanged(int newTextSize) {
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_fontsize", Integer.toString(newTextSize));
	}

	public void trackScreenPositionChanges(String newScreenPosition) {
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_textposition", newScreenPosition);
	}

	public void trackTextStyleChanges(String newTextStyle) {
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_textstyle", newTextStyle);
	}

	public void trackFontChanges(String newFontName) {
		if (!mReportEnabled)
			return;
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_fontname", newFontName);
	}

	public void trackScrollingChanges(String newScrollingType) {
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_scrolling", newScrollingType);
	}

	public void trackWindowColorChanges(int newWindowColor) {
		// The mask drops the alpha byte, e.g. 0xFF336699 is sent as "#336699".
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_windowcolor", String.format("#%06X", 0xFFFFFF & newWindowColor));
	}

	public void trackBackgroundColorChanges(int newBackgroundColor) {
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_backgroundcolor", String.format("#%06X", 0xFFFFFF & newBackgroundColor));
	}

	public void trackFontColorChanges(int newFontColor) {
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_textcolor", String.format("#%06X", 0xFFFFFF & newFontColor));
	}

	public void trackPresetChanges(String newPresetType) {
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_preset", newPresetType);
	}

	/**
	 * send a Hidden event
	 */
	private void sendHiddenEvent(String category, String action, String label) {
		if (!mReportEnabled)
			return;

		// Events are sent with a null value, carrying only category, action and label.
		if (mTracker != null)
			mTracker.send(MapBuilder.createEvent(category, action, label, null).build());
	}

	private Tracker mTracker = null;
	/**
	 * Static, so play and rebuffer timing is shared by all instances of this class.
	 */
	private static Date _lastPlayTime = null;
	private static Date _lastStartBufferingTime = null;

	/**
	 * Each tracking method reads this flag, directly or through sendHiddenEvent. It defaults to
	 * false, so nothing is reported until setReportEnabled(true).
	 */
	private static boolean mReportEnabled = false;

	public static void setReportEnabled(boolean reportEnabled) {
		mReportEnabled = reportEnabled;
	}

}
