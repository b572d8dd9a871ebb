/*
 * Forwards player and caption-settings events to the comScore analytics library, gated by a static
 * flag set through setReportEnabled. init must run first: it gives comScore the app context,
 * starts it with app-version and preroll labels, and seeds the aggregate counters at zero.
 * Playback and rebuffering methods store start times in static fields and later aggregate counts
 * and elapsed milliseconds. Most other events go through sendHiddenEvent as a single
 * action-to-label hidden event. Because the timing fields and the flag are static, every instance
 * shares them.
 */
package com.akamai.analytics.trackers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.akamai.analytics.TrackerBase;
import com.akamai.model.ConfigModel;
import com.comscore.analytics.comScore;

import java.util.Date;
import java.util.HashMap;

public class ComscoreTracker extends TrackerBase {

	@Override
	public void init(Context context) {
		// When reporting is off at this point, this class never sets the context or calls
		// comScore.start, even if setReportEnabled(true) comes later.
		if(!mReportEnabled) { return; }

		comScore.setAppContext(context);

		HashMap<String, String> startLabels = new HashMap<String, String>();

		PackageInfo pinfo;
		try {
			pinfo = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// For example, versionName "2.1" and versionCode 14 give "2.1 (14)". If the package
			// lookup fails, this label is left out and start still runs.
			startLabels.put("ak_sdk_app_version",
					pinfo.versionName + " ("
							+ pinfo.versionCode + ")");
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("AnalyticsTracker",
					"Package manager: name not found exception. Cannot provide version name & version code");
		}
		
		// Concatenating with an empty string turns the boolean into "true" or "false".
		startLabels.put("ak_sdk_ad_enable_preroll", "" +	ConfigModel.getInstance().getEnablePreroll());

		comScore.start(startLabels);
		comScore.onUxActive();
	
		// also initialize temps values for pause and play events.
		HashMap<String, String> dict = new HashMap<String, String>();
		dict.put("ak_sdk_rebuffers_count", "0"); // rebuffer counter
		dict.put("ak_sdk_rebuffers_time", "0"); // rebuffering time
		dict.put("ak_sdk_pause_count", "0"); // pause counter
		dict.put("ak_sdk_play_time", "0"); // play time
		comScore.aggregate(dict); // send init values
	}

	@Override
	public void trackOnStart(String viewName) {
		if(!mReportEnabled) { return; }

		HashMap<String, String> startViewDict = new HashMap<String, String>();
		startViewDict.put("ak_sdk_app_window_opened", viewName); // activity category
															// name
		comScore.view(startViewDict);
	}

	@Override
	public void trackStartPlaying(int duration, boolean isLive, String outlet) {
		if(!mReportEnabled) { return; }

		comScore.setLabel("ak_sdk_clip_title", ConfigModel.getInstance().getClipTitle());
		// The duration is multiplied by 1000, so 90 is sent as "90000".
		comScore.setLabel("ak_sdk_clip_duration", String.valueOf(duration * 1000));
		comScore.setLabel("ak_sdk_clip_type", isLive ? "1" : "0");
		// Starts the play interval that trackPauseEvent measures.
		_lastPlayTime = new Date();
	}

	@Override
	public void trackPauseEvent() {
		if(!mReportEnabled) { return; }

		sendHiddenEvent("ak_sdk_play_cat", "ak_sdk_play_event", "pause");

		// track aggregates
		HashMap<String, String> dict = new HashMap<String, String>();
		dict.put("ak_sdk_pause_count", "1"); // pause counter
		// Play time is sent only when a start time exists; otherwise only the pause count of 1 is
		// aggregated. A pause 4500 ms after play sends "4500". The start time is not cleared, so a
		// second pause without a new play measures from the same start.
		if (_lastPlayTime != null) {
			Date now = new Date();
			dict.put("ak_sdk_play_time",
					Long.toString(now.getTime() - _lastPlayTime.getTime())); // play
																				// time
		}
		comScore.aggregate(dict);
	}

	@Override
	public void trackPlayEvent() {
		// The start time is reset even when reporting is off, because only sendHiddenEvent checks
		// the flag here.
		_lastPlayTime = new Date();
		sendHiddenEvent("ak_sdk_play_cat", "ak_sdk_play_event", "play");
	}

	@Override
	public void trackFinish() {
		sendHiddenEvent("ak_sdk_play_cat", "ak_sdk_play_event", "end"); // playback
																				// finishes
																				// dimension
		if (mReportEnabled) {
			// The end event itself is already skipped by sendHiddenEvent when disabled; the cache
			// is flushed only when reporting is on.
			comScore.flushCache();
		}
	}

	@Override
	public void trackError(String error) {
		sendHiddenEvent("ak_sdk_play_cat", "ak_sdk_error_event", error); // error
																		// message
	}

	@Override
	public void trackSubtitlesDisabled() {
		sendHiddenEvent("ak_sdk_settings_category", "app_captions_display", "disabled");
	}

	@Override
	public void trackSubtitlesEnabled() {
		sendHiddenEvent("ak_sdk_settings_category", "app_captions_display", "enabled");
	}

	@Override
	public void trackTextSizeChanged(int fontSize) {
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_fontsize",
				Integer.toString(fontSize));
	}

	@Override
	public void trackScreenPositionChanges(String screenPosition) {
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_textposition",
				screenPosition);
	}

	@Override
	public void trackTextStyleChanges(String style) {
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_textstyle", style); // text
																		// style
	}

	@Override
	public void trackFontChanges(String fontFamily) {
		if(!mReportEnabled) { return; }

		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_fontname", fontFamily); // font
		// family
	}

	@Override
	public void trackScrollingChanges(String msg) {
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_scrolling", msg);
	}

	@Override
	public void trackWindowColorChanges(int colorValue) {
		// The mask keeps the low 24 bits and drops alpha, so 0xFF336699 becomes "#336699".
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_windowcolor",
				String.format("#%06X", (0xFFFFFF & colorValue)));
	}

	@Override
	public void trackBackgroundColorChanges(int colorValue) {
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_backgroundcolor",
				String.format("#%06X", (0xFFFFFF & colorValue)));
	}

	@Override
	public void trackFontColorChanges(int colorValue) {
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_textcolor",
				String.format("#%06X", (0xFFFFFF & colorValue)));
	}

	@Override
	public void trackPresetChanges(String msg) {
		sendHiddenEvent("ak_sdk_settings_category", "ak_sdk_app_captions_preset", msg);
	}

	@Override
	public void trackStartRebuffering() {
		if(!mReportEnabled) { return; }

		// start 
		_lastStartBufferingTime = new Date();
		if (_lastStartBufferingTime != null) {
			// report number of rebuffering
			HashMap<String, String> dict = new HashMap<String, String>();
			// Each rebuffer start adds one to the aggregated rebuffer count.
			dict.put("ak_sdk_rebuffers_count", "1");
			comScore.aggregate(dict);
		}
	}

	@Override
	public void trackStopRebuffering() {
		if(!mReportEnabled) { return; }

		// end
		if (_lastStartBufferingTime != null) {
			// report total amount of time spent rebuffering
			HashMap<String, String> dict = new HashMap<String, String>();
			// Sends the milliseconds since the matching start. The field is then cleared, so a
			// repeated stop without a new start sends nothing.
			Date now = new Date();
			dict.put("ak_sdk_rebuffers_time",
					Long.toString(now.getTime()
							- _lastStartBufferingTime.getTime())); // rebuffering
																	// time
			_lastStartBufferingTime = null;
			comScore.aggregate(dict);
		}
	}

	/**
	 * Builds a one-entry map of action to label for comScore.hidden, and does nothing while
	 * reporting is disabled.
	 */
	private void sendHiddenEvent(String category, String action, String label) {
		if(!mReportEnabled) { return; }
		
		HashMap<String, String> labels = new HashMap<String, String>();
		labels.put(action, label);

		comScore.hidden(labels);
	}


	/**
	 * Static, so play and rebuffer intervals are shared by all instances of this tracker.
	 */
	private static Date _lastPlayTime = null;
	private static Date _lastStartBufferingTime = null;
	private static boolean mReportEnabled = false;

	/**
	 * Takes effect on the next tracking call. It does not start comScore if init already returned
	 * early.
	 */
	public static void setReportEnabled(boolean reportEnabled) {
		mReportEnabled = reportEnabled;
	}

}
