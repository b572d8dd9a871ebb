/*
 * Checks under Robolectric what the comScore and Google Analytics trackers send, by reading the
 * Log lines written under the tags "comScore" and "GAV3". Each test calls start, which gives both
 * trackers the application context as owner and inits them. It then drives the same calls on both
 * and looks for one log line holding every expected fragment. setUp must run first, because the
 * trackers' Date marks and ConfigModel outlive a single test.
 */
package com.akamai.analytics.trackers;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.akamai.analytics.TrackerBase;
import com.akamai.model.ConfigModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

	private final List<TrackerBase> trackers = Arrays.<TrackerBase>asList(new ComscoreTracker(),
			new GoogleAnalyticsTracker());

	@Before
	public void setUp() throws Exception {
		// The trackers keep their time marks in static fields, shared across tests.
		for (TrackerBase tracker : trackers)
			for (Field field : tracker.getClass().getDeclaredFields())
				if (field.getType() == Date.class) {
					// set(null, null) works only because the Date fields are static; for an
					// instance field a null target would throw, and setAccessible lets the reset
					// reach non-public fields.
					field.setAccessible(true);
					field.set(null, null);
				}
		// One test blanks the tracking id and turns reporting off, so every setting is put back
		// before each test.
		ConfigModel config = ConfigModel.getInstance();
		config.setClipTitle("Clip");
		config.setGoogleAnalyticsTrackingId("UA-12345-1");
		config.setEnablePreroll(true);
		ComscoreTracker.setReportEnabled(true);
		GoogleAnalyticsTracker.setReportEnabled(true);
	}

	private void both(Consumer<TrackerBase> call) {
		for (TrackerBase tracker : trackers)
			call.accept(tracker);
	}

	private void start() {
		Context context = RuntimeEnvironment.getApplication();
		both(tracker -> {
			tracker.setOwner(context);
			tracker.init(context);
		});
	}

	/**
	 * True when one single log line under the tag contains every part; with no parts it is true as
	 * soon as the tag has any line.
	 */
	private static boolean sent(String tag, String... parts) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (Arrays.stream(parts).allMatch(item.msg::contains))
				return true;
		return false;
	}

	private static void assertSent(String tag, String... parts) {
		assertTrue(tag + " sent " + Arrays.toString(parts), sent(tag, parts));
	}

	/**
	 * One event has to reach both SDKs: comScore as a hidden measurement with the label
	 * action=label, and Google Analytics as an event hit with matching category, action and label.
	 */
	private static void assertHidden(String category, String action, String label) {
		assertSent("comScore", "hidden ", action + "=" + label);
		assertSent("GAV3", "event ", "&ea=" + action, "&ec=" + category, "&el=" + label);
	}

	@Test
	public void initStartsComscoreSession() {
		start();
		assertSent("comScore", "start ", "ak_sdk_app_version=1.2 (12)", "ak_sdk_ad_enable_preroll=true");
		assertSent("comScore", "uxActive ");
		assertSent("comScore", "aggregate ", "ak_sdk_pause_count=0", "ak_sdk_play_time=0",
				"ak_sdk_rebuffers_count=0", "ak_sdk_rebuffers_time=0");
	}

	@Test
	public void onStartReportsView() {
		start();
		both(tracker -> tracker.trackOnStart("Home"));
		assertSent("comScore", "view ", "ak_sdk_app_window_opened=Home");
		assertSent("GAV3", "appview ", "&cd=Home", "&tid=UA-12345-1");
	}

	@Test
	public void playbackIsReported() {
		start();
		both(tracker -> {
			tracker.trackStartPlaying(30, true, "clip.m3u8");
			tracker.trackPauseEvent();
			tracker.trackPlayEvent();
			tracker.trackFinish();
		});
		// cd1 carries the duration as passed, in seconds, while comScore gets it in milliseconds
		// below; with the live flag set, the clip type is 1.
		assertSent("GAV3", "appview ", "&cd1=30");
		assertSent("comScore", "hidden ", "ak_sdk_clip_duration=30000", "ak_sdk_clip_title=Clip",
				"ak_sdk_clip_type=1", "ak_sdk_play_event=pause");
		// Only the label name is checked, since the measured play time depends on the clock.
		assertSent("comScore", "aggregate ", "ak_sdk_pause_count=1", "ak_sdk_play_time=");
		assertSent("GAV3", "event ", "&ea=ak_sdk_play_time");
		assertHidden("ak_sdk_play_cat", "ak_sdk_play_event", "play");
		assertHidden("ak_sdk_play_cat", "ak_sdk_play_event", "end");
		assertSent("comScore", "flushCache ");
	}

	@Test
	public void errorIsReported() {
		start();
		both(tracker -> tracker.trackError("Network down"));
		assertHidden("ak_sdk_play_cat", "ak_sdk_error_event", "Network down");
	}

	@Test
	public void captionSettingsAreReported() {
		start();
		both(tracker -> {
			tracker.trackSubtitlesEnabled();
			tracker.trackSubtitlesDisabled();
			tracker.trackTextSizeChanged(18);
			tracker.trackScreenPositionChanges("top");
			tracker.trackTextStyleChanges("italic");
			tracker.trackFontChanges("serif");
			tracker.trackScrollingChanges("rollup");
			tracker.trackPresetChanges("large");
			tracker.trackWindowColorChanges(0xFF336699);
			tracker.trackBackgroundColorChanges(0x80000000);
			tracker.trackFontColorChanges(0xFFFFFFFF);
		});
		String settings = "ak_sdk_settings_category";
		assertHidden(settings, "app_captions_display", "enabled");
		assertHidden(settings, "app_captions_display", "disabled");
		assertHidden(settings, "ak_sdk_app_captions_fontsize", "18");
		assertHidden(settings, "ak_sdk_app_captions_textposition", "top");
		assertHidden(settings, "ak_sdk_app_captions_textstyle", "italic");
		assertHidden(settings, "ak_sdk_app_captions_fontname", "serif");
		assertHidden(settings, "ak_sdk_app_captions_scrolling", "rollup");
		assertHidden(settings, "ak_sdk_app_captions_preset", "large");
		assertHidden(settings, "ak_sdk_app_captions_windowcolor", "#336699");
		// 0x80000000 becomes #000000: the alpha byte is dropped and only the red, green and blue
		// bytes are written.
		assertHidden(settings, "ak_sdk_app_captions_backgroundcolor", "#000000");
		assertHidden(settings, "ak_sdk_app_captions_textcolor", "#FFFFFF");
	}

	@Test
	public void rebufferingIsReported() {
		start();
		// Clears init's aggregate line, whose ak_sdk_rebuffers_time=0 would otherwise satisfy the
		// time check below.
		ShadowLog.reset();
		both(tracker -> {
			tracker.trackStartRebuffering();
			tracker.trackStopRebuffering();
		});
		// comScore's aggregate keeps totals since start, so the count is 1: init's zero plus this
		// one rebuffer.
		assertSent("comScore", "aggregate ", "ak_sdk_rebuffers_count=1");
		assertSent("comScore", "aggregate ", "ak_sdk_rebuffers_time=");
		assertSent("GAV3", "event ", "&ea=ak_sdk_rebuffers_time", "&ec=ak_sdk_play_cat");
	}

	@Test
	public void nothingIsSentWhenOffOrWithoutTrackingId() {
		// Turned off before start, so even init's measurements must stay out of the log.
		ComscoreTracker.setReportEnabled(false);
		GoogleAnalyticsTracker.setReportEnabled(false);
		start();
		both(tracker -> {
			tracker.trackOnStart("Home");
			tracker.trackStartPlaying(30, false, "clip.m3u8");
			tracker.trackPauseEvent();
			tracker.trackError("boom");
			tracker.trackFinish();
		});
		assertTrue(ShadowLog.getLogsForTag("comScore").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("GAV3").isEmpty());

		GoogleAnalyticsTracker.setReportEnabled(true);
		// Reporting is on again, but an empty tracking id alone must still keep every Google
		// Analytics hit out.
		ConfigModel.getInstance().setGoogleAnalyticsTrackingId("");
		start();
		both(tracker -> {
			tracker.trackOnStart("Home");
			tracker.trackError("boom");
		});
		assertTrue(ShadowLog.getLogsForTag("GAV3").isEmpty());
	}

	@Test
	public void noTimeIsSentWithoutItsStartMark() {
		start();
		// Without this reset, init's play_time=0 and rebuffers_time=0 would match the _time=
		// check.
		ShadowLog.reset();
		both(tracker -> {
			tracker.trackPauseEvent();
			tracker.trackStopRebuffering();
		});
		assertSent("comScore", "aggregate ", "ak_sdk_pause_count=1");
		// setUp nulled the Date marks, so with no trackStartPlaying or trackStartRebuffering
		// before, no elapsed time may be reported, though the pause is still counted.
		assertTrue(!sent("comScore", "_time=") && !sent("GAV3", "_time"));
	}

}
