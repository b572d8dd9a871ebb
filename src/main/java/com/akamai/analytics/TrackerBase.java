/*
 * Declares the events a player tracker must report, from view start through playback, pauses,
 * rebuffering, errors and finish to each caption setting. The owner is a plain field kept apart
 * from init's Context argument: nothing here reads it, and getOwner gives null until setOwner
 * runs.
 */
package com.akamai.analytics;

import android.content.Context;

/**
 * Base of the analytics trackers that the player calls. The caller sets the owner before init.
 */
public abstract class TrackerBase {

	public abstract void init(Context context);

	public abstract void trackOnStart(String viewName);

	/**
	 * The tests pass the duration in seconds: 30 shows up as 30000 in the comScore labels and as
	 * 30 in the Google Analytics appview.
	 */
	public abstract void trackStartPlaying(int duration, boolean isLive, String outlet);

	public abstract void trackPauseEvent();

	public abstract void trackPlayEvent();

	public abstract void trackFinish();

	public abstract void trackError(String error);

	public abstract void trackSubtitlesDisabled();

	public abstract void trackSubtitlesEnabled();

	public abstract void trackTextSizeChanged(int fontSize);

	public abstract void trackScreenPositionChanges(String screenPosition);

	public abstract void trackTextStyleChanges(String style);

	public abstract void trackFontChanges(String fontFamily);

	public abstract void trackScrollingChanges(String msg);

	public abstract void trackWindowColorChanges(int colorValue);

	public abstract void trackBackgroundColorChanges(int colorValue);

	public abstract void trackFontColorChanges(int colorValue);

	public abstract void trackPresetChanges(String msg);

	public abstract void trackStartRebuffering();

	public abstract void trackStopRebuffering();

	public Context getOwner() {
		return mOwner;
	}

	public void setOwner(Context owner) {
		mOwner = owner;
	}

	private Context mOwner = null;

}
