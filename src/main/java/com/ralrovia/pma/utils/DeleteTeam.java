/*
 * Runs off the main thread to copy one team row, found by the id passed as the first parameter,
 * into updateTeamTemp with its status set to "no".
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;

class DeleteTeam extends AsyncTask<String, String, String> {

	final SyncDB syncDb;

	DeleteTeam(SyncDB db){
	        this.syncDb = db;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String doInBackground(String... params) {
		String updateTeam = params[0];
		// The database is unlocked through the owning SyncDB before any read through the static
		// SyncDB.db handle.
		syncDb.unlockDatabase();
		Cursor team_temp = SyncDB.db.getTeam(updateTeam);
		if (team_temp != null) {
			// Only the first row is used; any further rows returned for the same id are ignored.
			team_temp.moveToPosition(0);
			String id_team = updateTeam;
			String name = team_temp.getString(team_temp
					.getColumnIndex("nombre_equipo"));
			String mail_activator = team_temp.getString(team_temp
					.getColumnIndex("responsable"));
			String team_mail = team_temp.getString(team_temp
					.getColumnIndex("correo"));
			String phone = team_temp.getString(team_temp
					.getColumnIndex("telefono"));
			String division = team_temp.getString(team_temp
					.getColumnIndex("division"));
			// Status is the only value not taken from the row: it is always written as "no", while
			// the stored deleted value is carried over unchanged.
			String status = "no";
			String deleted = team_temp.getString(team_temp
					.getColumnIndex("deleted"));
			SyncDB.db.updateTeamTemp(id_team, name, mail_activator, team_mail,
					phone, division, deleted, status);
		}
		team_temp.close();

		return null;
	}

	protected void onPostExecute(String file_url) {
	}
}
