package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's MapBuilder: builds the parameters of one hit.
 */
public class MapBuilder {

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
				.set("&el", label);
		return value == null ? builder : builder.set("&ev", value.toString());
	}

	public MapBuilder set(String name, String value) {
		mParams.put(name, value);
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mParams);
	}

	private final HashMap<String, String> mParams = new HashMap<String, String>();

}
