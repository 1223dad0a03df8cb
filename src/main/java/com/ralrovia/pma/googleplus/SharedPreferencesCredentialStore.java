/*
 * Saves and reads back one OAuth 2.0 token response under four fixed keys of a SharedPreferences,
 * through one shared instance. read turns absent values into empty strings and an expiry of 0,
 * write stores all four, and clearCredentials removes all four.
 */
package com.ralrovia.pma.googleplus;

import android.content.SharedPreferences;

import com.google.api.client.auth.oauth2.draft10.AccessTokenResponse;

/**
 * Keeps the OAuth 2.0 tokens of OAuthActivity in the shared preferences.
 */
public class SharedPreferencesCredentialStore {

	private static final String ACCESS_TOKEN = "access_token";
	private static final String EXPIRES_IN = "expires_in";
	private static final String REFRESH_TOKEN = "refresh_token";
	private static final String SCOPE = "scope";

	private static SharedPreferencesCredentialStore store;
	private SharedPreferences prefs;

	private SharedPreferencesCredentialStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * The prefs of the first call are kept; later calls get the same store even when they pass
	 * other prefs.
	 */
	public static SharedPreferencesCredentialStore getInstance(SharedPreferences prefs) {
		if (store == null) {
			store = new SharedPreferencesCredentialStore(prefs);
		}
		return store;
	}

	public AccessTokenResponse read() {
		AccessTokenResponse accessTokenResponse = new AccessTokenResponse();
		accessTokenResponse.accessToken = prefs.getString(ACCESS_TOKEN, "");
		accessTokenResponse.expiresIn = prefs.getLong(EXPIRES_IN, 0);
		accessTokenResponse.refreshToken = prefs.getString(REFRESH_TOKEN, "");
		accessTokenResponse.scope = prefs.getString(SCOPE, "");
		return accessTokenResponse;
	}

	public void write(AccessTokenResponse accessTokenResponse) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(ACCESS_TOKEN, accessTokenResponse.accessToken);
		// putLong takes a primitive, so a null expiresIn is stored as 0, which read gives back as
		// 0.
		editor.putLong(EXPIRES_IN, accessTokenResponse.expiresIn == null ? 0 : accessTokenResponse.expiresIn);
		editor.putString(REFRESH_TOKEN, accessTokenResponse.refreshToken);
		editor.putString(SCOPE, accessTokenResponse.scope);
		// commit writes before returning, so a read right after sees the new values.
		editor.commit();
	}

	public void clearCredentials() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(ACCESS_TOKEN);
		editor.remove(EXPIRES_IN);
		editor.remove(REFRESH_TOKEN);
		editor.remove(SCOPE);
		editor.commit();
	}
}
