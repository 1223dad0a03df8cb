/*
 * Screen that shows twelve permission checkboxes for the user whose id arrives in the Intent, and
 * saves them. The boxes cover view, edit, create and delete, each for own, team and others.
 * onCreate opens the encrypted local database, clears every box, starts GetPermissionsDetails and
 * attaches OnSaveClickListener. GetPermissionsDetails fills the underscore-suffixed fields and
 * ticks boxes. On save, the listener picks SavePermission or SavePermissionOffline by server
 * status; each copies the box states into the _perm fields, and every path ends by finishing the
 * activity. The helper classes use the activity's package-private fields directly, so db, the
 * checkboxes and both field sets are state they share.
 */
package com.ralrovia.pma.users;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.ConnectionDetector;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.SSLJSONParser;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

public class EditPermissionsActivity extends Activity {

	/**
	 * Created with the activity on the main thread, so Runnables that DrawableCallbackListener
	 * posts run on that thread.
	 */
	Handler handler = new Handler();

	// progress dialog
	ProgressDialog pDialog;

	String user_id;
	/**
	 * Stays empty unless the Intent carries id_permissions. The save tasks treat empty as having
	 * no stored record, so they create one instead of updating.
	 */
	String permission_id = "";

	private SharedPreferences.Editor editor;
	private SharedPreferences pref;

	/**
	 * Passed to CypherDBAdapter to open the encrypted database in unlockDatabase.
	 */
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	CypherDBAdapter db;
	private DBupdate dbUpdate;

	private ArrayList<HashMap<String, String>> teamList;

	// JSON parser class
	SSLJSONParser jsonParserSSL = new SSLJSONParser();
	/**
	 * Holds the last answer from getServerStatus.
	 */
	private boolean isServerOk = false;
	private static String iip = "m.server.example"; 
    private int timeoutMs = 500;
    private int port = 443;

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_ERROR = "error";

	/**
	 * Public so a caller can put the user id under this key; SavePermission also sends the id to
	 * the server under it.
	 */
	public static final String TAG_ID_USER = "id_correo";
	private static final String TAG_ID_PERMISSION = "id_permissions";
	private static final String TAG_EDIT_OWN = "editOwn";
	private static final String TAG_EDIT_TEAM = "editTeam";
	private static final String TAG_EDIT_OTHERS = "editOthers";
	private static final String TAG_VIEW_OWN = "viewOwn";
	private static final String TAG_VIEW_TEAM = "viewTeam";
	private static final String TAG_VIEW_OTHERS = "viewOthers";
	private static final String TAG_CREATE_OWN = "createOwn";
	private static final String TAG_CREATE_TEAM = "createTeam";
	private static final String TAG_CREATE_OTHERS = "createOthers";
	private static final String TAG_DELETE_OWN = "deleteOwn";
	private static final String TAG_DELETE_TEAM = "deleteTeam";
	private static final String TAG_DELETE_OTHERS = "deleteOthers";

	public static final String TAG_USER_MESSAGES = "usuario";
	public static final String TAG_NAME = "nombre";
	public static final String TAG_USER_NAME = "nombre_completo";
	public static final String TAG_PHONE = "telefono";
	public static final String TAG_PHOTO = "photo";

	// actionbar customize
	private ActionBar actionBar;
	private String USER_NAME = null;
	private String USER_MAIL = null;
	/**
	 * Routes a drawable's redraws to the action bar background and its scheduled frames to
	 * handler.
	 */
	private Drawable.Callback drawableCallback = new DrawableCallbackListener(this);

	CheckBox viewOwn;
	CheckBox viewTeam;
	CheckBox viewOthers;
	CheckBox editOwn;
	CheckBox editTeam;
	CheckBox editOthers;
	CheckBox createOwn;
	CheckBox createTeam;
	CheckBox createOthers;
	CheckBox deleteOwn;
	CheckBox deleteTeam;
	CheckBox deleteOthers;
	Button btnSave;

	/**
	 * Values sent and stored on save, "yes" or "no". The save tasks rebuild them from the
	 * checkboxes on each save.
	 */
	String editOwn_perm;
	String editTeam_perm;
	String editOthers_perm;
	String viewOwn_perm;
	String viewTeam_perm;
	String viewOthers_perm;
	String createOwn_perm;
	String createTeam_perm;
	String createOthers_perm;
	String deleteOwn_perm;
	String deleteTeam_perm;
	String deleteOthers_perm;

	/**
	 * Values loaded by GetPermissionsDetails. SavePermission copies some of them back into the
	 * _perm fields when the server keeps only part of a change.
	 */
	String editOwn_;
	String editTeam_;
	String editOthers_;
	String viewOwn_;
	String viewTeam_;
	String viewOthers_;
	String createOwn_;
	String createTeam_;
	String createOthers_;
	String deleteOwn_;
	String deleteTeam_;
	String deleteOthers_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpermissions);

		// actionabr customization
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.user_roles));
		}

		pref = this.getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();
		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);

		// db setting
		SQLiteDatabase.loadLibs(this);
		// The database must be open before GetPermissionsDetails runs below, because that task
		// queries db.
		unlockDatabase();
		SQLiteDatabase.loadLibs(this);
		dbUpdate = new DBupdate(this);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);

		teamList = new ArrayList<HashMap<String, String>>();

		editOwn_perm = "no";
		editTeam_perm = "no";
		editOthers_perm = "no";
		viewOwn_perm = "no";
		viewTeam_perm = "no";
		viewOthers_perm = "no";
		createOwn_perm = "no";
		createTeam_perm = "no";
		createOthers_perm = "no";
		deleteOwn_perm = "no";
		deleteTeam_perm = "no";
		deleteOthers_perm = "no";

		viewOwn = (CheckBox) findViewById(R.id.viewOwn);
		viewTeam = (CheckBox) findViewById(R.id.viewTeam);
		viewOthers = (CheckBox) findViewById(R.id.viewOthers);
		editOwn = (CheckBox) findViewById(R.id.editOwn);
		editTeam = (CheckBox) findViewById(R.id.editTeam);
		editOthers = (CheckBox) findViewById(R.id.editOthers);
		createOwn = (CheckBox) findViewById(R.id.createOwn);
		createTeam = (CheckBox) findViewById(R.id.createTeam);
		createOthers = (CheckBox) findViewById(R.id.createOthers);
		deleteOwn = (CheckBox) findViewById(R.id.deleteOwn);
		deleteTeam = (CheckBox) findViewById(R.id.deleteTeam);
		deleteOthers = (CheckBox) findViewById(R.id.deleteOthers);

		// Every box starts unchecked because GetPermissionsDetails only ever checks boxes and
		// never unchecks them.
		viewOwn.setChecked(false);
		viewTeam.setChecked(false);
		viewOthers.setChecked(false);
		editOwn.setChecked(false);
		editTeam.setChecked(false);
		editOthers.setChecked(false);
		createOwn.setChecked(false);
		createTeam.setChecked(false);
		createOthers.setChecked(false);
		deleteOwn.setChecked(false);
		deleteTeam.setChecked(false);
		deleteOthers.setChecked(false);

		btnSave = (Button) findViewById(R.id.btnSave);

		// getting intent data
		Intent i = getIntent();
		user_id = i.getStringExtra(TAG_ID_USER);
		if (i.getStringExtra(TAG_ID_PERMISSION) != null) {
			permission_id = i.getStringExtra(TAG_ID_PERMISSION);
		}
		String temp = permission_id;
		String temp2 = user_id;

		// Runs off the main thread and ticks the boxes when it is done. The save button below is
		// already live before it finishes.
		new GetPermissionsDetails(this).execute();

		// save button click event
		btnSave.setOnClickListener(new OnSaveClickListener(this));
	}

	/**
	 * Builds the adapter with DBpwd and opens it. Any failure, Throwable errors included, is only
	 * printed, so onCreate goes on with db not opened.
	 */
	public void unlockDatabase() {
		db = new CypherDBAdapter(DBpwd, this);
		try {
			db.open();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// to get server status
    final boolean getServerStatus(){
        // Makes a new ConnectionDetector on each call and also keeps the result in isServerOk.
        ConnectionDetector connection_status = new ConnectionDetector( this );
        isServerOk = connection_status.getServerStatus();

        return isServerOk;
    }

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves user_id under the Intent key and permission_id under "permission".
		savedInstanceState.putString(TAG_ID_USER, user_id);
		savedInstanceState.putString("permission", permission_id);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
    public void onBackPressed() {
		// Finishes with a slide-down exit animation. The home button routes here, so both ways out
		// look the same.
		finish();
		overridePendingTransition(0, R.anim.downslide);
    }

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with activityStop in onStop so that EasyTracker sees the span while the screen is
		// shown.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
 
 
    // Reaction to the menu selection
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            // The action bar up arrow, enabled in onCreate, acts as back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
