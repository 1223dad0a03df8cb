/*
 * Saves the checked permissions into the local database when the server cannot be reached.
 * doInBackground rebuilds the twelve _perm fields from the checkboxes. It then writes them through
 * updatePermissionTemp when permission_id is set, or through insertPermissionTemp when it is
 * empty. A positive result counts as success, and for an existing record it also rewrites the main
 * local permission row. onPostExecute shows one toast and closes the screen.
 */
package com.ralrovia.pma.users;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.R;

import java.util.List;

class SavePermissionOffline extends AsyncTask<String, String, String> {

	final EditPermissionsActivity activity;
	/**
	 * Set only when the local write returns a value above 0.
	 */
	boolean create_success = false;
	boolean no_permission = false;

	SavePermissionOffline(EditPermissionsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Before starting background thread Show Progress Dialog
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Same dialog setup as SavePermission; after a handover, a new dialog replaces the one
		// that task dismissed.
		if (Build.VERSION.SDK_INT >= 11)
			activity.pDialog = new ProgressDialog(activity,
					ProgressDialog.THEME_HOLO_LIGHT);
		else
			activity.pDialog = new ProgressDialog(activity);
		activity.pDialog.setMessage(activity.getResources().getString(
				R.string.loading_ellipsis));
		activity.pDialog.setIndeterminate(false);
		activity.pDialog.setCancelable(true);
		activity.pDialog.show();
	}

	/**
	 * Saving permissions in the local database
	 * */
	protected String doInBackground(String... args) {

		// Reset and then set from the boxes, as SavePermission does, because this task can also
		// start after a handover from it.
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

		// read the user's role and team
		List<String> user_team_LDAP = activity.db
				.getUserAssignedRole(activity.user_id);
		// Assumes the lookup returns at least one entry; get(0) throws IndexOutOfBoundsException
		// on an empty list.
		String role = user_team_LDAP.get(0);

		// Reuses the list variable for the team lookup, where only the first team counts.
		user_team_LDAP = activity.db.getUserTeam(activity.user_id);
		String team = user_team_LDAP.get(0);

		// A result of 0 or less counts as failure.
		double result = 0;
		// With an existing record, the result of updatePermissionTemp decides success: the row id
		// of its insert or the count of its update. Success also rewrites the main local permission row.
		if (!activity.permission_id.isEmpty()
				&& activity.permission_id != null) {
			// update user permissions (locally)
			result = activity.db
					.updatePermissionTemp(
							Integer.valueOf(activity.permission_id),
							activity.user_id, activity.editOwn_perm,
							activity.editTeam_perm, activity.editOthers_perm,
							activity.viewOwn_perm, activity.viewTeam_perm,
							activity.viewOthers_perm, activity.createOwn_perm,
							activity.createTeam_perm,
							activity.createOthers_perm,
							activity.deleteOwn_perm, activity.deleteTeam_perm,
							activity.deleteOthers_perm);
		} else {
			// A new record is inserted with "no" as the last argument. Its row id decides success.
			result = activity.db.insertPermissionTemp(activity.user_id,
					activity.editOwn_perm, activity.editTeam_perm,
					activity.editOthers_perm, activity.viewOwn_perm,
					activity.viewTeam_perm, activity.viewOthers_perm,
					activity.createOwn_perm, activity.createTeam_perm,
					activity.createOthers_perm, activity.deleteOwn_perm,
					activity.deleteTeam_perm, activity.deleteOthers_perm, "no");
		}

		if (result > 0) {
			create_success = true;

			// The existing-record check is repeated because result alone does not show which write
			// ran.
			if (!activity.permission_id.isEmpty()
					&& activity.permission_id != null) {

				// Runs only after the temp write succeeded and only for an existing id, so a new
				// record written offline gets no row in the main table here.
				activity.db.insertPermission(
						Integer.valueOf(activity.permission_id),
						activity.user_id, activity.editOwn_perm,
						activity.editTeam_perm, activity.editOthers_perm,
						activity.viewOwn_perm, activity.viewTeam_perm,
						activity.viewOthers_perm, activity.createOwn_perm,
						activity.createTeam_perm, activity.createOthers_perm,
						activity.deleteOwn_perm, activity.deleteTeam_perm,
						activity.deleteOthers_perm);
			}
		} else
			create_success = false;

		return null;
	}

	/**
	 * After completing background task Dismiss the progress dialog
	 * **/
	protected void onPostExecute(String file_url) {
		// dismiss the dialog once done
		activity.pDialog.dismiss();

		// Only one of these toasts shows, chosen by create_success.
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
		// Closes the screen whatever the outcome, with the same exit animation as back.
		activity.overridePendingTransition(0, R.anim.downslide);
	}
};
