/*
 * Sends each team change queued in the temp table to the server and removes the temp row once the
 * server confirms it or answers with error code 2. The row's deleted flag chooses a delete
 * request; otherwise new_one chooses a create or an update. A confirmed create or update writes no
 * local team row, and only a confirmed delete also removes the local team.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SyncDB$SyncTeams extends AsyncTask<String, String, String> {

	final SyncDB syncDB;

	SyncDB$SyncTeams(SyncDB syncDB) {
		this.syncDB = syncDB;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Marks a sync as running; onPostExecute here is empty, so this class never sets it back.
		syncDB.sync_finished = false;
	}

	protected String doInBackground(String... args) {

		Cursor teams = null;

		int success, error;
		teams = SyncDB.db.getAllTeamsTemp();
		teams.moveToPosition(0);

		int count = teams.getCount();
		String id_equipo = "", nombre_equipo = "", responsable = "", correo = "", telefono = "", division = "";
		String new_one = "", deleted = "";

		Log.i("teams COUNTER:", String.valueOf(teams.getCount()));

		if(String.valueOf(teams.getCount()).equals("0"))
		{

		}

		for(int i = 0; i < count; i++)
		{

			teams.moveToPosition(i);
			id_equipo = teams.getString(teams.getColumnIndex("id_equipo"));
			nombre_equipo = teams.getString(teams.getColumnIndex("nombre_equipo"));
			responsable = teams.getString(teams.getColumnIndex("responsable"));

			correo = teams.getString(teams.getColumnIndex("correo"));
			telefono = teams.getString(teams.getColumnIndex("telefono"));
			division = teams.getString(teams.getColumnIndex("division"));

			new_one = teams.getString(teams.getColumnIndex("new_one"));
			deleted = teams.getString(teams.getColumnIndex("deleted"));

			JSONObject jObj = null;

			// Rows whose deleted flag is neither yes nor no are skipped and stay queued.
			if(deleted.equalsIgnoreCase("no"))
			{
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("nombre_equipo", nombre_equipo));
				params.add(new BasicNameValuePair("correo", correo));
				params.add(new BasicNameValuePair("telefono", telefono));
				params.add(new BasicNameValuePair("responsable", responsable));
				params.add(new BasicNameValuePair("division", division));
				params.add(new BasicNameValuePair("deleted", deleted));

				if(new_one.equalsIgnoreCase("yes"))
				{
					// A create sends no id_equipo; the temp row is still removed by its local
					// id_equipo once the create is confirmed.
					jObj = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_create_team, "POST", params, SyncDB.context.getApplicationContext());
				}
				else if(new_one.equalsIgnoreCase("no"))
				{
					// Only an update names the team it changes.
					params.add(new BasicNameValuePair("id_equipo", id_equipo));
					jObj = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_update_team, "POST", params, SyncDB.context);
				}

				// A null response, or a new_one value other than yes or no, leaves the row queued.
				if (jObj != null) {

					success = 0;
					try {
						success = jObj.getInt("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						// A missing "error" key counts as 0; success has already been read.
						error = jObj.getInt("error");
					} catch (JSONException e) {
						e.printStackTrace();
						error = 0;
					}

					// json success tag
					if (success == 1) {
						// Only the temp row is removed, and the local team table is left as it is.
						SyncDB.db.deleteTeamTemp(id_equipo);


					}
					else if (error == 2)
					{
						SyncDB.db.deleteTeamTemp(id_equipo);
					}
				}
			}
			else if(deleted.equalsIgnoreCase("yes"))
			{
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("id_equipo", id_equipo));
					jObj = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_delete_team, "POST", params, SyncDB.context);

					if (jObj != null) {
						// success and error are read in one try, so a missing "error" key skips
						// both branches even when success is 1, and the row stays queued.
						success = jObj.getInt("success");
						error = jObj.getInt("error");

						// On success the temp row is removed, and the local team row too if it
						// still exists. On error 2 only the temp row is removed.
						if (success == 1) {
							SyncDB.db.deleteTeamTemp(id_equipo);

							if(SyncDB.db.validTeam(id_equipo))
							{
								SyncDB.db.deleteTeam(id_equipo);
							}
						}
						else if (error == 2)
						{
							SyncDB.db.deleteTeamTemp(id_equipo);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		teams.close();

		return null;
	}

	protected void onPostExecute(String file_url) {
	}

}
