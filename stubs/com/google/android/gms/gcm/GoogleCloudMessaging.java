// Stand-in for Google Cloud Messaging (play-services-gcm) GoogleCloudMessaging: register hands back
// a registration id made once per app install and kept in the app's preferences (the same id on
// every later registration, as GCM does); send keeps the upstream messages in memory only.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private final Context context;
	private final List<Bundle> sent = new ArrayList<Bundle>();

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context);
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		SharedPreferences prefs = context.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
		String regId = prefs.getString("registration_id", null);
		if (regId == null) {
			regId = "APA91" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registration_id", regId).commit();
		}
		return regId;
	}

	public void send(String to, String msgId, long timeToLive, Bundle data) throws IOException {
		if (to == null) {
			throw new IllegalArgumentException("Missing 'to'");
		}
		Bundle message = new Bundle(data);
		message.putString("google.to", to);
		message.putString("google.message_id", msgId);
		message.putLong("google.ttl", timeToLive);
		synchronized (sent) {
			sent.add(message);
		}
	}
}
