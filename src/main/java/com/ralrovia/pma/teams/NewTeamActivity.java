/*
 * Screen for creating a team. It opens the encrypted local database, loads the user's name, mail
 * and team from the "workBox" preferences, and wires the submit and header layouts to click
 * handlers. Package-private fields such as the inputs, db, pDialog, jsonParserSSL, USER_TEAM and
 * btnCreateTeam are shared with the CreateNewTeam tasks, which read the inputs, write to db and
 * call saveSucess when done. saveSucess records the edit, returns RESULT_OK and closes the screen
 * with the same slide-out used by back and the action bar home button.
 */
package com.ralrovia.pma.teams;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.ConnectionDetector;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.SSLJSONParser;

import net.sqlcipher.database.SQLiteDatabase;

public class NewTeamActivity extends Activity {

	EditText inputTeamName;
	EditText inputChiefName;
	EditText inputChiefEmail;
	EditText inputChiefDivision;
	EditText inputChiefPhone;
	LinearLayout btnCreateTeam;	
	CypherDBAdapter db;
	ProgressDialog pDialog;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private ActionBar actionBar;
	private EditText inputConfirmPwd;
	private String TeamNumber;
	
	SSLJSONParser jsonParserSSL = new SSLJSONParser();

	private String USER_NAME = null;
	private String USER_MAIL = null;
	/**
	 * The offline task splits this on "@" and uses the second piece to build a provisional team
	 * id.
	 */
	String USER_TEAM = null;
	
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	private Handler handler = new Handler();
	/**
	 * Set from the intent extra in onCreate and overwritten by getServerStatus; false when the
	 * extra is absent.
	 */
	boolean isServerOk = false;
	private int timeoutMs = 500;
	private int port = 443;
	private static String serverHost = "m.server.example";
	
	private Spinner spinnerTeam;
	private DBupdate dbUpdate;
	private static final String TAG_INTERNET = "internet_status";
	private static final String TAG_SUCCESS = "success";
	private String last_activity = "teams";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_team);
		
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(
					this.getResources().getString(R.string.teams_title_action_bar));
		}
		
		// DATABASE LOCK KEY
		SQLiteDatabase.loadLibs(this);
		// The database must be open before either task inserts; a failure only prints the trace
		// and shows a long toast, and the screen still loads.
		unlockDatabase();

		// PREFERENCES
		pref = this.getApplicationContext().getSharedPreferences("workBox",
				MODE_PRIVATE);
		editor = pref.edit();
		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);
		USER_TEAM = pref.getString("user_team", null);
		TeamNumber = USER_TEAM;

		// Intent coming from
		Intent i = getIntent();
		isServerOk = i.getBooleanExtra(TAG_INTERNET, false);
		// last activity called from
		last_activity = i.getStringExtra("last_activity");

		// DB
		dbUpdate = new DBupdate(NewTeamActivity.this);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		inputTeamName = (EditText) findViewById(R.id.inputTeamName);
		// hide virtual keyboard at first
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputTeamName.getWindowToken(), 0);

		inputChiefName = (EditText) findViewById(R.id.inputChiefName);
		inputChiefEmail = (EditText) findViewById(R.id.inputChiefEmail);
		inputChiefDivision = (EditText) findViewById(R.id.inputChiefDivision);
		inputChiefPhone = (EditText) findViewById(R.id.inputChiefPhone);		

		btnCreateTeam = (LinearLayout) findViewById(R.id.submitTeamButton);

		// Each handler gets this activity, so it can reach the shared fields and start the tasks.
		btnCreateTeam.setOnClickListener(new NewTeamActivity$CreateTeamClick(this));
		
					
		LinearLayout headerTeamText = (LinearLayout)findViewById(R.id.sendHeader);
		headerTeamText.setOnClickListener(new NewTeamActivity$HeaderClick(this));
		
		LinearLayout btnBackFromCreate = (LinearLayout) findViewById(R.id.removeTool);
		btnBackFromCreate.setVisibility(View.GONE);
		ImageView backFromCreate = (ImageView) findViewById(R.id.iconBack);
		backFromCreate.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_back_orange));
	}
	
	private boolean validTeam() {
		// At least three characters, spaces included: "AB" has length 2 and fails, while "ABC"
		// passes.
		return inputTeamName.getText().toString().length() >= 3;
	}

	/**
	 * Marks the name field with an error message when it fails; the team name is the only field
	 * checked.
	 */
	final boolean checkValidation() {
		boolean ret = true;

		if (!validTeam()) {
			inputTeamName.setError(this.getResources().getString(
					R.string.team_invalid_name));
			ret = false;
		}

		return ret;
	}

	final boolean getServerStatus() {

		ConnectionDetector cd = new ConnectionDetector(this);
		// Also keeps the probe result in isServerOk for later reads.
		isServerOk = cd.getServerStatus();
		return isServerOk;
	}

	public void unlockDatabase() {
		db = new CypherDBAdapter(DBpwd, this);
		try {
			// Catching Throwable also covers Errors, not just Exceptions, so no failure while
			// opening stops onCreate.
			CypherDBAdapter.open();
		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
		}
	}
	
	final void saveSucess() {
		// commit writes synchronously, so the flag is stored before the screen finishes.
		editor.putString("EDIT", "SUCCESS");
		editor.commit();
		Intent result = new Intent();
	    setResult(RESULT_OK, result);
		finish();
		// An enter animation of 0 leaves only this screen's slide to the right.
		overridePendingTransition(0,R.anim.slide_out_right);
	}
	
	// Google analytics
	 @Override
	  public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	  }
	 
	    @Override
	    public void onStop() {
	      super.onStop();
	      // Pairs with activityStart in onStart so analytics sees the screen both start and stop.
	      EasyTracker.getInstance(this).activityStop(this);
	    }
	    
	     @Override
		 public void onBackPressed() {
				this.finish();
				overridePendingTransition(0, R.anim.slide_out_right);
	     }
	    
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	    	return super.onCreateOptionsMenu(menu);
		}
	   	    
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean ret = true;
			int itemId = item.getItemId();
			// The home arrow enabled in onCreate goes through onBackPressed, so both exits share
			// one animation.
			if (itemId == android.R.id.home)
			{
				onBackPressed();
			} else {
				ret = super.onOptionsItemSelected(item);
			}
			return ret;
		}
}
