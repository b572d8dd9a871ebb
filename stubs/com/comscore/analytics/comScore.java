package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for comScore's Android SDK, which no registry serves. It keeps the labels set with
 * setLabel and merges them into every later measurement, keeps running totals of the aggregated
 * counters since start, and sends each measurement as one Log line under the tag "comScore".
 */
public class comScore {

	public static void setAppContext(Context context) {
		sContext = context;
	}

	public static void start(HashMap<String, String> labels) {
		sTotals.clear();
		send("start", labels);
	}

	public static void onUxActive() {
		send("uxActive", new HashMap<String, String>());
	}

	public static void aggregate(HashMap<String, String> counters) {
		HashMap<String, String> totals = new HashMap<String, String>();
		for (Map.Entry<String, String> counter : counters.entrySet()) {
			long total = sTotals.getOrDefault(counter.getKey(), 0L) + Long.parseLong(counter.getValue());
			sTotals.put(counter.getKey(), total);
			totals.put(counter.getKey(), Long.toString(total));
		}
		send("aggregate", totals);
	}

	public static void view(HashMap<String, String> labels) {
		send("view", labels);
	}

	public static void hidden(HashMap<String, String> labels) {
		send("hidden", labels);
	}

	public static void setLabel(String name, String value) {
		sLabels.put(name, value);
	}

	/**
	 * Here this only logs and resets the count, while the SDK sends its cached measurements.
	 */
	public static void flushCache() {
		Log.d(TAG, "flushCache " + sUnflushed + " measurements");
		sUnflushed = 0;
	}

	/**
	 * Each measurement is only written to the log, where the SDK sends it to comScore.
	 */
	private static void send(String type, Map<String, String> labels) {
		TreeMap<String, String> measurement = new TreeMap<String, String>(sLabels);
		measurement.putAll(labels);
		Log.d(TAG, type + " " + sContext.getPackageName() + " " + measurement);
		sUnflushed++;
	}

	private static final String TAG = "comScore";
	private static final HashMap<String, String> sLabels = new HashMap<String, String>();
	private static final HashMap<String, Long> sTotals = new HashMap<String, Long>();
	private static Context sContext = null;
	private static int sUnflushed = 0;

}
