// Stand-in for Google Analytics' GoogleAnalytics (analytics): makes the Tracker an application holds.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}
}
