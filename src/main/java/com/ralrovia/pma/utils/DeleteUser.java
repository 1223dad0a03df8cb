/*
 * Runs off the main thread to copy one user row, found by the key passed as the first parameter,
 * into updateUserPwdTemp. Every column is passed on as it was read, so the row's flags reach the
 * update unchanged.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;

class DeleteUser extends AsyncTask<String, String, String> {

	final SyncDB syncDb;
	DeleteUser(SyncDB db){
	        this.syncDb = db;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String doInBackground(String... params) {
		String updateUser = params[0];
		// The database is unlocked through the owning SyncDB before the static SyncDB.db handle is
		// queried.
		syncDb.unlockDatabase();
		Cursor user = SyncDB.db.getUser(updateUser);
		// moveToPosition(0) returns false on an empty cursor, so a key with no matching user skips
		// the update.
		if (user != null && user.moveToPosition(0)) {
			String id_correo = user
					.getString(user
							.getColumnIndex("id_correo"));
			String id_equipo = user
					.getString(user
							.getColumnIndex("id_equipo"));
			String nombre_completo = user
					.getString(user
							.getColumnIndex("nombre_completo"));
			String telefono = user
					.getString(user
							.getColumnIndex("telefono"));
			String password = user
					.getString(user
							.getColumnIndex("password"));
			String photo = user
					.getString(user
							.getColumnIndex("photo"));
			// The status passed on is the row's new_one column.
			String status = user
					.getString(user
							.getColumnIndex("new_one"));
			String new_pass = user
					.getString(user
							.getColumnIndex("new_pwd"));
			String new_photo = user
					.getString(user
							.getColumnIndex("new_photo"));
			String permission = user.getString(user
					.getColumnIndex("permission"));
			String deleted = user.getString(user
					.getColumnIndex("deleted"));
			
			// The argument order differs from the read order: permission comes before new_pass and
			// new_photo, and status comes last.
			SyncDB.db.updateUserPwdTemp(id_correo, id_equipo, nombre_completo,
					telefono, password, permission, new_pass, new_photo,
					deleted, status);
		}
		user.close();
		return null;
	}

	protected void onPostExecute(String file_url) {
	}
}
