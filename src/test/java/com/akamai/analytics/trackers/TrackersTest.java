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
					field.setAccessible(true);
					field.set(null, null);
				}
		ConfigModel config = ConfigModel.getInstance();
		config.setClipTitle("Clip");
		config.setGoogleAnalyticsTrackingId("UA-12345-1");
		config.setEnablePreroll(true);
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

	@Test
	public void reportingOffSendsNothing() {
		start();
		both(tracker -> {
			tracker.trackOnStart("Home");
			tracker.trackStartPlaying(30, false, "url");
			tracker.trackPauseEvent();
			tracker.trackError("boom");
			tracker.trackFinish();
		});
		assertTrue(ShadowLog.getLogsForTag("comScore").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("GAV3").isEmpty());
	}

}
