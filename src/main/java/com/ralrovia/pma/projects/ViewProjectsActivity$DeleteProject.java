/*
 * Deletes the projects whose ids the activity has queued in deleteList, off the UI thread, then
 * reports the outcome with toasts and closes the activity. onPreExecute puts a progress dialog on
 * the activity. doInBackground walks the list and sets three fields that onPostExecute reads to
 * dismiss that dialog and pick its messages. Each id takes one of three paths: an unsynced project
 * is removed locally, a synced one is deleted on the server when online, and otherwise it is
 * marked for later deletion in both databases.
 */
package com.ralrovia.pma.projects;

import android.annotation.TargetApi;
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

@TargetApi(11)
class ViewProjectsActivity$DeleteProject extends
		AsyncTask<String, String, String> {
	/**
	 * Set true as soon as any project is removed or marked, so one success among several failures
	 * still shows the success message.
	 */
	boolean create_success = false;
	boolean no_permission = false;
	int deleted_items = 0;

	final ViewProjectsActivity activity;

	ViewProjectsActivity$DeleteProject(ViewProjectsActivity viewprojectsactivity) {
		this.activity = viewprojectsactivity;
	}

	protected void onPreExecute() {
		super.onPreExecute();

		if (Build.VERSION.SDK_INT >= 11) {
			this.activity.pDialog = new ProgressDialog(this.activity,
					ProgressDialog.THEME_HOLO_LIGHT);
		} else {
			this.activity.pDialog = new ProgressDialog(this.activity);
		}

		this.activity.pDialog.setMessage(this.activity.getResources()
				.getString(R.string.loading));
		this.activity.pDialog.setIndeterminate(false);
		this.activity.pDialog.setCancelable(true);
		this.activity.pDialog.show();
	}

	protected String doInBackground(String... args) {
		Boolean error = Boolean.valueOf(false);
		int success = 0;
		int erroron = 0;
		// Taken from the full list before the loop, so the singular or plural message counts the
		// items requested, not the items actually deleted.
		deleted_items = this.activity.deleteList.size();
		for (int i = 0; i < this.activity.deleteList.size(); i++) {
			// each project is judged only by its own server response
			success = 0;
			erroron = 0;
			String confidential_id = this.activity.deleteList.get(i);

			// The id string must parse as an int, or parseInt throws NumberFormatException and the
			// task fails.
			boolean is_synced = this.activity.mySynced
					.get(Integer.parseInt(confidential_id));
			if (is_synced) {
				if (this.activity.getOnlineStatus()) {

					try {
						
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("id_proyecto",
								confidential_id));
						JSONObject getResponse = this.activity.jsonParserSSL
								.makeHttpRequest(
										Constants.url_delete_project,
										"POST", params, this.activity
												.getApplicationContext());
						// A null response is handled like being offline: the project is marked for
						// deferred deletion and counted as a success rather than a failure.
						if (getResponse != null) {
							success = getResponse.getInt("success");
							erroron = getResponse.getInt("error");
						} else {

							this.activity.db
									.markDeleteProject(Integer
											.valueOf(confidential_id));
							this.activity.dbSync.mDeleteProject(confidential_id);

							this.create_success = true;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The local row is removed only when the server answers success 1; any other
					// value, or a JSONException, leaves it in place.
					if (success == 1) {
						this.activity.db.deleteProject(Integer.valueOf(
								confidential_id).intValue());
						this.create_success = true;

					}
					// An error value of 2 sets the flag that shows the no_permission message,
					// whether or not other projects succeeded.
					if (erroron == 2) {
						this.no_permission = true;
					}
				} else {

					this.activity.db
							.markDeleteProject(Integer
									.valueOf(confidential_id));
					this.activity.dbSync.mDeleteProject(confidential_id);

					this.create_success = true;
				}
			} else {

				this.activity.db.deleteProjectTemp(Integer.valueOf(
						confidential_id).intValue());
				this.create_success = true;

			}

		}

		return null;
	}

	protected void onPostExecute(String file_url) {

		this.activity.pDialog.dismiss();
		if (this.create_success) {
			if (this.deleted_items == 1) {
				Toast.makeText(
						this.activity.getBaseContext(),
						this.activity.getResources().getString(
								R.string.delete_one_project),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						this.activity.getBaseContext(),
						this.activity.getResources().getString(
								R.string.delete_more_projects),
						Toast.LENGTH_SHORT).show();
			}

		}

		if (this.no_permission == true) {
			Toast.makeText(
					this.activity.getBaseContext(),
					this.activity.getResources().getString(
							R.string.no_permission),
					Toast.LENGTH_SHORT).show();
		}

		// Shown only when nothing was deleted and no permission message appeared, for example when
		// every reply has success 0 and error 1.
		if (this.create_success == false && no_permission == false) {
			Toast.makeText(
					this.activity.getBaseContext(),
					this.activity.getResources().getString(
							R.string.project_delete_error),
					Toast.LENGTH_SHORT).show();
		}

		// The activity closes whatever the outcome, including when every deletion failed.
		this.activity.finish();

	}

}
