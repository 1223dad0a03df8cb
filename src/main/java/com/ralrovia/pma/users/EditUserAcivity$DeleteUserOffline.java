package com.ralrovia.pma.users;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.R;

import java.util.List;

/**
 * Deletes a user that has a pending row in usuario_offline. A user the server has never seen
 * (new_one "yes") is simply removed; any other user is marked deleted, and SyncDB sends
 * delete_user for it on the next sync.
 */
class EditUserAcivity$DeleteUserOffline extends AsyncTask<String, String, String> {
	final EditUserAcivity activity;
	boolean delete_success = false;

	EditUserAcivity$DeleteUserOffline(EditUserAcivity activity) {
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
		delete_success = deleteLocally(activity);
		return null;
	}

	/**
	 * Removes or marks the user as described above; true when a row was changed.
	 */
	static boolean deleteLocally(EditUserAcivity activity) {
		String user = activity.userid;
		String new_one = "no";
		Cursor temp = activity.db.getAllUsersTempFull();
		for (int i = 0; temp != null && i < temp.getCount(); i++) {
			temp.moveToPosition(i);
			if (user.equalsIgnoreCase(temp.getString(temp.getColumnIndex("id_correo")))) {
				new_one = temp.getString(temp.getColumnIndex("new_one"));
			}
		}
		if (temp != null)
			temp.close();

		if ("yes".equalsIgnoreCase(new_one)) {
			boolean removed = activity.db.deleteUserTemp(user);
			activity.db.deleteUser(user);
			return removed;
		}
		List<String> roles = activity.db.getUserAssignedRole(user);
		String permission = roles.isEmpty() ? "" : roles.get(0);
		double queued = activity.db.updateUserPwdTemp(user, activity.original_team_id, activity.user_name, activity.phone,
				activity.original_password, permission, "no", "no", "yes", "no");
		activity.db.markDeleteUser(user);
		return queued > 0;
	}

	@Override
	protected void onPostExecute(String file_url) {
		activity.pDialog.dismiss();
		if (delete_success) {
			Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.toast_delete_user_success), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.mysql_down), Toast.LENGTH_SHORT).show();
		}
		activity.saveSucess();
	}
}
