package com.ralrovia.pma.box;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxjavalibv2.authorization.OAuthRefreshListener;
import com.box.boxjavalibv2.dao.BoxOAuthToken;
import com.box.boxjavalibv2.interfaces.IAuthData;
import com.ralrovia.pma.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * The application object. getInstance hands it to the classes that need a Context outside an
 * activity; startTimer is called when the secure notes are unlocked.
 * It also keeps the Box client (Box SDK sample pattern): signed in with the OAuth data stored in
 * the workBox preferences under the Constants.PREFS_KEY_* names.
 */
public class BoxSDKApplication extends Application {
	private static BoxSDKApplication instance;
	private long timerStart;

	/** The app's Box API keys; the Box screens pass them on to each other in their intents. */
	public static final String CLIENT_ID = "YOUR_BOX_CLIENT_ID";
	public static final String CLIENT_SECRET = "YOUR_BOX_CLIENT_SECRET";

	private BoxAndroidClient mClient;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static BoxSDKApplication getInstance() {
		return instance;
	}

	public void startTimer() {
		timerStart = System.currentTimeMillis();
	}

	/**
	 * The Box client, made from the stored OAuth data on first use; null while the user has not
	 * signed in to Box (no access token stored).
	 */
	public BoxAndroidClient getClient() {
		if (mClient == null) {
			SharedPreferences pref = getSharedPreferences("workBox", Context.MODE_PRIVATE);
			String accessToken = pref.getString(Constants.PREFS_KEY_ACCESS_TOKEN, null);
			if (accessToken == null) {
				return null;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(BoxOAuthToken.FIELD_ACCESS_TOKEN, accessToken);
			map.put(BoxOAuthToken.FIELD_REFRESH_TOKEN, pref.getString(Constants.PREFS_KEY_REFRESH_TOKEN, null));
			map.put(BoxOAuthToken.FIELD_TOKEN_TYPE, pref.getString(Constants.PREFS_KEY_TOKEN_TYPE, "bearer"));
			map.put(BoxOAuthToken.FIELD_EXPIRES_IN, pref.getInt(Constants.PREFS_KEY_EXPIRES_IN, 3600));
			BoxAndroidClient client = new BoxAndroidClient(CLIENT_ID, CLIENT_SECRET, null, null);
			client.authenticate(new BoxAndroidOAuthData(map));
			// the client refreshes an expired token by itself: the new one is kept for next time
			client.addOAuthRefreshListener(new OAuthRefreshListener() {
				public void onRefresh(IAuthData newAuthData) {
					saveAuth(new BoxAndroidOAuthData((BoxOAuthToken) newAuthData));
				}
			});
			mClient = client;
		}
		return mClient;
	}

	/** Keeps the OAuth data of a Box sign-in or token refresh, for the next getClient. */
	public void saveAuth(BoxAndroidOAuthData oauth) {
		getSharedPreferences("workBox", Context.MODE_PRIVATE).edit()
				.putString(Constants.PREFS_KEY_ACCESS_TOKEN, oauth.getAccessToken())
				.putString(Constants.PREFS_KEY_REFRESH_TOKEN, oauth.getRefreshToken())
				.putString(Constants.PREFS_KEY_TOKEN_TYPE, oauth.getTokenType())
				.putInt(Constants.PREFS_KEY_EXPIRES_IN, oauth.getExpiresIn() != null ? oauth.getExpiresIn() : 3600)
				.commit();
	}
}
