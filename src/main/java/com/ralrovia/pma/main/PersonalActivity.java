/*
 * Shows the personal home screen as a support-library Fragment with four tappable panels (tasks,
 * notes, files, GPS route), each of which sends an analytics click event and then opens its own
 * activity. onCreate sets up analytics, the app data directory, the SQLCipher-backed database and
 * the "workBox" shared preferences. onCreateView then inflates the layout and calls InitViews,
 * which calls InitListeners, so the panels are wired only once the views exist. The same
 * preferences decide panel transparency and text colour, and whether opening notes must go through
 * LockActivity first. Static helpers format UTC times and timestamps, capitalise text, and apply a
 * background image with panel transparency to any given view.
 */
package com.ralrovia.pma.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.gpstracking.GPSActivity;
import com.ralrovia.pma.google_tasks.PersonalTasksActivity;
import com.ralrovia.pma.notes.ViewNotesActivity;
import com.ralrovia.pma.tasks.CsvFileChooser;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.BitmapHelper;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.ImageHelper;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;
import com.ralrovia.pma.utils.pathFromUri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteDatabase;

@SuppressLint({"NewApi", "InlinedApi"})
public class PersonalActivity extends Fragment {

    // Request code sent with the LockActivity launch in showAuthDialog, so that activity's result
    // can be told apart from others.
    private static int LOCK_REQUEST_CODE = 19999;
    public static final String EXTRA_MESSAGE = "message";

    Context context;
    // Static, so it is shared by every instance. It first holds the package name and is then
    // replaced by the app's data directory.
    private static String dbPath;
    private TextView main_text_gtasks;
    private TextView main_text_notes;
    private TextView main_text_files;
    private TextView main_text_gps;
    private RelativeLayout viewTasks;
    private RelativeLayout viewNotes;
    private RelativeLayout viewFiles;
    private RelativeLayout viewGps;

    private View rootView;

    private DBupdate dbUpdate;
    private PackageInfo packageInfo;
    private PackageManager packageManager;
    private CypherDBAdapter db;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private SyncDB dbSync;

    private AtomicInteger msgId = new AtomicInteger();

    // Tag used for logs
    private String LOG_TAG = "PersonalActivity";

    private EasyTracker tracker;

    private GoogleAnalytics mGaInstance;
    Tracker easyTracker;

    // Background task cancelled in onDestroy
    private AsyncTask<Void, Void, String> mRegisterTask;

    // Key in the "workBox" preferences under which hideMenu stores "no".
    private String TAG_TOGGLEMENU = "show_menu";

    private SSLJSONParser jsonParserSSL = new SSLJSONParser();

    // These defaults match the fallbacks used in onCreate, which overwrites them from preferences.
    private String USER_NAME = "unknown";
    private String LAST_USER = "nobody";
    private String USER_MAIL = "nobody";
    private String USER_TEAM = "nobody";

    // CypherDBAdapter password
    private String dbPwd = "DB_PASSWORD_PLACEHOLDER";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// getActivity() must be attached here; the base context is later used for intents, preferences
	// and the database.
	context = getActivity().getBaseContext();

	tracker = EasyTracker.getInstance(getActivity());

	mGaInstance = GoogleAnalytics.getInstance(context);

	// This tracker sends the panel click events; the EasyTracker above is used only for activity
	// start and stop.
	easyTracker = mGaInstance.getTracker("UA-XXXXXXXX-X");

	this.packageManager = context.getPackageManager();

	// Get the pathname to base directory of application
	dbPath = context.getPackageName();
	// If the package lookup throws NameNotFoundException, the empty catch leaves dbPath holding
	// the package name rather than a directory.
	try {
	    this.packageInfo = this.packageManager.getPackageInfo(dbPath, 0);

	    // The path: /data/data/<your application package>
	    dbPath = packageInfo.applicationInfo.dataDir;
	} catch (PackageManager.NameNotFoundException e) {
	}

	// SQLCipher's native libraries must be loaded before any encrypted database is touched, so
	// this comes before DBupdate and unlockDatabase.
	SQLiteDatabase.loadLibs(context);
	this.dbUpdate = new DBupdate(context);

	this.unlockDatabase("init");

	// The same "workBox" file is read by hideMenu, ShowNotesAction and
	// InitViews.
	this.pref = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
	// A single editor is kept for the fragment's lifetime and reused by hideMenu.
	this.editor = this.pref.edit();

	// Each value comes from preferences, or from the given default when the key was never stored.
	this.USER_NAME = this.pref.getString("user_name", "unknown");
	this.LAST_USER = this.pref.getString("last_user", "nobody");
	this.USER_MAIL = this.pref.getString("user_mail", "nobody");
	this.USER_TEAM = this.pref.getString("user_team", "nobody");

	this.dbSync = new SyncDB(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// Inflate the layout for this fragment
	rootView = inflater.inflate(R.layout.fragment_main_personal,
		container, false);

	// The panels can only be looked up after inflation, so InitViews runs here and not in
	// onCreate.
	this.InitViews();

	return rootView;
    }

    private void InitViews() {

	// 1 - INITIALIZE RELATIVE LAYOUTS THAT ARE CLICKED TO DISPATCH EVENTS

	this.viewTasks = (RelativeLayout) rootView
		.findViewById(R.id.main_page_view_tasks);
	this.viewNotes = (RelativeLayout) rootView
		.findViewById(R.id.main_page_view_notes);
	this.viewFiles = (RelativeLayout) rootView
		.findViewById(R.id.main_page_view_files);
	this.viewGps = (RelativeLayout) rootView
		.findViewById(R.id.main_page_view_road_map);

	this.main_text_gtasks = (TextView) rootView
		.findViewById(R.id.main_font_gtasks);
	this.main_text_notes = (TextView) rootView
		.findViewById(R.id.main_font_notes);
	this.main_text_files = (TextView) rootView
		.findViewById(R.id.main_font_files);
	this.main_text_gps = (TextView) rootView
		.findViewById(R.id.main_font_gps);

	int color_font_dark = getResources().getColor(R.color.custom_green);
	int color_font_light = getResources().getColor(R.color.custom_menu_item);

	// A missing key or an empty path both mean there is no background image. Panels are then
	// nearly opaque (alpha 225 of 255) with dark green text. With an image they drop to 55 so it
	// shows through, and the text turns light.
	String bgImgPath = pref.getString("background_image", "");
	if (bgImgPath == null || bgImgPath.isEmpty()) {

	    this.viewTasks.getBackground().setAlpha(225);
	    this.viewNotes.getBackground().setAlpha(225);
	    this.viewFiles.getBackground().setAlpha(225);
	    this.viewGps.getBackground().setAlpha(225);

	    this.main_text_gtasks.setTextColor(color_font_dark);
	    this.main_text_notes.setTextColor(color_font_dark);
	    this.main_text_files.setTextColor(color_font_dark);
	    this.main_text_gps.setTextColor(color_font_dark);

	} else {

	    this.viewTasks.getBackground().setAlpha(55);
	    this.viewNotes.getBackground().setAlpha(55);
	    this.viewFiles.getBackground().setAlpha(55);
	    this.viewGps.getBackground().setAlpha(55);

	    this.main_text_gtasks.setTextColor(color_font_light);
	    this.main_text_notes.setTextColor(color_font_light);
	    this.main_text_files.setTextColor(color_font_light);
	    this.main_text_gps.setTextColor(color_font_light);

	}

	// Listeners are attached last because they use the panel fields that were just assigned.
	this.InitListeners();

    } // InitViews

    private void InitListeners() {

	viewFiles.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		// Each panel sends a Click event with a null value before starting its activity.
		easyTracker.send(MapBuilder.createEvent("ViewFiles", // Category
			"Click", // Action
			"view_files_button", // Label
			null).build());
		Intent tasksIntent = new Intent(context, CsvFileChooser.class);
		// The extra tells CsvFileChooser to open as a file explorer.
		tasksIntent.putExtra("file_explorer", true);
		startActivity(tasksIntent);
	    }

	});

	viewGps.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		easyTracker.send(MapBuilder.createEvent("ViewGps", // Category
			"Click", // Action
			"view_gps_button", // Label
			null).build());
		Intent gpsIntent = new Intent(context, GPSActivity.class);
		startActivity(gpsIntent);
	    }

	});

	viewNotes.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		easyTracker.send(MapBuilder.createEvent("ViewNotes", // Category
			"Click", // Action
			"view_notes_button", // Label
			null).build());

		// The notes and tasks panels set the menu flag to "no" before leaving, but the files and
		// GPS panels do not.
		hideMenu();
		PersonalActivity.this.ShowNotesAction();
	    }

	});

	viewTasks.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		easyTracker.send(MapBuilder.createEvent("ViewTasks", // Category
			"Click", // Action
			"view_google_tasks_button", // Label
			null).build());

		hideMenu();
		Intent notesIntent = new Intent(context,
			PersonalTasksActivity.class);
		startActivity(notesIntent);
	    }
	});

    }

    // Empty input is returned unchanged. Otherwise only the first character is upper-cased, so
    // "notes" gives "Notes" as a String.
    public static CharSequence upperFirst(CharSequence text) {
	if (text.length() == 0) {
	    return text;
	}
	return new StringBuilder(String.valueOf(Character.toUpperCase(text
		.charAt(0)))).append(text.subSequence(1, text.length())
		.toString()).toString();
    }

    private boolean getServerStatus() {

	// Returns false when "internet_ok" was never stored.
	return this.pref.getBoolean("internet_ok", false);

    } // getServerStatus

    // Open the encrypted database

    public void unlockDatabase(String action) {

	// Every call replaces the adapter before the static open(). Any Throwable is only printed, so
	// the fragment keeps building even when the database fails to open.
	this.db = new CypherDBAdapter(this.dbPwd, context);
	try {
	    CypherDBAdapter.open();
	} catch (Throwable e) {

	    e.printStackTrace();

	}

    } // end unlockDatabase

    // Gives the UTC time of six minutes ago as a yyyyMMddHHmmss number, so ...123000 gives ...122400.
    public static String GetUTCdatetimeAsString() {

	final SimpleDateFormat sdf = new SimpleDateFormat(
		"yyyy-MM-dd HH:mm:ss");
	sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	final String utcTime = sdf.format(new Date(System.currentTimeMillis() - 6 * 60 * 1000));
	final String utcTimeNow = String.valueOf(Long.parseLong((utcTime)
		.replace("-", "").replace(":", "").replace(" ", "")));

	return utcTimeNow;
    }

    public static String GetTimeStampAsString() {
	// Whole seconds since the epoch, truncated by integer division, so 1500 ms gives "1".
	return Long.valueOf(System.currentTimeMillis() / 1000).toString();
    }

    /**
     * Runs the given task, on the thread pool executor where available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void startMyTask(AsyncTask asyncTask) {
	// From API 11 the task runs on the thread-pool executor; older devices use plain execute().
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	else
	    asyncTask.execute();
    }

    final void hideMenu() {

	// commit() writes synchronously, so the flag is on disk before the next activity starts.
	this.editor.putString(TAG_TOGGLEMENU, "no");
	this.editor.commit();

    }

    public static void setImageBackground(String imgPath,
	    View mainContentView, boolean bgAlpha, boolean isAutoImagePicker,
	    Context context) {

	// These are looked up and used only when bgAlpha is true. With bgAlpha true, all nine must
	// exist in mainContentView or the setAlpha calls throw.
	RelativeLayout tasksRelLay = null;
	RelativeLayout tasksRelLayLeft = null;
	RelativeLayout lockRelViewLay = null;
	RelativeLayout counterRelViewLay = null;
	RelativeLayout toolbarRelViewLay = null;
	RelativeLayout sectionRelViewLay = null;
	RelativeLayout toolbarNotesRelViewLay = null;
	RelativeLayout toolbarFilesRelViewLay = null;
	RelativeLayout toolbarGpsRelViewLay = null;

	if (bgAlpha) {
	    tasksRelLay = (RelativeLayout) mainContentView
		    .findViewById(R.id.main_page_view_tasks);
	    tasksRelLayLeft = (RelativeLayout) mainContentView
		    .findViewById(R.id.main_page_view_tasks_left);
	    lockRelViewLay = (RelativeLayout) mainContentView
		    .findViewById(R.id.android_lock_rel_view);
	    counterRelViewLay = (RelativeLayout) mainContentView
		    .findViewById(R.id.counter_rel_view);
	    toolbarRelViewLay = (RelativeLayout) mainContentView
		    .findViewById(R.id.toolbar_rel_view_btns);
	    sectionRelViewLay = (RelativeLayout) mainContentView
		    .findViewById(2131493516);
	    toolbarNotesRelViewLay = (RelativeLayout) mainContentView
		    .findViewById(R.id.main_page_view_notes);
	    toolbarFilesRelViewLay = (RelativeLayout) mainContentView
		    .findViewById(R.id.main_page_view_files);
	    toolbarGpsRelViewLay = (RelativeLayout) mainContentView
		    .findViewById(R.id.main_page_view_road_map);
	}

	// imgPath must not be null; an empty string selects the no-image branch.
	if (!imgPath.isEmpty()) {

	    if (isAutoImagePicker) {

		  Uri uri = Uri.parse(imgPath);

		  // content: URIs are turned into a file path for decodeFile; any other string is used as
		  // a path as is.
		  if(imgPath.contains("content:")){
			  
		      imgPath = pathFromUri.getPath(context, uri);
		  }

		ImageHelper ih = new ImageHelper();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
			.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		Display display = wm.getDefaultDisplay();
		int height = 0;
		int width = 0;
		// Uses getSize from API 14, and the deprecated width and height getters before that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		    Point size = new Point();
		    display.getSize(size);
		    width = size.x;
		    height = size.y;

		} else {
		    width = display.getWidth(); // deprecated
		    height = display.getHeight(); // deprecated
		}

		Bitmap imgBitmap = BitmapFactory.decodeFile(imgPath);
		// The bitmap is resized to the screen, passing height before width.
		imgBitmap = BitmapHelper.getResizedBitmap(imgBitmap, height, width);

		Resources res = context.getResources();
		BitmapDrawable bmD = new BitmapDrawable(res, imgBitmap);
		BitmapDrawable bmD2 = new BitmapDrawable(res, imgBitmap);
	
		bmD2.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		// setBackground exists only from API 16; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mainContentView.setBackground(bmD);
		} else {
		    mainContentView.setBackgroundDrawable(bmD);
		}

		}

	    // With an image, the panel alpha is 75 whether or not a new image was set above.
	    if (bgAlpha) {

		tasksRelLay.getBackground().setAlpha(75);
		tasksRelLayLeft.getBackground().setAlpha(75);
		lockRelViewLay.getBackground().setAlpha(75);
		counterRelViewLay.getBackground().setAlpha(75);
		toolbarRelViewLay.getBackground().setAlpha(75);
		sectionRelViewLay.getBackground().setAlpha(75);
		toolbarNotesRelViewLay.getBackground().setAlpha(75);
		toolbarFilesRelViewLay.getBackground().setAlpha(75);
		toolbarGpsRelViewLay.getBackground().setAlpha(75);

	    }

	} else {

	    // Without an image, only the auto picker clears the background and paints it custom_white;
	    // otherwise the current background stays.
	    if (isAutoImagePicker) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

		    mainContentView.setBackground(null);
		} else {

		    mainContentView.setBackgroundDrawable(null);
		}

		mainContentView
			.setBackgroundColor(context.getResources().getColor(
				R.color.custom_white));

	    }

	    if (bgAlpha) {

		// The same nearly opaque 225 that InitViews uses when there is no image.
		tasksRelLay.getBackground().setAlpha(225);
		tasksRelLayLeft.getBackground().setAlpha(225);
		lockRelViewLay.getBackground().setAlpha(225);
		counterRelViewLay.getBackground().setAlpha(225);
		toolbarRelViewLay.getBackground().setAlpha(225);
		sectionRelViewLay.getBackground().setAlpha(225);
		toolbarNotesRelViewLay.getBackground().setAlpha(225);
		toolbarFilesRelViewLay.getBackground().setAlpha(225);
		toolbarGpsRelViewLay.getBackground().setAlpha(225);
	    }

	}

    }

    @Override
    public void onResume() {

	super.onResume();

    }

    /**
     * Prevents the user from ShowNotesList without authenticating, if this is
     * enabled in Counter Preferences
     * 
     */

    final void ShowNotesAction() {

	// The lock is required only when both settings are true; if either is false, the list opens
	// directly.
	boolean isCounterEnabled = pref.getBoolean("time_counter", false);
	boolean isNoteLockEnabled = pref.getBoolean("secure_note_protected",
		false);

	if (isCounterEnabled && isNoteLockEnabled) {

	    // PROMPT USER BEFORE CORE ACTIONS

	    // Show credential dialog
	    PersonalActivity.this.showAuthDialog();

	} else {

	    ShowNotesList();
	}

    }

    /**
     * Show Authentication dialog
     */
    private void showAuthDialog() {

	// Show activity
	Intent intent = new Intent();
	// "lock_editor" set to "no" is passed to LockActivity, and the result returns under
	// LOCK_REQUEST_CODE.
	intent.setClass(context, LockActivity.class);
	intent.putExtra("lock_editor", "no");
	// LockActivity opens the notes list itself once the right code is typed.
	startActivityForResult(intent, LOCK_REQUEST_CODE);
    }

    private void ShowNotesList() {

	Intent notesIntent = new Intent(context, ViewNotesActivity.class);
	startActivity(notesIntent);

    } // ShowNotesList

    @Override
    public void onStart() {
	super.onStart();
	// Paired with activityStop in onStop so analytics tracks the host activity's visible time.
	tracker.activityStart(getActivity());
    }

    private void showAnimation() {

	// rootView must already be inflated, so this only works after onCreateView.
	final LinearLayout logo_box = (LinearLayout) rootView
		.findViewById(R.id.main_ani_logo);

	Animation animation = AnimationUtils.loadAnimation(context,
		R.anim.pulse_animation);

	// The pulse animation runs while the logo is shown; hideAnimation slides it to the left edge
	// and hides it.
	logo_box.startAnimation(animation);
	logo_box.setVisibility(View.VISIBLE);

    }

    private void hideAnimation() {

	final LinearLayout logo_box = (LinearLayout) rootView
		.findViewById(R.id.main_ani_logo);

	Animation animation = AnimationUtils.loadAnimation(context,
		R.anim.move_to_left_edge);

	logo_box.startAnimation(animation);
	logo_box.setVisibility(View.INVISIBLE);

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

	// cancel(true) also interrupts the task if it is already running.
	if (mRegisterTask != null) {
	    mRegisterTask.cancel(true);
	}
	super.onDestroy();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
    }

}
