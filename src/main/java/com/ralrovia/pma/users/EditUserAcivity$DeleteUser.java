/*
 * Runs the online deletion as an AsyncTask. onPreExecute shows a cancelable progress dialog kept
 * in the activity's pDialog, doInBackground posts the user id and records the outcome in two
 * flags, and onPostExecute dismisses that dialog, shows toasts according to the flags and calls
 * saveSucess. The flags are written on the background thread and read only in onPostExecute, after
 * it has finished.
 */
package com.ralrovia.pma.users;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a synced user on the server (delete_user, the plain mail as id_correo, as SyncDB sends
 * it). On success the local rows go too; error 2 means the caller may not delete users. With no
 * reply the user is marked deleted here and queued in usuario_offline, as
 * EditUserAcivity$DeleteUserOffline does.
 */
class EditUserAcivity$DeleteUser extends AsyncTask<String, String, String> {
	final EditUserAcivity activity;
	boolean delete_success = false;
	boolean no_permission = false;

	EditUserAcivity$DeleteUser(EditUserAcivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			activity.pDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
		} else {
			activity.pDialog = new ProgressDialog(activity);
		}
		activity.pDialog.setMessage(activity.getResources().getString(R.string.deleting_user));
		activity.pDialog.setIndeterminate(false);
		activity.pDialog.setCancelable(true);
		activity.pDialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id_correo", activity.userid));
		JSONObject json = activity.jsonParserSSL.makeHttpRequest(Constants.url_delete_user, "POST", params, activity.getApplicationContext());
		if (json != null) {
			// Both values start at 0. A reply without success makes getInt throw before error is
			// read, so both stay 0; a reply with success 1 but no error still counts as a success.
			int success = 0;
			int error = 0;
			try {
				success = json.getInt("success");
				error = json.getInt("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (success == 1) {
				activity.db.deleteUser(activity.userid);
				activity.db.deleteUserTemp(activity.userid);
				delete_success = true;
			}
			// The flags are independent: a reply with success 1 and error 2 sets both, and both
			// toasts appear.
			if (error == 2) {
				no_permission = true;
			}
		} else {
			// With no reply the local fallback decides delete_success, so the success toast can
			// also appear offline.
			delete_success = EditUserAcivity$DeleteUserOffline.deleteLocally(activity);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {
		activity.pDialog.dismiss();
		if (delete_success) {
			Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.toast_delete_user_success), Toast.LENGTH_SHORT).show();
		}
		if (no_permission) {
			Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.user_not_admin), Toast.LENGTH_SHORT).show();
		}
		// The server-down toast appears only when neither flag is set, for example for a reply
		// with success 0 and error 0.
		if (!delete_success && !no_permission) {
			Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.mysql_down), Toast.LENGTH_SHORT).show();
		}
		// saveSucess runs whatever the outcome, after the dialog has been dismissed.
		activity.saveSucess();
	}
}
