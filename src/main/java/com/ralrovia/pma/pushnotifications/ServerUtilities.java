package com.ralrovia.pma.pushnotifications;

import android.content.Context;
import android.util.Log;

import com.ralrovia.pma.utils.ConnectionDetector;
import com.ralrovia.pma.utils.Constants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

/**
 * Registers the device's GCM registration id, with the user's name and mail, on the app's server
 * (GCM sample pattern). Called from a background task (SummaryActivity$RegisterOnGcm, RegisterGcmTask): it
 * blocks while it posts, and retries a failed post with a growing wait while the server answers
 * the app's probe.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	/** The server's push registration endpoint; form fields regId, name, email. */
	static final String SERVER_URL = Constants.server_path + "gcm_register.php";

	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();

	/** Key, in the Constants.PREFS_NAME preferences, of the flag set once the server has the id. */
	static final String PROPERTY_ON_SERVER = "onServer";

	private ServerUtilities() {
	}

	/**
	 * Posts the registration id to the server, up to MAX_ATTEMPTS times while the server can be
	 * reached; sets the "onServer" flag when the server accepted it.
	 */
	public static void register(final Context context, String name, String email, final String regId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constants.TAG_GCM_REGID, regId);
		params.put(Constants.TAG_GCM_NAME, name);
		params.put(Constants.TAG_GCM_MAIL, email);
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		// offline it gives up at once: its callers run on the app's serial task queue
		for (int i = 1; i <= MAX_ATTEMPTS && new ConnectionDetector(context).getServerStatus(); i++) {
			try {
				post(SERVER_URL, params);
				context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
						.putBoolean(PROPERTY_ON_SERVER, true).commit();
				return;
			} catch (IOException e) {
				Log.e(TAG, "Failed to register on attempt " + i + ": " + e);
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Activity finished before we complete - exit.
					Thread.currentThread().interrupt();
					return;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(PROPERTY_ON_SERVER, false).commit();
	}

	/** Form POST; an answer other than 200 is an IOException. */
	private static void post(String endpoint, Map<String, String> params) throws IOException {
		URL url = new URL(endpoint);
		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		byte[] bytes = bodyBuilder.toString().getBytes("UTF-8");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			int status = conn.getResponseCode();
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
