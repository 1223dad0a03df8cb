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

/**
 * Deletes every id in deleteList, shows the summary toasts, then always finishes the activity.
 */
@TargetApi(11)
class ViewProjectsActivity$DeleteProject extends
		AsyncTask<String, String, String> {
	boolean create_success = false;
	boolean no_permission = false;
	int deleted_items = 0;

	final /* synthetic */ ViewProjectsActivity this$0;

	ViewProjectsActivity$DeleteProject(ViewProjectsActivity viewprojectsactivity) {
		this.this$0 = viewprojectsactivity;
	}

	protected void onPreExecute() {
		super.onPreExecute();

		if (Build.VERSION.SDK_INT >= 11) {
			this.this$0.pDialog = new ProgressDialog(this.this$0,
					ProgressDialog.THEME_HOLO_LIGHT);
		} else {
			this.this$0.pDialog = new ProgressDialog(this.this$0);
		}

		this.this$0.pDialog.setMessage(this.this$0.getResources()
				.getString(R.string.loading));
		this.this$0.pDialog.setIndeterminate(false);
		// Cancelling only dismisses the dialog. Nothing here stops the background work.
		this.this$0.pDialog.setCancelable(true);
		this.this$0.pDialog.show();
	}

	protected String doInBackground(String... args) {
		Boolean error = Boolean.valueOf(false);
		int success = 0;
		int erroron = 0;
		// Counts every queued id, whether or not its deletion succeeds. It only chooses between
		// the singular and plural text.
		deleted_items = this.this$0.deleteList.size();
		for (int i = 0; i < this.this$0.deleteList.size(); i++) {
			// each project is judged only by its own server response
			success = 0;
			erroron = 0;
			String confidential_id = (String) this.this$0.deleteList.get(i);

			// The id string is both the mySynced key and the id sent to the server.
			boolean is_synced = (Boolean) this.this$0.mySynced
					.get(Integer.parseInt(confidential_id));
			// Unsynced projects exist only locally, so they are dropped from the temp table
			// without a request.
			if (is_synced) {
				if (this.this$0.getOnlineStatus()) {

					try {
						
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("id_proyecto",
								confidential_id));
						JSONObject getResponse = this.this$0.jsonParserSSL
								.makeHttpRequest(
										Constants.url_delete_project,
										"POST", params, this.this$0
												.getApplicationContext());
						if (getResponse != null) {
							getResponse.toString();
							success = getResponse.getInt("success");
							erroron = getResponse.getInt("error");
						} else {

							// No response is handled like being offline: the project is marked
							// deleted and queued for sync.
							this.this$0.db
									.markDeleteProject(Integer
											.valueOf(confidential_id));
							this.this$0.dbSync.mDeleteProject(confidential_id);

							this.create_success = true;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// After a JSONException both codes stay 0, so that project counts as neither
					// deleted nor refused.
					if (success == 1) {
						this.this$0.db.deleteProject(Integer.valueOf(
								confidential_id).intValue());
						this.create_success = true;

					}
					// An error code of 2 is reported as missing permission.
					if (erroron == 2) {
						this.no_permission = true;
					}
				} else {

					this.this$0.db
							.markDeleteProject(Integer
									.valueOf(confidential_id));
					this.this$0.dbSync.mDeleteProject(confidential_id);

					this.create_success = true;
				}
			} else {

				this.this$0.db.deleteProjectTemp(Integer.valueOf(
						confidential_id).intValue());
				this.create_success = true;

			}

		}

		return null;
	}

	protected void onPostExecute(String file_url) {

		this.this$0.pDialog.dismiss();
		// create_success is true if any one project succeeded, so a partly failed batch still
		// shows the success toast.
		if (this.create_success) {
			if (this.deleted_items == 1) {
				Toast.makeText(
						this.this$0.getBaseContext(),
						this.this$0.getResources().getString(
								R.string.delete_one_project),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						this.this$0.getBaseContext(),
						this.this$0.getResources().getString(
								R.string.delete_more_projects),
						Toast.LENGTH_SHORT).show();
			}

		}

		if (this.no_permission == true) {
			Toast.makeText(
					this.this$0.getBaseContext(),
					this.this$0.getResources().getString(
							R.string.no_permission),
					Toast.LENGTH_SHORT).show();
		}

		// The error toast appears only when nothing was deleted and no refusal was reported. The
		// success and permission toasts can both appear.
		if (this.create_success == false && no_permission == false) {
			Toast.makeText(
					this.this$0.getBaseContext(),
					this.this$0.getResources().getString(
							R.string.project_delete_error),
					Toast.LENGTH_SHORT).show();
		}

		this.this$0.finish();

	}

}
