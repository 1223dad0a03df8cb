package com.ralrovia.pma.teams;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.UnicodeConverter;

import java.util.Locale;

/**
 * Background Async Task to Create new team locally when offline
 * */
class NewTeamActivity$CreateNewTeamOffline extends AsyncTask<String, String, String> { 

	boolean create_success = true;
	final NewTeamActivity activity;

	NewTeamActivity$CreateNewTeamOffline(NewTeamActivity activity) { 
		this.activity = activity;
	}
	
	/**
	 * Before starting background thread Show Progress Dialog
	 * */
	@Override
	protected void onPreExecute() { 
		super.onPreExecute();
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
	 * Creating team locally
	 * */
	@Override
	protected String doInBackground(String... args) { 
		String name = activity.inputTeamName.getText().toString();
		String chief_mail = activity.inputChiefEmail.getText().toString();
		String chief_name = activity.inputChiefName.getText().toString();
		String chief_division = activity.inputChiefDivision.getText().toString();
		String chief_phone = activity.inputChiefPhone.getText().toString();
		
		if(chief_mail.isEmpty()){ 
		}
	
		// Requires USER_TEAM to be non-null and to contain "@". For "a@b@c", mails[1] is "b" and
		// the rest is dropped.
		String[] mails = activity.USER_TEAM.split("@");
		String TeamServerID;
		create_success = true;
		int result;
		
		// convert accentuation
		String unicodeName1 = UnicodeConverter.accentsConversion(name);
		// create a unique ID team provisional
		String UniqueID = unicodeName1+"@"+mails[1];
		// A fixed locale keeps lowercasing independent of the device language, for example the
		// Turkish dotless i.
		Locale mylocale = Locale.US;
		TeamServerID = UniqueID.toLowerCase(mylocale);

		// if there is no internet, store locally
		result = (int) activity.db.insertTeamTemp(TeamServerID, name,
				chief_name, chief_mail, chief_phone, chief_division,
				"no");
		// DB operation result
		String result_back = String.valueOf(result);
		Log.i("DB team insert offline response", result_back);
		
		if (result > 0) { 
			Log.i("Team created offline:", "success");
			create_success = true;
			
			// The team is added to the regular table only after the temporary insert succeeded.
			activity.db.insertNewTeam(TeamServerID, name,
					chief_name, chief_mail, chief_phone, chief_division,
					"no");
		} else { 
			create_success = false;
		}
		return null;
	}

	/**
	 * After completing background task Dismiss the progress dialog
	 * **/
	@Override
	protected void onPostExecute(String file_url) { 
		// dismiss the dialog once new team created
		activity.pDialog.dismiss();
		// Shown and followed by saveSucess() only when the insert succeeded. Otherwise the error is
		// shown and the submit button, disabled on click, works again.
		if (create_success) {
			Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.team_created_success_message),
					Toast.LENGTH_SHORT).show();
			activity.saveSucess();
		} else {
			Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.team_created_error),
					Toast.LENGTH_SHORT).show();
			activity.btnCreateTeam.setEnabled(true);
			activity.btnCreateTeam.setClickable(true);
		}

	}
}
