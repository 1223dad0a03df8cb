// Stand-in for Google Play services (play-services-auth) GoogleAuthUtil: no Google server is asked.
// getToken hands back a token made from the account name, the scope and a per-account counter,
// for Google accounts present on the device; invalidateToken makes the next getToken for that
// account hand back a new token, as a refreshed token would be.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class GoogleAuthUtil {

	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	// account name -> generation of its tokens; token -> account name
	private static final Map<String, Integer> generations = new HashMap<String, Integer>();
	private static final Map<String, String> issued = new HashMap<String, String>();

	private GoogleAuthUtil() {
	}

	public static synchronized String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (accountName == null || scope == null) {
			throw new IllegalArgumentException("accountName and scope must be given");
		}
		boolean known = false;
		for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			known |= account.name.equals(accountName);
		}
		if (!known) {
			throw new GoogleAuthException("BadUsername");
		}
		Integer generation = generations.get(accountName);
		int gen = generation == null ? 0 : generation;
		String token = "ya29." + Base64.encodeToString((accountName + "|" + scope + "|" + gen).getBytes("UTF-8"),
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		issued.put(token, accountName);
		return token;
	}

	public static synchronized void invalidateToken(Context context, String token) {
		String accountName = issued.remove(token);
		if (accountName != null) {
			Integer generation = generations.get(accountName);
			generations.put(accountName, generation == null ? 1 : generation + 1);
		}
	}
}
