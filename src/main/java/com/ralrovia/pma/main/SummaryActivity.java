package com.ralrovia.pma.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.ConnectionDetector;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Dashboard tab of MainMenu: the counts of projects, tasks, progress entries and messages, and
 * the buttons that open those modules, the statistics and the Gantt chart.
 * On the first use of the account the tasks SummaryActivity$Load* and LoadUsers download every
 * table and count what the server sends. Later, and whenever the server is out of reach, the
 * Load*Offline tasks count what the local database holds; online, the Load* tasks then add only
 * what changed since the stored version, and the sync runs.
 */
public class SummaryActivity extends Fragment {

	Context context;
	private View rootView;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private Handler handler = new Handler();

	private String TAG_TOGGLEMENU = "show_menu";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	// CypherDBAdapter password
	private String dbPwd = "DB_PASSWORD_PLACEHOLDER";

	CypherDBAdapter db;
	DBupdate dbUpdate;
	SyncDB dbSync;
	SSLJSONParser jsonParserSSL = new SSLJSONParser();
	Tracker easyTracker;
	InterstitialAd mInterstitial;

	// GCM
	GoogleCloudMessaging gcm;
	String regid;
	AtomicInteger msgId = new AtomicInteger();

	String USER_NAME = "unknown";
	String USER_MAIL = "nobody";
	String USER_TEAM = "nobody";
	String TASKS_ORDER_FILTER;
	String TASK_OWNER;
	String PROJECTS_ORDER_FILTER;
	String PROJECT_OWNER;
	String PROGRESS_ORDER_FILTER;
	String PROGRESS_OWNER;
	String MESSAGES_ORDER_FILTER;
	String MESSAGE_OWNER;

	boolean show_act_filter = false;
	// true once the tables were downloaded: the loads then ask only for what changed
	boolean lastOnly = false;
	boolean loadUsersError = false;
	boolean db_ready = false;
	boolean isServerOk = false;

	// ids gathered by the loads for DBmanager.validateTable
	ArrayList<HashMap<String, String>> userList;
	ArrayList<HashMap<String, String>> teamList;
	ArrayList<HashMap<String, String>> customerList;
	ArrayList<HashMap<String, String>> permissionsList;
	ArrayList<HashMap<String, String>> projectList;
	ArrayList<HashMap<String, String>> tasksList;
	ArrayList<HashMap<String, String>> progressList;
	ArrayList<HashMap<String, String>> messageList;

	// projects
	int total_projects;
	int overdueProjects;
	int total_projects_sync;
	int overdueProjects_sync;
	long beginDay_projects;
	long beginDay_projects_off;
	int projectsSize;
	int firstProject = 0;
	int projectID = 0;
	// tasks
	int total_tasks;
	int task_overdueTasks;
	int task_endedTasks;
	int task_todoTasks;
	int total_tasks_off;
	int task_overdueTasks_off;
	int task_endedTasks_off;
	int task_todoTasks_off;
	long beginDay_tasks;
	long beginDay_tasks_off;
	// progress
	int unreadProgress;
	int todayProgress;
	int unreadProgress_off;
	int todayProgress_off;
	// messages
	int unreadMsg;
	int todayMessages;
	int unreadMsg_off;
	int todayMessages_off;

	TextView active_projects;
	TextView overdue_projects;
	TextView active_tasks;
	TextView overdue_tasks;
	TextView todo_tasks;
	TextView ended_tasks;
	TextView new_progress;
	TextView today_progress;
	TextView new_messages;
	TextView today_messages;
	ProgressBar projectsPBAR;
	ProgressBar tasksPBAR;
	ProgressBar statsPBAR;
	ProgressBar progressPBAR;
	ProgressBar messagesPBAR;
	private Spinner projectSpinner;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity().getBaseContext();
		easyTracker = GoogleAnalytics.getInstance(context).getTracker("UA-00000000-0");

		// SQLCipher's native libraries must be loaded before the database is opened
		SQLiteDatabase.loadLibs(context);
		dbUpdate = new DBupdate(context);
		unlockDatabase();

		pref = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();

		USER_NAME = pref.getString("user_name", "unknown");
		USER_MAIL = pref.getString("user_mail", "nobody");
		USER_TEAM = pref.getString("user_team", "nobody");
		show_act_filter = pref.getBoolean("show_act_filter", false);

		TASK_OWNER = pref.getString("task_owner", "all");
		TASKS_ORDER_FILTER = pref.getString("task_order_filter", "none");
		PROJECT_OWNER = pref.getString("project_owner", "all");
		PROJECTS_ORDER_FILTER = pref.getString("project_order_filter", "none");
		PROGRESS_OWNER = pref.getString("progress_owner", "all");
		PROGRESS_ORDER_FILTER = pref.getString("progress_order_filter", "none");
		MESSAGE_OWNER = pref.getString("message_owner", "all");
		MESSAGES_ORDER_FILTER = pref.getString("message_order_filter", "none");

		userList = new ArrayList<HashMap<String, String>>();
		teamList = new ArrayList<HashMap<String, String>>();
		customerList = new ArrayList<HashMap<String, String>>();
		permissionsList = new ArrayList<HashMap<String, String>>();
		projectList = new ArrayList<HashMap<String, String>>();
		tasksList = new ArrayList<HashMap<String, String>>();
		progressList = new ArrayList<HashMap<String, String>>();
		messageList = new ArrayList<HashMap<String, String>>();

		dbSync = new SyncDB(context);

		// Ads are shown when no "gen_pp" value is stored, or when its decrypted text lacks "PAY-"
		// and validPP holds for the user mail.
		String generalPayment = pref.getString("gen_pp", "unknown");
		if (generalPayment.equalsIgnoreCase("unknown")) {
			showAds();
		} else {
			MCrypt mcrypt = new MCrypt();
			try {
				generalPayment = new String(mcrypt.decrypt(generalPayment));
			} catch (Exception e) {
				e.printStackTrace();
				generalPayment = "unknown";
			}
			boolean hasPP = false;
			if (dbUpdate.isValidTable("pp_table")) {
				hasPP = db.validPP(USER_MAIL);
			}
			if (!generalPayment.contains("PAY-") && hasPP) {
				showAds();
			}
		}

		registerOnGCM();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.summary_layout, container, false);
		InitViews();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views exist now, so the loads can write their counts into them.
		loadSummary();
	}

	private void InitViews() {
		active_projects = (TextView) rootView.findViewById(R.id.summary_active_projects);
		overdue_projects = (TextView) rootView.findViewById(R.id.summary_overdue_projects);
		active_tasks = (TextView) rootView.findViewById(R.id.summary_active_tasks);
		overdue_tasks = (TextView) rootView.findViewById(R.id.summary_overdue_tasks);
		todo_tasks = (TextView) rootView.findViewById(R.id.summary_todo_tasks);
		ended_tasks = (TextView) rootView.findViewById(R.id.summary_ended_tasks);
		new_progress = (TextView) rootView.findViewById(R.id.summary_new_progress);
		today_progress = (TextView) rootView.findViewById(R.id.summary_today_progress);
		new_messages = (TextView) rootView.findViewById(R.id.summary_new_messages);
		today_messages = (TextView) rootView.findViewById(R.id.summary_today_messages);
		projectsPBAR = (ProgressBar) rootView.findViewById(R.id.summary_projects_pbar);
		tasksPBAR = (ProgressBar) rootView.findViewById(R.id.summary_tasks_pbar);
		statsPBAR = (ProgressBar) rootView.findViewById(R.id.summary_stats_pbar);
		progressPBAR = (ProgressBar) rootView.findViewById(R.id.summary_progress_pbar);
		messagesPBAR = (ProgressBar) rootView.findViewById(R.id.summary_messages_pbar);
		projectSpinner = (Spinner) rootView.findViewById(R.id.summary_project_spinner);

		rootView.findViewById(R.id.summary_tasks_button).setOnClickListener(new SummaryActivity$TasksButtonClick(this));
		rootView.findViewById(R.id.summary_projects_button).setOnClickListener(new SummaryActivity$ProjectsButtonClick(this));
		rootView.findViewById(R.id.summary_progress_button).setOnClickListener(new SummaryActivity$ProgressButtonClick(this));
		rootView.findViewById(R.id.summary_statistics_button).setOnClickListener(new SummaryActivity$StatisticsButtonClick(this));
		rootView.findViewById(R.id.summary_messages_button).setOnClickListener(new SummaryActivity$MessagesButtonClick(this));
		rootView.findViewById(R.id.summary_gantt_button).setOnClickListener(new SummaryActivity$GanttButtonClick(this));
	}

	/**
	 * Probes the server, then starts the loads. Offline, or once the tables were downloaded, the
	 * counts come from the database first; online the server loads follow, asking only for what
	 * changed when lastOnly is set. The tasks run one after another in the order given here.
	 */
	private void loadSummary() {
		ConnectionDetector cd = new ConnectionDetector(context);
		isServerOk = cd.getServerStatus();
		// the first full download stores the version of every table it filled
		lastOnly = dbUpdate.isValidVersion("tarea");

		if (!isServerOk || lastOnly) {
			new SummaryActivity$LoadProjectsOffline(this).execute();
			new SummaryActivity$LoadTasksOffline(this).execute();
			new SummaryActivity$LoadProgressOffline(this).execute();
			new SummaryActivity$LoadMessagesOffline(this).execute();
		}
		if (isServerOk) {
			// users first: the permissions load stops when the users could not be loaded
			new LoadUsers(this).execute();
			new SummaryActivity$LoadTeams(this).execute();
			new SummaryActivity$LoadCustomers(this).execute();
			new SummaryActivity$LoadAllPermissions(this).execute();
			new SummaryActivity$LoadProjects(this).execute();
			new SummaryActivity$LoadTasks(this).execute();
			new SummaryActivity$LoadProgress(this).execute();
			new SummaryActivity$LoadMessages(this).execute();
			new SummaryActivity$LoadNotes(this).execute();
			if (lastOnly) {
				// pushes what was changed offline and pulls the rest
				handler.post(new SummaryActivity$SyncDatabase(this));
			}
		}
	}

	/**
	 * Fills the project spinner with the titles of the stored projects.
	 */
	final void loadProjectSpinnerData() {
		List<String> projects = new ArrayList<String>();
		if (db_ready) {
			projects = db.getProjectsNames();
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, projects);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		projectSpinner.setAdapter(dataAdapter);
	}

	// Open the encrypted database
	public void unlockDatabase() {
		db = new CypherDBAdapter(dbPwd, context);
		try {
			CypherDBAdapter.open();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static String GetTimeStampAsString() {
		// Whole seconds since the epoch. Integer division drops the milliseconds.
		return Long.valueOf(System.currentTimeMillis() / 1000).toString();
	}

	// commit() writes synchronously, so "no" is stored before the next activity starts.
	final void hideMenu() {
		editor.putString(TAG_TOGGLEMENU, "no");
		editor.commit();
	}

	private void showAds() {
		// The interstitial is requested only when the ads_table interval has elapsed. It is shown
		// as soon as it finishes loading.
		if (dbUpdate.isElapsedDays("ads_table")) {
			mInterstitial = new InterstitialAd(context);
			mInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			mInterstitial.setAdListener(new SummaryActivity$InterstitialAdListener(this));
			mInterstitial.loadAd(new AdRequest.Builder().build());
		}
	}

	private void registerOnGCM() {
		// Check device for Play Services APK. If check succeeds, proceed with GCM registration.
		if (checkPlayServices()) {
			new SummaryActivity$RegisterOnGcm(this).execute(null, null, null);
		} else {
			Log.i("GCM registration", "No valid Google Play Services APK found.");
		}
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		return resultCode == ConnectionResult.SUCCESS;
	}

	final void storeRegistrationId(Context ctx, String regId) {
		int appVersion = getAppVersion(ctx);
		// stored with the app version code, so an upgrade can drop it
		editor.putString("registration_id", regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	final void sendRegistrationIdToBackend() {
		new SummaryActivity$SendRegistrationIdToBackend(this).execute(USER_NAME, USER_MAIL);
	}

	final void sendMessage(String text) {
		// A message is sent only when a non-empty registration id is present.
		if (regid != null && !regid.equals("")) {
			new SummaryActivity$SendMessage(this).execute(text, "Echo");
		}
	}

	private static int getAppVersion(Context ctx) {
		try {
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
