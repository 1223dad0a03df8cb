package com.ralrovia.pma.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session calls to the app's server. Mail and password travel as MCrypt hex in the fields
 * "email" and "password", next to a "tag" naming the call; replies are the {success, error, ...}
 * JSON that SSLJSONParser returns.
 */
public class UserFunctions {

	private SSLJSONParser jsonParser;
	private MCrypt mcrypt;

	private static String login_tag = "login";
	private static String relogin_tag = "relogin";
	private static String forpass_tag = "forpass";
	private static String logout_tag = "logout";
	private static String logged_tag = "logged";

	public UserFunctions() {
		jsonParser = new SSLJSONParser();
		mcrypt = new MCrypt();
	}

	/**
	 * Login with the typed mail and password; both are sent encrypted.
	 */
	public JSONObject loginUser(String email, String password, Context ctx) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", login_tag));
		params.add(new BasicNameValuePair("email", hex(email)));
		params.add(new BasicNameValuePair("password", hex(password)));
		return jsonParser.makeHttpRequest(Constants.loginURL, "POST", params, ctx);
	}

	/**
	 * Login again with the stored code of the logins table (logins.password), which already is
	 * the MCrypt hex of the password, so it is sent as it is.
	 */
	public JSONObject reloginUser(String email, String password, Context ctx) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", relogin_tag));
		params.add(new BasicNameValuePair("email", hex(email)));
		params.add(new BasicNameValuePair("password", password));
		return jsonParser.makeHttpRequest(Constants.loginURL, "POST", params, ctx);
	}

	/**
	 * Asks the server to send a new password to the mail. True when the server accepted it.
	 */
	public boolean resetPassword(Activity activity, String mail) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", forpass_tag));
		params.add(new BasicNameValuePair("email", hex(mail)));
		JSONObject json = jsonParser.makeHttpRequest(Constants.url_reset_pwd, "POST", params, activity.getApplicationContext());
		return isSuccess(json);
	}

	/**
	 * True when the server still holds a session for this device's cookie.
	 */
	public boolean isloggedIn(String url, Activity activity) {
		SharedPreferences pref = activity.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", logged_tag));
		params.add(new BasicNameValuePair("email", hex(pref.getString("user_mail", ""))));
		JSONObject json = jsonParser.makeHttpRequest(url, "POST", params, activity.getApplicationContext());
		return isSuccess(json);
	}

	/**
	 * Ends the server session and marks the device as logged out. The user's mail and the logins
	 * row stay, so SessionManager can log in again and the side list keeps the account.
	 */
	public void exitApp(Context context) {
		SharedPreferences pref = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", logout_tag));
		params.add(new BasicNameValuePair("email", hex(pref.getString("user_mail", ""))));
		jsonParser.makeHttpRequest(Constants.logoutURL, "POST", params, context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("logout", true);
		editor.remove("user_pass");
		editor.commit();
	}

	private boolean isSuccess(JSONObject json) {
		if (json == null)
			return false;
		try {
			return json.getInt("success") == 1;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private String hex(String value) {
		try {
			return MCrypt.bytesToHex(mcrypt.encrypt(value));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
