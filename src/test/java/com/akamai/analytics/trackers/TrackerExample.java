/*
 * Runs both trackers in turn through one scripted session, comScore first, each getting the same
 * calls in playback order.
 */
package com.akamai.analytics.trackers;

import android.content.Context;

import com.akamai.analytics.TrackerBase;
import com.akamai.model.ConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host app's part, run by the README's example command: sets up and drives both trackers
 * through a short playback, and prints what the stand-ins sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerExample {

	@Test
	public void run() throws Exception {
		// Set first so every Log line, init's included, is printed to standard output.
		ShadowLog.stream = System.out;
		ConfigModel config = ConfigModel.getInstance();
		config.setClipTitle("Big Buck Bunny");
		config.setGoogleAnalyticsTrackingId("UA-12345-1");
		// Config and report flags are set before any init, since init already sends the comScore
		// start measurement, which carries the preroll setting.
		config.setEnablePreroll(true);
		ComscoreTracker.setReportEnabled(true);
		GoogleAnalyticsTracker.setReportEnabled(true);

		Context context = RuntimeEnvironment.getApplication();
		for (TrackerBase tracker : new TrackerBase[] { new ComscoreTracker(), new GoogleAnalyticsTracker() }) {
			tracker.setOwner(context);
			tracker.init(context);
			tracker.trackOnStart("PlayerActivity");
			tracker.trackStartPlaying(596, false, "bunny.m3u8");
			tracker.trackSubtitlesEnabled();
			// An ARGB int; the tests expect the alpha byte dropped, so this is reported as
			// #336699.
			tracker.trackFontColorChanges(0xFF336699);
			// Lets real time pass between the start mark and the pause, so there is a span to
			// measure; the second sleep does the same for rebuffering.
			Thread.sleep(250);
			tracker.trackPauseEvent();
			tracker.trackPlayEvent();
			tracker.trackStartRebuffering();
			Thread.sleep(120);
			tracker.trackStopRebuffering();
			tracker.trackError("Network error");
			tracker.trackFinish();
		}
	}

}
