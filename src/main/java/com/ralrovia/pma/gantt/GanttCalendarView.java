/*
 * Shows one project's open tasks as a Gantt-style month grid, with a sliding side menu that lists
 * the same tasks. onCreate reads a yyyy-MM-dd date and a project id from the launching intent,
 * opens the encrypted database, and wires scroll syncing, month navigation and touch handling,
 * then starts LoadTasksList. That task fills the shared lists task_startDate, task_endDate and
 * lateral_tasksList from the regular task table and, when it exists, from the "tarea_offline"
 * table. Its onPostExecute then builds the grid adapter and the side list adapter from those
 * lists. Month changes mutate the shared month calendar in place and reset the grid's column count
 * to that month's number of days. refreshCalendar then redraws through adapter, which is only
 * assigned in onPostExecute, so navigation relies on the first load having finished.
 */
package com.ralrovia.pma.gantt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.LateralTasksAdapter;
import com.ralrovia.pma.tasks.EditTaskActivity;
import com.ralrovia.pma.tasks.NewTaskActivity;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.ExpandableHeightGridView;
import com.ralrovia.pma.utils.ExpandedListView;
import com.ralrovia.pma.utils.ObservableScrollView;
import com.ralrovia.pma.utils.ScrollViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import my.downslidingmenu.SlidingMenuActivity;

import net.sqlcipher.database.SQLiteDatabase;

@SuppressLint("NewApi")
public class GanttCalendarView extends SlidingMenuActivity
		implements Animation.AnimationListener, ScrollViewListener {

	/**
	 * One grid column per day of the shown month; the column count is reset on every month change
	 * through getDaysInMonth.
	 */
	ExpandableHeightGridView gridview;

	/**
	 * month is the shown month and is mutated in place by every navigation path; the same instance
	 * is handed to GanttCalendarAdapter in onPostExecute. itemmonth is a clone taken once in
	 * onCreate.
	 */
	public GregorianCalendar month, itemmonth; // calendar instances.

	public GanttCalendarAdapter adapter;// adapter instance

	private Handler handler = new Handler();

	// for showing we have some events on a certain day
	public ArrayList<String> task_startDate;
	/**
	 * Each row whose status is not closed adds one entry here and one in task_startDate, both
	 * formatted yyyy-MM-dd. They are added before the deleted and offline-copy checks, so these
	 * lists can hold more entries than lateral_tasksList.
	 */
	public ArrayList<String> task_endDate;

	ImageView previous;

	ImageView next;
	private int offset;
	private ObservableScrollView scrollView1, scrollView2;
	/**
	 * The "workBox" preferences supply the user fields and the "internet_ok" flag read by
	 * getServerStatus.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER", server_status;

	ProgressDialog pDialog;
	HorizontalScrollView horizontal_view;
	/**
	 * Assigned at the end of onCreate, after the touch listeners that call it are registered;
	 * those listeners only read it once touch events start arriving.
	 */
	FlingDetector flingDetector;

	private final static String TAG_INTERNET = "internet_status";

	private int lastPosition, task_year, task_day;
	/**
	 * After any month navigation this holds the 1-based month of month, so "03" gives 3. onCreate
	 * and onNewIntent instead store the intent's month plus one, so "03" gives 4.
	 */
	int task_month;
	/**
	 * Project titles filled by loadProjectSpinnerData at the end of each load. The project
	 * dialog's item index is stored in selected_project.
	 */
	CharSequence[] listProjects;

	TextView projectNameView;

	String projectName = "none";
	/**
	 * projectID selects whose tasks LoadTasksList reads and defaults to 0 when the intent has no
	 * extra. selected_project is the preselected index in listProjects.
	 */
	int projectID = 0, selected_project = 0;
	private boolean edited_task = false;

	private boolean iStatus = false;
	/**
	 * Copy of the "internet_ok" preference, passed on as the string "true" or "false" to the task
	 * activities.
	 */
	boolean isServerOk = false;
	private boolean serverAvailable = false;
	private int timeoutMs = 500;
	private int port = 443;
	private String USER_NAME = null;
	private String USER_MAIL = null;
	private String USER_TEAM = null;

	private int listScroll_Y = 0;
	private boolean mIsScrollingUp = false;
	private static String serverHost = "m.server.example";

	private RelativeLayout viewProjects;
	private ImageView showTasks;
	private ActionBar actionBar;
	private int newPosition = 0;
	private static int incremental = 0;
	ExpandedListView tasks_lateral_list;
	LateralTasksAdapter tasksadapter;

	ArrayList<HashMap<String, String>> tasksList;
	/**
	 * One map per listed task, keyed by id_tarea, titulo, priority, dates, customer, team, avance,
	 * estado, item_status and the TAG_* priority keys. The side list adapter and the grid adapter
	 * both receive it.
	 */
	ArrayList<HashMap<String, String>> lateral_tasksList;
	/**
	 * One-shot flag: onPreExecute shows the progress dialog only while it is true, then clears it.
	 */
	boolean showDialog = false;
	/**
	 * Flipped by showMenu; setTitleText picks the action bar title from it.
	 */
	private boolean showing_tasks = false;
	private String show_lateral_tasks = "";
	private String show_calendar_title = "";

	CypherDBAdapter db;
	/**
	 * Used here only to check that the "tarea_offline" table exists before it is queried.
	 */
	DBupdate dbUpdate;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// For Action Bar spinning icon
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// Layout ids, animation settings and the menu width are set on SlidingMenuActivity before
		// super.onCreate runs.
		setLayoutIds(R.layout.list_item_cal, R.layout.calendar_gantt);
		setAnimationDuration(300);
		setAnimationType(2);
		setMaxMenuWidth(getResources().getDimensionPixelSize(R.dimen.sliding_width) - 100);

		super.onCreate(savedInstanceState);

		// setTitleText reads actionBar and the two title strings, so show_lateral_tasks is filled
		// before the first call.
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			show_lateral_tasks = getResources().getString(R.string.calendar_tasks);
			setTitleText();
		}

		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE); // 0 - for private mode
		editor = pref.edit();
		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);
		USER_TEAM = pref.getString("user_team", null);
		// ---initializing library for encrypting the DB---
		SQLiteDatabase.loadLibs(this);
		unlockDatabase();
		dbUpdate = new DBupdate(this);

		overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);

		month = (GregorianCalendar) GregorianCalendar.getInstance();

		// Get selected date from previous Activity
		Intent intent = getIntent();

		// Extras sent by the calling activity
		String date_selected = intent.getStringExtra("date");
		projectID = intent.getIntExtra("projectID", 0);
		selected_project = intent.getIntExtra("selected_project", 0);
		edited_task = intent.getBooleanExtra("refresh", false);
		// The "date" extra is required and must be yyyy-MM-dd. Without it, split is called on
		// null. The middle part is 1-based, so "03" becomes Calendar month index 2 in the call
		// below.
		String[] date_selected_array = date_selected.split("-");

		month.set(Integer.parseInt(date_selected_array[0]),
				(Integer.parseInt(date_selected_array[1]) - 1),
				Integer.parseInt(date_selected_array[2]));

		task_year = Integer.parseInt(date_selected_array[0]);
		// For a month part "03" this stores 4.
		task_month = Integer.parseInt(date_selected_array[1]) + 1;
		task_day = Integer.parseInt(date_selected_array[2]);

		itemmonth = (GregorianCalendar) month.clone();

		task_startDate = new ArrayList<String>();
		task_endDate = new ArrayList<String>();
		tasksList = new ArrayList<HashMap<String, String>>();
		lateral_tasksList = new ArrayList<HashMap<String, String>>();

		tasks_lateral_list = (ExpandedListView) findViewById(R.id.LatTasksList);

		// Scroll views kept in sync with each other
		scrollView1 = (ObservableScrollView) findViewById(R.id.scrollView1);
		// Both scroll views report to onScrollChanged, which mirrors each one's position onto the
		// other.
		scrollView1.setScrollViewListener(this);
		scrollView1.setVerticalScrollBarEnabled(false);
		scrollView1.setHorizontalScrollBarEnabled(false);
		scrollView1.setVerticalFadingEdgeEnabled(false);
		scrollView2 = (ObservableScrollView) findViewById(R.id.scrollView2);
		scrollView2.setScrollViewListener(this);
		scrollView2.setVerticalScrollBarEnabled(false);
		scrollView2.setHorizontalScrollBarEnabled(false);
		scrollView2.setVerticalFadingEdgeEnabled(false);

		projectNameView = (TextView) findViewById(R.id.selected_project_gantt);
		viewProjects = (RelativeLayout) findViewById(R.id.selected_project_text);
		// Tapping the project header opens the project picker, which reads listProjects.
		viewProjects.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectProjectClick();
			}
		});

		horizontal_view = (HorizontalScrollView) findViewById(R.id.scrollView_horizontal);
		horizontal_view.setHorizontalScrollBarEnabled(false);
		horizontal_view.setHorizontalFadingEdgeEnabled(false);
		horizontal_view.setVerticalFadingEdgeEnabled(false);

		// The listener removes itself on its first call, so the width difference below is computed
		// only once, after the first layout pass.
		horizontal_view.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						horizontal_view.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int diff = (horizontal_view.getChildAt(0)
								.getMeasuredWidth())
								- getWindowManager().getDefaultDisplay()
										.getWidth();
						String max_width = Integer.toString(diff);
					}
				});

		// Touches on the horizontal view go to flingDetector; its return value decides whether the
		// event is consumed.
		horizontal_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return flingDetector.onTouchEvent(event);
			}

		});

		gridview = (ExpandableHeightGridView) findViewById(R.id.gridview);
		gridview.setExpanded(true);
		// Sets the column count for the intent's month before any tasks are loaded.
		setMaxColumns();

		// getServerStatus only refreshes isServerOk from preferences. Both branches start the same
		// load with the progress dialog enabled.
		getServerStatus();
		if (isServerOk) {
			showDialog = true;
			new LoadTasksList().execute();
		} else {
			showDialog = true;
			new LoadTasksList().execute();
		}

		String calendar_string = "";
		calendar_string = getResources().getString(R.string.calendar_title);
		((TextView) findViewById(R.id.title)).setText(upperFirst(android.text.format.DateFormat.format("MMMM", month)));

		show_calendar_title = calendar_string +" "+
				upperFirst(android.text.format.DateFormat.format("yyyy", month));
		this.setTitleText();

		// Reads the hidden id_tarea and item_status text of the tapped row and opens
		// EditTaskActivity with them. It also passes the internet flag as a string and "gantt" as
		// last_activity.
		tasks_lateral_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String id_tarea = "";

				id_tarea = (String) ((TextView) view.findViewById(R.id.id_tarea)).getText();
				String item_status = (String) ((TextView) view
						.findViewById(R.id.item_status)).getText();
				System.out.println("TASKID Found" + id_tarea);

				Intent myIntent = new Intent(GanttCalendarView.this,EditTaskActivity.class);
				myIntent.putExtra("id_tarea", id_tarea);
				myIntent.putExtra("item_status", item_status);
				myIntent.putExtra(TAG_INTERNET, String.valueOf(isServerOk));
				myIntent.putExtra("last_activity", "gantt");
				startActivity(myIntent);
			}
		});

		showTasks = (ImageView) findViewById(R.id.show_tasks_list);
		showTasks.cancelLongPress();
		// Toggles the side menu directly, without changing showing_tasks or the action bar title
		// as showMenu does.
		showTasks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GanttCalendarView.this.toggleMenu();
			}
		});

		previous = (ImageView) findViewById(R.id.previous);
		previous.cancelLongPress();
		previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks act only while the button is both enabled and clickable. It is disabled
				// while the month changes and the grid redraws, then re-enabled.
				if (previous.isEnabled() && previous.isClickable()) {
					previous.setEnabled(false);
					previous.setClickable(false);
					setPreviousMonth();

					String current_month = android.text.format.DateFormat.format("MM", month).toString();
					// Leading zeros are stripped before parsing, so "09" becomes "9" and then 9,
					// the 1-based month.
					String month_temp = DateFormat.format("MM", month).toString().replaceFirst("^0*", "");
					task_month = Integer.valueOf(month_temp);

					refreshCalendar();

					previous.setEnabled(true);
					previous.setClickable(true);

				}

			}
		});

		next = (ImageView) findViewById(R.id.next);
		next.cancelLongPress();
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (next.isEnabled() && next.isClickable()) {
					next.setEnabled(false);
					next.setClickable(false);
					setNextMonth();

					String current_month = android.text.format.DateFormat.format("MM", month).toString();
					String month_temp = DateFormat.format("MM", month).toString().replaceFirst("^0*", "");
					task_month = Integer.valueOf(month_temp);

					refreshCalendar();

					next.setEnabled(true);
					next.setClickable(true);
				}
			}
		});

		// Grid touches share flingDetector with the horizontal view.
		gridview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return flingDetector.onTouchEvent(event);
			}

		});

		// Horizontal swipes switch to the next or previous month
		flingDetector = new FlingDetector(new FlingListener() {

			@Override
			public void onTopToBottom() {
			}

			@Override
			public void onRightToLeft() {
				// Right to left
				setNextMonth();

				String month_temp = DateFormat.format("MM", month).toString()
						.replaceFirst("^0*", "");
				task_month = Integer.valueOf(month_temp);

				refreshCalendar();
			}

			@Override
			public void onLeftToRight() {
				// Left to right
				setPreviousMonth();

				String month_temp = DateFormat.format("MM", month).toString()
						.replaceFirst("^0*", "");
				task_month = Integer.valueOf(month_temp);

				refreshCalendar();

			}

			@Override
			public void onBottomToTop() {
			}

		});

	}

	/**
	 * Advances month by one. In the last month (index 11) it wraps to the first month of the next
	 * year on day 1; otherwise it only increments MONTH. It then reads month and year back through
	 * "MM" and "yyyy", makes the month 0-based, and sets the grid's column count from
	 * getDaysInMonth. For example, "02" in a leap year gives index 1 and 29 columns.
	 */
	protected void setNextMonth() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1),
					month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) + 1);
		}

		int tempMonth = Integer.valueOf(android.text.format.DateFormat.format(
				"MM", month).toString()) - 1;
		int tempYear = Integer.valueOf(android.text.format.DateFormat.format(
				"yyyy", month).toString());
		int newMaxCol = getDaysInMonth(tempMonth, tempYear);

		String temp = String.valueOf(tempMonth);
		String temp2 = String.valueOf(tempYear);
		String temp3 = String.valueOf(newMaxCol);
		gridview.setNumColumns(newMaxCol);
		

	}

	/**
	 * Mirror of setNextMonth. From the first month (index 0) it wraps to the last month of the
	 * previous year on day 1; otherwise it decrements MONTH. It then resets the column count the
	 * same way.
	 */
	protected void setPreviousMonth() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}

		int tempMonth = Integer.valueOf(android.text.format.DateFormat.format(
				"MM", month).toString()) - 1;
		int tempYear = Integer.valueOf(android.text.format.DateFormat.format(
				"yyyy", month).toString());
		int newMaxCol = getDaysInMonth(tempMonth, tempYear);

		String temp = String.valueOf(tempMonth);
		String temp2 = String.valueOf(tempYear);
		String temp3 = String.valueOf(newMaxCol);
		gridview.setNumColumns(newMaxCol);
	

	}

	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Rewrites the month label and the calendar title, then has the adapter recompute its days
	 * from the shared month. It dereferences adapter, which exists only after
	 * LoadTasksList.onPostExecute. Task lists are not reloaded here.
	 */
	public void refreshCalendar() {

		String calendar_string = "";
		calendar_string = getResources().getString(R.string.calendar_title);
		((TextView) findViewById(R.id.title)).setText(upperFirst(android.text.format.DateFormat.format("MMMM", month)));
		show_calendar_title = calendar_string +" "+
				upperFirst(android.text.format.DateFormat.format("yyyy", month));
		this.setTitleText();
		newPosition = 1;
		adapter.refreshDays();
		adapter.notifyDataSetChanged();

	}
	/**
	 * Capitalizes the first character, so "march" becomes "March". Empty input is returned as is;
	 * otherwise a String is returned.
	 */
	public static CharSequence upperFirst(CharSequence Text) {
		if (Text.length() == 0)
			return Text;
		return Character.toUpperCase(Text.charAt(0)) + Text.subSequence(1, Text.length()).toString();
	}

	/**
	 * Same column computation as in the navigation methods, for the current month without moving
	 * it: "MM" is 1-based, hence the minus one.
	 */
	public void setMaxColumns() {

		int tempMonth = Integer.valueOf(android.text.format.DateFormat.format(
				"MM", month).toString());
		int tempYear = Integer.valueOf(android.text.format.DateFormat.format(
				"yyyy", month).toString());
		int newMaxCol = getDaysInMonth(tempMonth - 1, tempYear);

		String temp = String.valueOf(tempMonth);
		String temp2 = String.valueOf(tempYear);
		String temp3 = String.valueOf(newMaxCol);
		gridview.setNumColumns(newMaxCol);

	}

	// For getting the number of days in the month; 0 for an invalid month
	public static int getDaysInMonth(int month, int year) {
		// Expects a 0-based month. Anything outside 0..11, such as 12 or -1, leaves the result 0.
		// Day 1 is set before asking for the maximum so that today's day of month cannot roll the
		// calendar into the next month. For example, day 31 applied to a 30-day month would do
		// that.
		int daysInMonth = 0;
		if (month >= 0 && month < 12) {
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month, 1); // Need to set the day to 1, i.e.
				// the first of the month

				daysInMonth = calendar
						.getActualMaximum(Calendar.DAY_OF_MONTH);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return daysInMonth;
	}

	/**
	 * Only updates month and the task_* fields from the new intent's "date" extra, using the same
	 * parsing as onCreate. The grid and title change only on a later refreshCalendar or load.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		// Get selected date from previous Activity
		String date_selected = intent.getStringExtra("date");
		String[] date_selected_array = date_selected.split("-");

		month.set(Integer.parseInt(date_selected_array[0]),
				(Integer.parseInt(date_selected_array[1]) - 1),
				Integer.parseInt(date_selected_array[2]));

		task_year = Integer.parseInt(date_selected_array[0]);
		task_month = Integer.parseInt(date_selected_array[1]) + 1;

		task_day = Integer.parseInt(date_selected_array[2]);
	}

	@TargetApi(11)
	final void showSelectProjectClick() {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this,
					android.app.AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		TextView myMsg = new TextView(this);
		myMsg.setText(getResources().getString(R.string.select_project_dialog));
		myMsg.setBackgroundColor(getResources().getColor(
				R.color.orange));
		myMsg.setPadding(10, 10, 10, 10);
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		myMsg.setTextColor(Color.WHITE);
		myMsg.setTextSize(20);
		myMsg.setHeight(getResources().getDimensionPixelSize(R.dimen.dialog_custom_title));

		builder.setCustomTitle(myMsg);

		builder.setSingleChoiceItems(listProjects, selected_project,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						projectName = listProjects[item].toString();
						dialog.dismiss();

						selected_project = item;
						if (projectName.isEmpty()) {
							projectID = 0;
						} else {

							CypherDBAdapter.open();
							List<String> projectID_List = db
									.getProjectIdByName(projectName);
							// When several projects share a name, only the first returned id is
							// used.
							String projectID_Cursor = projectID_List.get(0);
							projectID = Integer.parseInt(projectID_Cursor);
							Intent myIntent = new Intent(
									GanttCalendarView.this,
									GanttCalendarView.class);
							GanttCalendarView.this.overridePendingTransition(0,0);
							myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	
							// The date is passed as yyyy-MM-dd because the new instance's onCreate
							// splits it on "-".
							String date_selected = String.valueOf(DateFormat.format("yyyy-MM-dd", month));

							myIntent.putExtra("date", date_selected);
							myIntent.putExtra("projectID", projectID);
							myIntent.putExtra("selected_project", selected_project);
							
							GanttCalendarView.this.overridePendingTransition(0, 0);
							myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							
							// The current instance is finished and a fresh one started, so the new
							// project is loaded from scratch by its onCreate.
							finish();
							startActivity(myIntent);
						}
					}
				});

		AlertDialog alert = builder.create();
		// Scrolls the dialog list so the preselected project is visible.
		alert.getListView().setSelection(selected_project);
		alert.show();
	}

	/**
	 * Opens the database through the static open call, then fills listProjects with the project
	 * names from the "titulo" column. onPostExecute calls it after each load, so the picker has
	 * data only after the first load.
	 */
	final void loadProjectSpinnerData() {

		CypherDBAdapter.open();
		List<String> projects_names_list = db.getProjectsNames("titulo");
		listProjects = projects_names_list
				.toArray(new CharSequence[projects_names_list.size()]);

	}

	/**
	 * Moves the view right by its own width over 500 ms and keeps the end position. The view is
	 * set to GONE immediately; onAnimationEnd then makes the grid visible again. slideToLeft is
	 * the same with a negative offset.
	 */
	public void slideToRight(View view) {
		TranslateAnimation animation = new TranslateAnimation(0f,
				view.getWidth(), 0f, 0f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		view.startAnimation(animation);
		view.setVisibility(View.GONE);
		animation.setAnimationListener(this);
	}

	public void slideToLeft(View view) {
		TranslateAnimation animation = new TranslateAnimation(0f,
				-view.getWidth(), 0f, 0f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		view.startAnimation(animation);
		view.setVisibility(View.GONE);
		animation.setAnimationListener(this);
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		gridview.clearAnimation();
		gridview.setVisibility(View.VISIBLE);
		gridview.requestLayout();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	/**
	 * Opens NewTaskActivity without a transition, passing the same internet flag and "gantt" as
	 * last_activity that task edits receive.
	 */
	private void NewTaskAction() {
		Intent myIntent = new Intent(GanttCalendarView.this, NewTaskActivity.class);
		GanttCalendarView.this.overridePendingTransition(0, 0);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		myIntent.putExtra(TAG_INTERNET, String.valueOf(isServerOk));
		myIntent.putExtra("last_activity", "gantt");
		GanttCalendarView.this.overridePendingTransition(0, 0);
		startActivity(myIntent);
	}

	@Override
	public void onBackPressed() {
		// onBackPressed will be called when pressed menu -> back
		finish();
		// The transition override is applied right after finish so it affects this exit.
		overridePendingTransition(R.anim.activity_return_scale,R.anim.activity_close_translate);
	}

	/**
	 * Reads only the cached "internet_ok" preference; no network check is made here.
	 */
	private boolean getServerStatus() {
		isServerOk = pref.getBoolean("internet_ok", false);
		return isServerOk;
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		if (scrollView == scrollView1) {
			scrollView2.scrollTo(x, y);
		} else if (scrollView == scrollView2) {
			scrollView1.scrollTo(x, y);

			// Keep scrollView2 from scrolling past scrollView1
			if (scrollView2.getScrollY() > 0) {
				if (scrollView2.getScrollY() > scrollView1.getScrollY()) {

					scrollView2.scrollTo(x, scrollView1.getScrollY());
				}
			}
		}

	}

	/**
	 * Formats the current time in UTC as yyyy-MM-dd HH:mm:ss, then removes the separators to give
	 * a 14-digit yyyyMMddHHmmss string.
	 */
	public static String GetUTCdatetimeAsString() {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		final String utcTime = sdf.format(new Date());
		String return_string = utcTime.replace("-", "")
				.replace(":", "").replace(" ", "");
		return return_string;
	}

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
		// Analytics tracking starts here and stops in onStop, so the pair brackets the visible
		// period of the activity.
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.calendar_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		
		if (item.getItemId() == android.R.id.home) {
			this.showMenu();
			consumed = true;
		}

		else if (item.getItemId() == R.id.action_add_task) {
			NewTaskAction();
			consumed = true;
		}

		else if (item.getItemId() == R.id.action_back) {
			onBackPressed();
			consumed = true;
		}

		else if (item.getItemId() == R.id.action_previous) {
			setPreviousMonth();
			String month_temp = DateFormat.format("MM", month).toString();
			task_month = Integer.valueOf(DateFormat.format("MM", month).toString().replaceFirst("^0*", ""));
			refreshCalendar();
			consumed = true;
		}

		else if (item.getItemId() == R.id.action_next) {
			setNextMonth();
			String month_temp = DateFormat.format("MM", month).toString();
			task_month = Integer.valueOf(DateFormat.format("MM", month).toString().replaceFirst("^0*", ""));
			refreshCalendar();
			consumed = true;
		}
		else
		{
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	/**
	 * Flips showing_tasks together with the menu so setTitleText shows the tasks label while the
	 * flag is false and the calendar title while it is true.
	 */
	private void showMenu() {
		if (showing_tasks == false) {
			this.toggleMenu();
			showing_tasks = true;
		} else {
			this.toggleMenu();
			showing_tasks = false;
		}

		setTitleText();
	}

	private void setTitleText() {
		if (showing_tasks == false) {
			actionBar.setTitle(show_lateral_tasks);
		} else {
			actionBar.setTitle(show_calendar_title);

		}

	}

	/**
	 * Dismisses the dialog only for progress of 100 or more while it is showing; pDialog is
	 * assigned in LoadTasksList.onPreExecute.
	 */
	public void setProgressBar(int progress) {
		if (progress > 99 && pDialog.isShowing()) {

			pDialog.dismiss();
		}

	}

	/**
	 * Creates the adapter with DBpwd before opening it. A failure to open is printed and
	 * swallowed, so db is set even if the open failed.
	 */
	public void unlockDatabase() {
		// ---open the database---
		db = new CypherDBAdapter(DBpwd, this);
		try {
			CypherDBAdapter.open();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Pushes the current task lists into the grid adapter and redraws it; it uses adapter, so it
	 * needs a finished load.
	 */
	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {

			adapter.setItems(task_startDate, task_endDate, lateral_tasksList);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Orders task maps by TAG_PRIORITY, so "a" (high) comes before "b" (medium) before "c" (low).
	 * A map whose priority matched none of the three has no TAG_PRIORITY, and comparing it throws
	 * on the null value.
	 */
	public Comparator<Map<String, String>> mapComparator = new Comparator<Map<String, String>>() {
		@Override
		public int compare(Map<String, String> m1, Map<String, String> m2) {
			 return m1.get("TAG_PRIORITY").compareTo(m2.get("TAG_PRIORITY"));
		}
	};

	/**
	 * Direction callbacks for swipes; the anonymous implementation in onCreate moves the month for
	 * the two horizontal directions.
	 */
	public interface FlingListener
	{
	 /**
	  * moving from top to bottom
	  */
	 void onTopToBottom();

	 /**
	  * moving from right to left
	  */
	 void onRightToLeft();

	 /**
	  * moving from left to right
	  */
	 void onLeftToRight();

	 /**
	  * moving from bottom to top
	  */
	 void onBottomToTop();
	}

	/**
	 * Wraps a GestureDetector that overrides only onScroll, limiting how far horizontal_view may
	 * be dragged.
	 */
	public class FlingDetector
	{
		private final GestureDetector gestureDetector;
		// Swipe thresholds in pixels and pixels per second; not used by the detector
		final static int SWIPE_MIN_DISTANCE = 120;
		final static int SWIPE_MAX_OFF_PATH = 250;
		final static int SWIPE_THRESHOLD_VELOCITY = 200;
		public FlingDetector(final FlingListener listener) {
			gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener()
			{
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					// div_3 is the horizontal view's width minus the display width. Below div_3+75
					// the scroll is not consumed. At or past it, the view is eased back to
					// div_3+30 and the event is consumed. For example, with width 1200 and display
					// 1080, div_3 is 120; a scrollX of 200 is not below 195, so the view returns
					// to 150.
					int div_3 = horizontal_view.getWidth() - getWindowManager().getDefaultDisplay().getWidth();

					if (horizontal_view.getScrollX() < div_3+75)
					{
					return false;
				}
					else if (horizontal_view.getScrollX() > (div_3+30))
					{

					 horizontal_view.smoothScrollTo(div_3+30, horizontal_view.getScrollY());	
						return true;
					}

					else { String scroll_status="max: "+ horizontal_view.getMaxScrollAmount() +"current: "
							+horizontal_view.getScrollX();
					String scroll_status2="gridview max: "+Integer.toString(div_3);
					}
					return super.onScroll(e1, e2, distanceX, distanceY);	
				}
			});
		}

		/**
		 * Returns whether the wrapped detector consumed the event, which the touch listeners in
		 * onCreate pass straight back.
		 */
		public boolean onTouchEvent(MotionEvent event)
		{
			return gestureDetector.onTouchEvent(event);
		}
	}

	/**
	 * Loads every open task of projectID into the shared lists: first from the regular task table,
	 * then from "tarea_offline" when that table exists. It then rebuilds both adapters.
	 */
	class LoadTasksList extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			// The shared lists are cleared first so a repeated load does not append duplicates.
			super.onPreExecute();
			task_startDate.clear();
			task_endDate.clear();
			tasksList.clear();
			lateral_tasksList.clear();

			if (showDialog == true) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					pDialog = new ProgressDialog(GanttCalendarView.this,
							ProgressDialog.THEME_HOLO_LIGHT);
				else
					pDialog = new ProgressDialog(GanttCalendarView.this);
				pDialog.setMessage(getResources().getString(R.string.task_loading_spinner_title));
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setIndeterminate(true);
				pDialog.setCancelable(false);
				
				pDialog.show();
				showDialog = false;
			}
			
		}

		/**
		 * getting tasks data from database
		 * */
		@Override
		protected String doInBackground(String... args) {
			
			// Set the thread priority
		    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
		    		+ android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			
			// Ids of the project's tasks; each id is fetched as its own cursor below.
			List<String> tasks_list = db.getTasksOfProject(projectID);

			List<String> project_name_list = db.getProjectName(projectID);
			// Only the first name is used, and the project must exist for get(0) to succeed.
			String project_name = project_name_list.get(0);
			// Views are touched on the UI thread only, so onProgressUpdate shows the name.
			publishProgress(project_name);

			String list_string = tasks_list.toString();
			if (tasks_list != null) {

				for (int task_id_projects = 0; task_id_projects < tasks_list.size(); task_id_projects++) {

					final String task_id_text = tasks_list.get(task_id_projects);
					int tarea_id = Integer.valueOf(task_id_text);

					Cursor task = db.getTask(tarea_id);

					String task_string;

					task_string = task.toString();

					// An empty cursor fails moveToPosition(0), so the task is skipped but still
					// closed below.
					if (task.moveToPosition(0)) {
						for (int i = 0; i < task.getCount(); i++) {
							task.moveToPosition(i);

							String status = (task.getString(task
									.getColumnIndex("estado")));

							// Closed rows are skipped before any date is recorded, so closed tasks
							// appear in neither the grid lists nor the side list.
							if (status.equalsIgnoreCase("cerrada") || status.equalsIgnoreCase("closed")) {
								continue;
							}
							

							int id_tarea_int = task.getInt(task
									.getColumnIndex("id_tarea"));

							String task_id = String.valueOf(id_tarea_int);

							String inicio_dia_string = String.valueOf(task
									.getInt(task
											.getColumnIndex("inicio_dia")));

							// Day and month are zero-padded to two digits, so day 5 and month 3
							// give "...-03-05" after the year.
							if (inicio_dia_string.length() == 1) {
								inicio_dia_string = "0" + inicio_dia_string;
							}

							String inicio_mes_string = String.valueOf(task
									.getInt(task
											.getColumnIndex("inicio_mes")));

							if (inicio_mes_string.length() == 1) {
								inicio_mes_string = "0" + inicio_mes_string;
							}

							String task_begin_date = String
									.valueOf(task
											.getInt(task
													.getColumnIndex("inicio_ano")))
									+ "-"
									+ inicio_mes_string
									+ "-"
									+ inicio_dia_string;
							// Start and end dates are recorded for every open row before the
							// deleted and offline checks below.
							task_startDate.add(task_begin_date);

							String fin_dia_string = String.valueOf(task
									.getInt(task
											.getColumnIndex("fin_dia")));

							if (fin_dia_string.length() == 1) {
								fin_dia_string = "0" + fin_dia_string;
							}

							String fin_mes_string = String.valueOf(task
									.getInt(task
											.getColumnIndex("fin_mes")));

							if (fin_mes_string.length() == 1) {
								fin_mes_string = "0" + fin_mes_string;
							}

							String task_end_date = String.valueOf(task
									.getInt(task
											.getColumnIndex("fin_ano")))
									+ "-" + fin_mes_string + "-" + fin_dia_string;
							task_endDate.add(task_end_date);

							String task_title = task.getString(task
									.getColumnIndex("titulo"));
							String task_priority = task.getString(task
									.getColumnIndex("prioridad"));

							String id_equipo = task.getString(task
									.getColumnIndex("id_equipo"));
							int id_cliente = task.getInt(task
									.getColumnIndex("id_cliente"));
							
							int task_progress = task.getInt(task.getColumnIndex("avance"));
							String deleted_task = task.getString(task.getColumnIndex("deleted"));
							
							// If "tarea_offline" holds a row with this id, offline_task_id becomes
							// that id. The regular row is then left out, and the offline pass adds
							// the task instead, so it is listed only once.
							String offline_task_id = "0";
							Cursor task_temp = null;
							if (dbUpdate.isValidTable("tarea_offline")) {
								task_temp = db.getTaskTemp(id_tarea_int);
							}

							if (task_temp != null) {
								if (task_temp.moveToPosition(0)) {

									offline_task_id = task_temp.getString(task_temp.getColumnIndex("id_tarea"));

								}
								task_temp.close();
							}

							String task_id_string = String.valueOf(id_tarea_int);
							boolean isEqual_offline_task = offline_task_id.equalsIgnoreCase(task_id_string);

							// Skip tasks that have an offline copy or are
							// marked as deleted
							if (isEqual_offline_task == false && deleted_task.equalsIgnoreCase("no")) {
								List<String> team = db.getTeamName(id_equipo);
								List<String> customer_list = db.getCustomerName(id_cliente);

								// The first team name and the first customer name returned are
								// used.
								String customer = customer_list.get(0);
								String team_name = team.get(0);

								HashMap<String, String> task2 = new HashMap<String, String>();

								task2.put("id_tarea", task_id);
								task2.put("titulo", task_title);
								task2.put("priority", task_priority);
								task2.put("task_begin_date", task_begin_date);
								task2.put("task_end_date", task_end_date);
								task2.put("id_cliente", customer);
								task2.put("id_equipo", team_name);
								task2.put("avance", String.valueOf(task_progress));
								task2.put("estado", status);
								
								// Rows from the regular table are marked "Sync"; the offline pass
								// marks its rows "Offline".
								task2.put("item_status", "Sync");
								// "alta"/"high" map to TAG_PRIORITY "a", "media"/"medium" to "b"
								// and "baja"/"low" to "c", each with a display priority and one
								// non-empty TAG_* column. Any other value keeps the raw priority
								// and gets no TAG_* keys.
								if (task_priority.equalsIgnoreCase("alta") || task_priority.equalsIgnoreCase("high")) {
									task2.put("TAG_PRIORITY", "a");
									task2.put("priority", "Alta");
									task2.put("TAG_HIGH", "Alta");
									task2.put("TAG_MEDIUM", "");
									task2.put("TAG_LOW", "");
								}

								if (task_priority.equalsIgnoreCase("media") || task_priority.equalsIgnoreCase("medium")) {
									task2.put("TAG_HIGH", "");
									task2.put("TAG_MEDIUM", "Media");
									task2.put("TAG_LOW", "");
									task2.put("TAG_PRIORITY", "b");
									task2.put("priority", "Media");
								}

								if (task_priority.equalsIgnoreCase("baja") || task_priority.equalsIgnoreCase("low")) {
									task2.put("TAG_HIGH", "");
									task2.put("TAG_MEDIUM", "");
									task2.put("TAG_LOW", "Baja");
									task2.put("TAG_PRIORITY", "c");
									task2.put("priority", "Baja");
								}

								lateral_tasksList.add(task2);

							}

						}

					}

					task.close();
				}

			}

			// Second pass over the offline table; tasks_list_offline stays null, and the pass is
			// skipped, when the table does not exist.
			List<String> tasks_list_offline = null;
			if (dbUpdate.isValidTable("tarea_offline")) {
				tasks_list_offline = db.getTasksOfProjectTemp(projectID);
			}
			
			if (tasks_list_offline != null) {

				for (int current_offline_task_id = 0; current_offline_task_id < tasks_list_offline.size(); current_offline_task_id++) {

					String task_id_text = tasks_list_offline.get(current_offline_task_id);
					int tarea_id = Integer.valueOf(task_id_text);

					Cursor task_temp = db.getTaskTemp(tarea_id);

					String task_string;

					task_string = task_temp.toString();

					// Same per-row steps as the regular pass: skip closed rows, record padded
					// dates, then list the row if it is not deleted.
					if (task_temp.moveToPosition(0)) {
						for (int i = 0; i < task_temp.getCount(); i++) {
							task_temp.moveToPosition(i);

							String status = (task_temp.getString(task_temp
									.getColumnIndex("estado")));

							if (status.equalsIgnoreCase("cerrada") || status.equalsIgnoreCase("closed")) {
								continue;
							}
							
							int id_tarea_int = task_temp.getInt(task_temp
									.getColumnIndex("id_tarea"));

							String task_id = String.valueOf(id_tarea_int);

							String inicio_dia_string = String.valueOf(task_temp
									.getInt(task_temp
											.getColumnIndex("inicio_dia")));

							if (inicio_dia_string.length() == 1) {
								inicio_dia_string = "0" + inicio_dia_string;
							}

							String inicio_mes_string = String.valueOf(task_temp
									.getInt(task_temp
											.getColumnIndex("inicio_mes")));

							if (inicio_mes_string.length() == 1) {
								inicio_mes_string = "0" + inicio_mes_string;
							}

							String task_begin_date = String
									.valueOf(task_temp
											.getInt(task_temp
													.getColumnIndex("inicio_ano")))
									+ "-"
									+ inicio_mes_string
									+ "-"
									+ inicio_dia_string;
							task_startDate.add(task_begin_date);

							String fin_dia_string = String.valueOf(task_temp
									.getInt(task_temp
											.getColumnIndex("fin_dia")));

							if (fin_dia_string.length() == 1) {
								fin_dia_string = "0" + fin_dia_string;
							}

							String fin_mes_string = String.valueOf(task_temp
									.getInt(task_temp
											.getColumnIndex("fin_mes")));

							if (fin_mes_string.length() == 1) {
								fin_mes_string = "0" + fin_mes_string;
							}

							String task_end_date = String.valueOf(task_temp
									.getInt(task_temp
											.getColumnIndex("fin_ano")))
									+ "-" + fin_mes_string + "-" + fin_dia_string;
							task_endDate.add(task_end_date);

							String task_title = task_temp.getString(task_temp
									.getColumnIndex("titulo"));
							String task_priority = task_temp.getString(task_temp
									.getColumnIndex("prioridad"));

							String id_equipo = task_temp.getString(task_temp
									.getColumnIndex("id_equipo"));
							int id_cliente = task_temp.getInt(task_temp
									.getColumnIndex("id_cliente"));
							
							int task_progress = task_temp.getInt(task_temp.getColumnIndex("avance"));
							String deleted_task = task_temp.getString(task_temp.getColumnIndex("deleted"));
							
							// Offline rows need no duplicate check; only the deleted column
							// decides whether they are listed.
							boolean isValid_offline_task = deleted_task.equalsIgnoreCase("no");

							// Only offline tasks not marked as deleted
							if (isValid_offline_task == true) {
								List<String> team = db
										.getTeamName(id_equipo);
								List<String> customer_list = db
										.getCustomerName(id_cliente);

								String customer = customer_list.get(0);
								String team_name = team.get(0);

								HashMap<String, String> task2 = new HashMap<String, String>();

								task2.put("id_tarea", task_id);
								task2.put("titulo", task_title);
								task2.put("priority",
										task_priority);
								task2.put("task_begin_date", task_begin_date);
								task2.put("task_end_date", task_end_date);

								task2.put("id_cliente", customer);
								task2.put("id_equipo", team_name);
								task2.put("avance", String.valueOf(task_progress));
								task2.put("estado", status);

								task2.put("item_status", "Offline");
								if (task_priority.equalsIgnoreCase("alta") || task_priority.equalsIgnoreCase("high")) {
									task2.put("TAG_PRIORITY", "a");
									task2.put("priority", "Alta");
									task2.put("TAG_HIGH", "Alta");
									task2.put("TAG_MEDIUM", "");
									task2.put("TAG_LOW", "");
								}

								if (task_priority.equalsIgnoreCase("media") || task_priority.equalsIgnoreCase("medium")) {
									task2.put("TAG_HIGH", "");
									task2.put("TAG_MEDIUM", "Media");
									task2.put("TAG_LOW", "");
									task2.put("TAG_PRIORITY", "b");
									task2.put("priority", "Media");
								}

								if (task_priority.equalsIgnoreCase("baja") || task_priority.equalsIgnoreCase("low")) {
									task2.put("TAG_HIGH", "");
									task2.put("TAG_MEDIUM", "");
									task2.put("TAG_LOW", "Baja");
									task2.put("TAG_PRIORITY", "c");
									task2.put("priority", "Baja");
								}

								lateral_tasksList.add(task2);

							}

						}

					}

					task_temp.close();
				}

			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... project_name) {
			// Shows the project name published from doInBackground.
			projectNameView.setText(project_name[0]);
		}

		/**
		 * After loading, binds the task lists to the adapters
		 * **/
		@Override
		protected void onPostExecute(String file_url) {

			// Both adapters are created anew on each load from the freshly filled lists. The grid
			// adapter also receives the shared month.
			tasksadapter = new LateralTasksAdapter(GanttCalendarView.this, lateral_tasksList,"tarea");
			tasks_lateral_list.setAdapter(tasksadapter);

			adapter = new GanttCalendarAdapter(GanttCalendarView.this, GanttCalendarView.this,
					month, task_startDate, task_endDate,
					lateral_tasksList);

			gridview.setAdapter(adapter);
			// The grid gets one task row per entry of lateral_tasksList.
			int max_rows = lateral_tasksList.size();
			adapter.setTasksRows(max_rows);
			adapter.refreshDays();

			// task_startDate: ArrayList that contains the tasks BEGIN DATE
			adapter.setItems(task_startDate, task_endDate, lateral_tasksList);

			adapter.notifyDataSetChanged();

			// Filling listProjects last means the project picker has data only once a load has
			// finished.
			loadProjectSpinnerData();

		}
	}
}
