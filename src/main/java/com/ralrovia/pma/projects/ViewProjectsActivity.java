/*
 * Lists the user's projects from the encrypted local database in a sticky-header grid, and offers
 * dialogs and menu items that narrow, order or switch that list. onCreate reads the filter state
 * from the launching intent, or from the saved state, and copies it into bundleExtras. It then
 * wires the buttons and list listeners and starts LoadProjectsOffline. Most later changes go
 * through doRefresh, which finishes this instance and starts a fresh one with bundleExtras as
 * extras. A swipe removes a row from updatingList at once and hands a Bundle to the undo bar:
 * onUndo puts the row back, and onHide deletes it through DeleteProject.
 */
package com.ralrovia.pma.projects;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.undobar.UndoBarController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.ProjectsUniversalAdapter;
import com.ralrovia.pma.adapters.StickyGridHeadersGridView;
import com.ralrovia.pma.utils.ConnectionDetector;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SwipeDismissGridViewTouchListener;
import com.ralrovia.pma.utils.SyncDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Project list: sticky headers per the chosen order, filters by priority, customer, progress and
 * owner (all or the user's team), pending or finished projects (action bar list), search, drawer,
 * multi-select delete and swipe delete with undo. A filter change restarts the screen with every
 * filter in the extras; an order change re-sorts in place. Rows are read by LoadProjectsOffline
 * from proyecto and proyecto_offline.
 */
@SuppressLint({ "NewApi", "InlinedApi" })
public class ViewProjectsActivity extends Activity implements
		ActionBar.OnNavigationListener, UndoBarController.AdvancedUndoListener {

	// Also used as the literal 1060 by the row tap in ViewProjectsActivity$ProjectItemClick.
	// onActivityResult therefore refreshes after either the new-project screen or the edit screen
	// returns RESULT_OK.
	private static final int REQUEST_CODE = 1060;

	CharSequence mTitle, mDrawerTitle;
	DrawerLayout mDrawerLayout;
	LinearLayout mDrawerList;
	private ActionBar actionBar;
	private ActionBarDrawerToggle mDrawerToggle;

	GridView list;
	// refreshHeaderInListView, onUndo and the click, search and swipe listeners all call it, so
	// they assume it is already set when they run.
	ProjectsUniversalAdapter adapter;
	RelativeLayout progressBar;
	ProgressBar mProgressBarLoadMore;
	AdView mAdView;

	// Rows shown in the grid. generateHeaders sorts it in place, removeItem and onUndo edit it by
	// index, and the swipe callbacks read it through itemsList.
	ArrayList<HashMap<String, String>> updatingList;
	ArrayList<HashMap<String, String>> headersList;
	ArrayList<HashMap<String, String>> projectsList;
	// Maps a grid position, as a String, to an index into updatingList, also as a String.
	// generateHeaders rebuilds it as an identity map, so three rows give "0"->"0", "1"->"1",
	// "2"->"2".
	HashMap<String, String> itemsList = new HashMap<String, String>();
	HashMap<Integer, Boolean> mySynced, myOffline;
	// Project ids to delete. The tap and long-press listeners set it to the adapter's checked
	// items, and onHide sets it to one swiped project's id.
	List<String> deleteList;

	CypherDBAdapter db;
	DBupdate dbUpdate;
	SyncDB dbSync;
	SSLJSONParser jsonParserSSL = new SSLJSONParser();
	private SharedPreferences pref;
	// Key handed to CypherDBAdapter by unlockDatabase to open the encrypted database.
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";

	// Filters, as they travel in the extras of a restart
	String priority_filter = "Todos";
	String selected_priority = "all";
	int priority_selected = -1;
	String customer_filter = "Todos";
	String selected_customer = "all";
	int customer_selected = -1;
	int progress_filter = 0;
	// Index of the checked row in the progress dialog. 4 is the last row, "all", which
	// ViewProjectsActivity$ProgressFilterListener maps to progress_filter 0.
	int progress_selected = 4;
	// Holds the "progress_selected" extra; onCreate copies it into progress_selected, which is the
	// value the dialog uses.
	int selected_progress = 4;
	String assigned_filter = "Todos";
	String selected_assigned = "all";
	String order_filter = "none";
	String selected_order = "none";
	int order_selected = -1;
	// "all" or "team"; the owner menu items set it, and onCreate derives team_filter from it.
	String project_owner = "all";
	Boolean team_filter = false;
	boolean show_finished = false;
	// Not a flag but the extras key under which show_finished is stored, read and sent on.
	String show_finished_tasks = "SHOW_FINISHED_TASKS";
	// refreshHeaderInListView recognises "none" and the per_priority, per_enddate, per_startdate,
	// per_customer and per_status values.
	String category_header = "none";
	// Built once in onCreate. doRefresh rewrites only the finished flag and the owner in it, so
	// the other filters keep the values onCreate read.
	Bundle bundleExtras;
	// The single swiped project still waiting for undo, or null when none is waiting. onHide acts
	// only on the bundle held here.
	Bundle archivedBundle = null;
	// Customer names for the customer dialog. Its last slot is always overwritten with the "all"
	// text before the dialog shows.
	CharSequence[] listaSeleccion;

	// Paging state of LoadProjectsOffline
	int screen_list = 0;
	// ViewProjectsActivity$ProgressFilterListener resets it to 0 whenever a progress row is
	// picked, so the restarted list starts from its first page.
	int list_offset = 0;
	int max_items = 1000;
	int items_found = 0;
	int firstItems = 0;
	int itemCounter = 0;
	int init = 0;
	boolean still_searching = true;
	boolean no_items = false;
	boolean more_items = true;
	boolean db_ready = true;
	boolean finishLoad = false;
	boolean offlineEnded = true;

	// Set from the "internet_status" extra or by getOnlineStatus. addItem sends it as a String,
	// while doRefresh and the row tap send a boolean.
	boolean isServerOk = false;
	ProgressDialog pDialog;
	// Stays null until the first long press starts the action mode. A plain tap opens the editor
	// only while it is null and no row is checked.
	ActionMode mMode;
	ActionMode.Callback modeCallBack = new ViewProjectsActivity$DeleteModeCallback(this);
	Handler handler = new Handler();
	Vibrator vibrator;

	String USER_NAME, USER_MAIL, USER_TEAM;
	// Read from preferences only to pass on to the task and progress screens, so those lists open
	// with their own stored order and owner.
	String TASKS_ORDER, PROGRESS_ORDER, TASK_OWNER, PROGRESS_OWNER;

	private IntentFilter updateIntentFilter;
	// Registered in onResume and unregistered in onPause, so broadcasts only reach refreshAction
	// while the screen is in the foreground.
	private BroadcastReceiver mBroadcastReceiver = new ViewProjectsActivity$UpdateReceiver(this);

	// generateHeaders picks one of these by category. As shown, startComparator and
	// statusComparator sort in descending order.
	Comparator<Map<String, String>> priorityComparator = new ViewProjectsActivity$PriorityComparator(this);
	Comparator<Map<String, String>> endComparator = new ViewProjectsActivity$EndDateComparator(this);
	Comparator<Map<String, String>> startComparator = new ViewProjectsActivity$StartDateComparator(this);
	Comparator<Map<String, String>> customerComparator = new ViewProjectsActivity$CustomerComparator(this);
	Comparator<Map<String, String>> statusComparator = new ViewProjectsActivity$StatusComparator(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView, or the views are
		// inflated with the manifest theme.
		setTheme(R.style.AppTheme_DarkActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_projects);

		mTitle = getResources().getString(R.string.projects);
		mDrawerTitle = getResources().getString(R.string.title_section2);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (LinearLayout) findViewById(R.id.left_drawer);

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(mTitle);
		// The action bar background animates through the activity's handler
		Drawable actionBarBackground = new ColorDrawable(getResources().getColor(R.color.blue_dark));
		actionBarBackground.setCallback(new ViewProjectsActivity$ActionBarDrawableCallback(this));
		actionBar.setBackgroundDrawable(actionBarBackground);
		// List navigation switches between pending and finished projects
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		List<String> action_list = new ArrayList<String>();
		action_list.add(getResources().getString(R.string.project_running_title));
		action_list.add(getResources().getString(R.string.project_completed_title));
		ArrayAdapter<String> action_adapter = new ArrayAdapter<String>(actionBar.getThemedContext(),
				android.R.layout.simple_spinner_dropdown_item, action_list);
		// Registering the callbacks calls onNavigationItemSelected for item 0 at once. With
		// show_finished still false, that call changes nothing.
		actionBar.setListNavigationCallbacks(action_adapter, this);

		mDrawerToggle = new ViewProjectsActivity$DrawerToggle(this, this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.title_section2, R.string.title_section2);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// With a transparent scrim, the grid is not dimmed while the drawer is open.
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);

		// Must run before the ad check below, because db.validPP needs db to exist.
		unlockDatabase();

		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		dbUpdate = new DBupdate(this);
		dbSync = new SyncDB(this);

		// Both the "update" and the "UPDATED_PROJECTS" actions reach mBroadcastReceiver.
		updateIntentFilter = new IntentFilter("update");
		updateIntentFilter.addAction("UPDATED_PROJECTS");

		mySynced = new HashMap<Integer, Boolean>();
		myOffline = new HashMap<Integer, Boolean>();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// Any of these may be null when preferences lack them; the header texts below are set only
		// when they are non-null.
		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);
		USER_TEAM = pref.getString("user_team", null);
		TASKS_ORDER = pref.getString("task_order_filter", "none");
		PROGRESS_ORDER = pref.getString("progress_order_filter", "none");
		TASK_OWNER = pref.getString("task_owner", "all");
		PROGRESS_OWNER = pref.getString("progress_owner", "all");

		// Ads unless the stored purchase decrypts to a "PAY-" text or pp_table validates the user
		String genPp = pref.getString("gen_pp", "unknown");
		// "unknown" is the default, so a user with no stored gen_pp value always gets the ad
		// check.
		if (genPp.equalsIgnoreCase("unknown")) {
			showAds();
		} else {
			// If decrypt throws, decrypted stays "unknown", which holds no "PAY-", so ads then
			// depend only on validPP.
			String decrypted = "unknown";
			try {
				decrypted = new String(new MCrypt().decrypt(genPp));
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean validPP = false;
			// validPP is only looked up when pp_table exists; otherwise it stays false.
			if (dbUpdate.isValidTable("pp_table"))
				validPP = db.validPP(USER_MAIL);
			if (!decrypted.contains("PAY-") && !validPP)
				showAds();
		}

		// Intent extras win. The saved state is read only when the intent has none, and it carries
		// the same keys because onSaveInstanceState copies bundleExtras into it.
		Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
		if (extras == null)
			extras = savedInstanceState;
		if (extras != null) {
			priority_filter = extras.getString("priority_filter", priority_filter);
			selected_priority = extras.getString("priority_selected", selected_priority);
			customer_filter = extras.getString("customer_filter", customer_filter);
			selected_customer = extras.getString("customer_selected", selected_customer);
			progress_filter = extras.getInt("progress_filter", progress_filter);
			selected_progress = extras.getInt("progress_selected", selected_progress);
			assigned_filter = extras.getString("assigned_filter", assigned_filter);
			selected_assigned = extras.getString("assigned_selected", selected_assigned);
			order_filter = extras.getString("order_filter", order_filter);
			selected_order = extras.getString("order_selected", selected_order);
			project_owner = extras.getString("owner", project_owner);
			show_finished = extras.getBoolean(show_finished_tasks, false);
			// bundleExtras holds no "internet_status", so a restore from saved state alone yields
			// false here.
			isServerOk = extras.getBoolean("internet_status", false);
		}
		// The dialog reads progress_selected, so the incoming index must be copied over before any
		// click can open it.
		progress_selected = selected_progress;
		// This also calls onNavigationItemSelected(1). Since show_finished is already true, it
		// does not restart the screen.
		if (show_finished)
			actionBar.setSelectedNavigationItem(1);
		team_filter = project_owner.equalsIgnoreCase("team");

		// The filters ride along to the adapter, which restarts the list with them
		bundleExtras = new Bundle();
		bundleExtras.putString("priority_filter", priority_filter);
		bundleExtras.putString("priority_selected", selected_priority);
		bundleExtras.putString("customer_filter", customer_filter);
		bundleExtras.putString("customer_selected", selected_customer);
		bundleExtras.putInt("progress_filter", progress_filter);
		bundleExtras.putInt("progress_selected", selected_progress);
		bundleExtras.putString("assigned_filter", assigned_filter);
		bundleExtras.putString("assigned_selected", selected_assigned);
		bundleExtras.putString("order_filter", order_filter);
		bundleExtras.putString("order_selected", selected_order);
		bundleExtras.putString("owner", project_owner);
		bundleExtras.putBoolean(show_finished_tasks, show_finished);

		progressBar = (RelativeLayout) findViewById(R.id.view_projects_progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		mProgressBarLoadMore = (ProgressBar) findViewById(R.id.view_projects_load_more);

		TextView user_name = (TextView) findViewById(R.id.header_name_txt);
		if (USER_NAME != null)
			user_name.setText(USER_NAME);
		TextView user_mail = (TextView) findViewById(R.id.header_mail_txt);
		if (USER_MAIL != null)
			user_mail.setText(USER_MAIL);

		// Filter buttons are highlighted while they narrow the list
		TextView progressButton = (TextView) findViewById(R.id.view_projects_progress_btn);
		progressButton.setOnClickListener(new ViewProjectsActivity$ProgressFilterClick(this));
		// progress_filter 0 means any progress, so the button is highlighted only for the 15, 25,
		// 50 and 75 rows.
		markFilter(progressButton, progress_filter != 0);
		TextView priorityButton = (TextView) findViewById(R.id.view_projects_priority_btn);
		priorityButton.setOnClickListener(new ViewProjectsActivity$PriorityFilterClick(this));
		markFilter(priorityButton, !isAll(priority_filter));
		TextView customerButton = (TextView) findViewById(R.id.view_projects_customer_btn);
		customerButton.setOnClickListener(new ViewProjectsActivity$CustomerFilterClick(this));
		markFilter(customerButton, !isAll(customer_filter));
		TextView orderButton = (TextView) findViewById(R.id.view_projects_order_btn);
		orderButton.setOnClickListener(new ViewProjectsActivity$OrderClick(this));

		findViewById(R.id.view_projects_close_btn).setOnClickListener(new ViewProjectsActivity$CloseClick(this));
		findViewById(R.id.nav_home).setOnClickListener(new ViewProjectsActivity$HomeNavClick(this));
		findViewById(R.id.nav_summary).setOnClickListener(new ViewProjectsActivity$SummaryNavClick(this));
		findViewById(R.id.nav_tasks).setOnClickListener(new ViewProjectsActivity$TasksNavClick(this));
		findViewById(R.id.nav_progress).setOnClickListener(new ViewProjectsActivity$ProgressNavClick(this));
		findViewById(R.id.nav_new_project).setOnClickListener(new ViewProjectsActivity$NewProjectNavClick(this));
		findViewById(R.id.nav_new_team).setOnClickListener(new ViewProjectsActivity$NewTeamNavClick(this));
		findViewById(R.id.add_button_on_header).setOnClickListener(new ViewProjectsActivity$HeaderAddClick(this));
		findViewById(R.id.nav_new_task).setOnClickListener(new ViewProjectsActivity$NewTaskNavClick(this));
		findViewById(R.id.nav_new_progress).setOnClickListener(new ViewProjectsActivity$NewProgressNavClick(this));

		// Both tables must exist for customer names to be offered; showCustomerFilterDialog falls
		// back to "all" alone otherwise.
		db_ready = dbUpdate.isValidTable("equipo") && dbUpdate.isValidTable("proyecto");

		updatingList = new ArrayList<HashMap<String, String>>();
		headersList = new ArrayList<HashMap<String, String>>();
		projectsList = new ArrayList<HashMap<String, String>>();

		list = (GridView) findViewById(R.id.view_projects_list);
		((StickyGridHeadersGridView) list).setAreHeadersSticky(true);
		list.setOnItemClickListener(new ViewProjectsActivity$ProjectItemClick(this));
		list.setLongClickable(true);
		list.setOnItemLongClickListener(new ViewProjectsActivity$ProjectItemLongClick(this));
		list.setOnScrollListener(new ViewProjectsActivity$LoadMoreScrollListener(this));
		// Swipes on grid cells go to ViewProjectsActivity$SwipeHideCallbacks, which drives the
		// undo bar flow through onUndo and onHide.
		list.setOnTouchListener(new SwipeDismissGridViewTouchListener(list,
				new ViewProjectsActivity$SwipeHideCallbacks(this)));

		firstItems = 0;
		// Started last, so every listener and list it uses already exists.
		new ViewProjectsActivity$LoadProjectsOffline(this).execute(new String[0]);
	}

	private static boolean isAll(String filter) {
		return filter == null || filter.equalsIgnoreCase("todos") || filter.equalsIgnoreCase("all");
	}

	// Narrowing filters show in the priority_high colour; the others show in light_yellow.
	private void markFilter(TextView button, boolean narrowing) {
		button.setTextColor(getResources().getColor(
				narrowing ? R.color.priority_high : R.color.light_yellow));
	}

	// Loads a banner only when enough days have passed for ads_table
	private void showAds() {
		// The banner loads only when isElapsedDays reports true for ads_table; otherwise mAdView
		// is left unset.
		if (dbUpdate.isElapsedDays("ads_table")) {
			mAdView = (AdView) findViewById(R.id.adView);
			mAdView.setAdListener(new ViewProjectsActivity$BannerAdListener(this));
			AdRequest.Builder adb = new AdRequest.Builder();
			adb.addKeyword("technology");
			mAdView.loadAd(adb.build());
		}
	}

	// Any Throwable from open is caught, so onCreate goes on after the toast. db is still assigned
	// even when opening fails.
	public void unlockDatabase() {
		db = new CypherDBAdapter(DBpwd, getApplicationContext());
		try {
			CypherDBAdapter.open();
		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
		}
	}

	// Besides returning the status, it overwrites isServerOk, which later intents pass on.
	final boolean getOnlineStatus() {
		ConnectionDetector cd = new ConnectionDetector(this);
		isServerOk = cd.getServerStatus();
		return isServerOk;
	}

	// Forwarded by the update receiver
	static void onUpdateReceived(ViewProjectsActivity activity, Context context) {
		activity.refreshAction();
	}

	// Does nothing until finishLoad is true. Refresh, owner and finished/pending changes made
	// before then are not applied until a later restart.
	final void refreshAction() {
		if (finishLoad)
			doRefresh();
	}

	// Restarts the list with the current filters
	final void doRefresh() {
		// Clearing finishLoad first means further refreshAction calls on this finishing instance
		// do nothing. finish runs before startActivity so only one copy stays on the back stack.
		Intent intent = new Intent(this, ViewProjectsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		bundleExtras.putBoolean(show_finished_tasks, show_finished);
		bundleExtras.putString("owner", project_owner);
		intent.putExtras(bundleExtras);
		intent.putExtra("internet_status", isServerOk);
		finishLoad = false;
		finish();
		startActivity(intent);
	}

	final void addItem() {
		Intent new_project = new Intent(this, NewProjectActivity.class);
		// "last_activity" tells the new-project screen which list it was opened from.
		new_project.putExtra("internet_status", String.valueOf(isServerOk));
		new_project.putExtra("last_activity", "projects");
		startActivityForResult(new_project, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		// Only a RESULT_OK answer to request 1060 restarts the list; cancelled or other results
		// leave it as it is.
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK)
			doRefresh();
	}

	// Every filter dialog gets this centred, white-on-priority_low custom title, built from the
	// given string resource.
	private AlertDialog.Builder dialogBuilder(int title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		TextView tv = new TextView(this);
		tv.setText(getResources().getString(title));
		tv.setBackgroundColor(getResources().getColor(R.color.priority_low));
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		builder.setCustomTitle(tv);
		return builder;
	}

	// Rows: high, medium, low, all. The chosen row restarts the list (ViewProjectsActivity$PriorityFilterListener).
	final void showPriorityFilterDialog() {
		CharSequence[] choiceList = {
				getResources().getString(R.string.projects_filter_high),
				getResources().getString(R.string.projects_filter_medium),
				getResources().getString(R.string.projects_filter_low),
				getResources().getString(R.string.projects_filter_all) };
		// "all" or any other non-numeric value checks the last row (index 3); a stored "1" checks
		// the medium row.
		priority_selected = indexOf(selected_priority, choiceList.length - 1);
		dialogBuilder(R.string.label_dialog_priority)
				.setSingleChoiceItems(choiceList, priority_selected,
						new ViewProjectsActivity$PriorityFilterListener(this, choiceList)).show();
	}

	// Customer names found by the loader, the last row being "all" ($31).
	final void showCustomerFilterDialog() {
		CharSequence all = getResources().getString(R.string.projects_filter_all);
		// The loader's array keeps a spare last slot for "all". When the database is not ready or
		// nothing has loaded yet, "all" is the only choice.
		if (db_ready && listaSeleccion != null) {
			listaSeleccion[listaSeleccion.length - 1] = all;
		} else {
			listaSeleccion = new CharSequence[] { all };
		}
		// A non-numeric selected_customer such as "all" checks that last row.
		customer_selected = indexOf(selected_customer, listaSeleccion.length - 1);
		dialogBuilder(R.string.label_customer_filter_dialog)
				.setSingleChoiceItems(listaSeleccion, customer_selected,
						new ViewProjectsActivity$CustomerFilterListener(this)).show();
	}

	// Rows: at least 15, 25, 50, 75 % done, or any progress (ViewProjectsActivity$ProgressFilterListener).
	final void showProgressFilterDialog() {
		// progress_selected must stay within 0 to 4 to match these five rows.
		CharSequence[] choiceList = { "15 %", "25 %", "50 %", "75 %",
				getResources().getString(R.string.projects_filter_all) };
		dialogBuilder(R.string.projects_filter_progress)
				.setSingleChoiceItems(choiceList, progress_selected,
						new ViewProjectsActivity$ProgressFilterListener(this)).show();
	}

	// Rows: end date, start date, status, customer, priority; re-sorts in place (ViewProjectsActivity$OrderFilterListener).
	final void showOrderButtonClick() {
		CharSequence[] choiceList = {
				getResources().getString(R.string.end),
				getResources().getString(R.string.begin),
				getResources().getString(R.string.status),
				getResources().getString(R.string.customer),
				getResources().getString(R.string.priority) };
		// With -1 no row is checked, which is what the default "none" gives.
		order_selected = indexOf(selected_order, -1);
		dialogBuilder(R.string.label_dialog_order)
				.setSingleChoiceItems(choiceList, order_selected,
						new ViewProjectsActivity$OrderFilterListener(this, choiceList)).show();
	}

	// A stored selection is a row index; anything else ("all", "none", a category) picks the
	// given row.
	private static int indexOf(String selection, int otherwise) {
		try {
			return Integer.parseInt(selection);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	final void showDeleteDialog() {
		dialogBuilder(R.string.title_dialog_delete)
				.setPositiveButton(R.string.label_yes_general, new ViewProjectsActivity$DeleteDialogYes(this))
				.setNegativeButton(R.string.label_no_general, new ViewProjectsActivity$DeleteDialogNo(this))
				.show();
	}

	// Sorts the list for the category and marks, per project id, whether it starts a header.
	// itemsList maps each grid position to its index in the list.
	final ArrayList<HashMap<String, String>> generateHeaders(
			ArrayList<HashMap<String, String>> list, String order_title,
			String order_id, String category) {
		// The "none" category matches no branch, so the list keeps its loaded order.
		if (category.equalsIgnoreCase("priority"))
			Collections.sort(list, priorityComparator);
		else if (category.equalsIgnoreCase("enddate"))
			Collections.sort(list, endComparator);
		else if (category.equalsIgnoreCase("startdate"))
			Collections.sort(list, startComparator);
		else if (category.equalsIgnoreCase("customer"))
			Collections.sort(list, customerComparator);
		else if (category.equalsIgnoreCase("status"))
			Collections.sort(list, statusComparator);

		// One shared map, keyed by project id, holds "yes" where a new header starts and "no"
		// otherwise.
		HashMap<String, String> all_items = new HashMap<String, String>();
		ArrayList<HashMap<String, String>> all_items_list = new ArrayList<HashMap<String, String>>();
		// Cleared first so that positions from an earlier, longer list do not survive.
		itemsList.clear();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> item = list.get(i);
			itemsList.put(String.valueOf(i), String.valueOf(i));
			all_items.put(item.get(order_id), "no");
			// The comparison ignores case. Titles "x", "x", "y" give yes, no, yes. With
			// order_title equal to the id, every row gets "yes" unless neighbouring ids repeat.
			if (i == 0 || !list.get(i - 1).get(order_title).equalsIgnoreCase(item.get(order_title)))
				all_items.put(item.get(order_id), "yes");
			// Each row adds a reference to the same all_items map, so the returned list has one
			// entry per row.
			all_items_list.add(all_items);
		}
		return all_items_list;
	}

	// category_header picks the sort and the field whose changes start a header
	final void refreshHeaderInListView() {
		// These are separate ifs. An unrecognised category_header leaves headersList unchanged,
		// and it is still passed to setHeaders below.
		if (category_header.equalsIgnoreCase("per_priority")) {
			adapter.setCategory("per_priority");
			headersList = generateHeaders(updatingList, "TAG_PRIORITY", "id_proyecto", "priority");
		}
		if (category_header.equalsIgnoreCase("per_enddate")) {
			adapter.setCategory("per_enddate");
			headersList = generateHeaders(updatingList, "TAG_END_DATE", "id_proyecto", "enddate");
		}
		if (category_header.equalsIgnoreCase("per_startdate")) {
			adapter.setCategory("per_startdate");
			headersList = generateHeaders(updatingList, "TAG_START_DATE", "id_proyecto", "startdate");
		}
		if (category_header.equalsIgnoreCase("per_customer")) {
			adapter.setCategory("per_customer");
			headersList = generateHeaders(updatingList, "id_cliente", "id_proyecto", "customer");
		}
		if (category_header.equalsIgnoreCase("per_status")) {
			adapter.setCategory("per_status");
			headersList = generateHeaders(updatingList, "estado", "id_proyecto", "status");
		}
		if (category_header.equalsIgnoreCase("none")) {
			adapter.setCategory("none");
			headersList = generateHeaders(updatingList, "id_proyecto", "id_proyecto", "none");
		}
		adapter.setHeaders(headersList);
	}

	// Later rows shift down one index. itemsList is rebuilt only by refreshHeaderInListView, which
	// the swipe callbacks call after each removal.
	final void removeItem(int i) {
		updatingList.remove(i);
	}

	// Undo puts the swiped project back where it was
	@Override
	public void onUndo(Parcelable token) {
		if (token != null) {
			// Cleared first, so a later onHide for this same token finds no match and does not
			// delete the restored project.
			archivedBundle = null;
			Bundle bundle = (Bundle) token;
			@SuppressWarnings("unchecked")
			HashMap<String, String> item_copy = (HashMap<String, String>) bundle.getSerializable("item_copy");
			// The stored index must not exceed the list's current size, or add throws.
			updatingList.add(bundle.getInt("index"), item_copy);
			refreshHeaderInListView();
			adapter.notifyDataSetChanged();
		}
	}

	// The undo time is over (or a new swipe came): the swiped project is deleted. A token is
	// acted on once, while it is the one waiting for undo.
	@Override
	public void onHide(Parcelable token) {
		// The comparison is by reference. A token already undone or replaced no longer matches, so
		// each swiped project is deleted at most once.
		if (token != null && token == archivedBundle) {
			archivedBundle = null;
			@SuppressWarnings("unchecked")
			HashMap<String, String> item = (HashMap<String, String>) ((Bundle) token).getSerializable("item_copy");
			// A fresh list holding only this project's id is set before DeleteProject starts.
			deleteList = new ArrayList<String>();
			deleteList.add(item.get("id_proyecto"));
			new ViewProjectsActivity$DeleteProject(this).execute(new String[0]);
		}
	}

	// Nothing is done when the undo bar clears its tokens; pending deletes are handled only
	// through onHide.
	@Override
	public void onClear(Parcelable[] tokens) {
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Restarts only on a real change. Picking item 1 while pending is shown sets show_finished
		// to true; picking the already active item does nothing.
		if ((itemPosition == 1) != show_finished) {
			show_finished = itemPosition == 1;
			refreshAction();
		}
		// Returning false reports the selection as not consumed here.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.projects_menu, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.projects_menu_search).getActionView();
		// The listener needs the SearchView itself so it can hide the keyboard from that view's
		// window.
		searchView.setOnQueryTextListener(new ViewProjectsActivity$SearchQueryListener(this, searchView));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		// New and search are hidden while the drawer is open.
		menu.findItem(R.id.projects_menu_search).setVisible(!drawerOpen);
		menu.findItem(R.id.projects_menu_new).setVisible(!drawerOpen);
		// Beside the search and the Running/Finished switch the bar has no room for the title
		getActionBar().setDisplayShowTitleEnabled(drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.projects_menu_refresh:
			refreshAction();
			return true;
		case R.id.projects_menu_new:
			addItem();
			return true;
		// The owner is changed at once, but it reaches the restarted list only through doRefresh,
		// which copies it into bundleExtras.
		case R.id.projects_menu_owner_all:
			project_owner = "all";
			refreshAction();
			return true;
		case R.id.projects_menu_owner_team:
			project_owner = "team";
			refreshAction();
			return true;
		case android.R.id.home:
			// The home button opens the drawer when it is closed and closes it when it is open.
			if (mDrawerLayout.isDrawerOpen(mDrawerList))
				mDrawerLayout.closeDrawer(mDrawerList);
			else
				mDrawerLayout.openDrawer(mDrawerList);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Run after onCreate has finished restoring state, so the drawer icon matches the drawer's
		// actual state.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Copies the same keys onCreate reads, so a restore from saved state rebuilds the same
		// filters.
		savedInstanceState.putAll(bundleExtras);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This pairs with the unregister in onPause; without it, the second unregister would throw
		// IllegalArgumentException.
		registerReceiver(mBroadcastReceiver, updateIntentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onBackPressed() {
		// The screen closes with the slide-left animation instead of the default one.
		finish();
		overridePendingTransition(R.anim.move_left_out_activity, R.anim.move_left_in_activity);
	}
}
