/*
 * Stand-in for the analytics library that the app links with (an outside service that can't be
 * had here). It keeps the members the app calls and sends nothing: page views are only logged.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void setProductVersion(String product, String version) {
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
	}

	/**
	 * Unlike this stub, the library's tracker queues page views for dispatch.
	 */
	public void trackPageView(String page) {
		Log.d("GoogleAnalyticsTracker", page);
	}

	public void stop() {
	}
}
