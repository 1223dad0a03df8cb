/*
 * Shows the user's task message threads in a grid with sticky headers, plus a navigation drawer
 * and an action-bar spinner that switches between current and archived threads. Filter dialogs for
 * owner, priority, customer and order update fields and then call doRefresh. doRefresh finishes
 * this activity and starts it again with every filter as an intent extra, and onCreate reads those
 * extras back. Rows live in updatingList, and refreshHeaderInListView sorts them by
 * category_header and rebuilds the adapter's headers. A swipe removes a row behind an undo bar,
 * and the thread is archived if no undo follows. A long press starts an action mode whose delete
 * item confirms and then runs a delete task.
 */
package com.ralrovia.pma.tasks;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.cocosw.undobar.UndoBarController;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralrovia.pma.R;
import com.ralrovia.pma.main.MainMenu;
import com.ralrovia.pma.main.Preferences;
import com.ralrovia.pma.projects.ViewProjectsActivity;
import com.ralrovia.pma.users.EditUserAcivity;
import com.ralrovia.pma.adapters.MessagesUniversalAdapter;
import com.ralrovia.pma.adapters.StickyGridHeadersGridView;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.DateConverter;
import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SwipeDismissGridViewTouchListener;
import com.ralrovia.pma.utils.SyncDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteDatabase;

@SuppressLint("NewApi")
public class ViewTasksMessagesActivity extends Activity implements
ActionBar.OnNavigationListener, UndoBarController.AdvancedUndoListener  {
	/**
	 * Reset to 0 by doRefresh and onRestoreInstanceState.
	 */
	int itemCounter = 0; 
	/**
	 * false lists current threads and true lists archived ones. It mirrors spinner position 0 or 1
	 * and travels in extras and saved state under show_finished_tasks.
	 */
	boolean show_finished =false;
	/**
	 * Key used for show_finished in both the refresh intent and the saved-state bundle.
	 */
	String show_finished_tasks = "SHOW_FINISHED_TASKS";
	/**
	 * Bundle of the most recent swipe, the same one handed to the undo bar. onUndo sets it back to
	 * null.
	 */
	Bundle archivedBundle = null;
	AdView mAdView;
	/**
	 * Shared by every startActivityForResult here. onActivityResult refreshes only when this code
	 * comes back with RESULT_OK.
	 */
	private static final int REQUEST_CODE = 1075;
	private static final String TAG = "ViewTasks ";
	private DBupdate dbUpdate;
	DateConverter mDateConverter;
	SyncDB dbSync;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Registered in onResume and unregistered in onPause, so update broadcasts only trigger a
	 * refresh while this screen is in the foreground.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			receivedBroadcast(context);			
		}        
	};
	DrawerLayout mDrawerLayout;
	/**
	 * Created and opened by unlockDatabase early in onCreate, before validPP or any other database
	 * call is made.
	 */
	CypherDBAdapter db;
	LinearLayout mDrawerList;
	MessagesUniversalAdapter adapter;
	ViewTasksMessagesActivity$ArchiveMessage archiveMessage;
	/**
	 * Customer names for the customer dialog. Its last slot is always overwritten with the "all"
	 * label before the dialog is shown.
	 */
	CharSequence[] listaSeleccion;
	/**
	 * Index of the last entry picked in the customer dialog.
	 */
	public int customerID = 0;
	private TextView customerFilterButton;
	private TextView orderFilterButton;
	private TextView typeFilterButton;
	private TextView priorityFilterButton;
	private IntentFilter updateIntentFilter;
	String priorityFilterSP = "Todos";
	/**
	 * Non-null only while the selection action mode is active. The item click handler uses it to
	 * choose between opening a chat and toggling a row, and onDestroyActionMode clears it.
	 */
	ActionMode mMode;
	private ActionBarDrawerToggle mDrawerToggle;
	ProgressBar mProgressBarLoadMore;
	ProgressDialog pDialog;
	RelativeLayout progressBar;
	CharSequence mDrawerTitle; /** Declaring the titles */
	CharSequence mTitle;
	Vibrator vibrator;
	private ActionBar actionBar;
	String customerFilter = "Todos";
	String priority_filter = "Todos";
	String customer_filter = "Todos";
	String typeFilter = "Todos";
	String type_filter = "Tarea";
	/**
	 * One of "owner", "team" or "all". onCreate derives owner_filter and team_filter from it, and
	 * doRefresh sends it as the "owner" extra.
	 */
	String progress_owner = "all";
	GridView list;
	Boolean owner_filter=null;
	Boolean team_filter=null;
	/**
	 * The selected_* strings hold either a dialog position as text or "all" for the last entry.
	 * The dialogs turn them back into indexes with Integer.parseInt.
	 */
	String selected_priority;
	String selected_customer;
	String selected_type;
	String selected_order = "per_priority";
	/**
	 * Static, so the value is shared by every instance of this activity, including the new one
	 * started by doRefresh.
	 */
	static String order_filter = "none";
	/**
	 * A value of -1 passed as the checked item leaves a single-choice dialog with nothing checked.
	 */
	int priority_selected = -1;
	int customer_selected = -1;
	int type_selected = -1;
	int order_selected = -1;
	/**
	 * Copied from the "internet_ok" preference by getServerStatus and handed to child screens as
	 * the "internet_status" extra.
	 */
	boolean isServerOk = false;
	private ArrayAdapter<String> action_adapter;
	/**
	 * Chooses the sort and grouping key in refreshHeaderInListView. Values that match no branch
	 * there leave the headers unchanged.
	 */
	String category_header = "none";
	/**
	 * Ids of the checked rows, taken again from the adapter after every toggle.
	 */
	List<String> deleteList;
	/**
	 * Maps a row's id_tarea to its position in the sorted list. generateHeaders rebuilds it on
	 * every call.
	 */
	HashMap<String, String> itemsList = new HashMap<String, String>();
	ArrayList<HashMap<String, String>> headersList;
	/**
	 * Rows shown by the grid. A swipe removes a row from here, undo puts it back, and
	 * refreshHeaderInListView sorts it in place.
	 */
	ArrayList<HashMap<String, String>> updatingList;
	// JSON parser class
	SSLJSONParser jsonParserSSL = new SSLJSONParser();
	int screen_list = 0;
	int list_offset = 0;
	int max_items=1000;
	int items_found = 0;
	int firstItems = 0;
	Boolean still_searching = true;
	Boolean no_items = false;
	/**
	 * refreshAction only restarts the screen while this is true. doRefresh and
	 * onRestoreInstanceState set it to false, and the filter dialogs set it to true just before
	 * they refresh.
	 */
	Boolean finishLoad = true;
	int init = 0;
	Boolean more_items = false;
	/**
	 * True only when both the tarea and the mensaje tables are valid. The customer dialog uses
	 * their list only in that case.
	 */
	Boolean db_ready = false;
	/**
	 * Grid scroll state taken from a saved bundle. onResume applies it once and then clears it.
	 */
	private Parcelable list_state = null;
	/**
	 * Key handed to CypherDBAdapter when the encrypted database is opened.
	 */
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	String USER_NAME = null, USER_MAIL = null, USER_TEAM = null;
	/**
	 * Preference values loaded in onCreate.
	 */
	String TASKS_ORDER, PROGRESS_ORDER, PROJECTS_ORDER;
	String TASK_OWNER, PROGRESS_OWNER, PROJECT_OWNER;
	private String REFRESH_LIST, MESSAGES_ORDER, MESSAGE_OWNER;
	/**
	 * Read from the "valic" preference. The close-user row writes false back to that preference.
	 */
	private boolean VALIC = false, offlineEnded;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the drawer and spinner, opens the database and decides on ads, then restores
		// filters from extras or saved state. Finally it wires the filter buttons, starts the
		// offline load and installs the click, long-press and swipe handlers.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		mTitle = (CharSequence) getResources().getString(R.string.title_fragment_messages);
		mDrawerTitle = (CharSequence) getResources().getString(
				R.string.app_name);	      
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (LinearLayout) findViewById(R.id.list_slidermenu);	       
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(mTitle);
		// The built-in title is hidden because the list-navigation spinner takes its place in the
		// action bar.
		actionBar.setDisplayShowTitleEnabled(false);
		// Enabling Spinner dropdown navigation
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		// Spinner items
		ArrayList<String> navItems = new ArrayList<String>();
		// Position 0 is the current list and position 1 the archived list.
		// onNavigationItemSelected relies on this order.
		navItems.add(getResources().getString(R.string.current_nav));
		navItems.add(getResources().getString(R.string.archived_nav));
		action_adapter = new ArrayAdapter<String>(getBaseContext(),  R.layout.spinner_custom_big_nav , R.id.text1, navItems);
		actionBar.setListNavigationCallbacks(action_adapter, this);	     
		// Setting an adapter to sync the drawer toggling with
		mDrawerToggle = new ActionBarDrawerToggle( this, mDrawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name  )
		{
			@Override
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}
			@Override
			public void onDrawerOpened(View drawerView) {
				// Call onPrepareOptionsMenu() to hide/show menu items based on drawer open/closed
				invalidateOptionsMenu();
			}
		};
		// Setting the DrawerToggle as the DrawerListener using mDrawerToggle defined above
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// A fully transparent ARGB scrim, so the content behind an open drawer is not dimmed.
		mDrawerLayout.setScrimColor(0x00000000);
		mDrawerLayout.setDrawerShadow(R.drawable.shadow_drawer , Gravity.LEFT);
		// Initializing the database
		SQLiteDatabase.loadLibs(this);
		// Must run before the ads check below, because validPP uses db.
		unlockDatabase("init");
		mDateConverter = new DateConverter();
		// Private preference file that the whole screen reads and writes through pref and editor.
		pref = getApplicationContext().getSharedPreferences("workBox",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		// Initializing classes to deal with the local database and its
		// synchronization
		dbUpdate = new DBupdate(this);
		dbSync = new SyncDB(this);
		overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
		// One filter covers both the "update" and "UPDATED_MESSAGES" actions.
		updateIntentFilter = new IntentFilter("update");
		updateIntentFilter.addAction("UPDATED_MESSAGES");
		editor.putString("chat_open", "no");
		editor.commit();
		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);
		USER_TEAM = pref.getString("user_team", null);
		TASKS_ORDER = pref.getString("task_order_filter", "none");
		PROGRESS_ORDER = pref.getString("progress_order_filter",  "none");
		MESSAGES_ORDER = pref.getString("message_order_filter",  "none");
		PROJECTS_ORDER = pref.getString("project_order_filter",  "none");
		TASK_OWNER = pref.getString("task_owner", "all");
		PROGRESS_OWNER = pref.getString("progress_owner", "all");
		MESSAGE_OWNER = pref.getString("message_owner", "all");
		PROJECT_OWNER = pref.getString("project_owner", "all");	
		VALIC = pref.getBoolean("valic", false);
		// "unknown" means nothing is stored, so ads are shown right away. Otherwise the value is
		// decrypted, and a failed decrypt falls back to "unknown".
		String genPayed_p = pref.getString("gen_pp", "unknown");
		String genPayed = "unknown";
		if(genPayed_p.equalsIgnoreCase("unknown")){
			showAds();
		}else{			
			MCrypt mCrypt = new MCrypt();
			/* Decrypt */
			try {
				genPayed = new String(mCrypt.decrypt(genPayed_p));
			} catch (Exception e) {
				e.printStackTrace();
				genPayed = "unknown";
			}
			
			boolean userPayed = false;		 
			// validPP is only queried when pp_table exists, so userPayed stays false otherwise.
			if(dbUpdate.isValidTable("pp_table")){	
				userPayed = db.validPP(USER_MAIL);
			}
			
			// Ads are skipped only when the decrypted value contains "PAY-" or the user's mail
			// passes validPP. If either holds, no ad is requested.
			if(!genPayed.contains("PAY-") && ! userPayed){
				showAds();
			}
		}
		editor.putString("refresh_list", "no");
		editor.commit();
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		String temp_order = MESSAGES_ORDER;
		String temp_owner = MESSAGE_OWNER;
		dbUpdate.isExpiredTime("tarea");
		// initialize the progress UI because data are loading
		progressBar = (RelativeLayout) findViewById(R.id.progress_view);
		progressBar.setVisibility(View.VISIBLE);
		TextView user_name_view = (TextView) findViewById(R.id.tvUserName);
		if(USER_NAME != null){
			user_name_view.setText(USER_NAME);
		}
		TextView user_mail = (TextView) findViewById(R.id.tvUserMail);
		if(USER_MAIL != null ){
			user_mail.setText(USER_MAIL);
		}
		// The tasks entry just finishes this screen, which returns to whatever activity lies below
		// it.
		RelativeLayout mTasks = (RelativeLayout) findViewById(R.id.llTasks);
		mTasks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(
						R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
			}
		});
		RelativeLayout mProgress = (RelativeLayout) findViewById(R.id.llProgress);
		mProgress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MainMenu with refresh extras and finishes this screen, so back does not
				// return here.
				Intent i = new Intent(ViewTasksMessagesActivity.this, MainMenu.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("refresh", "yes");
				i.putExtra("refresh_progress", "yes");
				startActivity(i);
	    	    overridePendingTransition(
	    				R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
				finish();
			}
		});
		RelativeLayout mProjects = (RelativeLayout) findViewById(R.id.llProjects);
		mProjects.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ViewTasksMessagesActivity.this,
						ViewProjectsActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(i);
	            overridePendingTransition(
	    				R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
				finish();
			}
		});
		RelativeLayout mMessages = (RelativeLayout) findViewById(R.id.llMessages);
		mMessages.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is already the messages screen, so the entry only closes the drawer.
				mDrawerLayout.closeDrawer(mDrawerList);
			}
		});

		TextView title_view = (TextView) findViewById(R.id.tvExperimental);
		ImageView addNewButton = (ImageView) findViewById(R.id.id_messages_profile);

		title_view.setText(getResources()
				.getString(R.string.align_name));
		// Unlike addItem, this starts NewMessageActivity and finishes this screen, so no result
		// comes back here.
		addNewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ViewTasksMessagesActivity.this, NewMessageActivity.class);
				i.putExtra("last_activity", "messages");
				startActivity(i);
	            overridePendingTransition(
	    				R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
				finish();
			}
		});

		LinearLayout  mCloseApp = (LinearLayout ) findViewById(R.id.close_current_user);
		mCloseApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets "valic" to false before closing the screen.
				editor.putBoolean("valic", false);
				editor.commit();
				ViewTasksMessagesActivity.this.finish();
			}
		});
		
		LinearLayout mChangeProfile= (LinearLayout) findViewById(R.id.change_current_user);
		mChangeProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ViewTasksMessagesActivity.this, EditUserAcivity.class);
				i.putExtra("USER_NAME", USER_NAME);
				i.putExtra("id_correo", USER_MAIL);
				i.putExtra("item_status", "Sync");
                // Started for a result, so a RESULT_OK from the profile editor refreshes the list
                // through onActivityResult.
                startActivityForResult(i, REQUEST_CODE);

			}
		});
		
		LinearLayout mSettings= (LinearLayout) findViewById(R.id.open_settings);
		mSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ViewTasksMessagesActivity.this, Preferences.class);
                // Preferences is also started for a result, so a RESULT_OK from it causes a
                // refresh.
                startActivityForResult(i, REQUEST_CODE);
			}
		});
		LinearLayout mAbout= (LinearLayout) findViewById(R.id.open_about);
		mAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ViewTasksMessagesActivity.this, AboutActivity.class);
		        startActivity(i);
			}
		});
		
		// Each filter string is taken from the extras as it stands when "owner" is sent; doRefresh
		// always sends them all. Without "owner" the field defaults above stay, since
		// progress_owner, priority_filter and customer_filter are dereferenced below.
		if (getIntent() != null && getIntent().hasExtra("owner")) {
			// Extras win over saved state. Whenever the activity was started by doRefresh, the
			// "owner" extra is present and this branch runs.
			Intent intent = getIntent();	
			priority_filter = intent.getStringExtra("priority_filter");
			selected_priority = intent.getStringExtra("priority_selected");
			selected_customer = intent.getStringExtra("customer_selected");
			customer_filter = intent.getStringExtra("customer_filter");
			type_filter = intent.getStringExtra("type_filter");
			selected_type = intent.getStringExtra("type_selected");
			order_filter = intent.getStringExtra("order_filter");
			selected_order = intent.getStringExtra("order_selected");
			progress_owner = intent.getStringExtra("owner");
			// Selecting the matching spinner item is harmless. For example, with show_finished
			// true, selecting position 1 reaches onNavigationItemSelected case 1, finds
			// show_finished already true, and does not refresh.
			if(intent.hasExtra(show_finished_tasks)) {
				show_finished = intent.getBooleanExtra(show_finished_tasks, false);
				if(show_finished == true){
					actionBar.setSelectedNavigationItem(1); 
				}else{
					actionBar.setSelectedNavigationItem(0); 
				}
			}
		} else if(savedInstanceState != null) {
			// Reached only when there are no refresh extras. The keys match those written in
			// onSaveInstanceState.
			priority_filter = savedInstanceState.getString("priority_filter");
			selected_priority = savedInstanceState.getString("priority_selected");
			selected_customer = savedInstanceState.getString("customer_selected");
			customer_filter = savedInstanceState.getString("customer_filter");
			type_filter = savedInstanceState.getString("type_filter");
			selected_type = savedInstanceState.getString("type_selected");
			order_filter = savedInstanceState.getString("order_filter");
			selected_order = savedInstanceState.getString("order_selected");
			progress_owner = savedInstanceState.getString("owner");
			list_state = savedInstanceState.getParcelable("list_state");
			if(savedInstanceState.containsKey(show_finished_tasks)) {
				show_finished = savedInstanceState.getBoolean(show_finished_tasks, false);
				if(show_finished == true){
					actionBar.setSelectedNavigationItem(1); 
				}else{
					actionBar.setSelectedNavigationItem(0); 
				}
			}
		}

		// The two flags exclude each other. For example, "team" gives owner_filter false and
		// team_filter true, while "all" or any other value leaves both false.
		if (progress_owner.equalsIgnoreCase("owner")) {
			owner_filter = true;
		} else {
			owner_filter = false;
		}
		if (progress_owner.equalsIgnoreCase("team")) {
			team_filter = true;
		} else {
			team_filter = false;
		}
		if (priority_filter.equalsIgnoreCase("todos")
				&& customer_filter.equalsIgnoreCase("todos")
				&& priority_filter.equalsIgnoreCase("all")
				&& customer_filter.equalsIgnoreCase("all")) {
		}
		// Array list for Listview
		updatingList = new ArrayList<HashMap<String, String>>();
		headersList = new ArrayList<HashMap<String, String>>();
		updatingList = new ArrayList<HashMap<String, String>>();
		// The button that opens the owner/team/all dialog.
		typeFilterButton = (TextView) findViewById(R.id.button_history);
		// Attaching the click event to button
		typeFilterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTypeButtonClick();
			}
		});

		priorityFilterButton = (TextView) findViewById(R.id.button_priority_filter);
		// Attaching the click event to button
		priorityFilterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPriorityButtonClick();
			}
		});
		// Yellow marks an active filter and white marks none. The owner button turns yellow when
		// either owner or team is chosen.
		if (owner_filter || team_filter) {
			typeFilterButton.setTextColor(getResources().getColor(
					R.color.yellow));
		} else {
			typeFilterButton.setTextColor(getResources().getColor(R.color.white));
		}

		if (priority_filter.equalsIgnoreCase("all")
				|| priority_filter.equalsIgnoreCase("todos")) {
			priorityFilterButton.setTextColor(getResources().getColor(
					R.color.white));
		} else {
			priorityFilterButton.setTextColor(getResources().getColor(
					R.color.yellow));
		}
		// Attaching the click event to button
		customerFilterButton = (TextView) findViewById(R.id.button_customer_filter);

		customerFilterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomerFilterClick();
			}
		});

		// Customer counts as active by the same rule as priority.
		if (customer_filter.equalsIgnoreCase("all")
				|| customer_filter.equalsIgnoreCase("todos")) {
			customerFilterButton.setTextColor(getResources().getColor(
					R.color.white));
		} else {
			customerFilterButton.setTextColor(getResources().getColor(
					R.color.yellow));
		}

		orderFilterButton = (TextView) findViewById(R.id.button_order_filter);
		orderFilterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrderButtonClick();
			}
		});
		RelativeLayout filterholder = (RelativeLayout) findViewById(R.id.filter_cover_layout);
		filterholder.setVisibility(View.GONE);
		// Both tables must be valid for db_ready to become true. The customer dialog depends on
		// this flag.
		db_ready = false;
		if (dbUpdate.isValidTable("tarea")
				&& dbUpdate.isValidTable("mensaje")) {
			db_ready = true;
		}
		firstItems = 0;
		new LoadTasksOffline(this).execute();
		// view objects and functionalities for listView
		list = (GridView) findViewById(R.id.main_list);
		// Only the footer's load-more progress bar is kept from the inflated layout.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView =  inflater.inflate(R.layout.footer_progress_bar, null, false);
		mProgressBarLoadMore = (ProgressBar) footerView.findViewById(R.id.pbLoadMore);
		((StickyGridHeadersGridView) list).setAreHeadersSticky(true);
		list.setTextFilterEnabled(true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			// Time of the last accepted tap, kept per listener. With taps at 1000 ms and 1300 ms,
			// the first passes because 0+500<1000 and sets check to 1000. The second fails because
			// 1500<1300 is false.
			long check = 0;

			@Override
			public void onItemClick(AdapterView<?> arg0, final View view, final int position,
					long arg3) {
				// Ignore repeated clicks within half a second
				if (check+500 < System.currentTimeMillis() ) {
					check = System.currentTimeMillis();
				} else {
					return;
				}
				// Nothing to open or toggle while the list is empty.
				if(updatingList.size() == 0)		{
					return;
				}
				// With nothing checked and no action mode, a tap opens the task's chat;
				// otherwise it toggles the row like a long press.
				if (adapter.getCheckedItems().size() == 0 && mMode == null) {
					Intent i = new Intent(ViewTasksMessagesActivity.this, MessagesViewActivity.class);
					// The row's hidden id_item text is the task id that the chat screen receives.
					i.putExtra("id_tarea", ((TextView) view.findViewById(R.id.id_item)).getText().toString());
					i.putExtra("internet_status", String.valueOf(isServerOk));
					i.putExtra("last_activity", "tasks_msgs");
					startActivityForResult(i, REQUEST_CODE);
					return;
				}
				// id_item must hold a numeric string, or Integer.valueOf throws
				// NumberFormatException.
				int m = Integer.valueOf(((TextView) view.findViewById(R.id.id_item)).getText().toString());
				adapter.toggleChecked(m);
				adapter.toggleView(m, view);
				deleteList = adapter.getCheckedItems();
			}
		});
		// Listview on item long-press
		list.setLongClickable(true);
		list.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,
					final View view, final int position, long arg3) {
				if(updatingList.size() == 0){
					return false;
				}
				view.setSelected(true);
				view.clearFocus();
				if (mMode == null)
					mMode = startActionMode(modeCallBack);
				int m = Integer.valueOf(((TextView) view.findViewById(R.id.id_item)).getText().toString());
				adapter.toggleChecked(m);
				adapter.toggleView(m, view);
				deleteList = adapter.getCheckedItems();
				return true;
			}
		});
		
		// Installs swipe-to-archive on the grid, then caches the connectivity flag from
		// preferences.
		SweepList();
		getServerStatus();
	}// End of main OnCreate method
	
	/**
	 * Requests a banner only when isElapsedDays("ads_table") is true. After each loaded ad the
	 * current UTC time is saved as "ads_time".
	 */
	private void showAds() {
		if(dbUpdate.isElapsedDays("ads_table")){
			mAdView = (AdView) findViewById(R.id.adMessage);
			// Initiate a general request for ad
			AdRequest.Builder requestBuilder = new AdRequest.Builder();
			// Add keywords to be used in targeting for ad.
			requestBuilder.addKeyword("technology");
			// Initiate request to the ad server and load an ad
			mAdView.loadAd(requestBuilder.build());
			// Attach the AdListener for ad events.
			mAdView.setAdListener(new AdListener() {
				// Called when an ad has finished loading in an AdView.
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// Remember when the last ad was shown
					editor.putString("ads_time", GetUTCdatetimeAsString());
					editor.commit();
				}
			});
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String TAG = "requestCode=" + String.valueOf(requestCode) +
				" resultCode=" + String.valueOf(resultCode);

		// Any other request code or result code is ignored.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				doRefresh();
			}
		}
	}

	/**
	 * Owner/team/all dialog. Each choice sets the filter fields and restarts the screen through
	 * doRefresh.
	 */
	final void showTypeButtonClick() {
		AlertDialog.Builder builder = null;
		// API 11 and above get the holo light dialog theme. Older versions use the default
		// constructor.
		if (Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(ViewTasksMessagesActivity.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(ViewTasksMessagesActivity.this);
		}
		TextView myMsg = new TextView(this);
		myMsg.setText(getResources().getString(R.string.filter_button));
		myMsg.setBackgroundColor(getResources().getColor(R.color.app_primary_color));
		myMsg.setPadding(10, 10, 10, 10); // Set Position
		myMsg.setGravity(Gravity.CENTER);
		myMsg.setTextColor(Color.WHITE);
		myMsg.setTextSize(20);
		myMsg.setHeight(getResources().getDimensionPixelSize(R.dimen.heightCustomActionBar));
		builder.setCustomTitle(myMsg);	 
		final CharSequence[] items = { getResources().getString(
				R.string.my_items), getResources().getString(R.string.team_items),
				getResources().getString(R.string.all_items) };
		// The current filter decides the checked row: owner gives 0, team gives 1, and anything
		// else gives 2 (all).
		if (owner_filter == true) {
			type_selected = 0;
		} else if (team_filter == true) {
			type_selected = 1;
		} else {
			type_selected = 2;
		}
		builder.setSingleChoiceItems(items, type_selected,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Choices are matched by comparing label text, so each branch depends on
						// these resource strings being distinct.
						if (items[item] .equals(getResources().getString(R.string.my_items)))						{
							progress_owner = "owner";
							owner_filter = true;
							type_filter = "owner";
							team_filter = false;
							finishLoad = true;
							firstItems = 0;
							doRefresh();

						} else if (items[item]  .equals(getResources().getString(
								R.string.team_items))) 						{
							progress_owner = "team";
							owner_filter = false;
							team_filter = true;
							type_filter = "team";
							finishLoad = true;
							firstItems = 0;
							doRefresh();
						} else if (items[item]  .equals(getResources().getString(R.string.all_items))) {
							progress_owner = "all";
							owner_filter = false;
							team_filter = false;
							finishLoad = true;
							firstItems = 0;
							doRefresh();
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.getListView().setSelection(type_selected);
		alert.show();
	}

	/**
	 * Sort-order dialog. The chosen key is stored in selected_order and in the static order_filter
	 * before the refresh.
	 */
	final void showOrderButtonClick() {
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(ViewTasksMessagesActivity.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(ViewTasksMessagesActivity.this);
		}
		TextView myMsg = new TextView(this);
		myMsg.setText(getResources().getString(R.string.due_date));
		myMsg.setBackgroundColor(getResources().getColor(R.color.app_primary_color));
		myMsg.setPadding(10, 10, 10, 10); // Set Position
		myMsg.setGravity(Gravity.CENTER);
		myMsg.setTextColor(Color.WHITE);
		myMsg.setTextSize(20);
		myMsg.setHeight(getResources().getDimensionPixelSize(R.dimen.heightCustomActionBar));
		builder.setCustomTitle(myMsg);
		final CharSequence[] items = {
				getResources().getString(R.string.end_date),
				getResources().getString(R.string.start_date),
				getResources().getString(R.string.projects),
				getResources().getString(R.string.findby_status),
				getResources().getString(2131231012) };

		// Known keys map to dialog positions. For example, "per_project" gives 2 and the third row
		// starts checked. An empty string or "none" gives -1, and any other value must be an index
		// string for parseInt.
		String temp_order = selected_order;
		if (selected_order.isEmpty() || selected_order.equalsIgnoreCase("none")) {
			order_selected = -1;
		} else if (selected_order.equalsIgnoreCase("per_enddate")) {
			order_selected = 0;
		} else if (selected_order.equalsIgnoreCase("per_startdate")) {
			order_selected = 1;
		} else if (selected_order.equalsIgnoreCase("per_project")) {
			order_selected = 2;
		} else if (selected_order.equalsIgnoreCase("per_status")) {
			order_selected = 3;
		} else if (selected_order.equalsIgnoreCase("per_priority")) {
			order_selected = 4;
		} else {
			order_selected = Integer.parseInt(selected_order);
		}
		builder.setSingleChoiceItems(items, order_selected,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (items[item]  .equals(getResources().getString(R.string.end_date)))						{
							selected_order = "per_enddate";
							order_filter = selected_order;
							order_selected = 0;
							firstItems = 0;
						} else if (items[item]  
								.equals(getResources()
										.getString(R.string.start_date))) 						{
							selected_order = "per_startdate";
							order_filter = selected_order;
							order_selected = 1;
							firstItems = 0;

						} else if (items[item] .equals(
										getResources()	.getString(R.string.projects)))						{
							selected_order = "per_project";
							order_filter = selected_order;
							order_selected = 2;
							firstItems = 0;

						} else if (items[item]
										.equals(getResources()
												.getString(
														R.string.findby_status))) 						{
							selected_order = "per_status";
							order_filter = selected_order;
							order_selected = 3;
							firstItems = 0;

						} else if (items[item]
								.equals(
										getResources()	.getString(2131231012))) 												{
							// The fifth label maps to per_priority.
							selected_order = "per_priority";
							order_filter = selected_order;
							order_selected = 4;
							firstItems = 0;
						}

						// Runs after the branches, so every tap in this dialog restarts the
						// screen.
						finishLoad = true;
						doRefresh();
					}
				});
		AlertDialog alert = builder.create();
		alert.getListView().setSelection(order_selected);
		alert.show();
	}

	/**
	 * Priority dialog with high, medium and low first and the "all" entry last.
	 */
	final void showPriorityButtonClick() {
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(ViewTasksMessagesActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(ViewTasksMessagesActivity.this);
		}
		TextView myMsg = new TextView(this);
		myMsg.setText(getResources().getString(R.string.priority));
		myMsg.setBackgroundColor(getResources().getColor(R.color.app_primary_color));
		myMsg.setPadding(10, 10, 10, 10); // Set Position
		myMsg.setGravity(Gravity.CENTER);
		myMsg.setTextColor(Color.WHITE);
		myMsg.setTextSize(20);
		myMsg.setHeight(getResources().getDimensionPixelSize(R.dimen.heightCustomActionBar));
		builder.setCustomTitle(myMsg);
		final CharSequence[] items = {
				getResources().getString(R.string.high),
				getResources().getString(R.string.medium),
				getResources().getString(R.string.low),
				getResources().getString(R.string.findby_all) };

		// "all" maps to the last index (3 here). Any other value must be an index string that
		// parseInt can read.
		if (selected_priority.equalsIgnoreCase("all")) {
			priority_selected = items.length - 1;
		} else {
			priority_selected = Integer.parseInt(selected_priority);
		}
		// The choice is handled by PriorityDialogListener, which receives this activity and the
		// same labels.
		builder.setSingleChoiceItems(items, priority_selected, new PriorityDialogListener(this, items));
		AlertDialog alert = builder.create();
		alert.getListView().setSelection(priority_selected);
		alert.show();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void showCustomerFilterClick() {
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(ViewTasksMessagesActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(ViewTasksMessagesActivity.this);
		}
		TextView myMsg = new TextView(this);
		myMsg.setText(getResources().getString(R.string.customer));
		myMsg.setBackgroundColor(getResources().getColor(R.color.app_primary_color));
		myMsg.setPadding(10, 10, 10, 10); // Set Position
		myMsg.setGravity(Gravity.CENTER);
		myMsg.setTextColor(Color.WHITE);
		myMsg.setTextSize(20);
		myMsg.setHeight(getResources().getDimensionPixelSize(R.dimen.heightCustomActionBar));
		builder.setCustomTitle(myMsg);
		String dbReady = "3" + db_ready;
		// With a ready database and a loaded list, only the last slot is relabelled. Otherwise the
		// list shrinks to the single "all" entry, and selected_customer is forced to "0" so that
		// entry is checked.
		if (db_ready && listaSeleccion != null) {
			listaSeleccion[listaSeleccion.length - 1] = getResources().getString(R.string.findby_all);
		} else {
			listaSeleccion = new CharSequence [] { getResources().getString(R.string.findby_all) }.clone();
			selected_customer = "0";
		}
		// "all" checks the last row. Any other value must be an index string. For example, "2"
		// checks the third name.
		if( selected_customer.equalsIgnoreCase("all")){
			customer_selected = listaSeleccion.length - 1;
		}else{
			customer_selected = Integer.parseInt(selected_customer);
		}		
		builder.setSingleChoiceItems(listaSeleccion,  customer_selected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Hides the filter cover layout again before the refresh.
						RelativeLayout filterholder = (RelativeLayout) findViewById(R.id.filter_cover_layout);
						filterholder.setVisibility(View.GONE);						
						// The last entry of the list stands for all customers
						if(item == listaSeleccion.length - 1){
							customer_filter = "Todos";
							selected_customer = "all";
						} else{
							// The chosen name becomes the filter value, which LoadTasksOffline
							// compares against the row's project name.
							customer_filter = listaSeleccion[item].toString();
							selected_customer = String.valueOf(item);
						}
						customerID = item;
						firstItems = 0;
						finishLoad = true;
						doRefresh();
					}
				});
		AlertDialog alert = builder.create();
		alert.getListView().setSelection(customer_selected);
		alert.show();
	}

	/**
	 * Intent for this screen with FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top of the
	 * task is reused.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, ViewTasksMessagesActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	// using the back button a expected when a sub-view is selected, must come
	// back to the parent view
	@Override
	public void onBackPressed() {
		// Closes this screen with the grow and shrink fade animations.
		finish();
		overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom,
				R.anim.abc_shrink_fade_out_from_bottom);
	}

	/**
	 * Sorts list in place by the comparator named by title. "none" and unknown titles leave the
	 * order unchanged. Then itemsList maps each id to its position, and each row is flagged "yes"
	 * when it starts a header group.
	 */
	final ArrayList<HashMap<String, String>> generateHeaders(
			ArrayList<HashMap<String, String>> list, String tag, String id,
			String title) {

		if (title.equalsIgnoreCase("priority")) {
			Collections.sort(list, priorityComparator);
		} else if (title.equalsIgnoreCase("enddate")) {
			Collections.sort(list, endComparator);
		} else if (title.equalsIgnoreCase("startdate")) {
			Collections.sort(list, startComparator);
		} else if (title.equalsIgnoreCase("customer")) {
			Collections.sort(list, customerComparator);
		} else if (title.equalsIgnoreCase("status")) {
			Collections.sort(list, statusComparator);
		}

		HashMap<String, Integer> positions = new HashMap<String, Integer>();
		HashMap<String, String> headRow = new HashMap<String, String>();
		HashMap<String, String> flags = new HashMap<String, String>();
		ArrayList<HashMap<String, String>> headers = new ArrayList<HashMap<String, String>>();
		// Cleared so ids from a previous call do not remain in the map.
		itemsList.clear();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> hm = list.get(i);
			String idt = hm.get(id);

			String position = String.valueOf(list.indexOf(hm));
			itemsList.put(idt, position);
			// An item starts a new header when its tag differs from the previous one
			flags.put(hm.get(id), "no");
			// Example with TAG_PRIORITY values a, a, b: the flags come out yes, no, yes. The first
			// row always starts a group, and the third starts one because b differs from a.
			if (i == 0) {
				flags.put(hm.get(id), "yes");
			}
			// The comparison ignores case, and the tag value of every row after the first must be
			// non-null.
			if (i > 0 && !list.get(i - 1).get(tag).equalsIgnoreCase(hm.get(tag))) {
				flags.put(hm.get(id), "yes");
			}
			// Every entry added is the same flags map, keyed by row id.
			headers.add(flags);
		}
		return headers;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When state was restored, the adapter is set again and the restored list_state brings
		// back the saved scroll state. list_state is then cleared so this happens only once.
		if (list_state != null) {
			Parcelable state = list.onSaveInstanceState();
			list.setAdapter(adapter);		
			list.onRestoreInstanceState(list_state);
		}
		list_state = null;
		// Paired with the unregister in onPause.
		registerReceiver(mBroadcastReceiver, updateIntentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mBroadcastReceiver != null) {
			// Undoes the registration made in onResume.
			unregisterReceiver(mBroadcastReceiver);
		}
		
	}
	
	@Override public void onDestroy() {
	    super.onDestroy();
	}

	/**
	 * Formats the current time in UTC as yyyy-MM-dd HH:mm:ss, then strips the dashes, colons and
	 * space, leaving 14 digits in yyyyMMddHHmmss order.
	 */
	public static String GetUTCdatetimeAsString() {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		final String utcTime = sdf.format(new Date());
		String mTime = utcTime.replace("-", "");
		mTime = mTime.replace(":", "");
		mTime = mTime.replace(" ", "");
		return mTime;
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// Blocks refreshAction until loading sets finishLoad back to true.
		itemCounter = 0;
		finishLoad = false;
		// Always call the superclass so it can restore the view hierarchy
		try {
			// Any exception from restoring the view hierarchy is printed and otherwise ignored.
			super.onRestoreInstanceState(state);
		} catch (Exception mException) {
			System.out.println("OnRestore Exception");
		}
		// Runs before onResume, which then applies this scroll state.
		list_state = state.getParcelable("list_state");
	}

	/**
	 * Restarts the screen with the current filters. The "owner" extra is always set, so the new
	 * onCreate takes the extras branch.
	 */
	final void doRefresh() {
		Intent intent = new Intent(this, ViewTasksMessagesActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("priority_filter", priority_filter);
		// String.valueOf turns a null field into the text "null".
		intent.putExtra("priority_selected", String.valueOf(selected_priority));
		intent.putExtra("customer_filter", customer_filter);
		intent.putExtra("customer_selected", String.valueOf(selected_customer));
		intent.putExtra("type_filter", type_filter);
		intent.putExtra("type_selected", String.valueOf(selected_type));
		intent.putExtra("order_filter", order_filter);
		intent.putExtra("order_selected", String.valueOf(selected_order));
		intent.putExtra("owner", progress_owner);
		intent.putExtra(show_finished_tasks, show_finished);
		// finish is called before startActivity, and FLAG_ACTIVITY_NO_ANIMATION makes the swap
		// happen without a transition.
		finish();
		itemCounter = 0;
		finishLoad = false;
		startActivity(intent);
	}

	
	/**
	 * Confirmation shown from the action mode. Only the confirm button starts the delete task.
	 */
	final void showDeleteDialog(){
		AlertDialog.Builder builder = null; 
		if(Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(ViewTasksMessagesActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(ViewTasksMessagesActivity.this);
		}
		TextView myMsg = new TextView(this);
		myMsg.setText(getResources().getString(R.string.delete_messages));
		myMsg.setBackgroundColor(getResources().getColor(R.color.app_primary_color));
		myMsg.setPadding(10, 10, 10, 10); // Set Position
		myMsg.setGravity(Gravity.CENTER);
		myMsg.setTextColor(Color.WHITE);
		myMsg.setTextSize(20);
		myMsg.setMinHeight(getResources().getDimensionPixelSize(R.dimen.heightCustomActionBar));
		builder.setCustomTitle(myMsg);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();						
				new ViewTasksMessagesActivity$DeleteTask(ViewTasksMessagesActivity.this).execute(new String[0]);
			}

		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	
	private void unlockDatabase(String operation) {
		// Creates the adapter with DBpwd and opens it through the static open call. Failures are
		// printed and swallowed, so onCreate continues either way.
		db = new CypherDBAdapter(DBpwd, getApplicationContext());
		try {
			CypherDBAdapter.open();
		} catch (Throwable e) {		
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the cached "internet_ok" preference. No network check is made here.
	 */
	private boolean getServerStatus() {
		isServerOk = pref.getBoolean("internet_ok", false);
		return isServerOk;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// These keys match the savedInstanceState branch in onCreate.
		savedInstanceState.putString("priority_filter", priority_filter);
		savedInstanceState.putString("priority_selected", selected_priority);
		savedInstanceState.putString("customer_selected", selected_customer);
		savedInstanceState.putString("customer_filter", customer_filter);
		savedInstanceState.putString("type_filter", type_filter);
		savedInstanceState.putString("type_selected", selected_type);
		savedInstanceState.putString("order_filter", order_filter);
		savedInstanceState.putString("order_selected", selected_order);
		savedInstanceState.putString("owner", progress_owner);
		savedInstanceState.putBoolean(show_finished_tasks, show_finished);
		super.onSaveInstanceState(savedInstanceState);
		// The grid's scroll state is saved too, so onRestoreInstanceState and onResume can restore
		// the position.
		list_state = list.onSaveInstanceState();
		savedInstanceState.putParcelable("list_state", list_state);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired across onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		// Closes the drawer when the screen leaves view.
		hideMenu();
	}
	
	/**
	 * Called after onCreate has finished, use to restore UI state
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Called after onCreate and any state restore, so the drawer icon matches whether the
		// drawer is open.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu Menu) {
		getMenuInflater().inflate(R.menu.menu_profile, Menu);
		// Text in the search view filters the adapter on every change. A submit filters the same
		// way and also drops focus.
		final SearchView sv = (SearchView) Menu.findItem(R.id.menu_search).getActionView();
		Menu.findItem(R.id.menu_search).collapseActionView();
		sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() 
		{
			@Override
			public boolean onQueryTextChange(String newText)
			{
				ViewTasksMessagesActivity.this.adapter.getFilter().filter(newText);
				return false;
			}

			@Override
			@SuppressLint("DefaultLocale")
			public boolean onQueryTextSubmit(String query)
			{
				adapter.getFilter().filter(query);
				sv.clearFocus();
				return false;
			}
		});

		return super.onCreateOptionsMenu(Menu);
	}

	// This method is called once the menu is selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home icon toggles the drawer open or closed.
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			break;
		// The add and refresh actions close an open drawer before they act.
		case R.id.menu_add:
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			}
			addItem();
			break;
		case R.id.menu_refresh:
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			}
			refreshAction();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// If the nav drawer is open, hide action items related to the content
		// view
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		hideMenuItems(menu, !drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Works by position, so it depends on the order of items in menu_profile.
	 */
	private void hideMenuItems(Menu menu, boolean visible) {
		MenuItem item;
		item = menu.getItem(0);
		item.setVisible(visible);
		item = menu.getItem(1);
		item.setVisible(visible);

	}

	final void addItem() {
		Intent intent = new Intent(this, NewMessageActivity.class);
		intent.putExtra("internet_status", String.valueOf(isServerOk));
		intent.putExtra("last_activity", "messages");
		// Started for a result, so a RESULT_OK from NewMessageActivity refreshes the list.
		startActivityForResult(intent, REQUEST_CODE);

	}

	/**
	 * Ignored while finishLoad is false, so broadcasts and spinner changes during a load or
	 * restore do not start another restart.
	 */
	final void refreshAction() {
		if (finishLoad) {
			doRefresh();
		}
	}

	private void hideMenu() {
		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	/**
	 * Every update broadcast goes through the same finishLoad guard as the refresh action.
	 */
	void receivedBroadcast(Context context) {
		refreshAction();
	}

	/**
	 * Attaches a swipe listener to the grid. It allows every row to be dismissed and hands
	 * dismissed rows to the undo bar.
	 */
	private void SweepList() {
		SwipeDismissGridViewTouchListener touchListener = new SwipeDismissGridViewTouchListener(list,
						new SwipeDismissGridViewTouchListener.DismissCallbacks() {
					@Override
					public boolean canDismiss(int position) {
						return true;
					}

					@Override
					public void onDismiss(GridView listView,
							int[] reversePositions) {
						// Only the first dismissed position is handled. The row is removed from
						// the list at once. The bundle lets onUndo put it back at the same index
						// and lets onHide archive the thread's messages.
						int i = reversePositions[0];
						// The row must hold numeric templateIndex and id_tarea strings, or
						// parseInt throws.
						HashMap<String,String> item_copy = updatingList.get(i);
						int realIndex = Integer.parseInt(item_copy.get("templateIndex"));
						int deleteItem = Integer.parseInt(item_copy.get("id_tarea"));
						removeItem(i);
						adapter.notifyDataSetChanged();
						// Bundle handed to the undo bar, it comes back in onUndo / onHide
						Bundle mData = new Bundle();
						mData.putInt("index", i); 
						mData.putSerializable("item_copy", item_copy);
						mData.putInt("real_id", realIndex); 
						mData.putInt("task_id", deleteItem); 
						// The same bundle comes back to onUndo or onHide as the token.
						archivedBundle = mData;
						UndoBarController.show(ViewTasksMessagesActivity.this,
								getText(R.string.archiving), ViewTasksMessagesActivity.this, mData);
					}
				});

		list.setOnTouchListener(touchListener);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUndo(Parcelable token) {
		// Puts the row back at its old index, then rebuilds the headers, which also re-sorts the
		// list unless the category is "none".
		if(token != null){
			archivedBundle = null;
			int index = ((Bundle) token).getInt("index");
			HashMap<String, String> restore_item = (HashMap<String, String>) ((Bundle) token).getSerializable("item_copy");
			updatingList.add(index, restore_item);
			refreshHeaderInListView();
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onHide(Parcelable token) {
		// Called when the undo bar goes away without an undo. Only task_id is used, and that
		// thread's messages are archived.
		if(token != null){
			int index = ((Bundle) token).getInt("index");
			int real_id = ((Bundle) token).getInt("real_id");
			int temp_id = ((Bundle) token).getInt("task_id");
			doArchiveMessages(temp_id);
    	}
	}
	@Override
	public void onClear(Parcelable[] token) {
	}
	
	final void removeItem(int index) {
		updatingList.remove(index);
	}
	
	/**
	 * Starts the archive task on the UI thread. If the list is now empty, it starts
	 * LoadTasksOffline again.
	 */
	private void doArchiveMessages(int id) {
		final int mTemp_id = id;
		if(String.valueOf(mTemp_id) != null){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					archiveMessage = new ViewTasksMessagesActivity$ArchiveMessage(ViewTasksMessagesActivity.this);
					archiveMessage.execute(String.valueOf(mTemp_id));
					if(updatingList.size() == 0){
						adapter.notifyDataSetChanged();
						new LoadTasksOffline(ViewTasksMessagesActivity.this).execute();
					}	
				}				
			});		

		}
	}
	/**
	 * value true marks the message in the synced table, false in the offline table. The current
	 * view sets the status to "archived" and the archived view sets it to "no", so swiping there
	 * moves a message back.
	 */
	final void archivedItem(final int id, final boolean value) {	
		// The status depends on the list being shown and not on value. value only picks which
		// table is updated.
		final String valueStr = String.valueOf(value);
		String status = "no";
		if(show_finished){
			status = "no";
		}else{
			status = "archived";
		}
		if (value) {
			db.markArchivedMessage(id, status);
		} else {
			db.markArchivedMessageTemp(id, status);
		}	

	}

	/**
	 * Every row must hold a TAG_PRIORITY key (a high, b medium, c low), and high sorts first.
	 */
	public Comparator<Map<String, String>> priorityComparator = new Comparator<Map<String, String>>() {
		@Override
		public int compare(Map<String, String> element1,
				Map<String, String> element2) {
			return element1.get("TAG_PRIORITY").compareTo(element2.get("TAG_PRIORITY"));

		}
	};

	/**
	 * Turns TAG_END_DATE into a long with DateConverter and orders the rows with the earliest date
	 * first.
	 */
	public Comparator<Map<String, String>> endComparator = new Comparator<Map<String, String>>() {
		@Override
		public int compare(Map<String, String> element1,
				Map<String, String> element2) {
			long value1 = mDateConverter.convertToCalendar(element1.get("TAG_END_DATE"), null);
			long value2 = mDateConverter.convertToCalendar(element2.get("TAG_END_DATE"), null);
			return Long.compare(value1, value2); // ascending order
		}
	};

	/**
	 * For maps whose TAG_END_DATE holds an Integer.
	 */
	public Comparator<Map<String, Integer>> endDateComparator = new Comparator<Map<String, Integer>>() {
		@Override
		public int compare(Map<String, Integer> element1, Map<String, Integer> element2) {
			long value1 = element1.get("TAG_END_DATE");
			long value2 = element2.get("TAG_END_DATE");
			return (int) (value1 - value2); // ascending order
		}
	};

	/**
	 * Same as endComparator but uses TAG_START_DATE.
	 */
	public Comparator<Map<String, String>> startComparator = new Comparator<Map<String, String>>() {
		@Override
		public int compare(Map<String, String> element1,
				Map<String, String> element2) {
			long value1 = mDateConverter.convertToCalendar( element1.get("TAG_START_DATE"), null);
			long value2 = mDateConverter.convertToCalendar( element2.get("TAG_START_DATE"), null);
			return Long.compare(value1, value2); // ascending order

		}
	};

	/**
	 * id_cliente holds the project name; names sort alphabetically.
	 */
	public Comparator<Map<String, String>> customerComparator = new Comparator<Map<String, String>>() {
		@Override
		public int compare(Map<String, String> element1,
				Map<String, String> element2) {
			return element1.get("id_cliente").compareToIgnoreCase(element2.get("id_cliente"));

		}
	};

	/**
	 * estado holds the status word; words sort alphabetically.
	 */
	public Comparator<Map<String, String>> statusComparator = new Comparator<Map<String, String>>() {
		@Override
		public int compare(Map<String, String> element1,
				Map<String, String> element2) {
			return element1.get("estado").compareToIgnoreCase(element2.get("estado"));

		}
	};

	boolean mStopHandler = false;
	private Handler handler = new Handler();
	
	 /**
	  * Callbacks for the selection action mode started by a long press.
	  */
	 ActionMode.Callback modeCallBack = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // The action bar shows the menu_messages_action_mode items while rows are being
                // selected.
                mode.getMenuInflater().inflate(R.menu.menu_messages_action_mode, menu);
                return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Every item ends the mode. Only delete goes on to show the confirmation dialog.
            switch (item.getItemId()) {
                case R.id.menu_delete:
                        mode.finish();
                        showDeleteDialog();
                        break;
                default:
                        mode.finish();
                        break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        	// Rebuilds the headers and the adapter's checked state when selection ends. On API 17
        	// and above it also clears the grid's choices and redraws it.
        	refreshHeaderInListView();
            adapter.generateChecked();
            if (Build.VERSION.SDK_INT >= 17) {
                list.clearChoices();
                list.invalidateViews();
            }
            // Cleared so the next tap opens a chat again instead of toggling a row.
            mMode = null;
            adapter.notifyDataSetChanged();
        }
	
	};
	
	/**
	 * Each category sorts updatingList, tells the adapter the category, and rebuilds headers
	 * grouped on the matching key. "none" groups on id_tarea, so a header starts wherever the id
	 * changes between neighbouring rows.
	 */
	final void refreshHeaderInListView(){

		if (category_header.equalsIgnoreCase("per_priority")) {
			Collections.sort(updatingList, priorityComparator);
			adapter.setCategory("per_priority");
			headersList = generateHeaders(updatingList, "TAG_PRIORITY", "id_tarea","priority");
			adapter.setHeaders(headersList);
		}

		if (category_header.equalsIgnoreCase("per_enddate")) {
			Collections.sort(updatingList, endComparator);
			adapter.setCategory("per_enddate");
			headersList = generateHeaders(updatingList, "TAG_END_DATE","id_tarea", "enddate");
			adapter.setHeaders(headersList);
		}

		if (category_header.equalsIgnoreCase("per_startdate")) {
			Collections.sort(updatingList, startComparator);
			adapter.setCategory("per_startdate");
			headersList = generateHeaders(updatingList, "TAG_START_DATE","id_tarea", "startdate");
			adapter.setHeaders(headersList);
		}

		if (category_header.equalsIgnoreCase("per_project")) {
			Collections.sort(updatingList, customerComparator);
			adapter.setCategory("per_project");
			headersList = generateHeaders(updatingList, "id_cliente", "id_tarea","customer");
			adapter.setHeaders(headersList);
		}

		if (category_header.equalsIgnoreCase("per_status")) {
			Collections.sort(updatingList, statusComparator);
			adapter.setCategory("per_status");
			headersList = generateHeaders(updatingList, "estado", "id_tarea","status");
			adapter.setHeaders(headersList);
		}
		if (category_header.equalsIgnoreCase("none")) {
			adapter.setCategory("none");
			headersList = generateHeaders(updatingList, "id_tarea", "id_tarea","none");
			adapter.setHeaders(headersList);
		}	


	}
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Position 0 shows current threads and position 1 shows archived ones. The screen
		// refreshes only when the choice differs from show_finished, and only if refreshAction
		// allows it.
		switch (itemPosition) {
		case 0:
			if(show_finished){
				show_finished = false;
				refreshAction();
			}
			break;
		case 1:
			if(show_finished == false){
				show_finished = true;
				refreshAction();
			}
			break;
		default:
			break;
		}
		return false;
	}
}
