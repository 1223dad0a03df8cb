// Stand-in for Google Analytics v3 (libGoogleAnalyticsServices) Tracker: send() succeeds and only
// queues the hit in memory (the newest 100); nothing is dispatched.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class Tracker {

	private static final int MAX_HITS = 100;

	private final String trackingId;
	private final LinkedList<Map<String, String>> hits = new LinkedList<Map<String, String>>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (trackingId != null) {
			hit.put("&tid", trackingId);
		}
		synchronized (hits) {
			hits.addLast(hit);
			if (hits.size() > MAX_HITS) {
				hits.removeFirst();
			}
		}
	}
}
