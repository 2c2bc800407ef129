// Stand-in for Firebase Analytics (no registry serves it): keeps every logged event in order.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
	private static final FirebaseAnalytics instance = new FirebaseAnalytics();
	/** Logged event names, in order. Tests may read them. */
	public static final List<String> events = new ArrayList<String>();
	/** The parameters of each event (same index; null where none were given). */
	public static final List<Bundle> params = new ArrayList<Bundle>();

	public static FirebaseAnalytics getInstance(Context context) {
		return instance;
	}

	public void logEvent(String name, Bundle parameters) {
		synchronized (events) {
			events.add(name);
			params.add(parameters);
		}
	}
}
