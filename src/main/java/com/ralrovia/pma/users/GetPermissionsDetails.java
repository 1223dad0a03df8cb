/*
 * Fills the activity's loaded permission fields for one user and ticks the matching checkboxes. In
 * the background it reads the user's row from the local database. When there is no row, or no
 * cursor at all, it picks defaults from the user's first assigned role. onPostExecute then runs on
 * the main thread and checks each box whose value is "yes", so onCreate must have cleared them all
 * first. SavePermission later copies some of these same fields back, so this task should finish
 * before a save.
 */
package com.ralrovia.pma.users;

import android.database.Cursor;
import android.os.AsyncTask;

import com.ralrovia.pma.R;

import java.util.List;

/**
 * Takes no parameters and returns null; all of its results travel through the activity's fields.
 */
class GetPermissionsDetails extends AsyncTask<String, String, String> {

	final EditPermissionsActivity activity;

	GetPermissionsDetails(EditPermissionsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Loading the user's permissions in background thread
	 * */
	protected String doInBackground(String... params) {

		// default role position when no other role matches
		int position = 3;

		// getPermission returns the stored row for user_id. A null cursor and an empty cursor both
		// lead to the role fallback below.
		Cursor myCursor_permission = activity.db
				.getPermission(activity.user_id);
		if ((myCursor_permission != null)) {
			// A row exists: its twelve columns are copied as they are, so any value other than
			// "yes" (case ignored) leaves its box unchecked later.
			if (myCursor_permission.moveToFirst()) {
				myCursor_permission.moveToFirst();

				// getColumnIndex looks up each column by name, so the order of columns in the row
				// does not matter.
				activity.viewOwn_ = myCursor_permission.getString(myCursor_permission
						.getColumnIndex("viewOwn"));
				activity.viewTeam_ = myCursor_permission.getString(myCursor_permission
						.getColumnIndex("viewTeam"));
				activity.viewOthers_ = myCursor_permission.getString(myCursor_permission
						.getColumnIndex("viewOthers"));
				activity.editOwn_ = myCursor_permission.getString(myCursor_permission
						.getColumnIndex("editOwn"));
				activity.editTeam_ = myCursor_permission.getString(myCursor_permission
						.getColumnIndex("editTeam"));
				activity.editOthers_ = myCursor_permission.getString(myCursor_permission
						.getColumnIndex("editOthers"));
				activity.createOwn_ = myCursor_permission.getString(myCursor_permission
						.getColumnIndex("createOwn"));
				activity.createTeam_ = myCursor_permission.getString(myCursor_permission
						.getColumnIndex("createTeam"));
				activity.createOthers_ = myCursor_permission.getString(myCursor_permission
						.getColumnIndex("createOthers"));
				activity.deleteOwn_ = myCursor_permission.getString(myCursor_permission
						.getColumnIndex("deleteOwn"));
				activity.deleteTeam_ = myCursor_permission.getString(myCursor_permission
						.getColumnIndex("deleteTeam"));
				activity.deleteOthers_ = myCursor_permission
						.getString(myCursor_permission
								.getColumnIndex("deleteOthers"));
			} else {
				// Only the first role in the list counts. An empty list leaves role empty, and if
				// no role resource matches it, position keeps its default of 3.
				String role = "";
				List<String> user_role_LDAP = activity.db
						.getUserAssignedRole(activity.user_id);
				if (user_role_LDAP.size() > 0)
					role = user_role_LDAP.get(0);

				// Resource strings role1 to role4 map to positions 0 to 3, compared ignoring case;
				// the first match wins.
				if (role.equalsIgnoreCase(activity.getResources().getString(
						R.string.role1)))
					position = 0;
				else if (role.equalsIgnoreCase(activity.getResources()
						.getString(R.string.role2)))
					position = 1;
				else if (role.equalsIgnoreCase(activity.getResources()
						.getString(R.string.role3)))
					position = 2;
				else if (role.equalsIgnoreCase(activity.getResources()
						.getString(R.string.role4)))
					position = 3;

				// depending on person's role, set the default roles
				switch (position) {
				// Position 0 grants all twelve permissions.
				case 0:
					activity.editOwn_ = "yes";
					activity.editTeam_ = "yes";
					activity.editOthers_ = "yes";
					activity.viewOwn_ = "yes";
					activity.viewTeam_ = "yes";
					activity.viewOthers_ = "yes";
					activity.createOwn_ = "yes";
					activity.createTeam_ = "yes";
					activity.createOthers_ = "yes";
					activity.deleteOwn_ = "yes";
					activity.deleteTeam_ = "yes";
					activity.deleteOthers_ = "yes";
					break;
				// Position 1 grants the own and team scopes for every action and nothing for
				// others.
				case 1:
					activity.editOwn_ = "yes";
					activity.editTeam_ = "yes";
					activity.editOthers_ = "no";
					activity.viewOwn_ = "yes";
					activity.viewTeam_ = "yes";
					activity.viewOthers_ = "no";
					activity.createOwn_ = "yes";
					activity.createTeam_ = "yes";
					activity.createOthers_ = "no";
					activity.deleteOwn_ = "yes";
					activity.deleteTeam_ = "yes";
					activity.deleteOthers_ = "no";
					break;
				// Position 2 grants only the own scope for every action.
				case 2:
					activity.editOwn_ = "yes";
					activity.editTeam_ = "no";
					activity.editOthers_ = "no";
					activity.viewOwn_ = "yes";
					activity.viewTeam_ = "no";
					activity.viewOthers_ = "no";
					activity.createOwn_ = "yes";
					activity.createTeam_ = "no";
					activity.createOthers_ = "no";
					activity.deleteOwn_ = "yes";
					activity.deleteTeam_ = "no";
					activity.deleteOthers_ = "no";
					break;
				// Position 3 grants only viewOwn and viewTeam. Example: a user whose first role
				// matches none of the four strings lands here.
				case 3:
					activity.editOwn_ = "no";
					activity.editTeam_ = "no";
					activity.editOthers_ = "no";
					activity.viewOwn_ = "yes";
					activity.viewTeam_ = "yes";
					activity.viewOthers_ = "no";
					activity.createOwn_ = "no";
					activity.createTeam_ = "no";
					activity.createOthers_ = "no";
					activity.deleteOwn_ = "no";
					activity.deleteTeam_ = "no";
					activity.deleteOthers_ = "no";
					break;
				}

			}
		} else {
			// Same role fallback as the empty-cursor case above, used when getPermission returns
			// no cursor. A change to the default sets must be made in both places.
			String role = "";
			List<String> user_role_LDAP = activity.db
					.getUserAssignedRole(activity.user_id);
			if (user_role_LDAP.size() > 0)
				role = user_role_LDAP.get(0);

			if (role.equalsIgnoreCase(activity.getResources().getString(
					R.string.role1)))
				position = 0;
			else if (role.equalsIgnoreCase(activity.getResources().getString(
					R.string.role2)))
				position = 1;
			else if (role.equalsIgnoreCase(activity.getResources().getString(
					R.string.role3)))
				position = 2;
			else if (role.equalsIgnoreCase(activity.getResources().getString(
					R.string.role4)))
				position = 3;

			// depending on person's role, set the default roles
			switch (position) {
			case 0:
				activity.editOwn_ = "yes";
				activity.editTeam_ = "yes";
				activity.editOthers_ = "yes";
				activity.viewOwn_ = "yes";
				activity.viewTeam_ = "yes";
				activity.viewOthers_ = "yes";
				activity.createOwn_ = "yes";
				activity.createTeam_ = "yes";
				activity.createOthers_ = "yes";
				activity.deleteOwn_ = "yes";
				activity.deleteTeam_ = "yes";
				activity.deleteOthers_ = "yes";
				break;
			case 1:
				activity.editOwn_ = "yes";
				activity.editTeam_ = "yes";
				activity.editOthers_ = "no";
				activity.viewOwn_ = "yes";
				activity.viewTeam_ = "yes";
				activity.viewOthers_ = "no";
				activity.createOwn_ = "yes";
				activity.createTeam_ = "yes";
				activity.createOthers_ = "no";
				activity.deleteOwn_ = "yes";
				activity.deleteTeam_ = "yes";
				activity.deleteOthers_ = "no";
				break;
			case 2:
				activity.editOwn_ = "yes";
				activity.editTeam_ = "no";
				activity.editOthers_ = "no";
				activity.viewOwn_ = "yes";
				activity.viewTeam_ = "no";
				activity.viewOthers_ = "no";
				activity.createOwn_ = "yes";
				activity.createTeam_ = "no";
				activity.createOthers_ = "no";
				activity.deleteOwn_ = "yes";
				activity.deleteTeam_ = "no";
				activity.deleteOthers_ = "no";
				break;
			case 3:
				activity.editOwn_ = "no";
				activity.editTeam_ = "no";
				activity.editOthers_ = "no";
				activity.viewOwn_ = "yes";
				activity.viewTeam_ = "yes";
				activity.viewOthers_ = "no";
				activity.createOwn_ = "no";
				activity.createTeam_ = "no";
				activity.createOthers_ = "no";
				activity.deleteOwn_ = "no";
				activity.deleteTeam_ = "no";
				activity.deleteOthers_ = "no";
				break;
			}

		}

		// Closed after both branches; the null check covers the path with no cursor.
		if (myCursor_permission != null)
			myCursor_permission.close();

		return null;
	}

	/**
	 * After completing background task
	 * **/
	protected void onPostExecute(String file_url) {
		// A box is only ever checked here, never cleared. A field equal to "YES" in any letter
		// case also checks it.
		if (activity.viewOwn_.equalsIgnoreCase("yes"))
			activity.viewOwn.setChecked(true);
		if (activity.viewTeam_.equalsIgnoreCase("yes"))
			activity.viewTeam.setChecked(true);
		if (activity.viewOthers_.equalsIgnoreCase("yes"))
			activity.viewOthers.setChecked(true);
		if (activity.editOwn_.equalsIgnoreCase("yes"))
			activity.editOwn.setChecked(true);
		if (activity.editTeam_.equalsIgnoreCase("yes"))
			activity.editTeam.setChecked(true);
		if (activity.editOthers_.equalsIgnoreCase("yes"))
			activity.editOthers.setChecked(true);
		if (activity.createOwn_.equalsIgnoreCase("yes"))
			activity.createOwn.setChecked(true);
		if (activity.createTeam_.equalsIgnoreCase("yes"))
			activity.createTeam.setChecked(true);
		if (activity.createOthers_.equalsIgnoreCase("yes"))
			activity.createOthers.setChecked(true);
		if (activity.deleteOwn_.equalsIgnoreCase("yes"))
			activity.deleteOwn.setChecked(true);
		if (activity.deleteTeam_.equalsIgnoreCase("yes"))
			activity.deleteTeam.setChecked(true);
		if (activity.deleteOthers_.equalsIgnoreCase("yes"))
			activity.deleteOthers.setChecked(true);
	}
};
