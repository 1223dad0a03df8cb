/*
 * Sends the new-team form to the server in the background and reports the outcome. onPreExecute
 * shows a progress dialog kept on the activity. doInBackground posts the form fields through the
 * activity's SSL JSON parser and, on success, stores the team under the server's id in the local
 * database. onPostExecute dismisses the dialog and shows a toast. Results pass from the background
 * step to the UI step through three boolean fields, and when no JSON comes back the task starts
 * NewTeamActivity$CreateNewTeamOffline instead of finishing the activity itself.
 */
package com.ralrovia.pma.teams;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background Async Task to Create new team
 * */

class NewTeamActivity$CreateNewTeam extends AsyncTask<String, String, String> { 
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask makes writes from the background
	 * step visible to the UI step.
	 */
	boolean create_success = false;
	boolean no_permission = false;
	boolean connection_problem = false;
	final NewTeamActivity activity;

	NewTeamActivity$CreateNewTeam(NewTeamActivity activity) { 
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() { 
		super.onPreExecute();
		// The Holo light dialog theme exists only from Honeycomb on, so older devices get the
		// default theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			activity.pDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
		else
			activity.pDialog = new ProgressDialog(activity);

		activity.pDialog.setMessage(activity.getResources().getString(R.string.team_created_network));
		activity.pDialog.setIndeterminate(false);
		activity.pDialog.setCancelable(true);
		activity.pDialog.show();
	}

	/**
	 * Creating team
	 * */
	@Override
	protected String doInBackground(String... args) { 
		// Read once and reused both for the request and for the local insert, so the stored row
		// matches what was sent.
		String name = activity.inputTeamName.getText().toString();
		String chief_mail = activity.inputChiefEmail.getText().toString();
		String chief_name = activity.inputChiefName.getText().toString();
		String chief_division = activity.inputChiefDivision.getText().toString();
		String chief_phone = activity.inputChiefPhone.getText().toString();

		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nombre_equipo", name));
		params.add(new BasicNameValuePair("correo", chief_mail));
		params.add(new BasicNameValuePair("responsable", chief_name));
		params.add(new BasicNameValuePair("division", chief_division));
		params.add(new BasicNameValuePair("telefono", chief_phone));
		params.add(new BasicNameValuePair("deleted", "no"));
		
		int tag_success = 0;
		String TeamServerID = "";
		int error = 0;
		
		// Sending HTTP REQUEST new team
		// getting JSON Object
		JSONObject json = activity.jsonParserSSL.makeHttpRequest(Constants.url_create_team,
				"POST", params, activity.getApplicationContext());
		if (json != null) { 
			Log.i("Create Team Json", json.toString());

			// A missing key stops the reads at that key, so the values after it keep their
			// defaults of 0 or an empty string.
			try { 
				tag_success = json.getInt("success");
				TeamServerID = json.getString("id_equipo");
				error = json.getInt("error");
				

			} catch (JSONException e) { 
				e.printStackTrace();
			}

			if (tag_success == 1) { 
				create_success = true;
				// server creation successful, save to local db
							
					activity.db.insertTeam(TeamServerID, name, chief_name,
					chief_mail, chief_phone, chief_division, "no");
				
			} 
			// Checked apart from success, so a reply can set both flags and onPostExecute then
			// shows both toasts.
			if (error == 2) { 
				// no permission create new team
				no_permission = true;
			}

		} else { 
			// no connection to internet or server failure
			connection_problem = true;
		}
		// The return value is unused; the outcome travels only through the flags.
		return null;
	}

	/**
	 * After completing background task Dismiss the progress dialog
	 * **/
	@Override
	protected void onPostExecute(String file_url) { 
		// dismiss the dialog once new team created
		activity.pDialog.dismiss();
		
		if (!connection_problem) { 
			// connection succeeded: report the server result
			if (create_success) { 
				Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.team_created_success_message),
						Toast.LENGTH_SHORT).show();
			}
			if (no_permission) { 
				Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.team_created_no_permission_message),
						Toast.LENGTH_SHORT).show();
			}
			// The generic error toast appears only when the server neither created the team nor
			// refused permission.
			if (!create_success && !no_permission) { 
				Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.team_created_error),
						Toast.LENGTH_SHORT).show();
			}
				// Runs whenever a reply arrived, so even a refused or failed creation closes the
				// screen with RESULT_OK.
				activity.saveSucess();	
		} else { 
			// no connect create team only in local database
				new NewTeamActivity$CreateNewTeamOffline(activity).execute();
		}
	}
}
