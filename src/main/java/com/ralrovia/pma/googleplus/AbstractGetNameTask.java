package com.ralrovia.pma.googleplus;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an OAuth token for the chosen Google account, reads the account's profile with it and,
 * when the profile came, opens GoogleOAuthActivity, which registers or logs in the user.
 * Subclasses say how the token is fetched.
 */
public abstract class AbstractGetNameTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "TokenInfoTask";
	private static final String PROFILE_URL = "https://www.googleapis.com/oauth2/v1/userinfo?access_token=";

	// The profile of the signed-in account (JSON: name, gender, birthday), read by GoogleOAuthActivity
	public static String GOOGLE_USER_DATA = "";

	protected GoogleSplashActivity mActivity;
	protected String mScope;
	protected String mEmail;
	protected int mRequestCode;
	private boolean mProfileRead = false;

	AbstractGetNameTask(GoogleSplashActivity activity, String email, String scope, int requestCode) {
		this.mActivity = activity;
		this.mScope = scope;
		this.mEmail = email;
		this.mRequestCode = requestCode;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			fetchNameFromProfileServer();
		} catch (IOException ex) {
			onError("Following Error occured, please try again. " + ex.getMessage(), ex);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mProfileRead) {
			// Go on to the registration / login with the account's mail
			Intent intent = new Intent(mActivity, GoogleOAuthActivity.class);
			intent.putExtra("email_id", mEmail);
			mActivity.startActivity(intent);
			mActivity.finish();
		}
	}

	protected void onError(String msg, Exception e) {
		if (e != null) {
			Log.e(TAG, "Exception: ", e);
		}
		mActivity.show(msg); // runs on the UI thread
	}

	/** Gets the access token; returns null when it could not be had (the error is already shown). */
	protected abstract String fetchToken() throws IOException;

	private void fetchNameFromProfileServer() throws IOException {
		String token = fetchToken();
		if (token == null) {
			return;
		}
		URL url = new URL(PROFILE_URL + token);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		int sc = con.getResponseCode();
		if (sc == 200) {
			InputStream is = con.getInputStream();
			GOOGLE_USER_DATA = readResponse(is);
			is.close();
			mProfileRead = true;
		} else if (sc == 401) {
			// The token is no longer good: drop it, the next try gets a new one
			GoogleAuthUtil.invalidateToken(mActivity, token);
			onError("Server auth error, please try again.", null);
		} else {
			onError("Server returned the following error code: " + sc, null);
		}
	}

	private static String readResponse(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] data = new byte[2048];
		int len;
		while ((len = is.read(data, 0, data.length)) >= 0) {
			bos.write(data, 0, len);
		}
		return new String(bos.toByteArray(), "UTF-8");
	}
}
