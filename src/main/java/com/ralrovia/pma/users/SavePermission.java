/*
 * Sends the checked permissions for one user to the server, then copies the server's answer into
 * the local database. doInBackground rebuilds the twelve _perm fields from the checkboxes. It
 * posts them to the update endpoint when permission_id is set, or to the create endpoint when it
 * is empty, and reads success, error and, on create, the new id from the JSON reply. The error
 * code decides how much of the change is kept locally and which flag is raised; onPostExecute
 * turns those flags into a toast and closes the screen. A null reply instead hands the same work
 * to SavePermissionOffline.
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

class SavePermission extends AsyncTask<String, String, String> {

	final EditPermissionsActivity activity;
	/**
	 * Set when the reply has success 1 and error 201, 202 or 203.
	 */
	boolean create_success = false;
	/**
	 * Set when the reply's error is 2, whatever success is.
	 */
	boolean no_permission = false;
	/**
	 * Set only when makeHttpRequest returns null; onPostExecute then starts the offline save
	 * instead of finishing.
	 */
	boolean connection_problem = false;

	SavePermission(EditPermissionsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Before starting background thread Show Progress Dialog
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The themed dialog constructor needs API 11; older devices get the default look.
		if (Build.VERSION.SDK_INT >= 11)
			activity.pDialog = new ProgressDialog(activity,
					ProgressDialog.THEME_HOLO_LIGHT);
		else
			activity.pDialog = new ProgressDialog(activity);
		activity.pDialog.setMessage(activity.getResources().getString(
				R.string.loading_ellipsis));
		activity.pDialog.setIndeterminate(false);
		// Back can dismiss the dialog, but that does not stop the task.
		activity.pDialog.setCancelable(true);
		activity.pDialog.show();
	}

	/**
	 * Saving permissions on the server
	 * */
	protected String doInBackground(String... args) {

		// Reset to "no" first so every field is defined even for unchecked boxes; each checked box
		// then turns its own field to "yes".
		activity.editOwn_perm = "no";
		activity.editTeam_perm = "no";
		activity.editOthers_perm = "no";
		activity.viewOwn_perm = "no";
		activity.viewTeam_perm = "no";
		activity.viewOthers_perm = "no";
		activity.createOwn_perm = "no";
		activity.createTeam_perm = "no";
		activity.createOthers_perm = "no";
		activity.deleteOwn_perm = "no";
		activity.deleteTeam_perm = "no";
		activity.deleteOthers_perm = "no";

		if (activity.editOwn.isChecked())
			activity.editOwn_perm = "yes";
		if (activity.editTeam.isChecked())
			activity.editTeam_perm = "yes";
		if (activity.editOthers.isChecked())
			activity.editOthers_perm = "yes";
		if (activity.viewOwn.isChecked())
			activity.viewOwn_perm = "yes";
		if (activity.viewTeam.isChecked())
			activity.viewTeam_perm = "yes";
		if (activity.viewOthers.isChecked())
			activity.viewOthers_perm = "yes";
		if (activity.createOwn.isChecked())
			activity.createOwn_perm = "yes";
		if (activity.createTeam.isChecked())
			activity.createTeam_perm = "yes";
		if (activity.createOthers.isChecked())
			activity.createOthers_perm = "yes";
		if (activity.deleteOwn.isChecked())
			activity.deleteOwn_perm = "yes";
		if (activity.deleteTeam.isChecked())
			activity.deleteTeam_perm = "yes";
		if (activity.deleteOthers.isChecked())
			activity.deleteOthers_perm = "yes";

		// Building parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The twelve flag names sent below are the same as the column names GetPermissionsDetails
		// reads.
		params.add(new BasicNameValuePair(EditPermissionsActivity.TAG_ID_USER,
				activity.user_id));
		params.add(new BasicNameValuePair("editOwn", activity.editOwn_perm));
		params.add(new BasicNameValuePair("editTeam", activity.editTeam_perm));
		params.add(new BasicNameValuePair("editOthers",
				activity.editOthers_perm));
		params.add(new BasicNameValuePair("viewOwn", activity.viewOwn_perm));
		params.add(new BasicNameValuePair("viewTeam", activity.viewTeam_perm));
		params.add(new BasicNameValuePair("viewOthers",
				activity.viewOthers_perm));
		params.add(new BasicNameValuePair("createOwn", activity.createOwn_perm));
		params.add(new BasicNameValuePair("createTeam",
				activity.createTeam_perm));
		params.add(new BasicNameValuePair("createOthers",
				activity.createOthers_perm));
		params.add(new BasicNameValuePair("deleteOwn", activity.deleteOwn_perm));
		params.add(new BasicNameValuePair("deleteTeam",
				activity.deleteTeam_perm));
		params.add(new BasicNameValuePair("deleteOthers",
				activity.deleteOthers_perm));

		// existing permissions are updated through a POST request
		if (!activity.permission_id.isEmpty()
				&& activity.permission_id != null) {
	
			// The existing record id is sent only on update; on create the id comes back from the
			// server instead.
			params.add(new BasicNameValuePair("id_permissions",
					activity.permission_id));

			// A null result from makeHttpRequest is treated below as a connection problem.
			JSONObject json = activity.jsonParserSSL.makeHttpRequest(
					Constants.url_update_permissions, "POST", params, activity.getApplicationContext());

			if (json != null) {
				String info = json.toString();
				// check json success tag
				int success = 0;
				int error = 0;
				// success and error start at 0. If either key is missing, getInt throws and that
				// value stays 0, which matches none of the codes below, so the save counts as a
				// problem.
				try {
					success = json.getInt("success");
					error = json.getInt("error");
					String temp_ = String.valueOf(success);
					String temp2_ = String.valueOf(error);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Only success 1 can set create_success; any other value leaves it false.
				if (success == 1) {
					// Error 201 keeps only the own-scope flags of the change, and team and others
					// revert to the loaded values. Example: loaded viewTeam is "no" and the box is
					// now checked; with reply 201 the local row keeps viewTeam "no".
					if (error == 201) {
						create_success = true;

						// restore the previously loaded team and "others" permissions
						activity.editTeam_perm = activity.editTeam_;
						activity.editOthers_perm = activity.editOthers_;
						activity.viewTeam_perm = activity.viewTeam_;
						activity.viewOthers_perm = activity.viewOthers_;
						activity.createTeam_perm = activity.createTeam_;
						activity.createOthers_perm = activity.createOthers_;
						activity.deleteTeam_perm = activity.deleteTeam_;
						activity.deleteOthers_perm = activity.deleteOthers_;

						// Integer.valueOf needs permission_id to be a decimal integer string;
						// otherwise it throws NumberFormatException.
						activity.db.insertPermission(
								Integer.valueOf(activity.permission_id),
								activity.user_id, activity.editOwn_perm,
								activity.editTeam_perm,
								activity.editOthers_perm,
								activity.viewOwn_perm, activity.viewTeam_perm,
								activity.viewOthers_perm,
								activity.createOwn_perm,
								activity.createTeam_perm,
								activity.createOthers_perm,
								activity.deleteOwn_perm,
								activity.deleteTeam_perm,
								activity.deleteOthers_perm);
					} else if (error == 202) {
						// Error 202 keeps the own and team flags; only the others scope reverts to
						// the loaded values.
						create_success = true;

						// restore the previously loaded "others" permissions
						activity.editOthers_perm = activity.editOthers_;
						activity.viewOthers_perm = activity.viewOthers_;
						activity.createOthers_perm = activity.createOthers_;
						activity.deleteOthers_perm = activity.deleteOthers_;

						activity.db.insertPermission(
								Integer.valueOf(activity.permission_id),
								activity.user_id, activity.editOwn_perm,
								activity.editTeam_perm,
								activity.editOthers_perm,
								activity.viewOwn_perm, activity.viewTeam_perm,
								activity.viewOthers_perm,
								activity.createOwn_perm,
								activity.createTeam_perm,
								activity.createOthers_perm,
								activity.deleteOwn_perm,
								activity.deleteTeam_perm,
								activity.deleteOthers_perm);
					} else if (error == 203) {
						// Error 203 keeps the change in full, as checked.
						create_success = true;

						activity.db.insertPermission(
								Integer.valueOf(activity.permission_id),
								activity.user_id, activity.editOwn_perm,
								activity.editTeam_perm,
								activity.editOthers_perm,
								activity.viewOwn_perm, activity.viewTeam_perm,
								activity.viewOthers_perm,
								activity.createOwn_perm,
								activity.createTeam_perm,
								activity.createOthers_perm,
								activity.deleteOwn_perm,
								activity.deleteTeam_perm,
								activity.deleteOthers_perm);
					} else
						create_success = false;
				}

				// 2 - permission denied
				if (error == 2)
					no_permission = true;
			} else {
				// on a connection problem the permissions are saved offline
				connection_problem = true;
			}
		}
		else if (activity.permission_id.isEmpty() || activity.permission_id == null) {

			// new permissions are created through a POST request
			JSONObject json = activity.jsonParserSSL.makeHttpRequest(
					Constants.url_create_permissions, "POST", params, activity.getApplicationContext());

			if (json != null) {
				String info = json.toString();
				// check json success tag
				int success = 0;
				int error = 0;
				// If the reply has success and error but no id_permissions, getInt throws after
				// both are read. With success 1 and error 203 the save is then reported as
				// successful, yet no local row is written.
				int permission_id = 0;
				try {
					success = json.getInt("success");
					error = json.getInt("error");
					// Read last, so a missing id does not lose success or error.
					permission_id = json
							.getInt("id_permissions");
					String temp_ = String.valueOf(success);
					String temp2_ = String.valueOf(error);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (success == 1) {
					if (error == 201) {
						create_success = true;

						// restore the previously loaded team and "others" permissions
						activity.editTeam_perm = activity.editTeam_;
						activity.editOthers_perm = activity.editOthers_;
						activity.viewTeam_perm = activity.viewTeam_;
						activity.viewOthers_perm = activity.viewOthers_;
						activity.createTeam_perm = activity.createTeam_;
						activity.createOthers_perm = activity.createOthers_;
						activity.deleteTeam_perm = activity.deleteTeam_;
						activity.deleteOthers_perm = activity.deleteOthers_;

						// A zero id means none came back, so the local insert is skipped.
						if (permission_id != 0) {
							activity.db.insertPermission(permission_id,
									activity.user_id, activity.editOwn_perm,
									activity.editTeam_perm,
									activity.editOthers_perm,
									activity.viewOwn_perm,
									activity.viewTeam_perm,
									activity.viewOthers_perm,
									activity.createOwn_perm,
									activity.createTeam_perm,
									activity.createOthers_perm,
									activity.deleteOwn_perm,
									activity.deleteTeam_perm,
									activity.deleteOthers_perm);
						}
					} else if (error == 202) {
						// Same 202 rule as in the update branch: only the others scope reverts.
						create_success = true;

						// restore the previously loaded "others" permissions
						activity.editOthers_perm = activity.editOthers_;
						activity.viewOthers_perm = activity.viewOthers_;
						activity.createOthers_perm = activity.createOthers_;
						activity.deleteOthers_perm = activity.deleteOthers_;

						if (permission_id != 0) {
							activity.db.insertPermission(permission_id,
									activity.user_id, activity.editOwn_perm,
									activity.editTeam_perm,
									activity.editOthers_perm,
									activity.viewOwn_perm,
									activity.viewTeam_perm,
									activity.viewOthers_perm,
									activity.createOwn_perm,
									activity.createTeam_perm,
									activity.createOthers_perm,
									activity.deleteOwn_perm,
									activity.deleteTeam_perm,
									activity.deleteOthers_perm);
						}
					} else if (error == 203) {
						// 203 keeps every checked flag, as in the update branch.
						create_success = true;

						if (permission_id != 0) {
							activity.db.insertPermission(permission_id,
									activity.user_id, activity.editOwn_perm,
									activity.editTeam_perm,
									activity.editOthers_perm,
									activity.viewOwn_perm,
									activity.viewTeam_perm,
									activity.viewOthers_perm,
									activity.createOwn_perm,
									activity.createTeam_perm,
									activity.createOthers_perm,
									activity.deleteOwn_perm,
									activity.deleteTeam_perm,
									activity.deleteOthers_perm);
						}

					} else
						create_success = false;
				}

				// 2 - permission denied
				if (error == 2)
					no_permission = true;
			} else {
				// on a connection problem the permissions are saved offline
				connection_problem = true;

			}
		}
		return null;
	}

	/**
	 * After completing background task Dismiss the progress dialog
	 * **/
	protected void onPostExecute(String file_url) {
		// dismiss the dialog once done
		activity.pDialog.dismiss();

		// Exactly one toast shows for a server reply: saved, denied, or a general problem when
		// neither flag is set, since 201 to 203 and 2 cannot occur together.
		if (!connection_problem) {

			if (create_success)
				Toast.makeText(
						activity.getBaseContext(),
						activity.getResources().getString(
								R.string.permissions_saved_successfully),
						Toast.LENGTH_SHORT).show();
			if (no_permission)
				Toast.makeText(
						activity.getBaseContext(),
						activity.getResources().getString(
								R.string.permission_denied),
						Toast.LENGTH_SHORT).show();
			if ((!create_success) && (!no_permission))
				Toast.makeText(
						activity.getBaseContext(),
						activity.getResources().getString(
								R.string.permissions_saving_problem),
						Toast.LENGTH_SHORT).show();

			// close activity
			activity.finish();
			activity.overridePendingTransition(0, R.anim.downslide);
		} else {
			// The dialog was dismissed above; the offline task shows its own dialog and finishes
			// the activity itself.
			new SavePermissionOffline(activity).execute();
		}

	}

};
