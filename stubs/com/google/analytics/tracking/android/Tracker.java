// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android.Tracker): sends nothing.
package com.google.analytics.tracking.android;

public class Tracker {

	public void sendException(String description, boolean fatal) {
	}
}
