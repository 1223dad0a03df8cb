/*
 * Edits one team record, chosen by the id_equipo and item_status extras, in an encrypted local
 * database and, when possible, on the server. On create the activity opens the database and loads
 * the row in the background with GetTeamDetails, then fills the form from it. The row comes from
 * the main team table for "Sync" items and from the temp table otherwise. Save runs SaveTeam,
 * which posts the form and falls back to SaveTeamOffline when no JSON comes back, or it runs
 * SaveTeamOffline directly. Delete runs DeleteTeam after a confirmation dialog, and each of the
 * three tasks ends in saveSucess, which finishes the screen with RESULT_OK.
 */
package com.ralrovia.pma.teams;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.ConnectionDetector;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTeamActivity extends Activity {

	// Progress Dialog
	ProgressDialog pDialog;	
	/**
	 * Form fields; both save tasks read them from their background threads, and GetTeamDetails
	 * fills them after loading.
	 */
	EditText inputTeamName, inputChiefEmail, inputChiefName,inputChiefDivision, inputChiefPhone ;	
	LinearLayout btnSave;
	private LinearLayout btnDelete;
	/**
	 * Encrypted adapter opened by unlockDatabase; every read and write in this screen goes through
	 * it.
	 */
	CypherDBAdapter db;
	/**
	 * Queue of pending server operations; DeleteTeam adds a delete to it when the server can't be
	 * reached or the team is an offline copy of a server team.
	 */
	SyncDB dbSync;

	// JSON parser class
	SSLJSONParser jsonParserSSL = new SSLJSONParser();

	private static String serverHost = "m.projects.example";
	
	/**
	 * Main-thread handler used only to schedule drawable frames for drawableCallback.
	 */
	Handler handler = new Handler();

	// Redraws the action bar background when its drawable changes
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			// Setting the same drawable again makes the action bar redraw it with its new state.
			getActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// Drawables pass an uptimeMillis time, which is the clock postAtTime expects, so each
			// frame runs when the drawable asked for it.
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	// JSON Node names
	private static final String TAG_SUCCESS = "success";	
	private static final String TAG_ERROR = "error";
	private static final String TAG_ID_TEAM="id_equipo";	

	// SHARED PREFERENCES	
	private int team_id;
	/**
	 * Id of the team being edited; it keys each team-specific database call and is sent to the
	 * server as id_equipo.
	 */
	String teamid;	
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";

	// User Name - Team
	private String USER_NAME = null, USER_MAIL = null, responsable;
	/**
	 * Team of the signed-in user, from preferences; delete is refused when it equals teamid.
	 */
	String USER_TEAM = null;
	private ArrayList<HashMap<String, String>> teamList;
	private DBupdate dbUpdate;
	private ActionBar actionBar;
	private String selectedTab;
	private JSONArray team_info = null;
	private boolean isServerOk= false;
	/**
	 * itemStatus "Sync" (any case) selects the server and main-table paths; any other value uses
	 * the temp-table paths.
	 */
	String team_name, chief_name, chief_mail, chief_division, chief_phone, itemStatus;
	private int timeoutMs=500;
	private int port=443;
	private PhoneStateListener phoneListener;
	/**
	 * Starts as "no" and is passed unchanged as the deleted flag by both save tasks.
	 */
	String deleted="no";
	// new_one of the queued copy of an "Offline" team; "no" for a "Sync" team
	String newOne="no";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_team);
		actionBar = getActionBar();
		if(actionBar!=null){
			actionBar.setDisplayHomeAsUpEnabled(true);			
			actionBar.setTitle(getResources().getString(R.string.edit_team));
		}

		// The editor kept here is the one saveSucess commits through.
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();
		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);
		USER_TEAM = pref.getString("user_team", null);


		// SQLCipher's native libraries must be loaded before unlockDatabase opens the encrypted
		// adapter, and db is needed by every later step in onCreate.
		net.sqlcipher.database.SQLiteDatabase.loadLibs(this);
		unlockDatabase();
		dbUpdate=new DBupdate(this);
		dbSync = new SyncDB(this);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

		teamList = new ArrayList<HashMap<String, String>>();

		btnSave = (LinearLayout) findViewById(R.id.btnRegisterTeam);        
		btnDelete=(LinearLayout) findViewById(R.id.btnDeleteTeam);

		// The saved bundle is consulted only when getIntent() returns null; otherwise the
		// launching extras win.
		if (getIntent()!=null){
			Intent j = getIntent();
			teamid = j.getStringExtra("id_equipo");
			itemStatus =   j.getStringExtra("item_status");
			
		} else if (savedInstanceState!=null){
			teamid = savedInstanceState.getString("id_equipo");
			itemStatus = savedInstanceState.getString("item_status");
			
		}

		inputTeamName = (EditText) findViewById(R.id.teamName);
		inputChiefEmail = (EditText) findViewById(R.id.teamChiefEmail);
		inputChiefName = (EditText) findViewById(R.id.teamChiefName);		
		inputChiefDivision = (EditText) findViewById(R.id.teamChiefDivision);
		
		inputChiefPhone = (EditText) findViewById(R.id.teamChiefPhone);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputTeamName.getWindowToken(), 0);
		TextView tx = (TextView) findViewById(R.id.header_input_task);
		tx.setText(R.string.header_edit_team);

		// Loading runs off the main thread, so the form stays empty until GetTeamDetails finishes.
		// The same load also sets newOne for non-Sync items, and both DeleteTeam and
		// SaveTeamOffline later read that value.
		new GetTeamDetails().execute();

		//Click event for update Post button
		btnSave.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {				
				if (checkValidation()){
					// Disabling the button stops a second tap from starting another save while
					// this one runs; the screen finishes afterwards, so it is never re-enabled.
					btnSave.setEnabled(false);
					btnSave.setClickable(false);
					
					// The server path runs only when both checks hold. For example, an "Offline"
					// item is saved locally even with a reachable server, and a "Sync" item is
					// saved locally when getServerStatus returns false.
					boolean BOnline = itemStatus.equalsIgnoreCase("Sync");
					// Check server connection
					if( getServerStatus()&& BOnline){
						new SaveTeam().execute();
					} else {					
						
						new SaveTeamOffline().execute();
					} 
				}
			}
		});		


		// The team count is taken once at creation and is not refreshed before a later delete.
		Cursor Cur = db.getAllTeams();
		final int count = Cur.getCount();
		Cur.close();
		//Click event for delete Post button 
		btnDelete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) { 
				// Delete is refused when users are assigned to the team, and also when this is the
				// only team or the user's own team. Only in the remaining case is the confirmation
				// dialog shown; for example, with two teams, no users assigned and a different
				// user team, the dialog opens.
				List<String> c = db.getUserNamesByTeam(teamid);
				if (c!=null && !c.isEmpty()){
					Toast.makeText(getBaseContext(), getResources().getString(R.string.users_assigned), Toast.LENGTH_SHORT).show();
				} else if (count>1 && !USER_TEAM.equalsIgnoreCase(teamid)){
					showDeleteDialog();}  
					else {
						Toast.makeText(getBaseContext(), getResources().getString(R.string.no_team_left), Toast.LENGTH_LONG).show();
					}
			}
		});

		phoneListener=new PhoneStateListener();

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService (TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);

		LinearLayout lButton = (LinearLayout) findViewById(R.id.teamChiefPhoneIcon); 
		lButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) 
			{ 
				// Numbers of five characters or fewer are ignored; "123456" (six characters)
				// starts an ACTION_CALL.
				String number = inputChiefPhone.getText().toString();
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				if (number.length()>5 ){
					callIntent.setData(Uri.parse("tel:" + number));
					startActivity(callIntent);

				}
			}
		});
	}
	// Asks for confirmation before deleting the team
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void showDeleteDialog(){
		AlertDialog.Builder builder; 
	    // The light Holo dialog theme exists only from Honeycomb onward, so older devices get the
	    // default builder.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	        builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
	    } else{
	        builder = new AlertDialog.Builder(this);
	    }
		
	    TextView title = new TextView(this);
		title.setText(getResources().getString(R.string.delete_entry));  
		title.setBackgroundColor(getResources().getColor(R.color.primary_dark_cyan));
		title.setPadding(10, 10, 10, 10);   
		title.setGravity(Gravity.CENTER);  
		title.setTextColor(Color.WHITE); 
		title.setTextSize(20);
		title.setHeight(getResources().getDimensionPixelSize(R.dimen.custom_title_height));
		builder.setCustomTitle(title);
		// Confirming runs DeleteTeam, which finishes the screen when it completes.
		builder.setPositiveButton(R.string.delete,new Dialog.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

					new DeleteTeam().execute();
			}
		});
		builder.setNegativeButton(R.string.cancel, new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling also leaves the screen through onBackPressed, not just the dialog.
				onBackPressed();
			}
		}).show();}	



	private boolean validTeam(){
		// A name needs at least three characters; "AB" fails, and checkValidation then shows
		// team_warning1 on the field.
		return inputTeamName.getText().toString().length() >= 3 ;
	}



	final boolean checkValidation(){
		Boolean ret = true;
		if(!validTeam()){
			ret = false;
			inputTeamName.setError(getResources().getString(R.string.team_warning1));
		}
		return ret;
	}


	public void onBackPressed() {
		// Finishes with the slide-out animation; the Up button and the delete dialog's cancel
		// button come through here too.
		finish();
		overridePendingTransition(0, R.anim.slide_out_left);
	}



	public void unlockDatabase() {

		// A failure to open is caught and logged, and a toast is shown; the activity keeps running
		// with this adapter.
		db = new CypherDBAdapter(DBpwd,this);
		try {
			db.open();
		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();

		}	

	}

	final boolean  getServerStatus(){
		ConnectionDetector cd = new ConnectionDetector(this);
		// Result is also stored in isServerOk, but the save click uses only the returned value.
		isServerOk = cd.getServerStatus();
		return isServerOk;
	};
	final void saveSucess(){
		// Flags the edit in preferences and returns RESULT_OK to the caller. All save and delete
		// outcomes end here, including failures reported by toast.
		editor.putString("EDIT", "SUCCESS") ;
		editor.commit();
		setResult(RESULT_OK, new Intent());
		finish();
	}
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		// Keeps the id and status so a recreated activity without an intent can load the same
		// team.
		outState.putString("id_equipo", teamid);		
		outState.putString("item_status", itemStatus);
        super.onSaveInstanceState(outState);
    }
	/**
	 * Background Async Task to update the team
	 * */
	final static int SUCESS= 1;
	/**
	 * Server reply codes: a success field equal to SUCESS (1) means done, and an error field equal
	 * to NO_PERMISSION (2) means refused; the two are checked independently.
	 */
	final static int NO_PERMISSION = 2;
	/**
	 * Posts the edited team to the server. A null reply sets connection_problem, and onPostExecute
	 * then hands the save to SaveTeamOffline.
	 */
	class SaveTeam extends AsyncTask<String, String, String> {
		boolean create_success=false;	
		boolean no_permission=false;
		boolean connection_problem=false;
		/**
		 * Before starting background thread
		 * Show Progress Dialog
		 * */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		        pDialog = new ProgressDialog(EditTeamActivity.this,AlertDialog.THEME_HOLO_LIGHT);
		    } else{
		        pDialog = new ProgressDialog(EditTeamActivity.this);
		    }
			pDialog.setMessage(getResources().getString(R.string.updating));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * updating  team details
		 * */
		protected String doInBackground(String... args) {		
			int INT_NO_PERMISSION=0;
			int INT_SUCCESS =0;
			// getting updated data from EditTexts
			String team_name = inputTeamName.getText().toString();
			String chief_email = inputChiefEmail.getText().toString();
			String chief_name = inputChiefName.getText().toString();		
			String chief_division = inputChiefDivision.getText().toString();
			String chief_phone = inputChiefPhone.getText().toString();
		
			String deleteFlag = deleted;
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();	            	
			// Parameter names are the server's field names; the values come straight from the
			// form, plus teamid and the deleted flag.
			params.add(new BasicNameValuePair(TAG_ID_TEAM, teamid));	                        
			params.add(new BasicNameValuePair("correo", chief_email));
			params.add(new BasicNameValuePair("nombre_equipo", team_name));	            
			params.add(new BasicNameValuePair("responsable", chief_name));
			params.add(new BasicNameValuePair("telefono", chief_phone));	            
			params.add(new BasicNameValuePair("division", chief_division));
			params.add(new BasicNameValuePair("deleted", deleteFlag));	          
			// sending modified data through http request
			// Notice that update team url accepts POST method
			JSONObject json = jsonParserSSL.makeHttpRequest(Constants.url_update_team, "POST",params,getApplicationContext());

			if (json != null){
				// check json success tag                

				try {
					// The fields are read in order, so for {"success":1} with no "error" key,
					// INT_SUCCESS is already 1 when the second getInt throws; the save still
					// counts as done.
					INT_SUCCESS = json.getInt(TAG_SUCCESS);
					INT_NO_PERMISSION = json.getInt(TAG_ERROR);
					String success =String.valueOf(INT_NO_PERMISSION);
					String failure =String.valueOf(INT_SUCCESS);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(INT_SUCCESS==SUCESS){
					// successfully updated
					create_success = true;
					// The local main table is changed only after the server confirms, keeping it
					// in step with the server.
					db.updateTeam(teamid, team_name, chief_name, chief_email, chief_phone, chief_division, deleteFlag);
				} 
				if(INT_NO_PERMISSION ==NO_PERMISSION){
					no_permission = true;}
			} else {
				// in case of unstable connection, sync will be done in offline and saved in temploaldb			
				connection_problem = true;
			}
			return null;

		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once done
			pDialog.dismiss();	
			// Any JSON reply, even a failed one, ends the screen here; only a missing reply falls
			// back to the offline save.
			if(!connection_problem){
				if (create_success){	  
					Toast.makeText(getBaseContext(), getResources().getString(R.string.msg_save_success), Toast.LENGTH_SHORT).show();
				}
				if (no_permission){
					Toast.makeText(getBaseContext(), getResources().getString(R.string.msg_task_nopermission), Toast.LENGTH_SHORT).show();
				}
				// Neither flag set, for example on a reply with success 0 and error 0, gives the
				// sync-failed message.
				if (!create_success && !no_permission){
					Toast.makeText(getBaseContext(), getResources().getString(R.string.msg_sync_failed), Toast.LENGTH_SHORT).show();
				}
				saveSucess();
			} else {
				// connection_problem
				new SaveTeamOffline().execute();
				
			}
		}	
	}

	/**
	 * Background Async Task to Delete team
	 * */
	class DeleteTeam extends AsyncTask<String, String, String> {
		/**
		 * Outcome flags set by doInBackground and read by onPostExecute to pick the toasts.
		 */
		boolean create_success=false;
		
		boolean no_permission=false;
		/**
		 * Before starting background thread
		 * Show Progress Dialog
		 * */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		        pDialog = new ProgressDialog(EditTeamActivity.this,AlertDialog.THEME_HOLO_LIGHT);
		    } else{
		        pDialog = new ProgressDialog(EditTeamActivity.this);
		    }
			pDialog.setMessage(getResources().getString(R.string.deleting_task));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Deleting the team
		 * */
		protected String doInBackground(String... args) {
			int INT_NO_PERMISSION=0;
			int INT_SUCCESS =0;
			// Only "Sync" teams are deleted on the server. An "Offline" team that came from the
			// server (new_one "no") has its delete queued as a synced team's is; one made offline
			// is removed from the temp table and from equipo.
			boolean BOnline = itemStatus.equalsIgnoreCase("Sync");
			if(BOnline==true){
			// Delete the team in ONLINE DATABASE
			

			// Building Parameters
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();        
				params.add(new BasicNameValuePair(TAG_ID_TEAM, teamid));                       
				// getting JSON Object
				// Note that delete team url accepts POST method
				JSONObject json = jsonParserSSL.makeHttpRequest( Constants.url_delete_team, "POST",
						params,getApplicationContext());

				// A reply missing "success" or "error" throws JSONException, which leaves both
				// flags false, so onPostExecute shows msg_server_fail.
				if (json != null){
					// check json success tag                

					INT_SUCCESS = json.getInt(TAG_SUCCESS);
					INT_NO_PERMISSION = json.getInt(TAG_ERROR);
					// Only a confirmed server delete removes the local row at once.
					if(INT_SUCCESS==SUCESS){
						//  team deleted in ONLINE DATABASE
						db.deleteTeam(teamid);
						create_success=true;

					}   
					if(INT_NO_PERMISSION ==NO_PERMISSION){
						// No permission from server 
						no_permission = true;}
				} else{
					// No answer from server: mark the team as deleted and sync later
					db.markDeleteTeam(teamid);
					dbSync.mDeleteTeam(teamid);
					create_success=true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}}else if (newOne.equalsIgnoreCase("no")) {
				db.markDeleteTeam(teamid);
				dbSync.mDeleteTeam(teamid);
				create_success=true;
			}else {
				String Until = teamid;
				db.deleteTeamTemp(teamid);
				db.deleteTeam(teamid);
				create_success=true;
			}
			return null;

		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once done
			pDialog.dismiss();	
			// Every non-Sync path sets create_success, so offline deletes always report success
			// here.
			if (create_success){	  
				Toast.makeText(getBaseContext(), getResources().getString(R.string.msg_delete_success), Toast.LENGTH_SHORT).show();
			}
			
			if (no_permission){
				Toast.makeText(getBaseContext(), getResources().getString(R.string.msg_task_nopermission), Toast.LENGTH_SHORT).show();
			}
			// Reached only for a Sync team whose server reply set neither flag.
			if (!create_success && !no_permission){
				Toast.makeText(getBaseContext(), getResources().getString(R.string.msg_server_fail), Toast.LENGTH_SHORT).show();
			}
			saveSucess();
		}	
	}

	/**
	 * Reads the team row into the activity's string fields in the background, then copies them
	 * into the form on the UI thread.
	 */
	class GetTeamDetails extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			Cursor cur;
			
				// "Sync" teams come from the main table; other items come from the temp table,
				// whose new_one column says whether the team was created offline.
				boolean BOnline = itemStatus.equalsIgnoreCase("Sync"); 
				if (BOnline ==true){	// true for Teams from ONLINEDB
					 cur = db.getTeam(teamid);	
					
				}else {
					 cur = db.getTeamTemp(teamid);	
					 newOne = cur.getString(cur.getColumnIndex("new_one"));
				}
				// Only the first row is used; teamid is expected to match one team.
				cur.moveToPosition(0);
				chief_name = cur.getString(cur.getColumnIndex("responsable"));
				chief_mail = cur.getString(cur.getColumnIndex("correo"));
				chief_division = cur.getString(cur.getColumnIndex("division"));
				team_name = cur.getString(cur.getColumnIndex("nombre_equipo"));
				chief_phone = cur.getString(cur.getColumnIndex("telefono"));	
				// Stored text "null" shows as an empty field for chief name, mail and division;
				// team name and phone are shown as stored.
				if(chief_name.equalsIgnoreCase("null")){
					chief_name="";
				}
				if(chief_mail.equalsIgnoreCase("null")){
					chief_mail="";
				}
				if(chief_division.equalsIgnoreCase("null")){
					chief_division="";
				}
				cur.close();


			return null;
		}

		/**
		 * Runs on the UI thread, the only place the EditTexts may be written.
		 */
		protected void onPostExecute(String file_url) {
			
			inputTeamName.setText(team_name);
			inputChiefEmail.setText(chief_mail);
			inputChiefName.setText(chief_name);		
			inputChiefDivision.setText(chief_division);
			inputChiefPhone.setText(chief_phone);
		}
	}
	/**
	 * Writes the form into the temp table and, if that succeeds, into the main table. This leaves
	 * a pending copy for later sync instead of contacting the server.
	 */
	class SaveTeamOffline extends AsyncTask<String, String, String> {
		boolean create_success=false;
		boolean no_permission=false;
		/**
		 * Before starting background thread
		 * Show Progress Dialog
		 * */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		        pDialog = new ProgressDialog(EditTeamActivity.this,AlertDialog.THEME_HOLO_LIGHT);
		    } else{
		        pDialog = new ProgressDialog(EditTeamActivity.this);
		    }
			pDialog.setMessage(getResources().getString(R.string.updating));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * updating  team details
		 * */
		protected String doInBackground(String... args) {		
			// getting updated data from EditTexts
			String team_name = inputTeamName.getText().toString();
			String chief_email = inputChiefEmail.getText().toString();
			String chief_name = inputChiefName.getText().toString();		
			String chief_division = inputChiefDivision.getText().toString();
			String chief_phone = inputChiefPhone.getText().toString();
		
		
			// The pending flag keeps the temp row's origin. For an "Offline" item it repeats
			// newOne, so a team created offline stays marked as new; for any other status it is
			// "no".
			String deleteFlag = deleted;
			// Pending Flag
			String pendingFlag;
			// local Database only
			if ((itemStatus.equalsIgnoreCase("Offline"))){
				pendingFlag = newOne;
			} else {
				pendingFlag = "no";
			}


			// Saving UPDATED Edits for teams from ONLINE DATABSE in TEMP LOCAL DATABASE
			long a = db.updateTeamTemp(teamid, team_name, chief_name, chief_email, chief_phone, chief_division, deleteFlag, pendingFlag);


			// The main table is updated only when updateTeamTemp returns a positive value;
			// otherwise neither table is changed by this method and the sync-failed toast follows.
			if ((int) a>0){
				    create_success = true;

				// update the below values in local database
				db.updateTeam(teamid, team_name, chief_name, chief_email, chief_phone, chief_division, deleteFlag);
				}



			return null;

		}



		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once done
			pDialog.dismiss();	
			if (create_success){	  
				Toast.makeText(getBaseContext(), getResources().getString(R.string.msg_save_success), Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.msg_sync_failed), Toast.LENGTH_SHORT).show();
			}
			// The screen closes on failure as well as success.
			saveSucess();
		}	
	}




	@Override
	public void onStart() {
		super.onStart();
		// Reports the screen's visible period to Google Analytics, paired with activityStop in
		// onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService (TELEPHONY_SERVICE);
		// Stops the call-state listener registered in onCreate so the telephony service no longer
		// holds it after the activity is gone.
		telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		// Handle item selection
		switch (item.getItemId()) {

		// The action bar's Up arrow, enabled in onCreate, behaves like Back.
		case android.R.id.home:
			onBackPressed();
			flag = true;
			break;

		default:
			flag = super.onOptionsItemSelected(item );

		}
		return flag;

	}
}
