// Stand-in for Google Play services (play-services-base) ConnectionResult: a status code with an
// optional PendingIntent that resolves it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {

	/**
	 * Only five status codes exist here; Play services' ConnectionResult defines many more, such
	 * as NETWORK_ERROR.
	 */
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	public static final int SERVICE_DISABLED = 3;
	public static final int SERVICE_INVALID = 9;

	private final int statusCode;
	private final PendingIntent resolution;

	public ConnectionResult(int statusCode, PendingIntent resolution) {
		this.statusCode = statusCode;
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return statusCode != SUCCESS && resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (hasResolution()) {
			activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
		}
	}
}
