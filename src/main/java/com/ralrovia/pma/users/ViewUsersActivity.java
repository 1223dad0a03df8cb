/*
 * A fragment that shows the users stored in the local encrypted database and reloads them when a
 * "user_edit" local broadcast arrives. onCreate opens the database and registers the receiver,
 * onCreateView inflates the list and progress bar, and onActivityCreated resets the shared lists
 * and starts LoadUsersOffline. The helper classes in this package read and write the fragment's
 * package-private fields directly, so those fields act as their shared state. The receiver stays
 * registered from onCreate until onDestroy.
 */
package com.ralrovia.pma.users;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.UsersActivityAdapter;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

@TargetApi(11)
public class ViewUsersActivity extends Fragment {
	private static final String TAG = "ViewUsers ";
	
	private SSLJSONParser jsonParser = new SSLJSONParser();
	private JSONArray users = null;
	private JSONArray permissions = null;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private boolean iStatus = false;
	boolean isServerOk = false;
	private int timeoutMs = 500;
	private int port = 443;
	private JSONArray team_info = null;
	String selectedTab = "users";
	private ProgressDialog pDialog;
	private List<NameValuePair> team_params;
	private SyncDB dbSync;
	DBupdate dbUpdate;
	Context context;
	private EasyTracker tracker;
	
	RelativeLayout progressBar;
	private View rootView;
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	private String USER_NAME = null;
	private String USER_PASS = null;
	private String USER_MAIL = null;
	private String USER_TEAM = null;
	
	CypherDBAdapter db;
	
	ArrayList<HashMap<String, String>> usersList;
	ArrayList<HashMap<String, String>> updatingList;
	ArrayList<HashMap<String, String>> teamList;
	/**
	 * Maps each listed user id to true when it came from the synced table and false when it came
	 * from the offline table.
	 */
	HashMap<String, Boolean> mySynced;
	/**
	 * 0 means the adapter has not yet been attached to the list; LoadUsersOffline sets it to 1
	 * after the first row.
	 */
	int init;
	ListView list;
	UsersActivityAdapter adapter;
	boolean showDialog = false;
	boolean lastOnly = false;
	
	/**
	 * Built in the field initializer, so the receiver already exists when onCreate registers it.
	 */
	private BroadcastReceiver mMessageReceiver = new UserEditReceiver(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this.getActivity().getBaseContext();
		this.tracker = EasyTracker.getInstance(getActivity());
		// SQLCipher's native libraries must be loaded before unlockDatabase opens the database.
		SQLiteDatabase.loadLibs(context);
		this.unlockDatabase();
		mySynced = new HashMap<String,Boolean>();
		dbSync = new SyncDB(context);
		dbUpdate = new DBupdate(context);
		pref = this.context.getSharedPreferences("workBox", Context.MODE_PRIVATE); 
		editor = pref.edit();
		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);
		
		// Registered with the local broadcast manager, so only broadcasts sent through
		// LocalBroadcastManager inside this app reach it.
		LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
	      new IntentFilter("user_edit"));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		usersList = new ArrayList<HashMap<String, String>>();
		updatingList = new ArrayList<HashMap<String, String>>();
		teamList = new ArrayList<HashMap<String, String>>();
		showDialog = false;
		lastOnly = true;
		init = 0;
		// Runs after onCreateView in the fragment lifecycle, so list and progressBar already exist
		// when the task's callbacks use them.
		new LoadUsersOffline(this).execute();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_view_users, container, false);
		InitViews();
    	return rootView;
	}
	
	private void InitViews(){
		progressBar = (RelativeLayout)rootView.findViewById(R.id.users_progress_bar);
		// The bar stays visible until the load task publishes its first row or finishes.
		progressBar.setVisibility(View.VISIBLE);

		list = (ListView)rootView.findViewById(R.id.users_list_view);
	    list.setOnItemClickListener(new UserItemClickListener(this));
	}
	
    // Current UTC time as a yyyyMMddHHmmss number, minus 250
    public static String GetUTCdatetimeAsString()
    {
       final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
       final String utcTime = sdf.format(new Date());
       
       // Stripping dashes, colons and the space turns the formatted text into 14 digits, so a
       // clock part of 12:34:56 ends the number as 123456; the 250 is then subtracted from that
       // plain number, giving an ending of 123206 in this case.
       String rTime = utcTime.replace("-", "");
       rTime = rTime.replace(":", "");
       rTime = rTime.replace(" ", "");

       return String.valueOf(Long.parseLong(rTime)-250);
    }
	
    public void unlockDatabase()
	{
		// Opens the cipher database with the stored password; any Throwable is caught, printed and
		// shown as a toast, so onCreate carries on even when opening fails.
		db = new CypherDBAdapter(DBpwd,context);
		try {
			db.open();
		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(context,"DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
		}
	}
    
    @Override
    public void onStart() {
      super.onStart();
      tracker.activityStart(getActivity());
    }
    
    @Override
    public void onStop() {
      super.onStop();
      tracker.activityStop(getActivity());
    }
    
    @Override
    public void onPause() {
      super.onPause();
    }
    
	@Override 
	public void onDestroy() { 
		// Unregisters before the parent's onDestroy, pairing with the registration in onCreate, so
		// the broadcast manager drops its reference to the receiver and, through it, to this
		// fragment.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
	    super.onDestroy();
	}
    
}
