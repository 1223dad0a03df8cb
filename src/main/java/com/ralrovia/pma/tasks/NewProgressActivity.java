/*
 * Records a progress entry against a task: a description, hours and minutes worked, a date and a
 * completion percentage from a seek bar. onCreate opens the encrypted database, reads the launch
 * task, project and caller from the intent, and fills two spinners whose selections set
 * act_projectID and act_TaskID. The action-bar save runs CreateNewProgress, which posts the entry
 * and stores it locally with the server's ids, or CreateNewProgressOffline, which writes it to a
 * temporary table and broadcasts to the sync receiver. When the online task gets no JSON reply it
 * starts the offline task. Both tasks then set a result chosen by last_activity and finish.
 */
package com.ralrovia.pma.tasks;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.DateConverter;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;
import com.ralrovia.pma.utils.SyncOnBootReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below hold form state that both save tasks also read from their background threads;
 * act_TaskID and act_projectID use "0" to mean that no task or project is chosen.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewProgressActivity extends FragmentActivity {

	private Handler handler = new Handler();

	/* Encrypted local database used to read and store data */
	CypherDBAdapter db;

	/* Helper to check the local tables */
	DBupdate dbUpdate;

	String TAG = "NewProgress:";

	/**
	 * Used only by CreateNewProgress to POST the entry and return the reply as JSON, or null when
	 * no reply comes.
	 */
	SSLJSONParser jsonParserSSL = new SSLJSONParser();

	Spinner spinnerProjects;
	Spinner spinnerTaskTitle;
	EditText inputDescription;
	EditText inputWorkedHours;
	EditText inputWorkedMinutes;
	TextView progressIndicator;
	private SeekBar inputCompleted;
	private LinearLayout btnSaveNote;
	private TextView currentDateDisplay;

	/**
	 * The active project, changed by the project spinner; "0" makes loadTaskSpinnerData list every
	 * task, and any other value is parsed with Integer.valueOf, so it has to be numeric.
	 */
	String act_projectID = "0";
	String act_TaskID = "0";
	/**
	 * Stays 0 until the project spinner is first touched; while it is 0 the project listener does
	 * not rebuild the task list, so the selection made during onCreate keeps the launch task.
	 */
	int first_selection = 0;
	/**
	 * Filled in doInBackground with the first owner returned for the active task, then sent as
	 * "id_correo".
	 */
	String act_assignedID;
	private String act_teamID;

	// Shared preferences
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private String PROGRESS_ORDER_FILTER = "order_filter";
	private String PROGRESS_ORDER;
	private String TAG_PROGRESS_OWNER = "owner";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_ERROR = "error";
	private static final String TAG_INTERNET = "internet_status";
	private String PROGRESS_OWNER;
	ProgressDialog pDialog;
	private boolean iStatus = false;

	/**
	 * True only when the launching intent's internet_status extra is "true", ignoring case;
	 * SaveAction uses it to choose the online or offline save.
	 */
	boolean isServerOk = false;
	SyncDB dbSync;
	private static String iip = "m.company.example";
	private int timeoutMs = 500;
	private int port = 443; // Https

	private ActionBar actionBar;

	// Date variables
	private static final int BEGIN_DATE_DIALOG_ID = 0;
	/**
	 * The only id onCreateDialog handles; it returns null for any other id.
	 */
	private static final int CURRENT_DATE_DIALOG_ID = 1;
	/**
	 * The day, month and year hold the chosen date with a 1-based month, e.g. March is 3, while
	 * Calendar and both pickers use 0-based months, so every hand-off adds or subtracts 1.
	 */
	int currentDay;
	int currentMonth;
	int currentYear;
	/**
	 * Changed only by user drags on the seek bar, so it stays 0 when the user never touches it; it
	 * is sent as "porcentaje".
	 */
	int progressPercentage;
	private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
	/**
	 * taskid and projectid keep the launch values, while act_TaskID and act_projectID follow the
	 * spinners; loadTaskSpinnerData compares the two pairs to tell whether the user is still on
	 * the launch task.
	 */
	String taskid = "0";
	private String projectid = "0";
	private String USER_NAME = null;
	String USER_MAIL = null;
	/**
	 * Passphrase handed to CypherDBAdapter in unlockDatabase.
	 */
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	/**
	 * Decides what happens after a save: "quick_tasks" and "progress" return a result and finish,
	 * and any other value goes back without a result.
	 */
	String last_activity = "progress";

	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_progress);

		actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.progress_details));
		}

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The custom action-bar view carries the save and cancel buttons, and both go through
		// mActionBarListener.
		View v = inflator.inflate(R.layout.save_action_actionbar, new LinearLayout(
				this), false);
		v.findViewById(R.id.action_save).setOnClickListener(mActionBarListener);
		v.findViewById(R.id.action_cancel)
				.setOnClickListener(mActionBarListener);

		// setDisplayOptions with one flag replaces every display option, so only the custom
		// save/cancel view is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(v);

		// SQLCipher's native libraries must be loaded before any encrypted database is opened, so
		// this comes before unlockDatabase.
		SQLiteDatabase.loadLibs(this);

		// The database has to be open before the spinner loaders below query it.
		unlockDatabase();

		/* This is a complement for database actions */
		dbUpdate = new DBupdate(this);
		dbSync = new SyncDB(this);

		// Get bundle data

		if (this.getIntent() != null) {

			Intent intent = getIntent();
			// A launch task or project sets both the launch id and the active id, so the spinners
			// open on them.
			Bundle extras = getIntent().getExtras();

			if (extras.containsKey("id_tarea")) {
				this.taskid = intent.getStringExtra("id_tarea");

				act_TaskID = taskid;
			}

			if (extras.containsKey("id_proyecto")) {
				this.projectid = intent.getStringExtra("id_proyecto");

				act_projectID = projectid;

			}
			if (extras.containsKey("last_activity")) {
				last_activity = intent.getStringExtra("last_activity");

			}
			// Any value other than "true", including a missing extra, selects the offline save.
			isServerOk = "true".equalsIgnoreCase(intent.getStringExtra(TAG_INTERNET));

		} else if (savedInstanceState != null) {

			// The same keys are read back from saved state when the intent branch is not taken.
			if (savedInstanceState.containsKey("id_tarea")) {
				taskid = savedInstanceState.getString("id_tarea");
				act_TaskID = taskid;
			}

			if (savedInstanceState.containsKey("id_proyecto")) {
				projectid = savedInstanceState.getString("id_proyecto");
				act_projectID = projectid;
			}
			if (savedInstanceState.containsKey("last_activity")) {
				last_activity = savedInstanceState.getString("last_activity");
			}

		}

		// Get Shared preferences
		pref = this.getApplicationContext().getSharedPreferences("workBox",
				MODE_PRIVATE);
		editor = pref.edit();

		// read user name and mail
		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);

		PROGRESS_ORDER = pref.getString(PROGRESS_ORDER_FILTER, "none");

		PROGRESS_OWNER = pref.getString(TAG_PROGRESS_OWNER, "all");

		// custom animation for start activity
		overridePendingTransition(R.anim.fade, R.anim.hold);

		spinnerProjects = (Spinner) this.findViewById(R.id.spinner_select_project);
		inputDescription = (EditText) findViewById(R.id.inputDescription);
		// While the description is touched, the parent is asked not to intercept touch events so
		// the field can scroll its own text; the request is released on ACTION_UP, and returning
		// false lets the EditText handle the event as usual.
		inputDescription.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.inputDescription) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard closed when the form opens.
		imm.hideSoftInputFromWindow(inputDescription.getWindowToken(), 0);

		currentDateDisplay = (EditText) this
				.findViewById(R.id.currentDateDisplay);
		inputWorkedHours = (EditText) findViewById(R.id.inputWorkedHours);
		// Hours and minutes start at "0", and both save tasks also turn an empty field into "0"
		// before parsing it.
		inputWorkedHours.setText("0");
		inputWorkedMinutes = (EditText) findViewById(R.id.inputWorkedMinutes);
		inputWorkedMinutes.setText("0");
		inputCompleted = (SeekBar) this.findViewById(R.id.inputTaskCompleted);
		inputCompleted.setProgress(0);
		progressIndicator = (TextView) this.findViewById(R.id.progressIndicator);
		progressIndicator.setText("0%");
		spinnerTaskTitle = (Spinner) this.findViewById(R.id.taskTitleSpinner);

		// Only user changes are acted on, so the setProgress(0) above leaves progressPercentage at
		// its default.
		inputCompleted.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					switch (seekBar.getId()) {
					case R.id.inputTaskCompleted:
						// Dragging the bar to 45, for example, shows "45%" and stores 45.
						progressIndicator.setText(new StringBuilder()
								.append(Integer.toString(progress)).append("%"));
						progressPercentage = progress;

						break;
					}

				}

			}
		});

		// Opens the picker fragment on the date currently held, passing the month back as 0-based.
		currentDateDisplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				CalendarDatePickerDialog calendarDatePickerDialog = CalendarDatePickerDialog
						.newInstance(new CalendarDatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(CalendarDatePickerDialog view,
									int year, int monthOfYear, int dayOfMonth) {
								currentYear = year;
								// A picked monthOfYear of 2 (March) is stored as 3.
								currentMonth = monthOfYear + 1;
								currentDay = dayOfMonth;
								updateDateDisplay();
							}
						}, currentYear, currentMonth - 1, currentDay);
				calendarDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
			}
		});
		// get the current date
		final Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get(Calendar.MONTH) + 1;
		currentDay = c.get(Calendar.DAY_OF_MONTH);

		// display the current date (this method is below)
		updateDateDisplay();

		/* Load task names from database on spinner */
		loadTaskSpinnerData();
		loadProjectsSpinnerData();
		// The task id is looked up by the selected title, and the first entry of the returned list
		// becomes act_TaskID; nothing changes if the tarea table is absent.
		spinnerTaskTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					/* OnItemSelectedListener */
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long id) {

						String taskTitle = spinnerTaskTitle.getItemAtPosition(arg2)
								.toString();

						boolean tableExist = dbUpdate.isValidTable("tarea");
						if (tableExist) {

							List<String> TaskInfo = db
									.getTaskIdByNameWithTemp(taskTitle);
							act_TaskID = TaskInfo.get(0);

						}

					}

					/* OnItemSelectedListener : Spinner */
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});

		// The project id is looked up by title in the same way, and the task list is rebuilt for
		// it only after the spinner's first touch.
		spinnerProjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					/* OnItemSelectedListener */
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long id) {

						String projectTitle = spinnerProjects.getItemAtPosition(arg2)
								.toString();

						List<String> ProjectInfo = db
								.getProjectIdByName(projectTitle);
						act_projectID = ProjectInfo.get(0);

						/* When user change project, add to spinner only task records related to project */
						if (first_selection != 0)
							loadTaskSpinnerData();

					}

					/* OnItemSelectedListener : Spinner */
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});

		spinnerProjects.setOnTouchListener(spinnerOnTouch);

	}

	/**** User defined methods ****/

	private boolean validDescription() {

		// Any non-empty text passes, including spaces only.
		if (inputDescription.getText().toString().length() > 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Serves the dialog built by onCreateDialog; the date field's click handler uses the fragment
	 * picker instead.
	 */
	private DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			currentYear = year;
			currentMonth = monthOfYear + 1;
			currentDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	// updates the date we display in the TextView
	final void updateDateDisplay() {
		// shortToMedDate takes the day, the 1-based month and the year, in that order.
		DateConverter DateConverter = new DateConverter();
		currentDateDisplay.setText(DateConverter.shortToMedDate(currentDay,
				currentMonth, currentYear));

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case CURRENT_DATE_DIALOG_ID:
			// From API 11 the picker gets the holo light theme; older devices use the
			// two-argument-less constructor.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				return new DatePickerDialog(this,
						AlertDialog.THEME_HOLO_LIGHT, DateSetListener,
						currentYear, currentMonth - 1, currentDay);
			} else {
				return new DatePickerDialog(this, DateSetListener, currentYear,
						currentMonth - 1, currentDay);
			}

		}
		return null;
	}

	/**
	 * Loading spinner full of tasks from database SQLite
	 * */
	final void loadTaskSpinnerData() {
		// Spinner Drop down elements
		List<String> tasks = new ArrayList<String>();

		// Without the tarea table the spinner shows a single prompt entry asking for a task first,
		// and no selection is made below.
		boolean tableExist = dbUpdate
				.isValidTable("tarea");

		if (tableExist) {

			if (act_projectID.equalsIgnoreCase("0")) {
				tasks = db.getTaskNames("titulo");
			} else {
				// Only the tasks of the active project are listed here; the launch task title may
				// be appended below.
				tasks = db.getTasksNamesByProject(Integer.valueOf(act_projectID));
			}

		} else
			tasks.add(0, getResources().getString(R.string.add_task_first));

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, tasks);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinnerTaskTitle.setAdapter(dataAdapter);

		/*
		 * If activity started with a task id, select that task as default
		 */
		if (!act_TaskID.equalsIgnoreCase("0") && tableExist == true) {

			// The launch task is reselected by matching its title string against the adapter
			// entries, so the name from getTaskNameWithTemp has to equal the listed title exactly.
			// A task made offline is not among the synced titles: the launch task is listed in its
			// project.
			List<String> task = db.getTaskNameWithTemp(act_TaskID);

			// The first returned name is taken, so the lookup must return at least one entry for
			// the active task.
			String act_task_name = task.get(0);
			// The title is appended only while both active ids still equal the launch ids and
			// getPosition returns -1; the -1 check keeps the title from being listed twice.
			if (act_TaskID.equals(taskid) && act_projectID.equals(projectid) && dataAdapter.getPosition(act_task_name) < 0)
				dataAdapter.add(act_task_name);
			spinnerTaskTitle.setSelection(dataAdapter.getPosition(act_task_name));

		}

	}

	/**
	 * Loading spinner full of project titles taken from database SQLite
	 * */
	private void loadProjectsSpinnerData() {

		// Spinner Drop down elements
		List<String> projects = new ArrayList<String>();

		/*
		 * Here we select project names taken from local database needed for
		 * selection
		 */
		boolean tableExist = dbUpdate
				.isValidTable("proyecto");

		// Project titles come from the proyecto table when it exists.
		if (tableExist) {
			projects = db.getProjectsNames("titulo");
		}

		if (projects == null)
			projects.add(0, getResources().getString(R.string.add_project));

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, projects);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinnerProjects.setAdapter(dataAdapter);
		// open on the launch project (none for "0")
		List<String> project = db.getProjectName(Long.parseLong(act_projectID));
		// An empty result, as for id "0", leaves the spinner on its first entry; otherwise the
		// entry whose title matches the launch project is selected.
		if (!project.isEmpty())
			spinnerProjects.setSelection(dataAdapter.getPosition(project.get(0)));

	}

	@Override
	public void onBackPressed() {
		// overridePendingTransition has to follow finish, so the exit uses the slide-down
		// animation.
		finish();
		overridePendingTransition(0, R.anim.slide_down);

	}

	public void unlockDatabase() {

		// A failure to open is only reported with a toast, and the activity carries on with this
		// adapter.
		db = new CypherDBAdapter(DBpwd, getApplicationContext());

		try {
			db.open();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(NewProgressActivity.this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
		}

	}

	private void SaveAction() {

		// Saving needs a description, then at least one local task, and only then picks the online
		// or offline path; each failed check shows a message and stays on the form.
		if (validDescription()) {

			// The cursor is used only for its count and is closed right away.
			Cursor cursorTasks = db.getAllTasks();

			int num_tasks = cursorTasks.getCount();

			cursorTasks.close();

			if (num_tasks > 0) {

				// From API 11 the save runs on the thread pool executor, and older devices use
				// plain execute().
				// Online (the caller's internet_status) the entry is posted first; a missing
				// reply falls back to the offline store.
				if (isServerOk) {
					new CreateNewProgress().execute();
				} else if (android.os.Build.VERSION.SDK_INT >= 11) {
					new CreateNewProgressOffline().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new CreateNewProgressOffline().execute();
				}

			} else {

				Toast.makeText(
						NewProgressActivity.this,
						R.string.create_task_to_add_progress,
						Toast.LENGTH_SHORT).show();

			}

		} else {
			
			// setError shows the message inline on the description field.
			inputDescription.setError(getResources().getString(R.string.enter_progress_description));
			
		}

	}

	private final View.OnClickListener mActionBarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Both custom buttons share this listener and are told apart by view id.
			onActionBarItemSelected(v.getId());
		}
	};

	/**
	 * Always returns true; unknown ids are ignored.
	 */
	final boolean onActionBarItemSelected(int itemId) {
		switch (itemId) {
		// cancel
		case R.id.action_cancel:
			onBackPressed();
			break;
		// save progress.
		case R.id.action_save:

			SaveAction();

			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Posts the entry to the server. doInBackground sets the outcome flags, and onPostExecute
	 * reads them on the UI thread to pick toasts, set the result or start the offline fallback.
	 */
	private class CreateNewProgress extends AsyncTask<String, String, String> {

		boolean create_success = false;
		boolean no_permission = false;
		/**
		 * Set only when no JSON reply arrives; onPostExecute then hands the save to the offline
		 * task.
		 */
		boolean connection_problem = false;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				pDialog = new ProgressDialog(NewProgressActivity.this, 3);
			} else {
				pDialog = new ProgressDialog(NewProgressActivity.this);
			}
			pDialog.setMessage(getResources().getString(
					R.string.create_new_progress_binnacle));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();

		}

		/**
		 * Creating progress entry
		 * */
		protected String doInBackground(String... args) {

			/* Reading owner email from task id */
			List<String> task_owner = db
					.getTaskOwnerWithTemp(act_TaskID);
			// The assignee is the first owner found for the active task, and its team is the first
			// team found for that assignee.
			act_assignedID = task_owner.get(0);

			/* Opening database for reading queries */
			db.open();

			/* Reading team id of the assigned user in table users */
			List<String> team = db.getUserTeam(act_assignedID);

			String eq = team.get(0);
			String task = act_TaskID;
			String desc = inputDescription.getText().toString();

			String timeHours;
			// Empty time fields become "0" so the Integer.valueOf calls below get a number, e.g.
			// hours "" and minutes "30" give "0" and "30".
			if (inputWorkedHours.getText().toString().isEmpty())
				timeHours = "0";
			else
				timeHours = inputWorkedHours.getText().toString();

			String timeMin;
			if (inputWorkedMinutes.getText().toString().isEmpty())
				timeMin = "0";
			else
				timeMin = inputWorkedMinutes.getText().toString();

			// The month is already 1-based here, as the server and local tables receive it.
			String day = String.valueOf(currentDay);
			String month = String.valueOf(currentMonth);
			String year = String.valueOf(currentYear);

			String proyectCompleted = String.valueOf(progressPercentage);

			String creator_mail = USER_MAIL;

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// The request fields go under the server's parameter names; "modified_by" is "none"
			// and "deleted" is "no" for a new entry.
			params.add(new BasicNameValuePair("id_correo", act_assignedID));
			params.add(new BasicNameValuePair("id_equipo", eq));

			params.add(new BasicNameValuePair("id_tarea", task));

			params.add(new BasicNameValuePair("descripcion", desc));
			params.add(new BasicNameValuePair("tiempo_horas", timeHours));
			params.add(new BasicNameValuePair("tiempo_minutos", timeMin));

			params.add(new BasicNameValuePair("avance_dia", day));
			params.add(new BasicNameValuePair("avance_mes", month));
			params.add(new BasicNameValuePair("avance_ano", year));
			params.add(new BasicNameValuePair("porcentaje", proyectCompleted));

			params.add(new BasicNameValuePair("modified_by", "none"));
			params.add(new BasicNameValuePair("created_by", creator_mail));
			params.add(new BasicNameValuePair("deleted", "no"));

			// getting JSON Object
			JSONObject json = jsonParserSSL.makeHttpRequest(
					Constants.url_create_progress, "POST", params,
					getApplicationContext());

			if (json != null) {

				// Every value defaults to 0. The keys are read in order inside one try, so a
				// missing key leaves it and each later value at 0; for example, a reply with
				// success 1 but no "error" key keeps idAvance and relative_id at 0.
				int success = 0;
				int error = 0;
				int idAvance = 0;
				int relative_id = 0;

				try {

					success = json.getInt(TAG_SUCCESS);
					error = json.getInt(TAG_ERROR);
					idAvance = json.getInt("id_avance");
					relative_id = json.getInt("relative_id");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Only success 1 stores the entry locally under the server's id_avance and
				// relative_id, and updates the task's completion to the new percentage through
				// mUpdateTask.
				if (success == 1) {

					create_success = true;

					db.insertProgress(idAvance, relative_id, act_assignedID,
							eq, Integer.valueOf(task), desc, Integer
									.valueOf(timeHours), Integer
									.valueOf(timeMin), Integer.valueOf(day),
							Integer.valueOf(month), Integer.valueOf(year),
							Integer.valueOf(proyectCompleted), "no", "none",
							creator_mail, "no");
					dbSync.mUpdateTask(act_TaskID, proyectCompleted);

				}

				// An error code of 2 is reported to the user as not being allowed to save.
				if (error == 2) {
					no_permission = true;
				}

			} else {
				connection_problem = true;

			}

			// The return value is unused; the outcome travels in the flags.
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {

			// dismiss the dialog once done

			pDialog.dismiss();

			/* Activity can fail on creation because internet timeout */
			if (!connection_problem) {

				if (create_success) {
					Toast.makeText(
							NewProgressActivity.this.getBaseContext(),
							getResources().getString(
									R.string.progress_created_success),
							Toast.LENGTH_SHORT).show();

				}

				if (no_permission) {
					Toast.makeText(
							NewProgressActivity.this.getBaseContext(),
							getResources().getString(
									R.string.is_not_possible_to_save),
							Toast.LENGTH_SHORT).show();
				}

				if (!create_success && !no_permission) {
					Toast.makeText(
							NewProgressActivity.this.getBaseContext(),
							getResources().getString(
									R.string.error_saving_items),
							Toast.LENGTH_SHORT).show();
				}

				// The launch taskid, not the active one, is returned so a "quick_tasks" caller can
				// update that task, along with "tasks" as the next screen.
				if (last_activity.equalsIgnoreCase("quick_tasks")) {
					// at this point create a successful result and pass
					// task_id

					Intent getResults = new Intent();

					// put data into intent
					getResults.putExtra("id_tarea", taskid);
					getResults.putExtra("last_activity", "tasks");
					getResults.putExtra("task_updated", true);
					// set the result
					setResult(RESULT_OK, getResults);
					// finish the activity
					finish();

				} else if (last_activity.equalsIgnoreCase("progress")) {

					Intent getResults = new Intent();

					// put data into intent
					getResults.putExtra("task_updated", true);

					// set the result
					setResult(RESULT_OK, getResults);
					// finish the activity
					finish();

				} else {

					// Any other caller gets no result and leaves with the slide-down animation.
					onBackPressed();

				}
			} else {
				/*
				 * At this point we realize that there was an error on internet
				 * so we store the progress locally to sync it later
				 */
				new CreateNewProgressOffline().execute();
			}
		}

	}

	/**
	 * Stores the entry in the local temporary table for later sync. A row id above 0 counts as
	 * success and triggers a broadcast to SyncOnBootReceiver; the result and exit then follow the
	 * same rules as the online task.
	 */
	class CreateNewProgressOffline extends
			AsyncTask<String, String, String> {

		boolean create_success = false;

		boolean no_permission = false;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				pDialog = new ProgressDialog(NewProgressActivity.this, 3);
			} else {
				pDialog = new ProgressDialog(NewProgressActivity.this);
			}
			pDialog.setMessage(getResources().getString(
					R.string.create_new_progress_binnacle));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();

		}

		/**
		 * Storing progress entry locally
		 * */
		protected String doInBackground(String... args) {

			/* Reading owner email from task id */
			List<String> task_owner = db.getTaskOwnerWithTemp(act_TaskID);
			// Same assignee and team lookups as the online path, without reopening the database.
			act_assignedID = task_owner.get(0);

			/* Reading team id of the assigned user in table users */
			List<String> team = db.getUserTeam(act_assignedID);

			String eq = team.get(0);
			String desc = inputDescription.getText().toString();

			String timeHours;
			if (inputWorkedHours.getText().toString().isEmpty())
				timeHours = "0";
			else
				timeHours = inputWorkedHours.getText().toString();

			String timeMin;
			if (inputWorkedMinutes.getText().toString().isEmpty())
				timeMin = "0";
			else
				timeMin = inputWorkedMinutes.getText().toString();

			String day = String.valueOf(currentDay);
			String month = String.valueOf(currentMonth);
			String year = String.valueOf(currentYear);

			String proyectCompleted = String.valueOf(progressPercentage);

			String task_id = String.valueOf(act_TaskID);

			String creator_mail = USER_MAIL;

			// insertProgressTemp returns the new row id, cast to int; the hour, minute, date and
			// percentage strings are parsed with Integer.valueOf, so they must be numeric.
			int progressTempId = (int) db.insertProgressTemp(act_assignedID,
					eq, Integer.valueOf(task_id), desc,
					Integer.valueOf(timeHours), Integer.valueOf(timeMin),
					Integer.valueOf(day), Integer.valueOf(month),
					Integer.valueOf(year), Integer.valueOf(proyectCompleted),
					"none", creator_mail, "no");

			if (progressTempId > 0) {

				create_success = true;
				// On success the task's completion is updated at once, without waiting for the
				// sync.
				dbSync.mUpdateTask(task_id, proyectCompleted);

			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {

			// dismiss the dialog once done

			pDialog.dismiss();

			// The explicit broadcast reaches SyncOnBootReceiver only when a row was written.
			if (create_success) {
				// notify the sync receiver
				Intent intent = new Intent(NewProgressActivity.this,
						SyncOnBootReceiver.class);

				sendBroadcast(intent);

				Toast.makeText(
						NewProgressActivity.this.getBaseContext(),
						getResources().getString(
								R.string.progress_created_success),
						Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(
						NewProgressActivity.this.getBaseContext(),
						getResources()
								.getString(R.string.error_saving_items),
						Toast.LENGTH_SHORT).show();

			}

			// The result and exit run whether or not the insert succeeded, so the form always
			// closes after an offline save.
			if (last_activity.equalsIgnoreCase("quick_tasks")) {
				// at this point create a successful result and pass task_id

				Intent getResults = new Intent();

				// put data into intent
				getResults.putExtra("id_tarea", taskid);
				getResults.putExtra("last_activity", "tasks");
				getResults.putExtra("task_updated", true);
				// set the result
				setResult(RESULT_OK, getResults);
				// finish the activity
				finish();

			} else if (last_activity.equalsIgnoreCase("progress")) {

				Intent getResults = new Intent();

				// put data into intent

				getResults.putExtra("task_updated", true);

				// set the result
				setResult(RESULT_OK, getResults);
				// finish the activity
				finish();

			} else {

				onBackPressed();

			}

		}

	}

	/* SpinnerOnTouch serves to give proper behaviour to task list */

	private View.OnTouchListener spinnerOnTouch = new View.OnTouchListener() {

		// Rebuilds the task list on the first touch only, then sets the flag that lets later
		// project selections rebuild it; returning false lets the spinner still open.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			/* On the first touch of the project spinner, load the task list. */
			if (first_selection == 0) {

				first_selection = 1;
				loadTaskSpinnerData();

			}

			return false; // let the spinner handle the touch too
		}
	};

	/****************************************************/
	/* Android activity events */
	/****************************************************/

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics tracker is started here and stopped in onStop, so the two calls stay
		// paired with the activity's visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		// The home (up) item behaves like the back key, including its exit animation.
		if (id == android.R.id.home) {
			onBackPressed();
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * An EditText that draws a horizontal rule under every text line and also fills the empty
	 * height below the text with rules.
	 */
	public static class LineEditText extends EditText {
		private Rect mRect;
		private Paint mPaint;

		public LineEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
			// The Rect and Paint are made once here and reused by every onDraw call.
			mRect = new Rect();
			mPaint = new Paint();
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setColor(Color.BLUE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int height = getHeight();
			int line_height = getLineHeight();
			// count is the number of lines that fit in the view's height, raised to the real line
			// count when the text is longer; e.g. height 300 and line height 50 give 6, and 8
			// lines of text give 8.
			int count = height / line_height;

			if (getLineCount() > count)
				count = getLineCount();

			Rect r = mRect;
			Paint paint = mPaint;
			// getLineBounds fills r with the first line's bounds and returns its baseline, so
			// r.left and r.right give the width of each rule.
			int baseline = getLineBounds(0, r); // first baseline

			for (int i = 0; i < count; i++) {

				// Each rule is drawn 1 pixel below a baseline, and the baseline then moves down by
				// one line height.
				canvas.drawLine(r.left, 1 + baseline, r.right, baseline + 1, paint);
				baseline += getLineHeight(); // next baseline
				super.onDraw(canvas);
			}

		}
	}

}
