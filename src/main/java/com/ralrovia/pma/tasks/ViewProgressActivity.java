/*
 * Shows a grid of progress entries read from an SQLCipher database, with a drawer and header
 * buttons that jump to the task, message and project lists or open the new-entry screen. Filter
 * state (owner or team type, priority, customer, order, pending or finished) lives in fields that
 * onCreate fills from the launching Intent or from saved state. Most filter changes take effect
 * through doRefresh, which finishes this activity and starts it again with the filters as extras.
 * Order changes instead re-sort updatingList in place and rebuild header markers through
 * refreshHeaderInListView and generateHeaders. A 500 ms Handler loop and a broadcast receiver can
 * both trigger that relaunch, and a swiped row is removed, offered for undo, then archived in the
 * database once the undo bar hides.
 */
package com.ralrovia.pma.tasks;

import android.annotation.SuppressLint;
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
import android.graphics.Color;
import android.os.AsyncTask;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.undobar.UndoBarController;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.ProgressUniversalAdapter;
import com.ralrovia.pma.adapters.StickyGridHeadersGridView;
import com.ralrovia.pma.projects.ViewProjectsActivity;
import com.ralrovia.pma.utils.ConnectionDetector;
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

/**
 * Besides being the screen itself, the activity is the callback for the action-bar spinner
 * (pending or finished entries) and for the undo bar that follows each swipe-dismiss.
 */
@SuppressLint({ "NewApi", "InlinedApi" })
public class ViewProgressActivity extends Activity implements
ActionBar.OnNavigationListener, UndoBarController.AdvancedUndoListener
{
	// Every startActivityForResult call here uses this code, and onActivityResult relaunches the
	// list only when this code comes back with RESULT_OK.
	private static final int REQUEST_CODE = 1055;
	// mTitle becomes the action-bar title; mDrawerTitle is filled from resources but not read
	// again in this class.
	CharSequence mTitle, mDrawerTitle;
	DrawerLayout mDrawerLayout;
	LinearLayout mDrawerList;
	private ActionBar actionBar;
	private ActionBarDrawerToggle mDrawerToggle;
	private ArrayAdapter<String> action_adapter;
	private TextView typeFilterButton;
	private TextView orderFilterButton;
	private TextView customerFilterButton;
	private TextView priorityFilterButton;
	
	boolean offlineEnded;
	private static final String TAG = "ViewProgress ";

	GridView list;
	ProgressUniversalAdapter adapter;
	RelativeLayout progressBar;

	// Rows of the grid, one map per entry keyed by column names such as "id_avance",
	// "TAG_PRIORITY", "TAG_UPDATE_DATE", "id_cliente" and "estado". Swipe-dismiss removes rows by
	// position and onUndo puts the saved copy back at that position.
	ArrayList<HashMap<String, String>> updatingList;
	// Output of the latest generateHeaders call, handed to the adapter so it knows which rows
	// start a header group.
	ArrayList<HashMap<String, String>> headersList;
	CypherDBAdapter db;
	DBupdate dbUpdate;
	SyncDB dbSync;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	// Keyed by entry id. archivedItem unboxes mySynced.get(id) directly, so every id that can be
	// archived must already have an entry here.
	HashMap<Integer, Boolean> mySynced, myOffline;
	boolean show_finished = false;
	// Key shared by the launch extras, the saved-state bundle and bundleExtras, so all three agree
	// on the pending or finished view.
	String show_finished_tasks = "SHOW_FINISHED_TASKS";
	Bundle archivedBundle = null;

	private IntentFilter updateIntentFilter;

	// Registered in onResume and unregistered in onPause, so broadcasts are acted on only while
	// this screen is in the foreground.
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			receivedBroadcast(context);
		}
	};
	
	String priorityFilter = "Todos";
	String customerFilter = "Todos";
	String priority_filter = "Todos";
	String customer_filter = "Todos";
	String type_filter = "Todos";
	// One of "owner", "team" or "all"; onCreate derives owner_filter and team_filter from it.
	String progress_owner = "all";
	String typeFilter = "Todos";
	Boolean owner_filter = null;
	Boolean team_filter = null;
	// selected_priority, selected_customer and selected_type hold either a dialog index as text or
	// "all"; the dialogs parse them back with Integer.parseInt.
	String selected_priority = "all";
	String selected_order = "per_priority";
	String order_filter = "per_priority";
	String selected_customer, selected_type;
	// Checked indices for the single-choice dialogs; -1 leaves no entry checked.
	int order_selected = -1;
	int priority_selected = -1;
	int customer_selected = -1;
	int type_selected = -1;
	int itemCounter = 0;
	// refreshAction relaunches only while this is true; doRefresh sets it to false on the instance
	// it is finishing, so later triggers on that instance do nothing.
	Boolean finishLoad = true;
	int init = 0;
	String orderId = "id_avance";
	// Grouping used by refreshHeaderInListView. Only the order dialog changes it, and it is not
	// passed in extras or saved state, so every relaunch starts with "none".
	String category_header = "none";

	boolean isServerOk = false;

	// Progress Dialog
	ProgressDialog pDialog;
	// Maps entry id to its position in the sorted list, rebuilt from empty on each generateHeaders
	// call.
	HashMap<String, String> itemsList = new HashMap<String, String>();
	// Ids checked while the contextual delete mode is open, copied from the adapter after every
	// toggle.
	List<String> deleteList;
	// Creating JSON Parser object
	SSLJSONParser jsonParserSSL = new SSLJSONParser();

	int screen_list = 0;
	int list_offset = 0;
	int max_items = 1000;
	int items_found = 0;
	int firstItems = 0;
	Boolean still_searching = true;
	Boolean no_items = false;
	Boolean more_items = true;
	Boolean db_ready = true;
	private Parcelable list_state = null;
	// Entries for the customer dialog. showCustomerFilterClick uses them only when the database is
	// ready and the array exists; otherwise it replaces them with a single "all" entry.
	CharSequence[] listaSeleccion;
	// Built in onCreate from the current filters and added to the tasks and messages intents.
	// Those intents then put their own order and owner keys afterwards, which overwrite the same
	// keys from this bundle.
	Bundle bundleExtras;
	ProgressBar mProgressBarLoadMore;
	
	// Passed to CypherDBAdapter in unlockDatabase to open the encrypted store.
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	
	private String USER_NAME = null;
	String USER_MAIL = null;
	String USER_TEAM = null;
	// Read from preferences in onCreate; nothing else in this class uses it.
	private boolean VALIC = false;
	
	AdView mAdView;
	
	private String TAG_REFRESH_LIST = "REFRESH_LIST";
	// Order and owner settings of the other list screens, read from preferences and forwarded when
	// the drawer or header switches screens.
	String REFRESH_LIST, TASKS_ORDER, PROJECTS_ORDER, MESSAGES_ORDER;
	private String PROGRESS_ORDER;
	String TASK_OWNER, PROJECT_OWNER, MESSAGE_OWNER;
	private String PROGRESS_OWNER;
	// Drives refreshTask. mStopHandler stops the loop from posting again, and setting handler to
	// null ends it for good.
	Handler handler = new Handler();
	boolean mStopHandler = false;
	Vibrator vibrator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawer);

		mTitle = getResources().getString(R.string.nav_view_progress);
		mDrawerTitle = getResources().getString(R.string.title_section2);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (LinearLayout) findViewById(R.id.left_drawer);
		actionBar = getActionBar();

		// The title is hidden because list navigation puts the pending or finished spinner in its
		// place.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(mTitle);
		actionBar.setDisplayShowTitleEnabled(false);
		// List navigation switches between pending and finished progress
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		// Position 0 is pending and position 1 is finished, matching onNavigationItemSelected and
		// the setSelectedNavigationItem calls further down.
		List<String> action_list = new ArrayList<String>();
		action_list.add(getResources().getString(R.string.pending_actions));
		action_list.add(getResources().getString(R.string.finished_actions));
		action_adapter = new ArrayAdapter<String>(getBaseContext(),
				R.layout.simple_spinner_item,
				2131493538, action_list);
		// show_finished is still false here, so a selection callback for position 0 changes
		// nothing.
		actionBar.setListNavigationCallbacks(action_adapter, this);

		// Opening or closing the drawer invalidates the options menu, so onPrepareOptionsMenu runs
		// again and shows or hides the content actions.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.title_section2, /* "open drawer" description for accessibility */
		R.string.title_section2 /* "close drawer" description for accessibility */
		) {
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();

			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// A transparent scrim leaves the grid undimmed while the drawer is open.
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		// add a custom shadow to the main content.

		mDrawerLayout.setDrawerShadow(R.drawable.dummy_drawer_main_shadow_r,
				Gravity.LEFT);

		// init SQLcipher
				SQLiteDatabase.loadLibs(this);

		// loadLibs must come before opening the database, and the database must be open before
		// validPP below or any later archive call.
		unlockDatabase();
		
		// All preferences below, including the "REFRESH_LIST" flag polled by refreshTask, come
		// from this one private file.
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();
		dbUpdate = new DBupdate(this);
		dbSync = new SyncDB(this);
		
		// Register the IntentFilter for service updates
		// IntentFilter filter is defined globally
		updateIntentFilter = new IntentFilter("update");
		// The filter matches two actions, and either broadcast ends in refreshAction.
		updateIntentFilter.addAction("UPDATED_PROGRESS");
		
		mySynced = new HashMap<Integer, Boolean>();
		myOffline = new HashMap<Integer, Boolean>();
		
		// Slide-in animation; onBackPressed plays the opposite pair.
		overridePendingTransition(R.anim.move_right_in_activity,
				R.anim.move_right_out_activity);

        // Get the system vibrator
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        
        // Values that are absent stay null, and the header texts below are set only when they are
        // present.
        USER_NAME = pref.getString("user_name", null);
        USER_MAIL = pref.getString("user_mail", null);
        USER_TEAM = pref.getString("user_team", null);
        
        // Per-screen order and owner defaults ("none" and "all"), forwarded when the drawer or
        // header opens another list.
        TASKS_ORDER = pref.getString("task_order_filter", "none");
        PROGRESS_ORDER = pref.getString("progress_order_filter", "none");
        MESSAGES_ORDER = pref.getString("message_order_filter", "none");
        PROJECTS_ORDER = pref.getString("project_order_filter", "none");
        
        TASK_OWNER = pref.getString("task_owner", "all");
        PROGRESS_OWNER = pref.getString("progress_owner", "all");
        MESSAGE_OWNER = pref.getString("message_owner", "all");
        PROJECT_OWNER = pref.getString("project_owner", "all");

		VALIC = pref.getBoolean("valic", false);
		
		// Ads show when "gen_pp" is missing. Otherwise the value is decrypted, and ads still show
		// unless the plain text contains "PAY-" or the database confirms the user. If decryption
		// throws, decrypted stays "unknown", which lacks "PAY-", so only validPP can then suppress
		// the ads.
		String genPp = "";
		genPp = pref.getString("gen_pp", "unknown");

		// Mostrar banner ads si los pagos no están en orden
		if (genPp.equalsIgnoreCase("unknown")) {
			showAds();
		} else {
			MCrypt mcrypt = new MCrypt();
			String decrypted = "unknown";
			try {
				decrypted = new String(mcrypt.decrypt(genPp));
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean validPP = false;
			// validPP is asked only when "pp_table" exists; without the table validPP stays false.
			if (dbUpdate.isValidTable("pp_table"))
				validPP = db.validPP(USER_MAIL);
			if (!decrypted.contains("PAY-") && !validPP) {
				showAds();
			}
		}
		
		progressBar = (RelativeLayout) findViewById(R.id.view_progress_progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		
		TextView user_name = (TextView) findViewById(R.id.header_name_txt);
		if (USER_NAME != null)
			user_name.setText(USER_NAME);
        
		TextView user_mail = (TextView) findViewById(R.id.header_mail_txt);
		if (USER_MAIL != null)
			user_mail.setText(USER_MAIL);
		
		// finish() runs first, so this screen is not left on the back stack. bundleExtras adds the
		// progress filters, then the later putExtra calls replace its "order_filter",
		// "order_selected" and "owner" keys with the task-screen values.
		RelativeLayout select_tasks = (RelativeLayout) findViewById(R.id.tasks_btn_header);
		select_tasks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent view_task = new Intent(getBaseContext(),
						ViewTasksActivity.class);
				view_task.putExtra("user_team", USER_TEAM);
				view_task.putExtra("user_mail", USER_MAIL);
				view_task.putExtras(bundleExtras);
				view_task.putExtra("order_filter", TASKS_ORDER);
				view_task.putExtra("order_selected", TASKS_ORDER);
				view_task.putExtra("owner", TASK_OWNER);
				finish();
				startActivityForResult(view_task, REQUEST_CODE);
			}
		});

		// Tapping the current section relaunches this list with its present filters.
		RelativeLayout select_progress = (RelativeLayout) findViewById(R.id.progress_btn_header);
		select_progress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRefresh();
			}
		});

		RelativeLayout select_messages = (RelativeLayout) findViewById(R.id.messages_btn_header);
		select_messages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent view_message = new Intent(getBaseContext(),
						ViewTasksMessagesActivity.class);
				view_message.putExtra("user_team", USER_TEAM);
				view_message.putExtra("user_mail", USER_MAIL);
				view_message.putExtras(bundleExtras);
				view_message.putExtra("order_filter", MESSAGES_ORDER);
				view_message.putExtra("order_selected", MESSAGES_ORDER);
				view_message.putExtra("owner", MESSAGE_OWNER);
				finish();
				startActivityForResult(view_message, REQUEST_CODE);
			}
		});

		// The projects screen gets only team and mail, none of the progress filters.
		RelativeLayout select_projects = (RelativeLayout) findViewById(R.id.projects_btn_header);
		select_projects.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent view_customer = new Intent(getBaseContext(),
						ViewProjectsActivity.class);
				view_customer.putExtra("user_team", USER_TEAM);
				view_customer.putExtra("user_mail", USER_MAIL);
				finish();
				startActivityForResult(view_customer, REQUEST_CODE);
			}
		});

		// The shared header button gets this screen's label, and tapping it opens the new-entry
		// screen.
		ImageView imgAdd = (ImageView) findViewById(R.id.add_button_on_header);
		TextView imgAddTxt = (TextView) findViewById(R.id.txt_add_btn);
		imgAddTxt.setText(getResources().getString(R.string.nav_add_progress));
		imgAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addItem();
			}
		});

		// The drawer items repeat the header buttons: tasks, this list, new entry and refresh.
		LinearLayout drawer_task = (LinearLayout) findViewById(R.id.nav_tasks);
		drawer_task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent view_task = new Intent(getBaseContext(),
						ViewTasksActivity.class);
				view_task.putExtra("user_team", USER_TEAM);
				view_task.putExtra("user_mail", USER_MAIL);
				view_task.putExtras(bundleExtras);
				view_task.putExtra("order_filter", TASKS_ORDER);
				view_task.putExtra("order_selected", TASKS_ORDER);
				view_task.putExtra("owner", TASK_OWNER);
				finish();
				startActivityForResult(view_task, REQUEST_CODE);
			}
		});

		LinearLayout drawer_progress = (LinearLayout) findViewById(R.id.nav_progress);
		drawer_progress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRefresh();
			}
		});

		LinearLayout drawer_new_progress = (LinearLayout) findViewById(R.id.nav_new_progress);
		drawer_new_progress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addItem();
			}
		});

		// Unlike the section buttons, refresh goes through refreshAction, so it does nothing while
		// finishLoad is false.
		LinearLayout drawer_refresh = (LinearLayout) findViewById(R.id.nav_refresh);
		drawer_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshAction();
			}
		});

		// Missing extras keep the field defaults above, so a launch through createIntent, which
		// sets none, shows the whole list.
		if (savedInstanceState == null && getIntent() != null) {
			Intent intent = getIntent();
			priority_filter = ViewTasksActivity.extraOr(intent, "priority_filter", priority_filter);
			selected_priority = ViewTasksActivity.extraOr(intent, "priority_selected", selected_priority);
			selected_customer = ViewTasksActivity.extraOr(intent, "customer_selected", selected_customer);
			customer_filter = ViewTasksActivity.extraOr(intent, "customer_filter", customer_filter);
			type_filter = ViewTasksActivity.extraOr(intent, "type_filter", type_filter);
			selected_type = ViewTasksActivity.extraOr(intent, "type_selected", selected_type);
			order_filter = ViewTasksActivity.extraOr(intent, "order_filter", order_filter);
			selected_order = ViewTasksActivity.extraOr(intent, "order_selected", selected_order);
			progress_owner = ViewTasksActivity.extraOr(intent, "owner", progress_owner);

			// The pending or finished view changes only when the extra is present; otherwise
			// show_finished keeps its default of false.
			if (intent.hasExtra(show_finished_tasks)) {
				show_finished = intent.getBooleanExtra(show_finished_tasks,
						false);
				if (show_finished)
					actionBar.setSelectedNavigationItem(1);
				else
					actionBar.setSelectedNavigationItem(0);
			}

			// bundleExtras carries this screen's filters to the tasks and messages lists.
			bundleExtras = new Bundle();
			bundleExtras.putString("priority_filter", priority_filter);
			bundleExtras.putString("priority_selected", selected_priority);
			bundleExtras.putString("customer_selected", selected_customer);
			bundleExtras.putString("customer_filter", customer_filter);
			bundleExtras.putString("type_filter", type_filter);
			bundleExtras.putString("type_selected", selected_type);
			bundleExtras.putString("order_filter", order_filter);
			bundleExtras.putString("order_selected", selected_order);
			bundleExtras.putString("owner", progress_owner);
			bundleExtras.putBoolean(show_finished_tasks, show_finished);
		} else if (savedInstanceState != null) {

			priority_filter = savedInstanceState.getString("priority_filter");
			selected_priority = savedInstanceState
					.getString("priority_selected");
			selected_customer = savedInstanceState
					.getString("customer_selected");
			customer_filter = savedInstanceState.getString("customer_filter");
			type_filter = savedInstanceState.getString("type_filter");
			selected_type = savedInstanceState.getString("type_selected");
			order_filter = savedInstanceState.getString("order_filter");
			selected_order = savedInstanceState.getString("order_selected");
			progress_owner = savedInstanceState.getString("owner");

			list_state = savedInstanceState.getParcelable("list_state");

			if (savedInstanceState.containsKey(show_finished_tasks)) {
				show_finished = savedInstanceState.getBoolean(
						show_finished_tasks, false);
				if (show_finished)
					actionBar.setSelectedNavigationItem(1);
				else
					actionBar.setSelectedNavigationItem(0);
			}

			bundleExtras = new Bundle();
			bundleExtras.putString("priority_filter", priority_filter);
			bundleExtras.putString("priority_selected", selected_priority);
			bundleExtras.putString("customer_selected", selected_customer);
			bundleExtras.putString("customer_filter", customer_filter);
			bundleExtras.putString("type_filter", type_filter);
			bundleExtras.putString("type_selected", selected_type);
			bundleExtras.putString("order_filter", order_filter);
			bundleExtras.putString("order_selected", selected_order);
			bundleExtras.putString("owner", progress_owner);
			bundleExtras.putBoolean(show_finished_tasks, show_finished);
		}

		// "owner" sets only owner_filter and "team" sets only team_filter; any other value, such
		// as "all", leaves both false.
		if (progress_owner.equalsIgnoreCase("owner"))
			owner_filter = true;
		else
			owner_filter = false;

		if (progress_owner.equalsIgnoreCase("team"))
			team_filter = true;
		else
			team_filter = false;

		if (priority_filter.equalsIgnoreCase("todos")
				&& customer_filter.equalsIgnoreCase("todos")
				&& priority_filter.equalsIgnoreCase("all")) {
			customer_filter.equalsIgnoreCase("all");
		}

		// Rows are identified by "id_avance"; generateHeaders keys itemsList by it, and the "none"
		// grouping compares rows on it.
		orderId = "id_avance";
		
		// Both lists start empty here.
		updatingList = new ArrayList<HashMap<String, String>>();
		headersList = new ArrayList<HashMap<String, String>>();

		typeFilterButton = (TextView) findViewById(R.id.view_progress_type_btn);
		typeFilterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTypeButtonClick();
			}
		});
		priorityFilterButton = (TextView) findViewById(R.id.view_progress_priority_btn);
		priorityFilterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPriorityButtonClick();
			}
		});
		
		if (owner_filter == true || team_filter == true)
			typeFilterButton.setTextColor(getResources().getColor(
					R.color.priority_high));
		else
			typeFilterButton.setTextColor(getResources().getColor(
					R.color.light_yellow));

		if (priority_filter.equalsIgnoreCase("all")
				|| priority_filter.equalsIgnoreCase("todos"))
			priorityFilterButton.setTextColor(getResources().getColor(
					R.color.light_yellow));
		else
			priorityFilterButton.setTextColor(getResources().getColor(
					R.color.priority_high));

		customerFilterButton = (TextView) findViewById(R.id.view_progress_customer_btn);
		customerFilterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomerFilterClick();
			}
		});

		if (customer_filter.equalsIgnoreCase("all")
				|| customer_filter.equalsIgnoreCase("todos"))
			customerFilterButton.setTextColor(getResources().getColor(
					R.color.light_yellow));
		else
			customerFilterButton.setTextColor(getResources().getColor(
					R.color.priority_high));

		orderFilterButton = (TextView) findViewById(R.id.view_progress_order_btn);
		orderFilterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrderButtonClick();
			}
		});

		RelativeLayout while_updating = (RelativeLayout) findViewById(R.id.while_updating_msg);
		while_updating.setVisibility(View.GONE);

		// The customer dialog offers real entries only when both "equipo" and "avance" tables
		// exist.
		db_ready = false;
		if (dbUpdate.isValidTable("equipo") && dbUpdate.isValidTable("avance")) {
			db_ready = true;
		}

		// loading tasks inside background task
		firstItems = 0;
		// The loader is handed this activity and started before the grid is looked up below; the
		// click, long-click and swipe handlers that follow all go through adapter.
		ViewProgressActivity$LoadProgressOffline progressInBackground = new ViewProgressActivity$LoadProgressOffline(this);

		// Execute async task to load the list
		progressInBackground.execute();

		// The layout must supply a StickyGridHeadersGridView here, because the cast below expects
		// that type.
		list = (GridView) findViewById(R.id.items_list);
		LayoutInflater limf = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The loading layout is inflated only to keep its progress bar in mProgressBarLoadMore; it
		// is not added to the grid here.
		View lly = limf.inflate(
				R.layout.loading_items_layout, null, false);
		mProgressBarLoadMore = (ProgressBar) lly
				.findViewById(R.id.loading_text);

		((StickyGridHeadersGridView) list).setAreHeadersSticky(true);

		list.setTextFilterEnabled(true);
		// Outside the delete mode a tap opens the edit screen for the row, reading its id and
		// status from hidden text views. Inside the mode it toggles the row's checked state
		// instead.
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {

				// mMode is null whenever no contextual action bar is showing.
				if (mMode == null) {
					TextView idValue = (TextView) view.findViewById(R.id.id_real);
					if (idValue != null) {
						String _id = idValue.getText().toString();
						Intent task_edit = new Intent(getBaseContext(),
								EditProgressActivity.class);
						task_edit.putExtra("id_avance", _id);
						task_edit.putExtra("item_status", ((TextView) view.findViewById(R.id.main_item_status)).getText().toString());
						task_edit.putExtra("previous_list",
								ViewProgressActivity.class.getSimpleName());
						task_edit.putExtra("user_mail", USER_MAIL);
						// The edit screen replaces this one. mStopHandler is set so refreshTask
						// stops posting again.
						finish();
						startActivityForResult(task_edit, REQUEST_CODE);
					}
					mStopHandler = true;
				} else {
					// The id_real text must parse as an integer, because the adapter tracks
					// checked rows by id, not by position.
					int _id = Integer.parseInt(((TextView) view.findViewById(R.id.id_real)).getText().toString());
					adapter.toggleChecked(_id);
					adapter.toggleView(_id, view);
					deleteList = adapter.getCheckedItems();
				}
			}
		});

		list.setLongClickable(true);
		// The first long-press opens the delete mode, and every long-press toggles that row. A
		// second long-press on a checked row therefore unchecks it.
		list.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// Start the CAB using the ActionMode.Callback defined below
				if (mMode == null)
					mMode = startActionMode(modeCallBack);
				view.setSelected(true);
				list.setItemChecked(position, true);
				int _id = Integer.parseInt(((TextView) view.findViewById(R.id.id_real)).getText().toString());
				adapter.toggleChecked(_id);
				adapter.toggleView(_id, view);
				deleteList = adapter.getCheckedItems();
				return true;
			}
		});

		list.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Installs the swipe-to-dismiss touch listener on the grid; it is set after the click
		// listeners, and both are attached to the same grid.
		SweepList();

		// Reads only the cached "internet_ok" preference into isServerOk; no network call is made
		// here.
		getServerStatus();
	}

	// Ads load only when dbUpdate reports enough days passed for "ads_table". Closing an ad stores
	// the current time in that table, so the next check counts from that moment.
	private void showAds()
	{
		if (dbUpdate.isElapsedDays("ads_table")) {
			mAdView = (AdView) findViewById(R.id.adView);
			AdRequest.Builder adb = new AdRequest.Builder();
			adb.addKeyword("technology");
			mAdView.loadAd(adb.build());
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Save current time in a row of invisible table
					dbUpdate.storeTime("ads_table");
				}
			});
		}
	}

	// Only screens started with REQUEST_CODE that answer RESULT_OK cause a reload, done through
	// doRefresh.
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				doRefresh();
			}
		}
	}

	// The dialog's checked entry comes from the flags: owner gives 0, team gives 1, neither gives
	// 2.
	final void showTypeButtonClick() 
	{
		AlertDialog.Builder builder = null;
		// The themed constructor exists from Honeycomb on; older systems get the default dialog
		// look.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(ViewProgressActivity.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(ViewProgressActivity.this);
		}

		// Every dialog in this screen uses a custom title view with the same style.
		TextView tv = new TextView(ViewProgressActivity.this);
		tv.setText(getResources().getString(R.string.label_dialog_type));
		tv.setBackgroundColor(getResources().getColor(R.color.priority_low));
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		tv.setHeight(getResources().getDimensionPixelSize(
				R.dimen.height_title_dialog));
		builder.setCustomTitle(tv);

		final CharSequence[] listaSeleccion = {
				getResources().getString(R.string.your_progress),
				getResources().getString(R.string.team_progress),
				getResources().getString(R.string.general_progress) };

		if (owner_filter == true)
			type_selected = 0;
		else if (team_filter == true)
			type_selected = 1;
		else {
			type_selected = 2;
		}

		builder.setSingleChoiceItems(listaSeleccion, type_selected,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						type_selected = which;
						// The button label is read back by asking the dialog's list adapter for a
						// fresh view at the chosen index.
						typeFilterButton
								.setText(((TextView) ((AlertDialog) dialog)
										.getListView().getAdapter()
										.getView(type_selected, null, null))
										.getText());
						owner_filter = false;
						team_filter = false;
						switch (type_selected) {
						case 0:
							owner_filter = true;
							team_filter = false;
							progress_owner = "owner";
							break;
						case 1:
							owner_filter = false;
							team_filter = true;
							progress_owner = "team";
							break;
						case 2:
							progress_owner = "all";
							break;
						}
						// This calls doRefresh directly, not refreshAction, so the relaunch
						// happens even while finishLoad is false.
						doRefresh();
					}
				});
		AlertDialog alert_dialog = builder.create();
		alert_dialog.getListView().setSelection(type_selected);
		alert_dialog.show();
	}

	// The four choices map to "per_date", "per_project", "per_status" and "per_priority" at
	// indices 0 to 3.
	final void showOrderButtonClick() 
	{
		AlertDialog.Builder builder = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(ViewProgressActivity.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(ViewProgressActivity.this);
		}

		TextView tv = new TextView(ViewProgressActivity.this);
		tv.setText(getResources().getString(R.string.label_dialog_order));
		tv.setBackgroundColor(getResources().getColor(R.color.priority_low));
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		tv.setHeight(getResources().getDimensionPixelSize(
				R.dimen.height_title_dialog));
		builder.setCustomTitle(tv);

		final CharSequence[] listaSeleccion = {
				getResources().getString(R.string.order_per_date),
				getResources().getString(R.string.order_per_customer),
				getResources().getString(R.string.order_per_status),
				getResources().getString(R.string.order_per_prior) };

		// Any other text is parsed as an index. The default "per_priority" gives 3, and "none" or
		// an empty value leaves no entry checked.
		if (selected_order.isEmpty()
				|| selected_order.equalsIgnoreCase("none"))
			order_selected = -1;
		else if (selected_order.equalsIgnoreCase("per_date"))
			order_selected = 0;
		else if (selected_order.equalsIgnoreCase("per_project"))
			order_selected = 1;
		else if (selected_order.equalsIgnoreCase("per_status"))
			order_selected = 2;
		else if (selected_order.equalsIgnoreCase("per_priority"))
			order_selected = 3;
		else
			order_selected = Integer.parseInt(selected_order);

		builder.setSingleChoiceItems(listaSeleccion, order_selected,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						order_selected = which;
						// Each choice saves "order_filter" and stamps its own time key (for
						// example "order_date") with the UTC stamp, committed at once.
						String new_date = GetUTCdatetimeAsString();
						SharedPreferences.Editor editorOrder = pref.edit();
						switch (order_selected) {
						case 0:
							order_filter = "per_date";
							selected_order = order_filter;
							category_header = order_filter;
							editorOrder.putString("order_filter",
									selected_order);
							editorOrder.putString("order_date", new_date);
							editorOrder.commit();
							break;
						case 1:
							order_filter = "per_project";
							selected_order = order_filter;
							category_header = order_filter;
							editorOrder.putString("order_filter",
									selected_order);
							editorOrder.putString("order_customer", new_date);
							editorOrder.commit();
							break;
						case 2:
							order_filter = "per_status";
							selected_order = order_filter;
							category_header = order_filter;
							editorOrder.putString("order_filter",
									selected_order);
							editorOrder.putString("order_status", new_date);
							editorOrder.commit();
							break;
						case 3:
							order_filter = "per_priority";
							selected_order = order_filter;
							category_header = order_filter;
							editorOrder.putString("order_filter",
									selected_order);
							editorOrder.putString("order_priority", new_date);
							editorOrder.commit();
							break;
						}
						orderFilterButton.setText(((TextView) ((AlertDialog) dialog)
								.getListView().getAdapter()
								.getView(order_selected, null, null)).getText());
						// The order applies in place: updatingList is re-sorted and the headers
						// rebuilt, with no relaunch.
						refreshHeaderInListView();
					}
				});
		AlertDialog alert_dialog = builder.create();
		alert_dialog.getListView().setSelection(order_selected);
		alert_dialog.show();
	}

	final void showPriorityButtonClick() 
	{
		AlertDialog.Builder builder = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(ViewProgressActivity.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(ViewProgressActivity.this);
		}

		TextView tv = new TextView(ViewProgressActivity.this);
		tv.setText(getResources().getString(R.string.label_dialog_priority));
		tv.setBackgroundColor(getResources().getColor(R.color.priority_low));
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		tv.setHeight(getResources().getDimensionPixelSize(
				R.dimen.height_title_dialog));
		builder.setCustomTitle(tv);

		// Index 3 is the "all" entry, which is why "all" maps to listaSeleccion.length - 1, which
		// is 3.
		final CharSequence[] listaSeleccion = {
				getResources().getString(R.string.priority_low),
				getResources().getString(R.string.priority_medium),
				getResources().getString(R.string.priority_high),
				getResources().getString(R.string.priority_all) };

		if (selected_priority.equalsIgnoreCase("all"))
			priority_selected = listaSeleccion.length - 1;
		else
			priority_selected = Integer.parseInt(selected_priority);

		builder.setSingleChoiceItems(listaSeleccion, priority_selected,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						priority_selected = which;
						String new_date = GetUTCdatetimeAsString();
						SharedPreferences.Editor editorOrder = pref.edit();
						// priority_filter becomes the chosen label and selected_priority its index
						// as text. Picking index 2, for example, gives "2" and the high-priority
						// label.
						priority_filter = ((TextView) ((AlertDialog) dialog)
								.getListView().getAdapter()
								.getView(priority_selected, null, null))
								.getText().toString();
						order_filter = "per_priority";
						selected_order = order_filter;
						selected_priority = String.valueOf(priority_selected);

						switch (priority_selected) {
						case 0:
							if (priority_filter.equalsIgnoreCase(priorityFilter))
								selected_priority = "0";
							break;
						case 1:
							if (priority_filter.equalsIgnoreCase(priorityFilter))
								selected_priority = "1";
							break;
						case 2:
							if (priority_filter.equalsIgnoreCase(priorityFilter))
								selected_priority = "2";
							break;
						case 3:
							if (priority_filter.equalsIgnoreCase(priorityFilter))
								selected_priority = "all";
							priority_filter = priorityFilter;
							break;
						}
						// A priority choice also switches the order to per-priority and stamps
						// "order_priority".
						editorOrder.putString("order_filter", selected_order);
						editorOrder.putString("order_priority", new_date);
						editorOrder.commit();

						// Refreshing data when no finished task loading
						refreshAction();
					}
				});
		AlertDialog alert_dialog = builder.create();
		alert_dialog.getListView().setSelection(priority_selected);
		alert_dialog.show();
	}

	final void showCustomerFilterClick() 
	{
		AlertDialog.Builder builder = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(ViewProgressActivity.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(ViewProgressActivity.this);
		}

		TextView tv = new TextView(ViewProgressActivity.this);
		tv.setText(getResources().getString(
				R.string.label_customer_filter_dialog));
		tv.setBackgroundColor(getResources().getColor(R.color.priority_low));
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		tv.setHeight(getResources().getDimensionPixelSize(
				R.dimen.height_title_dialog));
		builder.setCustomTitle(tv);

		
		// With the database ready, the last customer entry is replaced by the "all" label.
		// Otherwise a one-entry list holding only that label is used, and selected_customer is
		// forced to "0".
		if (db_ready && listaSeleccion != null) {
			CharSequence lastChar = getResources().getString(
					R.string.priority_all);
			listaSeleccion[listaSeleccion.length - 1] = lastChar;
		} else {
			CharSequence lastChar = getResources().getString(
					R.string.priority_all);
			CharSequence[] temp0 = { lastChar };
			listaSeleccion = temp0.clone();
			selected_customer = "0";
		}

		// The string is an index or "all", which selects the last entry.
		if (selected_customer.equalsIgnoreCase("all"))
			customer_selected = listaSeleccion.length - 1;
		else
			customer_selected = Integer.parseInt(selected_customer);

		builder.setSingleChoiceItems(listaSeleccion, customer_selected,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						customer_selected = which;
						customer_filter = ((TextView) ((AlertDialog) dialog)
								.getListView().getAdapter()
								.getView(customer_selected, null, null))
								.getText().toString();
						order_filter = "per_project";
						selected_order = order_filter;
						selected_customer = String.valueOf(customer_selected);

						if (customer_selected == listaSeleccion.length - 1) {
							customer_filter = priorityFilter;
							selected_customer = "all";
						}

						String new_date = GetUTCdatetimeAsString();
						SharedPreferences.Editor editorOrder = pref.edit();
						editorOrder.putString("order_filter", selected_order);
						editorOrder.putString("order_customer", new_date);
						editorOrder.commit();

						// Refreshing data when no finished task loading
						refreshAction();

					}
				});
		AlertDialog alert_dialog = builder.create();
		alert_dialog.getListView().setSelection(customer_selected);
		alert_dialog.show();
	}

	// SINGLE_TOP reuses an instance already at the top of the task instead of stacking another
	// one.
	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, ViewProgressActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return i;
	}

	// Every filter travels as an extra under the key onCreate reads back. NO_ANIMATION keeps the
	// relaunch from sliding.
	final void doRefresh() {

		Intent view_customer = new Intent(this,
				ViewProgressActivity.class);
		view_customer.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		view_customer.putExtra("priority_filter", priority_filter);
		view_customer.putExtra("priority_selected",
				String.valueOf(selected_priority));
		view_customer.putExtra("customer_filter", customer_filter);
		view_customer.putExtra("customer_selected",
				String.valueOf(selected_customer));
		view_customer.putExtra("type_filter", type_filter);
		view_customer.putExtra("type_selected", String.valueOf(selected_type));
		view_customer.putExtra("order_filter", order_filter);
		view_customer.putExtra("order_selected", selected_order);
		view_customer.putExtra("owner", progress_owner);
		view_customer.putExtra(show_finished_tasks, show_finished);
		// finishLoad is cleared on the instance being finished, so refreshAction calls that reach
		// it afterwards do not start a second copy.
		finish();
		itemCounter = 0;
		finishLoad = false;
		startActivity(view_customer);
	}
	
	@Override
	public void onBackPressed() 
	{
		finish();
		overridePendingTransition(R.anim.move_left_out_activity,
				R.anim.move_left_in_activity);
	}

	// Sorts by the named category; "none" and any other value leave the order as it is. Then it
	// marks, per id, whether a row starts a new group. The returned list holds that one shared map
	// once per row.
	final ArrayList<HashMap<String, String>> generateHeaders(
			ArrayList<HashMap<String, String>> list, String order_title,
			String order_id, String category) {

		if (category.equalsIgnoreCase("priority"))
			Collections.sort(list, priorityComparator);
		else if (category.equalsIgnoreCase("date"))
			Collections.sort(list, dateComparator);
		else if (category.equalsIgnoreCase("customer"))
			Collections.sort(list, customerComparator);
		else if (category.equalsIgnoreCase("status"))
			Collections.sort(list, statusComparator);

		// One shared map marks, per item id, whether that item starts a header
		HashMap<String, String> all_items = new HashMap<String, String>();
		ArrayList<HashMap<String, String>> all_items_list = new ArrayList<HashMap<String, String>>();

		itemsList.clear();

		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> item = list.get(i);

			String item_i = item.get(order_id);
			String item_i_str = String.valueOf(list.indexOf(item));

			// indexOf finds the first equal map, so two identical rows both record the first one's
			// position.
			itemsList.put(item_i, item_i_str);

			all_items.put(item.get(order_id), "no");
			// A row starts a group if it is first, or if its order_title value differs, ignoring
			// case, from the row before. Priorities 1, 1, 2 on ids a, b, c give a "yes", b "no"
			// and c "yes". For i > 0 the earlier row's value must not be null.
			if (i == 0) {
				all_items.put(item.get(order_id), "yes");
			}

			if (i > 0 && !list.get(i - 1).get(order_title)
					.equalsIgnoreCase(item.get(order_title))) {
				all_items.put(item.get(order_id), "yes");
			}
			all_items_list.add(all_items);
		}
		return all_items_list;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Polling restarts on every resume and is stopped in onPause; once handler is null after
		// onDestroy or a restore, it stays off.
		if (handler != null) {
			mStopHandler = false;
			handler.postDelayed(refreshTask, 500);
		}

		// Re-setting the adapter and applying the list_state restored earlier brings back the
		// saved scroll state.
		if (list_state != null) {
			Parcelable listState = list.onSaveInstanceState();
			list.setAdapter(adapter);
			list.onRestoreInstanceState(list_state);
		}
		list_state = null;
		// Each onResume registration is paired with the unregister in onPause; unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		registerReceiver(mBroadcastReceiver, updateIntentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (handler != null) {
			// mStopHandler blocks any run already queued from posting again, and removeCallbacks
			// drops the pending one.
			mStopHandler = true;
			handler.removeCallbacks(refreshTask);
		}
		if (mBroadcastReceiver != null)
			unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (handler != null) {
			handler.removeCallbacks(refreshTask);
			handler = null;
		}
	}

	// Returns the UTC time five minutes before now as a 14-digit yyyyMMddHHmmss number, as a
	// string. For example, a time of 10:30:45 gives a number ending in 102545.
	public static String GetUTCdatetimeAsString() {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// 5 * 60 * 1000 is 300000 ms.
		final String utcTime = sdf.format(new Date(System.currentTimeMillis() - 5 * 60 * 1000));

		// With separators stripped, "2024-01-05 10:25:45" becomes 20240105102545; the Long round
		// trip keeps all 14 digits, because the year does not start with zero.
		String date = String.valueOf(Long.parseLong(utcTime.replace("-", "")
				.replace(":", "").replace(" ", "")));
		return date;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A restored instance gets finishLoad false and no handler, so onResume starts no polling
		// and refreshAction does nothing until a relaunch.
		itemCounter = 0;
		finishLoad = false;
		if (handler != null) {
			handler.removeCallbacks(refreshTask);
			handler = null;
		}
		// list_state is read both before and after the superclass restore, so any exception caught
		// there still leaves it set.
		list_state = savedInstanceState.getParcelable("list_state");
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			System.out.println("OnRestore Exception");
		}
		list_state = savedInstanceState.getParcelable("list_state");
	}

	final void showDeleteDialog() 
	{
		AlertDialog.Builder builder = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(ViewProgressActivity.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(ViewProgressActivity.this);
		}

		TextView tv = new TextView(ViewProgressActivity.this);
		tv.setText(getResources().getString(R.string.title_dialog_delete));
		tv.setBackgroundColor(getResources().getColor(R.color.priority_low));
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		tv.setHeight(getResources().getDimensionPixelSize(
				R.dimen.height_title_dialog));
		builder.setCustomTitle(tv);
		// Yes starts DeleteTask with an empty argument array; No does nothing, and the delete mode
		// stays open.
		builder.setPositiveButton(
				R.string.label_yes_general,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ViewProgressActivity$DeleteTask(ViewProgressActivity.this).execute(new String[0]);
					}
				});
		builder.setNegativeButton(
				R.string.label_no_general,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	public void unlockDatabase()
	{
        // Catching Throwable also covers native-library errors. On failure a toast appears and
        // onCreate carries on with the database unopened.
        db = new CypherDBAdapter(DBpwd, getApplicationContext());
        try {
        	// Open SQLCipher
			CypherDBAdapter.open();
		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
		}
	}
	
	// Reads the cached "internet_ok" preference only; getOnlineStatus is the method that checks
	// live.
	private boolean getServerStatus() {
		isServerOk = pref.getBoolean("internet_ok", false);
		return isServerOk;
	}

	final boolean getOnlineStatus() {
		ConnectionDetector cd = new ConnectionDetector(this);

		// The live result overwrites isServerOk, which refreshTask and addItem both read.
		isServerOk = cd.getServerStatus();
		return isServerOk;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		// These keys mirror the saved-state branch of onCreate, so a recreated screen restores the
		// same filters.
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

		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);

		// The grid's own state goes in after the superclass call, under "list_state", for
		// onCreate, onRestoreInstanceState and onResume to reapply.
		list_state = list.onSaveInstanceState();
		savedInstanceState.putParcelable("list_state", list_state);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		// Closing the drawer on stop means the screen never comes back with the drawer left open.
		hideMenu();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu, menu);

		// Each text change filters the adapter live; submitting only collapses the search view and
		// leaves the filter applied.
		final SearchView searchView = (SearchView) menu.findItem(
				R.id.menu_search_task).getActionView();
		menu.findItem(R.id.menu_search_task).collapseActionView();

		searchView.setOnQueryTextListener(new OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String s) {
				searchView.setIconified(true);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				adapter.getFilter().filter(s);
				return false;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;

		switch (item.getItemId()) {
		// The drawer is closed first, so the action is not left under an open drawer.
		case R.id.menu_refresh:
			if (mDrawerLayout.isDrawerOpen(mDrawerList))
				mDrawerLayout.closeDrawer(mDrawerList);
			refreshAction();
			handled = true;
			break;
		case R.id.menu_new_task:
			if (mDrawerLayout.isDrawerOpen(mDrawerList))
				mDrawerLayout.closeDrawer(mDrawerList);
			addItem();
			handled = true;
			break;
		// The home button toggles the drawer rather than navigating up.
		case android.R.id.home:
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// If the nav drawer is open, hide action items related to the content
		// view
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		hideMenuItems(menu, !drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	// Only the first two items of activity_menu are hidden, so the menu must keep at least two
	// items, and the content actions must stay first.
	private void hideMenuItems(Menu menu, boolean visible) {
		menu.getItem(0).setVisible(visible);
		menu.getItem(1).setVisible(visible);
	}

	final void addItem() 
	{
		Intent new_progress = new Intent(this,
				NewProgressActivity.class);
		// The server state travels as the text "true" or "false". This screen stays on the stack,
		// so a RESULT_OK answer reloads the list.
		new_progress.putExtra("internet_status", String.valueOf(isServerOk));
		new_progress.putExtra("last_activity", "progress");
		startActivityForResult(new_progress, REQUEST_CODE);
	}

	final void refreshAction() 
	{
		// Skipped while a relaunch is already under way, because doRefresh clears finishLoad.
		if (finishLoad)
			doRefresh();
	}

	private void hideMenu() 
	{
		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	void receivedBroadcast(Context c) {
		refreshAction();
	}

	private void SweepList()
	{
		// Every row may be dismissed. Positions arrive in descending order, so removing the higher
		// ones first keeps the lower positions valid; dismissing 5 and 2 removes 5, then 2.
		SwipeDismissGridViewTouchListener touchListener = 
		        new SwipeDismissGridViewTouchListener(
		                list,
		                new SwipeDismissGridViewTouchListener.DismissCallbacks() {
		                    @Override
		                    public boolean canDismiss(int position) {
		                        return true;
		                    }

		                    @Override
		                    public void onDismiss(GridView gridView,
		                                          int[] reverseSortedPositions) {
		                        for (int index : reverseSortedPositions)
		                        {
		                        	// The grid only has views for visible rows, so the adapter
		                        	// position is turned into a child index by subtracting the
		                        	// first visible position.
		                        	TextView itemId = (TextView) list.getChildAt(index - list.getFirstVisiblePosition()).findViewById(R.id.id_real);
		                        	Bundle message = new Bundle();
		                        	message.putInt("index", index);
		                        	message.putInt("real_id", Integer.parseInt(itemId.getText().toString()));
									message.putInt("task_id", Integer.parseInt(itemId.getText().toString()));
		                        	// The token carries the position, the id (under both "real_id"
		                        	// and "task_id") and a serialized copy of the row, so undo can
		                        	// restore it and onHide can archive it.
		                        	message.putSerializable("item_copy", updatingList.get(index));
		                        	list.setPadding(0, 0, 0, 0);
		                        	
									UndoBarController.show(ViewProgressActivity.this, getResources().getString(R.string.progress_message), ViewProgressActivity.this, message);
		         
		                            removeItem(index);
		                        }
		                        // Data change is announced once, after all rows are removed.
		                        adapter.notifyDataSetChanged();
		                    }
		                });
		list.setOnTouchListener(touchListener);
	}
	
	@Override
	public void onUndo(Parcelable token) 
	{
		// Undo is selected
		if (token != null) {
			archivedBundle = null;
			// The copy goes back at its old position, then the list is re-sorted, so its final
			// place follows the current order.
			int item_index = ((Bundle)token).getInt("index");
			HashMap<String, String> item_copy = (HashMap<String, String>) ((Bundle)token).getSerializable("item_copy");
			updatingList.add(item_index, item_copy);
			refreshHeaderInListView();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHide(Parcelable token)
	{
		// Time completed and undo time-out is reached
		if (token != null) {
			// Once the undo bar hides, the dismissal becomes permanent by archiving the row's id
			// in the database.
			int item_real_id = ((Bundle)token).getInt("real_id");
			archivedItem(item_real_id);
		}
	}

	@Override
	public void onClear(Parcelable[] token) {
	}
	
	final void removeItem(int i) {
		updatingList.remove(i);
	}

	private void archivedItem(int id) {
		// From the finished view the status becomes "no", otherwise "archived". mySynced picks the
		// main table or the temporary one.
		boolean synced = mySynced.get(id);
		String new_status = "archived";
		if (show_finished)
			new_status = "no";
		// Synced items are archived in the main table, others in the temporary one
		if (synced)
			db.markArchivedProgress(id, new_status);
		else
			db.markArchivedProgressTemp(id, new_status);
	}
	
	
	private Runnable refreshTask = new Runnable() {
		public void run() {
			// The flag is checked only while offline, meaning both isServerOk and the cached
			// preference are false. A "yes" relaunches through doRefresh, bypassing finishLoad.
			if (!mStopHandler && !isServerOk && !getServerStatus()) {
				REFRESH_LIST = pref.getString(TAG_REFRESH_LIST, "no");
				if (REFRESH_LIST.equalsIgnoreCase("yes"))
				{
					doRefresh();
				}
			}
			// Posts itself again every 500 ms until mStopHandler is set or handler is null.
			if (!mStopHandler && handler != null)
				handler.postDelayed(this, 500);
		}
	};

	// Reads the "REFRESH_LIST" flag and then stores "no", so refreshTask will not relaunch for the
	// same request again.
	final void refreshView() {
		REFRESH_LIST = pref.getString(TAG_REFRESH_LIST, "no");
		editor.putString(TAG_REFRESH_LIST, "no");
		editor.commit();
	}
	
	final void refreshHeaderInListView()
	{
		// Each grouping sorts updatingList, tells the adapter its category, and marks group starts
		// on the matching column. The conditions are independent ifs, but category_header matches
		// only one of them.
		if (category_header.equalsIgnoreCase("per_priority")) 
		{
			Collections.sort(updatingList, priorityComparator);
			adapter.setCategory("per_priority");
			headersList = generateHeaders(updatingList, "TAG_PRIORITY", orderId, "priority");
			adapter.setHeaders(headersList);
		}
		if (category_header.equalsIgnoreCase("per_date")) 
		{
			Collections.sort(updatingList, dateComparator);
			adapter.setCategory("per_date");
			headersList = generateHeaders(updatingList, "TAG_UPDATE_DATE", orderId, "date");
			adapter.setHeaders(headersList);
		}
		if (category_header.equalsIgnoreCase("per_project")) 
		{
			Collections.sort(updatingList, customerComparator);
			adapter.setCategory("per_project");
			headersList = generateHeaders(updatingList, "id_cliente", orderId, "customer");
			adapter.setHeaders(headersList);
		}
		if (category_header.equalsIgnoreCase("per_status")) 
		{
			Collections.sort(updatingList, statusComparator);
			adapter.setCategory("per_status");
			headersList = generateHeaders(updatingList, "estado", orderId, "status");
			adapter.setHeaders(headersList);
		}
		// Grouping on "id_avance" itself marks every row as a group start, as long as the ids are
		// distinct.
		if (category_header.equalsIgnoreCase("none")) 
		{
			adapter.setCategory("none");
			headersList = generateHeaders(updatingList, orderId, orderId, "none");
			adapter.setHeaders(headersList);
		}
		// the rows on screen take the new order and headers
		adapter.notifyDataSetChanged();
	}

	public Comparator<Map<String, String>> priorityComparator = new Comparator<Map<String, String>>() {

		public int compare(Map<String, String> map1, Map<String, String> map2) {
			String speed1 = map1.get("TAG_PRIORITY");
			String speed2 = map2.get("TAG_PRIORITY");

			// A plain string compare, so "10" sorts before "9". A null on either side counts as
			// equal.
			if (speed1 != null && speed2 != null) {
				// ascending order
				return speed1.compareTo(speed2);
			} else {
				return 0;
			}
		}
	};

	public Comparator<Map<String, String>> dateComparator = new Comparator<Map<String, String>>() {

		public int compare(Map<String, String> map1, Map<String, String> map2) {
			String speed1 = map1.get("TAG_UPDATE_DATE");
			String speed2 = map2.get("TAG_UPDATE_DATE");

			if (speed1 != null && speed2 != null) {
				// ascending order of the dates the "dd MMMM yyyy" texts name
				return Long.compare(new DateConverter().convertToCalendar(speed1, null), new DateConverter().convertToCalendar(speed2, null));
			} else {
				return 0;
			}
		}
	};

	public Comparator<Map<String, String>> customerComparator = new Comparator<Map<String, String>>() {

		public int compare(Map<String, String> map1, Map<String, String> map2) {
			String speed1 = map1.get("id_cliente");
			String speed2 = map2.get("id_cliente");

			// The customer ids are also compared as text, so "12" sorts before "2".
			if (speed1 != null && speed2 != null) {
				// ascending order
				return speed1.compareTo(speed2);
			} else {
				return 0;
			}
		}
	};

	public Comparator<Map<String, String>> statusComparator = new Comparator<Map<String, String>>() {

		public int compare(Map<String, String> map1, Map<String, String> map2) {
			String speed1 = map1.get("estado");
			String speed2 = map2.get("estado");

			if (speed1 != null && speed2 != null) {
				// ascending order
				return speed1.compareTo(speed2);
			} else {
				return 0;
			}
		}
	};
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		// The spinner reloads only when its position differs from show_finished. If finishLoad is
		// false, the flag changes but no reload follows.
		switch (itemPosition) {
		case 0:
			if (show_finished) {
				show_finished = false;
				refreshAction();
			}
			break;
		case 1:
			if (!show_finished) {
				show_finished = true;
				refreshAction();
			}
			break;
		}
		return false;
	}

	ActionMode mMode;
	ActionMode.Callback modeCallBack = new ActionMode.Callback() {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {

			// Inflate the menu for the CAB
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.menu_delete, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		// Delete shows the confirm dialog, which stays until it is answered. A Yes relaunches this
		// activity once, through DeleteTask's doRefresh; after a No the mode stays open, and leaving
		// it relaunches through onDestroyActionMode.
		@Override
		public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.action_delete:
				showDeleteDialog();
				mode.setTitle(getResources().getString(R.string.progress_delete));
				return true;
			default:
				return false;
			}
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			mMode = null;
			doRefresh();
		}
	};

}
