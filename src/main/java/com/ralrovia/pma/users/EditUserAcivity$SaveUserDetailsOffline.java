/*
 * Runs the offline save with a password as an AsyncTask. onPreExecute shows a cancelable progress
 * dialog in pDialog. doInBackground reads the form fields and writes the pending user row, the
 * permission row, the usuario row and, for the signed-in user, the cached name. onPostExecute
 * either hands the photo to the upload task or closes the dialog itself, shows a result toast and
 * calls saveSucess. create_success depends only on the pending user row; the other writes are not
 * checked.
 */
package com.ralrovia.pma.users;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.R;

/**
 * Saves the edited user together with a new password in the local database: the row goes to
 * usuario_offline with new_pwd "yes" (SyncDB then sends it to update_user_v3) and to usuario. A
 * picked photo is handed to EditUserAcivity$ImageUploadOffline. The twin of
 * EditUserAcivity$SaveUserDetailsNoPwdOffline for the case with a password.
 */
class EditUserAcivity$SaveUserDetailsOffline extends AsyncTask<String, String, String> {
	final EditUserAcivity activity;
	boolean create_success = false;

	EditUserAcivity$SaveUserDetailsOffline(EditUserAcivity activity) {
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
		activity.pDialog.setMessage(activity.getResources().getString(R.string.update_message));
		activity.pDialog.setIndeterminate(false);
		activity.pDialog.setCancelable(true);
		activity.pDialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		String nombre_completo = activity.txtName.getText().toString();
		String id_correo = activity.txtEmail.getText().toString();
		String telefono = activity.txtPhone.getText().toString();
		// String.valueOf turns the chosen team id into the text stored in id_equipo.
		String id_equipo = String.valueOf(activity.new_team_id);
		String password = activity.txtPassword.getText().toString();
		String permission = activity.user_role;

		// An empty role falls back to the role_11 string resource and an empty phone to "0", so
		// neither column is stored empty.
		if (permission.isEmpty()) {
			permission = activity.getResources().getString(R.string.role_11);
		}
		if (telefono.isEmpty()) {
			telefono = "0";
		}
		// A user that exists only on this device stays a new one for the sync.
		String adhoc = activity.itemStatus.equalsIgnoreCase("Offline") ? "yes" : "no";
		// new_photo is "yes" only while a bitmap has been picked in the form.
		String new_photo = activity.bitmap != null ? "yes" : "no";

		// The trailing flags are new_pwd "yes", the photo flag, "no" in the position the offline
		// delete sets to "yes", and adhoc; a result above 0 counts as saved.
		double result = activity.db.updateUserPwdTemp(id_correo, id_equipo, nombre_completo, telefono, password, permission,
				"yes", new_photo, "no", adhoc);
		create_success = result > 0;

		// Editing the signed-in user's own mail also updates the user_name preference; commit
		// writes it synchronously on this background thread.
		if (id_correo.equalsIgnoreCase(activity.USER_MAIL)) {
			activity.editor.putString("user_name", nombre_completo);
			activity.editor.commit();
		}
		// With a known id_permission the permission row is written to both the synced and the
		// pending table under that id, which Integer.parseInt needs to be numeric; without one
		// only a pending row is created, its last flag "no".
		if (activity.id_permission != null) {
			activity.db.insertPermission(Integer.parseInt(activity.id_permission), id_correo, activity.editOwn_perm, activity.editTeam_perm, activity.editOthers_perm, activity.viewOwn_perm, activity.viewTeam_perm, activity.viewOthers_perm, activity.createOwn_perm, activity.createTeam_perm, activity.createOthers_perm, activity.deleteOwn_perm, activity.deleteTeam_perm, activity.deleteOthers_perm);
			activity.db.updatePermissionTemp(Integer.parseInt(activity.id_permission), id_correo, activity.editOwn_perm, activity.editTeam_perm, activity.editOthers_perm, activity.viewOwn_perm, activity.viewTeam_perm, activity.viewOthers_perm, activity.createOwn_perm, activity.createTeam_perm, activity.createOthers_perm, activity.deleteOwn_perm, activity.deleteTeam_perm, activity.deleteOthers_perm);
		} else {
			activity.db.insertPermissionTemp(id_correo, activity.editOwn_perm, activity.editTeam_perm, activity.editOthers_perm, activity.viewOwn_perm, activity.viewTeam_perm, activity.viewOthers_perm, activity.createOwn_perm, activity.createTeam_perm, activity.createOthers_perm, activity.deleteOwn_perm, activity.deleteTeam_perm, activity.deleteOthers_perm, "no");
		}
		// usuario gets the same values as the pending row, with a final "no"; its result does not
		// affect create_success.
		activity.db.insertUserWithPermission(id_correo, id_equipo, nombre_completo, telefono, password, permission, "no");
		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {
		// The photo task starts only when a bitmap was picked and the save succeeded; a failed
		// save never uploads the photo.
		if (activity.bitmap != null && create_success) {
			// The upload task closes the progress dialog and the screen.
			activity.showDialog = false;
			// showDialog must be false before execute, because the upload task checks it to decide
			// whether it shows the toast and calls saveSucess.
			new EditUserAcivity$ImageUploadOffline(activity).execute();
		} else {
			activity.pDialog.dismiss();
			if (create_success) {
				Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.toast_update_user_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.mysql_down), Toast.LENGTH_SHORT).show();
			}
			activity.saveSucess();
		}
	}
}
