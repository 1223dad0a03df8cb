/*
 * Logs an IOException from the Google Tasks calls and shows its message as a long toast on the
 * given activity.
 */
package com.ralrovia.pma.google_tasks;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.ralrovia.pma.R;

import java.io.IOException;

/**
 * Error helpers of the Google Tasks screens.
 */
public class Utils {

	/** Logs the error and shows its message (Google's own message where there is one). */
	public static void logAndShow(final Activity activity, String tag, IOException e) {
		Log.e(tag, "Error", e);
		String message = e.getMessage();
		// A Google JSON error carries Google's own message in its details, which replaces the
		// exception text when present.
		if (e instanceof GoogleJsonResponseException) {
			GoogleJsonError details = ((GoogleJsonResponseException) e).getDetails();
			if (details != null) {
				message = details.getMessage();
			}
		} else if (e.getCause() instanceof GoogleAuthException) {
			// For an auth failure wrapped in the IOException, the cause's message is shown.
			message = e.getCause().getMessage();
		}
		// With no activity the error is only logged.
		if (activity == null) {
			return;
		}
		final String text = activity.getString(R.string.gtasks_error, message);
		// The toast is posted to the UI thread, so this can be called from a background task.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
