/*
 * Deletes every message whose id is in the activity's deleteList, behind a progress dialog. For
 * each id, mySynced decides the route. Unsynced messages are removed from the temp table. Synced
 * ones are posted to the server when getServerStatus reports it reachable; otherwise they are
 * marked deleted locally and queued through dbSync. onPostExecute dismisses the dialog, shows a
 * success, permission or failure toast, and refreshes the activity on success.
 */
package com.ralrovia.pma.tasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

	@SuppressLint({ "InlinedApi" })
	class MessagesViewActivity$DeleteMessage
	extends AsyncTask<String, String, String> {
	final MessagesViewActivity activity;
	// Shared across the whole loop, so one successful id makes the batch report success.
	boolean create_success = false;
	// Set when any server reply carries error code 2.
	boolean no_permission = false;

	MessagesViewActivity$DeleteMessage(MessagesViewActivity activity) {
		this.activity = activity;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// THEME_HOLO_LIGHT needs API 11, which is why InlinedApi is suppressed and the plain
		// constructor is kept for older devices.
		if(Build.VERSION.SDK_INT >= 11){
			activity.pDialog = new ProgressDialog(activity, 
				ProgressDialog.THEME_HOLO_LIGHT);
		}else
			activity.pDialog = new ProgressDialog(activity );
		activity.pDialog.setMessage(activity.getResources().getString(R.string.delete_task));
		activity.pDialog.setIndeterminate(false);
		activity.pDialog.setCancelable(true);
		activity.pDialog.show();
	}

	protected String doInBackground(String... args) {
		// An empty list leaves both flags false, so the failure toast is shown.
		if (activity.deleteList.size() > 0) {
			for (int i = 0; i < activity.deleteList.size(); i++) {
				String msg_delete_id = activity.deleteList.get(i);
				boolean synced = activity.mySynced.get(Integer.parseInt(msg_delete_id));
				if(synced){
					// Server status is checked again for each id, so messages in one batch can
					// take different routes.
					boolean serverOk = activity.getServerStatus();
					if(serverOk){
						try {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("id_mensaje", msg_delete_id));
							JSONObject json = activity.jsonParserSSL.makeHttpRequest(Constants.url_delete_message, "POST", params, activity.getApplicationContext());
							int success =0;
							int error = 0;
							if(json != null){
								success = json.getInt("success");
								// getInt throws when error is absent. That skips the local mark
								// for this id even if success was 1, and the loop goes on with the
								// next id.
								error = json.getInt("error");

								if (success == 1) {
									// kept, marked deleted, as the chat's poll brings it down again: the rows keep their places
									activity.db.markDeleteMessage(Integer.valueOf(msg_delete_id));
									create_success = true;
								}
								// Success and error are checked independently, so one reply can
								// set both flags.
								if(error==2){
									no_permission = true;
								}
							}else{
								// no answer from the server: mark locally and queue the delete for sync
								activity.db.markDeleteMessage(Integer.valueOf(msg_delete_id));
								activity.dbSync.mDeleteMessage(msg_delete_id);
								create_success = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						activity.db.markDeleteMessage(Integer.valueOf(msg_delete_id));
						activity.dbSync.mDeleteMessage(msg_delete_id);
						create_success = true;
					}
				}else{
					// A message that never reached the server is removed outright instead of being
					// marked.
					activity.db.deleteMessageTemp(Integer.valueOf(msg_delete_id));
					create_success = true;
				}
			}
		}
		return null;
	}

	protected void onPostExecute(String result) {
		// The flag is set even when nothing was deleted.
		activity.delete_ocurred = true;
		activity.pDialog.dismiss();
		if (this.create_success)
		{
			Toast toast =  Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.task_delete_msg),
					Toast.LENGTH_SHORT);
			toast.show();
			activity.doRefresh();
		}
		if (this.no_permission)
		{
			Toast toast =  Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.no_permission_error),
					Toast.LENGTH_SHORT);
			toast.show();
		}
		// The success and permission toasts can both appear; the failure toast appears only when
		// neither flag is set.
		if ((!this.create_success) && (!this.no_permission))
		{
			Toast toast =  Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.task_delete_fail),
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
