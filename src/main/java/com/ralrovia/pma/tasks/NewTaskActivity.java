package com.ralrovia.pma.tasks;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.taskreminder.ReminderEditor;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.DateConverter;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;
import com.ralrovia.pma.utils.SyncOnBootReceiver;
import com.ralrovia.pma.utils.UserFunctions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state as plain fields read by the UI listeners, the background spinner loader and
 * the two inner AsyncTasks. The act_* strings are the ids sent on save, and db must be set by
 * unlockDatabase before any of them is used.
 */
@TargetApi(11)
public class NewTaskActivity extends FragmentActivity {
	
	/** ActionBar */
	private ActionBar actionBar;
	/**
	 * Both the cancel and the create views of the custom action bar share this listener, which
	 * passes the clicked view's id to onActionBarItemSelected to decide between going back and
	 * saving.
	 */
	private final View.OnClickListener mActionBarListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	        onActionBarItemSelected(v.getId()); 
	    }
	};
	private Handler handler = new Handler();
	
	/** Progress Dialog */
	ProgressDialog pDialog;
	
	private String server_status;
	/**
	 * Keys read from the server's JSON reply in CreateNewTask: a success value of 1 means the task
	 * was created, and an error value of 2 means the user lacks permission.
	 */
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_ERROR = "error";
	private static final String TAG_INTERNET = "internet_status";
	private static String serverHost = "server.example";
	private boolean iStatus = false;
	private boolean isServerOk = false;
	private int timeoutMs = 500;
	private int port = 443;
	
	/** Database */
	private String dbPwd = "DB_PASSWORD_PLACEHOLDER";
	/**
	 * Encrypted database adapter created in unlockDatabase. The users count, every spinner loader,
	 * the name-to-id lookups and both save tasks read it, so onCreate opens it before any of them
	 * runs.
	 */
	CypherDBAdapter db;
	
	/** User Functions */
	private UserFunctions userFunctions;
	
	/**
	 * Private preferences named "workBox"; onCreate only reads user_name and user_mail from it.
	 */
	private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private String USER_NAME = null;
    /**
     * Sent as created_by and compared, ignoring case, with the assigned id in CreateNewTaskOffline
     * to decide whether a calendar event and reminder are created; it stays null when the
     * preference holds no mail.
     */
    String USER_MAIL = null;
    
	/** Local Variables */
	private String last_activity = "tasks";
	/**
	 * Turned into the activity result by BackAndRefresh: true gives -1 (RESULT_OK), false gives 0
	 * (RESULT_CANCELED). Both save tasks set it before closing.
	 */
	boolean task_updated = false;
	
	/** Parsing json data */
	SSLJSONParser jsonParserSSL = new SSLJSONParser();
	
	private TextView canbtn;
	private TextView savebtn;
	/**
	 * The save button is disabled as soon as it is clicked; the project check, the title check and
	 * the assignee check each enable it again when they stop the save.
	 */
	Button btnSaveTask;
	
	EditText inputTitle;
	Spinner spinnerAssigned;
	/**
	 * Stays "-1" until the project spinner's listener sets a real id. loadParentTaskSpinnerData
	 * and the save tasks pass it to Integer.valueOf, so it has to remain an integer string.
	 */
	String act_projectID = "-1";
	String act_customerID = "-1";
	private String act_taskID;
	Spinner spinnerPriority;
	/**
	 * Holds the displayed, localized label of the selected priority rather than an index, and that
	 * label is what both save tasks send and store.
	 */
	String act_priority;
	EditText inputEstimatedTime;
	private String act_estimatedTime;
	Spinner spinnerTaskStatus;
	String act_taskStatus;
	Spinner spinnerParentTask;
	/**
	 * "0" means no parent task; the parent spinner's listener resets it to "0" when the
	 * placeholder entry is chosen or when no id is found for the name.
	 */
	String act_parentTaskID = "0";
	Spinner spinnerProject;
	EditText inputDescription;
	Spinner spinnerTeam;
	/**
	 * Default team id used by the first loadAssignedSpinnerData call, before the team spinner
	 * reports a selection.
	 */
	String act_teamID = "1";
	/**
	 * "0" means nobody is assigned; SaveAction refuses to start a save while it is "0", and
	 * loadAssignedSpinnerData writes it back to "0" in several cases.
	 */
	String act_assignedID = "0";
	Spinner spinnerCustomer;
	private TextView beginDateDisplay;
    private TextView endDateDisplay;
    /**
     * Epoch milliseconds of the committed begin and due moments, kept in step with
     * selectedBeginDate and selectedEndDate by the update*Display methods; they are sent as
     * fecha_inicio and fecha_fin and used for the calendar event and the reminder time.
     */
    long beginDateMillis;
    long dueDateMillis;
    private static final int BEGIN_DATE_DIALOG_ID = 0;
    private static final int END_DATE_DIALOG_ID = 1;
    /**
     * The begin* and end* fields hold the date-time currently shown in the pickers. Months are
     * 1-based here (January is 1), unlike Calendar, so every call into a picker or Calendar.set
     * subtracts 1; for example Calendar.MONTH 4 is stored as 5.
     */
    int beginYear;
    int beginMonth;
    int beginDay;
    int beginHour;
    int beginMin;
    int endYear;
    int endMonth;
    int endDay;
    int endHour;
    int endMin;
    /**
     * The single date-time dialog in use; each tap on the begin or due field creates a new one and
     * stores it here, and its OK and cancel buttons dismiss it through this field.
     */
    Dialog custom;
    DatePicker beginDatePicker;
	DatePicker endDatePicker;
	TimePicker beginTimePicker;
	TimePicker endTimePicker;
	private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
	private static final String FRAG_TAG_TIME_PICKER = "timePickerDialogFragment";
    /**
     * These Calendars change only when a dialog's OK button is pressed, while the picker callbacks
     * change only the integer fields; the text fields and the millisecond fields are derived from
     * the Calendars.
     */
    Calendar selectedBeginDate;
    Calendar selectedEndDate;
    /**
     * Formats dates for display: shortToMedDate takes day, 1-based month and year, and getDate
     * takes epoch milliseconds.
     */
    DateConverter mDateConverter;
    private SeekBar inputCompleted;
	TextView progressIndicator;
	/**
	 * Updated only by user drags on the seek bar and read by both save tasks as the task's
	 * progress (avance); it starts at 0 to match the bar.
	 */
	int progressPercentage;
	/**
	 * Row count of getAllUsers, left at 1 when the cursor is null. A value of 1 hides the
	 * assignment, team and customer rows and makes the team and assignee loaders pick ids on their
	 * own.
	 */
	private int usersSize = 1;
	/**
	 * Used by both save tasks to send the recomputed project progress through
	 * mUpdateProjectProgress after the local update.
	 */
	SyncDB dbSync;
	private DBupdate dbUpdate;
	
	
	/**
	 * The order below matters: the database is unlocked before users are counted or spinners
	 * loaded, and the date fields are set from the current time before updateBeginDisplay and
	 * updateEndDisplay format them.
	 */
	@SuppressLint("NewApi")
	@TargetApi(14)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newtask);
		
		//Initialize actionbar
		actionBar = getActionBar();
		// The title is only set when the theme provides an action bar.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(this.getResources().getString(R.string.newTaskTabName));
		}
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating against a throwaway LinearLayout with attachToRoot false lets the root's
		// layout parameters resolve without adding the view anywhere; it is then handed to the
		// action bar as its custom view.
		View customNav = inflater.inflate(R.layout.action_bar_edit, new LinearLayout(this), false);
		// Listen to the cancel and create buttons of the custom action bar
		customNav.findViewById(R.id.canceltask).setOnClickListener(mActionBarListener);
		customNav.findViewById(R.id.createtask).setOnClickListener(mActionBarListener);				
		// setDisplayOptions with a single flag replaces all display options, so only the custom
		// view is shown and the home-as-up and title options set above are switched off.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(customNav);
		
		// SQLCipher's native libraries have to be loaded before the encrypted database is opened,
		// which is why this precedes unlockDatabase.
		SQLiteDatabase.loadLibs(this);
		//Enable use of dates
		mDateConverter = new DateConverter();
		// Creates and opens db; everything after this line that touches the database depends on
		// it.
		unlockDatabase();
		// Sync database
		dbUpdate = new DBupdate(this);
		dbSync = new SyncDB(this);
		
		// Preferences file "workBox", private to the app, supplies the user name and mail stored
		// elsewhere.
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();
		
		USER_NAME = pref.getString("user_name", null);
		
		USER_MAIL = pref.getString("user_mail", null);
		
		//Transition setup
		overridePendingTransition(R.anim.fade_in,R.anim.hold_animation);
		//Obtain Intent with previous activity
		Intent i = getIntent();		
		// Null when the starting intent carries no last_activity extra.
		this.last_activity = i.getStringExtra("last_activity");
		
		
		String currentActivity = last_activity;
		
		inputTitle = (EditText) findViewById(R.id.taskTitle);
		
		InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the title field's window token so the form opens without
		// it.
		manager.hideSoftInputFromWindow(inputTitle.getWindowToken(), 0);
		
		spinnerProject = (Spinner) findViewById(R.id.projectTask);
		spinnerTeam = (Spinner) findViewById(R.id.teamAssignedTask);
		spinnerCustomer = (Spinner) findViewById(R.id.customerAssignedTask);
		inputDescription = (EditText) findViewById(R.id.descriptionTask);
		beginDateDisplay = (EditText) findViewById(R.id.taskBeginDate);
		endDateDisplay = (EditText) findViewById(R.id.taskDueDate);
		inputEstimatedTime = (EditText) findViewById(R.id.estimatedTimeValue);
		inputEstimatedTime.setText("0");
		inputCompleted = (SeekBar) findViewById(R.id.CompletedValue);
		inputCompleted.setProgress(0);
		progressIndicator = (TextView) findViewById(R.id.progressIndicator);
		progressIndicator.setText("0%");
		spinnerPriority = (Spinner) findViewById(R.id.priorityTask);
		spinnerAssigned = (Spinner) findViewById(R.id.assignedToTask);
		spinnerTaskStatus = (Spinner) findViewById(R.id.statusTask);
		spinnerParentTask = (Spinner) findViewById(R.id.parentTask);
		
		// Counts users only to choose between the single-user and multi-user layout; the cursor is
		// closed at once.
		Cursor c = db.getAllUsers();
		if (c != null)
		{
			usersSize = c.getCount();
			c.close();
		}
		
		TableRow trAssigned = (TableRow) findViewById(R.id.assignedTaskRow);
		TableRow trTeam = (TableRow) findViewById(R.id.teamTaskRow);
		TableRow trCustomer = (TableRow) findViewById(R.id.customerTaskRow);
		
		// A single user needs no assignment, team or customer choice
		if (usersSize == 1)
		{
			trAssigned.setVisibility(View.GONE);
			trTeam.setVisibility(View.GONE);
			trCustomer.setVisibility(View.GONE);
		}
		else
		{
			trAssigned.setVisibility(View.VISIBLE);
			trTeam.setVisibility(View.VISIBLE);
			trCustomer.setVisibility(View.VISIBLE);
		}
		
		// Only changes made by the user are copied into progressPercentage and the label, and only
		// for the CompletedValue bar; programmatic changes such as setProgress(0) above are
		// ignored.
		inputCompleted.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	        public void onStopTrackingTouch(SeekBar seekBar) {}

	        public void onStartTrackingTouch(SeekBar seekBar) {}

	        @SuppressLint("NewApi")
			public void onProgressChanged(SeekBar seekBar, int progress,
	                boolean fromUser) {
	        	
	        	if(fromUser){
	        		
		            switch (seekBar.getId()) {
		                case R.id.CompletedValue:
		                	
		                	// A progress of 35 is shown as "35%".
		                	progressIndicator.setText(new StringBuilder().append(Integer.toString(progress)).append("%"));
		                	
		                	progressPercentage = progress;
		                	
		                break;
		            }
	        	}
	        }
	    });
		
		// Both Calendars start at the moment the screen opens, so a form saved without touching
		// the dates has the same begin and due time.
		selectedBeginDate = Calendar.getInstance();
		selectedBeginDate.setTimeInMillis(System.currentTimeMillis());
		selectedEndDate = Calendar.getInstance();
		selectedEndDate.setTimeInMillis(System.currentTimeMillis());
		
		// capture current time
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		
		beginYear = now.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so adding 1 stores May (4) as 5 in beginMonth and endMonth.
		beginMonth = now.get(Calendar.MONTH) + 1;
		beginDay = now.get(Calendar.DAY_OF_MONTH);
		beginHour = now.get(Calendar.HOUR_OF_DAY);
        beginMin = now.get(Calendar.MINUTE);
		
        endYear = now.get(Calendar.YEAR);
		endMonth = now.get(Calendar.MONTH) + 1;
		endDay = now.get(Calendar.DAY_OF_MONTH);
		endHour = now.get(Calendar.HOUR_OF_DAY);
        endMin = now.get(Calendar.MINUTE);
        
        // Opens a dialog showing the current begin* values; tapping the date or hour opens a
        // picker that only updates the begin* fields and the dialog text, and OK copies them into
        // selectedBeginDate.
        beginDateDisplay.setOnClickListener(new View.OnClickListener() {
		    @SuppressLint("NewApi")
			public void onClick(View view) {
		    	
		    	custom = new Dialog(NewTaskActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar); 
	    		
	    		custom.setContentView(R.layout.custom_dialog_picker);
	    		custom.setTitle(getResources().getString(R.string.beginDate));
	    		TextView customText = (TextView) custom.findViewById(R.id.custom_text);
	    		customText.setText(getResources().getString(R.string.beginDateDesc));
	    		final TextView customDate = (TextView) custom.findViewById(R.id.custom_date);
	    		final TextView customHour = (TextView) custom.findViewById(R.id.custom_hour);
	    		customDate.setFocusable(false);
	    		customDate.setClickable(true);
	    		customHour.setFocusable(false);
	    		customHour.setClickable(true);
	    		TextView picker_ok = (TextView) custom.findViewById(R.id.picker_ok);
	    		TextView picker_cancel = (TextView) custom.findViewById(R.id.picker_cancel);
	    		
	    		customDate.setText(mDateConverter.shortToMedDate(beginDay, beginMonth, beginYear));
	    		
	    		// Pads minutes below 10 with a zero, so 9 hours 5 minutes reads "9:05 hrs" rather
	    		// than "9:5 hrs"; the hour is not padded.
	    		if(beginMin < 10)
	    		{
	    			customHour.setText(beginHour + ":0" + beginMin + " hrs");
	    		}
	    		else
	    		{
	    			customHour.setText(beginHour + ":" + beginMin + " hrs");
	    		}
	    		
	    		customDate.setOnClickListener(new View.OnClickListener() {
    			    @Override
    			    public void onClick(View view) {
    			    	FragmentManager fm = getSupportFragmentManager();
    					
    			    	// The picker takes and returns a 0-based month, hence beginMonth-1 going
    			    	// in and monthOfYear + 1 coming back.
    			    	CalendarDatePickerDialog.newInstance(new CalendarDatePickerDialog.OnDateSetListener() {

    				        @Override
    				        public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
    				               
    				        	beginYear = year;
    	                        beginMonth = monthOfYear + 1;
    	                        beginDay = dayOfMonth;
    	                        
    	                        customDate.setText(mDateConverter.shortToMedDate(beginDay, beginMonth, beginYear));
    				        }
    				    }, beginYear, beginMonth-1, beginDay)
    				           .show(fm, FRAG_TAG_DATE_PICKER);        
    			        
    			    }
    			});
	    		
	    		customHour.setOnClickListener(new View.OnClickListener() {
    			    @Override
    			    public void onClick(View view) {
    			    	FragmentManager fm = getSupportFragmentManager();
    					
			    		// The radial picker uses 24-hour mode when the device's system setting
			    		// does.
			    		RadialTimePickerDialog.newInstance(new RadialTimePickerDialog.OnTimeSetListener() {
					        @Override
					        public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
					               
					        	beginHour = hourOfDay;
	                            beginMin = minute;
	                        
	                            if(beginMin < 10)
	                            {
	                            	customHour.setText(beginHour + ":0" + beginMin + " hrs");
	                            }
	                            else
	                            {
	                            	customHour.setText(beginHour + ":" + beginMin + " hrs");
	                            }
					        }
					    }, beginHour, beginMin, DateFormat.is24HourFormat(NewTaskActivity.this))
					           .show(fm, FRAG_TAG_TIME_PICKER);
    			    }
    			});
			        
			    picker_ok.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				
	    				// Calendar.set with year, month, day, hour and minute leaves seconds and
	    				// milliseconds as they were, so the stored millis keep the seconds from
	    				// when the screen opened.
	    				selectedBeginDate.set(beginYear, beginMonth - 1, beginDay, beginHour, beginMin);
	    				
	    				beginDateMillis = selectedBeginDate.getTimeInMillis();
	    				
	    				// Also writes beginDateMillis from the Calendar and refreshes the visible
	    				// begin field.
	    				updateBeginDisplay();
	    				
	    				custom.dismiss();
	    			}
	    		});
	    		
	    		picker_cancel.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				custom.dismiss();
	    			}
	    		});
	    		
	    		custom.show();
	    		
	    		// The width comes from the dialogwidth dimension; -2 is WRAP_CONTENT for the
	    		// height, applied after show() so it is not replaced when the window is laid out.
	    		int width = getResources().getDimensionPixelOffset(R.dimen.dialogwidth); 
	    		custom.getWindow().setLayout(width, -2); 
		    }
		 });
        
        // Same dialog flow as the begin field, but it edits the end* fields and commits into
        // selectedEndDate and dueDateMillis.
        endDateDisplay.setOnClickListener(new View.OnClickListener() {
		    @SuppressLint("NewApi")
			public void onClick(View view) {
		    	
		    	custom = new Dialog(NewTaskActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar); 
	    		
	    		custom.setContentView(R.layout.custom_dialog_picker);
	    		custom.setTitle(getResources().getString(R.string.taskDueDate));
	    		TextView customText = (TextView) custom.findViewById(R.id.custom_text);
	    		customText.setText(getResources().getString(R.string.endDateDesc));
	    		final TextView customDate = (TextView) custom.findViewById(R.id.custom_date);
	    		final TextView customHour = (TextView) custom.findViewById(R.id.custom_hour);
	    		customDate.setFocusable(false);
	    		customDate.setClickable(true);
	    		customHour.setFocusable(false);
	    		customHour.setClickable(true);
	    		TextView picker_ok = (TextView) custom.findViewById(R.id.picker_ok);
	    		TextView picker_cancel = (TextView) custom.findViewById(R.id.picker_cancel);
	    		
	    		// Shows the due date-time already chosen, or the opening time before any choice.
	    		customDate.setText(mDateConverter.shortToMedDate(endDay, endMonth, endYear));
	    		
	    		if(endMin < 10)
	    		{
	    			customHour.setText(endHour + ":0" + endMin + " hrs");
	    		}
	    		else
	    		{
	    			customHour.setText(endHour + ":" + endMin + " hrs");
	    		}
	    		
	    		customDate.setOnClickListener(new View.OnClickListener() {
    			    @Override
    			    public void onClick(View view) {
    			    	FragmentManager fm = getSupportFragmentManager();
    					
    			    	CalendarDatePickerDialog.newInstance(new CalendarDatePickerDialog.OnDateSetListener() {

    				        @Override
    				        public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth ) {
    				               
    				        	endYear = year;
    	                        endMonth = monthOfYear + 1;
    	                        endDay = dayOfMonth;
    	                        
    	                        customDate.setText(mDateConverter.shortToMedDate(endDay, endMonth, endYear));
    				        }
    				    }, endYear, endMonth-1, endDay)
    				           .show(fm, FRAG_TAG_DATE_PICKER);        
    			        
    			    }
    			});
	    		
	    		customHour.setOnClickListener(new View.OnClickListener() {
    			    @Override
    			    public void onClick(View view) {
    			    	FragmentManager fm = getSupportFragmentManager();
    					
			    		RadialTimePickerDialog.newInstance(new RadialTimePickerDialog.OnTimeSetListener() {
					        @Override
					        public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
					               
					        	endHour = hourOfDay;
	                            endMin = minute;
	                        
	                            if(endMin < 10)
	                            {
	                            	customHour.setText(endHour + ":0" + endMin + " hrs");
	                            }
	                            else
	                            {
	                            	customHour.setText(endHour + ":" + endMin + " hrs");
	                            }
					        }
					    }, endHour, endMin, DateFormat.is24HourFormat(NewTaskActivity.this))
					           .show(fm, FRAG_TAG_TIME_PICKER);
    			    }
    			});
			        
			    picker_ok.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				
	    				// As for the begin date, the month is converted back to 0-based and the
	    				// seconds from the opening time are kept.
	    				selectedEndDate.set(endYear, endMonth - 1, endDay, endHour, endMin);
	    				
	    				dueDateMillis = selectedEndDate.getTimeInMillis();
	    				
	    				updateEndDisplay();
	    				
	    				custom.dismiss();
	    			}
	    		});
	    		
	    		picker_cancel.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				custom.dismiss();
	    			}
	    		});
	    		
	    		custom.show();
	    		
	    		int width = getResources().getDimensionPixelOffset(R.dimen.dialogwidth); 
	    		custom.getWindow().setLayout(width, -2); 
		    }
		 });
        
	    // Fills both fields with the opening time and sets beginDateMillis and dueDateMillis
	    // before the user opens any dialog.
	    updateBeginDisplay();
	    updateEndDisplay();
	    
	    // Database reads for the spinners run off the main thread while the listeners below are
	    // attached; as each adapter is set, the spinner reports its initial selection through
	    // these listeners, which fills the act_* fields with the first entries.
	    LoadSpinnersData();
        
        // Keeps the selected priority label as the value to save.
        spinnerPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int pos, long id) {
                String item = spinnerPriority.getItemAtPosition(pos).toString();
                item.valueOf(item);
                act_priority = item;
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        
        spinnerTaskStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int pos, long id) {
                String item = spinnerTaskStatus.getItemAtPosition(pos).toString();
                item.valueOf(item);
                act_taskStatus = item;
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        
        // The entry at position 0 is the placeholder added by loadParentTaskSpinnerData; any other
        // name is looked up in the database, and when several tasks share the name the first id
        // returned is used.
        spinnerParentTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int pos, long id) {
                String item = spinnerParentTask.getItemAtPosition(pos).toString();
                item.valueOf(item);
                
                if (!item.equalsIgnoreCase(getResources().getString(R.string.ninguno)))
        		{
        			List<String> taskids = db.getTaskIdByName(item);
        			
        			if (taskids != null)
        			{
        				act_parentTaskID = taskids.get(0);
        			}
        			else
        			{
        				act_parentTaskID = "0";
        			}
        		}
        		else
        		{
        			act_parentTaskID = "0";
        		}
                String parentID = act_parentTaskID;
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        
        // Leaves act_customerID unchanged when no id matches the selected name.
        spinnerCustomer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int pos, long id) {
                String item = spinnerCustomer.getItemAtPosition(pos).toString();
                item.valueOf(item);
                
                List<String> customerIds = db.getCustomerIdByName(item);
                if (customerIds != null && !customerIds.isEmpty())
		        {
        			 act_customerID = customerIds.get(0);
        			 String cusID = act_customerID; 
		        }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        
        // After taking the first id for the team name, reloads the assignee spinner so its list
        // matches the team; this reload runs on the main thread, unlike the first one.
        spinnerTeam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int pos, long id) {
                String item = spinnerTeam.getItemAtPosition(pos).toString();
                item.valueOf(item);
                List<String> teamNames = db.getTeamIdByName(item);
				if (teamNames != null && !teamNames.isEmpty())
		        {
				    act_teamID = teamNames.get(0);
		        }
				
				// Reads act_teamID, so it has to come after the assignment above.
				loadAssignedSpinnerData();
				
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
        
        // Takes the first user id matching the selected name; an empty or null lookup leaves
        // act_assignedID as it was.
        spinnerAssigned.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int pos, long id) {
                String item = spinnerAssigned.getItemAtPosition(pos).toString();
                item.valueOf(item);
                
                List<String> userIds = db.getUserIdByName(item);
                if (userIds != null && !userIds.isEmpty())
		        {
        			 act_assignedID = userIds.get(0);
        			 String assignedID = act_assignedID; 
		        }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        
        // Resolves the project id by name, reads the project's customer from its id_cliente
        // column, limits the customer spinner to that customer and reloads the project's tasks as
        // parent candidates.
        spinnerProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int pos, long id) {
                String item = spinnerProject.getItemAtPosition(pos).toString();
                item.valueOf(item);
                List<String> projectId = db.getProjectIdByName(item);
        		if (projectId != null)
        		{
        			Cursor c = db.getProjectById(Integer.parseInt(projectId.get(0)));
        			int customerId = c.getInt(c.getColumnIndex("id_cliente"));
        			c.close();
        			
        			act_projectID = projectId.get(0);
        			act_customerID = String.valueOf(customerId);
        			
        			loadCustomerSpinnerData(act_customerID);
        			// Passes true so the parent spinner's selection is not forced back to the
        			// placeholder.
        			loadParentTaskSpinnerData(true);
        			Log.i("Project Number", act_projectID);
        		}
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
	    
	    btnSaveTask = (Button) findViewById(R.id.btnCreateTask);
	    // Counts projects before saving; with none, the button is enabled again and a toast is
	    // shown for each count that is zero, otherwise SaveAction makes the remaining checks.
	    btnSaveTask.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Disable button so there are no multi-clicks
				btnSaveTask.setEnabled(false);
				btnSaveTask.setClickable(false);
				
				int total_projects = 0;
	        	int total_internal_projects = 0;
	        	Cursor c = db.getAllProjects();
	    		if (c != null) 
	    		{
	    			total_projects = c.getCount();
	    			c.close();
	    		}
	    		
	    		Cursor projects_check = db.getAllProjects();
	    		if (projects_check != null) 
	    		{
	    			total_internal_projects = projects_check.getCount();
	    			projects_check.close();
	    		}
	    		
	    		if (total_projects > 0 && total_internal_projects > 0)
	    		{
	    			SaveAction();
	    		}
	    		else
	    		{
	    			btnSaveTask.setEnabled(true);
	    			btnSaveTask.setClickable(true);
	    			if(total_projects == 0){
						Toast.makeText(NewTaskActivity.this, R.string.sync_nobody_projects,
								Toast.LENGTH_SHORT).show();
					}
					if(total_internal_projects == 0){
						Toast.makeText(NewTaskActivity.this, R.string.sync_no_projects,
								Toast.LENGTH_SHORT).show();
					}
			    }
	        }
	    });
		
		Button btnCancel = (Button) findViewById(R.id.btnCancelTask);
		
		// Goes through onBackPressed so BackAndRefresh sets the result before the screen closes.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	           onBackPressed();
	        }
	    });
		    
	}
	
	/**
	 * Takes both the displayed text and beginDateMillis from selectedBeginDate, so the field and
	 * the value to be saved come from one source.
	 */
	final void updateBeginDisplay() {
		beginDateDisplay.setText(mDateConverter.getDate(selectedBeginDate.getTimeInMillis()));
		beginDateMillis = selectedBeginDate.getTimeInMillis();
    }
	
	/**
	 * Due-date counterpart of updateBeginDisplay, writing the text field and dueDateMillis from
	 * selectedEndDate.
	 */
	final void updateEndDisplay() {
		endDateDisplay.setText(mDateConverter.getDate(selectedEndDate.getTimeInMillis()));
		dueDateMillis = selectedEndDate.getTimeInMillis();
    }
	
	/** Load Spinners Data */
	private void LoadSpinnersData()
	{ 
		// Runs every loader on a background thread; each loader queries the database there and
		// posts only the setAdapter call to the UI thread.
		new AsyncTask<String, Integer, Boolean>()
		{			
			@SuppressLint("NewApi")
			@Override
			protected void onPreExecute()
			{	
				
			}
			
			@Override
			protected Boolean doInBackground(String... params)
			{
							 
				loadPrioritySpinnerData();

				// Team data loads before the assignee list because, with a single user,
				// loadTeamSpinnerData sets act_teamID, which loadAssignedSpinnerData then reads.
				loadTeamSpinnerData();
				
				loadAssignedSpinnerData();
				
				loadProjectSpinnerData();
				
				loadStatusSpinnerData();
				
				// At this point act_projectID is usually still "-1" because the project spinner
				// has not reported a selection yet; false also selects the placeholder entry.
				loadParentTaskSpinnerData(false);
				
				loadCustomerSpinnerData();
				 
				return true;
			}
			
			@Override
			protected void onProgressUpdate(Integer... progress)
			{
				super.onProgressUpdate(progress);
			}

			@Override
	        protected void onPostExecute(final Boolean success) 
			{
				
			}
			 
		}.execute();
			
	}
	
	/**
	 * Three fixed priority labels from string resources; their order fixes the spinner's order and
	 * its default first entry.
	 */
	final void loadPrioritySpinnerData(){
		
		final String[] items = {this.getResources().getString(R.string.prioBaja), this.getResources().getString(R.string.prioMedia), this.getResources().getString(R.string.prioAlta)};
		
		
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
		        this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
    	// The adapter is built on the calling thread, but the spinner can only be changed on the
    	// UI thread, hence runOnUiThread.
    	runOnUiThread(new Runnable() { 
		    public void run(){ 
		    	spinnerPriority.setAdapter(adapter);
		    }
		});
	}
	
	/**
	 * Eight fixed status labels from string resources; the first becomes the default
	 * act_taskStatus once the spinner reports its selection.
	 */
	final void loadStatusSpinnerData(){
		
		final String[] items = {	this.getResources().getString(R.string.statPlanned), 
									this.getResources().getString(R.string.statSuspended),
									this.getResources().getString(R.string.statInProgress),
									this.getResources().getString(R.string.statInValidation),
									this.getResources().getString(R.string.statFinalized),
									this.getResources().getString(R.string.statDeclined),
									this.getResources().getString(R.string.statCanceled),
									this.getResources().getString(R.string.statAborted)
			};
		
		
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
		        this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
    	runOnUiThread(new Runnable() { 
		    public void run(){ 
		    	spinnerTaskStatus.setAdapter(adapter);
		    }
		});
	}
	
	/**
	 * Fills the parent-task spinner with the task names of act_projectID, preceded by the
	 * placeholder that the listener maps to parent id 0.
	 */
	final void loadParentTaskSpinnerData(final boolean project_changed){
		
		List<String> allTasks = db.getTaskNamesByProject(Integer.valueOf(act_projectID));
		
		// Inserting at index 0 modifies the list returned by the database adapter, so that list
		// has to accept additions.
		allTasks.add(0, this.getResources().getString(R.string.ninguno));
		
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
		        this, android.R.layout.simple_spinner_item, allTasks);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
    	runOnUiThread(new Runnable() { 
		    public void run(){ 
		    	spinnerParentTask.setAdapter(adapter);
		    	// On the first load the placeholder is selected explicitly; after a project change
		    	// the spinner is left to its default.
		    	if (project_changed == false){
		    		spinnerParentTask.setSelection(0);
		    	}
		    }
		});
	}
	
	/**
	 * Loads every customer name; a null or empty result leaves the spinner's previous adapter in
	 * place.
	 */
	final void loadCustomerSpinnerData(){
		
		List<String> allTeams = db.getCustomerNames();
		if (allTeams != null && !allTeams.isEmpty())
        {
		
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, allTeams);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
	    	runOnUiThread(new Runnable() { 
			    public void run(){ 
			    	spinnerCustomer.setAdapter(adapter);
			    }
			});
		}
	}
	
	/**
	 * Loads only the names for one customer id, as chosen by the project listener; the id is
	 * parsed with Integer.parseInt, so it must be numeric.
	 */
	final void loadCustomerSpinnerData(String cusId){
		
		List<String> allCustomers = db.getCustomerNameById(Integer.parseInt(cusId));
		if (allCustomers != null && !allCustomers.isEmpty())
        {
		
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, allCustomers);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
	    	runOnUiThread(new Runnable() { 
			    public void run(){ 
			    	spinnerCustomer.setAdapter(adapter);
			    }
			});
		}
	}
	
	/**
	 * Loads team names from the nombre_equipo column; with a single user the first team's id
	 * becomes act_teamID right away, since its row is hidden and cannot be picked.
	 */
	final void loadTeamSpinnerData(){
		
		List<String> allTeams = db.getTeamNames("nombre_equipo");
		if (allTeams != null && !allTeams.isEmpty())
        {
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, allTeams);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
	    	runOnUiThread(new Runnable() { 
			    public void run(){ 
			    	spinnerTeam.setAdapter(adapter);
			    }
			});
			
			if (usersSize == 1){
				List<String> teamIds = db.getTeamIdByName(allTeams.get(0));
				act_teamID = teamIds.get(0);
				}
		}
	}
	
	/**
	 * Loads project titles from the titulo column; a null or empty result sets no adapter, so
	 * act_projectID keeps its "-1" default.
	 */
	final void loadProjectSpinnerData(){
		
		List<String> allProjects = db.getProjectsNames("titulo");
		if(allProjects != null && !allProjects.isEmpty())
		{			
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, allProjects);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
	    	runOnUiThread(new Runnable() { 
			    public void run(){ 
			    	spinnerProject.setAdapter(adapter);
			    }
			});
				
		}
	}
	
	/**
	 * Lists the users of act_teamID. With a single user the first name's id is taken as the
	 * assignee; with several, act_assignedID is reset to "0" until the assignee spinner's listener
	 * sets it from the user's pick.
	 */
	final void loadAssignedSpinnerData(){
		
		List<String> allAssigned = db.getUserNamesByTeam(act_teamID);
		if(allAssigned != null && !allAssigned.isEmpty())
		{
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, allAssigned);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
	    	runOnUiThread(new Runnable() { 
			    public void run(){ 
			    	spinnerAssigned.setAdapter(adapter);
			    }
			});
				
			if (usersSize == 1 )
			{
				//get own name
				String assignedID = "0";
				
				if(allAssigned != null)
				{
					if(!allAssigned.isEmpty())
					{
						List<String> assignedIds = db.getUserIdByName(allAssigned.get(0));
						assignedID = assignedIds.get(0);
					}
					else
					{
						assignedID = "0";
					}
				}
				else
				{
					assignedID = "0";
				}
				
				act_assignedID = assignedID;
			}
			else
			{
				act_assignedID = "0";
			}
		}
		// An empty user list leaves the assignee at "0", which makes SaveAction refuse to save.
		if (allAssigned.isEmpty()){
			act_assignedID = "0";
		}
		
	}
	
	/**
	 * BackAndRefresh sets the result and finishes before the default back handling runs.
	 */
	@Override
	public void onBackPressed()
	{
		
		BackAndRefresh();
		
		super.onBackPressed();
	}
	
	/**
	 * Chooses the result code from task_updated, attaches an empty intent, finishes and applies
	 * the exit animation.
	 */
	final void BackAndRefresh()
	{
		
		if (task_updated)
		{	
			Intent i = new Intent();
			setResult(-1, i);
			finish();
		}
		else
		{	
			Intent i = new Intent();
			setResult(0, i);
			finish();
		}
		// Applied after finish() so the closing uses no enter animation and the exit_left
		// animation.
		overridePendingTransition(0,R.anim.exit_left);
	}
	
	// functions
	public void unlockDatabase()
	{
		// Builds the adapter with the stored password and the application context, then opens it
		// through the class's static open().
		db = new CypherDBAdapter(dbPwd, getApplicationContext());
		try {
			// Any failure, including errors, is caught here, printed and shown as a toast, and
			// onCreate continues with the adapter already assigned.
			CypherDBAdapter.open();
		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Checks run in order: a non-empty title, at least one project, then an assignee other than
	 * "0"; only then does the offline save start.
	 */
	private void SaveAction()
	{
			if(validTitle())
			{
				Cursor projects_check = db.getAllProjects();
				int total_projects = projects_check.getCount();
				projects_check.close();
				if(total_projects > 0)
				{
					if(!act_assignedID.equalsIgnoreCase("0")){
						// Before API 11 execute() already runs tasks in parallel; from API 11 on,
						// the thread pool executor lets this task run without queuing behind other
						// tasks started with execute().
						if(Build.VERSION.SDK_INT < 11)
						{	
							new CreateNewTaskOffline(NewTaskActivity.this).execute();
						}
						else
						{
							new CreateNewTaskOffline(NewTaskActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
					else
					{
						// The button was disabled by the click handler, so it is enabled again to
						// allow a retry after choosing an assignee.
						Toast.makeText(getBaseContext(), getResources().getString(R.string.assignedValidation), Toast.LENGTH_SHORT).show();
						btnSaveTask.setEnabled(true);
						btnSaveTask.setClickable(true);
					}
				}
				else
				{
					Toast.makeText(NewTaskActivity.this, R.string.sync_nobody_projects,
				     		 Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				inputTitle.setError(getResources().getString(R.string.titleValidation));
				btnSaveTask.setEnabled(true);
				btnSaveTask.setClickable(true);
			}
    }
	
	/**
	 * Converts the estimated hours to a whole number by truncating toward zero: "2.75" becomes 2
	 * and "-1.5" becomes -1; text that does not parse becomes 0.
	 */
	private static int wholeHours(String value){
		try {
			return (int) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * Only checks the length, so a title of spaces counts as valid.
	 */
	private boolean validTitle(){
		if(inputTitle.getText().toString().length() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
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
	    super.onStart();
	    // activityStart and activityStop are paired in onStart and onStop so the analytics tracker
	    // sees the screen's visible period.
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
	    // Home goes back with a result, and the save item runs the same checks as the save button.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	onBackPressed();
	        	break;
	        case R.id.mbtnSave:
	        	SaveAction();
	        	break;
	        default:
	            result = super.onOptionsItemSelected(item);
	            break;
	    }
	    return result;	
	}
	
	/**
	 * Returns true for every id, including ids that match neither case.
	 */
	final boolean onActionBarItemSelected(int itemId) {
	    switch (itemId) {
	        case R.id.canceltask:
	        	onBackPressed();
	        	break;
	        case R.id.createtask:
	        	SaveAction();
	        	break;
	    }
	    return true;
	}
	
	/**
	 * Sends the form to the server as POST parameters, reads success, error, id_tarea and
	 * relative_id from the reply, and on success stores the task locally under the server's ids.
	 */
	private class CreateNewTask extends AsyncTask<String, String, String> {

        int id_task = 0;
        
    	/**
    	 * Outcome flags read by onPostExecute; connection_problem makes it hand over to
    	 * CreateNewTaskOffline instead of closing.
    	 */
    	boolean create_success = false;
    	boolean no_permission = false;
    	boolean connection_problem = false;
        
    	final NewTaskActivity activity;
    	String assigned;
    	String name;
    	String description;
    	
        /**
         * Captures the assignee, title and description on the calling thread; doInBackground reads
         * them again before building the request.
         */
        private CreateNewTask(NewTaskActivity activity) 
        {
        	this.activity = activity;
        	assigned = activity.act_assignedID;
        	name = activity.inputTitle.getText().toString();
        	description = activity.inputDescription.getText().toString();
        }

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            // From API 11 on, the dialog uses the light Holo theme.
            if(Build.VERSION.SDK_INT < 11)
        	{	
            	pDialog = new ProgressDialog(activity);
        	}
        	else
        	{
        		pDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
        	}
            pDialog.setMessage(getResources().getString(R.string.creatingNewTask1));
            pDialog.setIndeterminate(false);
            // A cancelable dialog can be dismissed with back, but nothing cancels the task, which
            // goes on and still closes the screen.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Creating task
         * */
        protected String doInBackground(String... args) 
        {
        	
        	// Reads the activity's fields and views from the worker thread at the moment the task
        	// runs, not when it was created.
        	String selectedProject = act_projectID;
        	assigned = act_assignedID;
        	String team = act_teamID;
        	String customer = act_customerID;
        	name = inputTitle.getText().toString();
        	description = inputDescription.getText().toString();
        	String beginDay = String.valueOf(activity.beginDay);
        	String beginMonth = String.valueOf(activity.beginMonth);
        	String beginYear = String.valueOf(activity.beginYear);
        	String endDay = String.valueOf(activity.endDay);
        	String endMonth = String.valueOf(activity.endMonth);
        	String endYear = String.valueOf(activity.endYear);
        	// The progress comes from progressPercentage, which the seek bar listener keeps, not
        	// from the seek bar itself.
        	String completed = String.valueOf(progressPercentage);
        	String priority = act_priority;
        	String status = act_taskStatus;
        	String estimated = inputEstimatedTime.getText().toString();
        	String parent = act_parentTaskID;
        	String created_by = USER_MAIL;
        
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Parameter names are the server's field names; the ids come from the act_* fields and
            // the dates from the integer fields with 1-based months.
            params.add(new BasicNameValuePair("id_correo", assigned));
            params.add(new BasicNameValuePair("id_equipo", team));
            params.add(new BasicNameValuePair("id_proyecto", selectedProject));
            params.add(new BasicNameValuePair("id_cliente", customer));
            params.add(new BasicNameValuePair("titulo", name));
            params.add(new BasicNameValuePair("descripcion", description));
            params.add(new BasicNameValuePair("inicio_dia", beginDay));
            params.add(new BasicNameValuePair("inicio_mes", beginMonth));
            params.add(new BasicNameValuePair("inicio_ano", beginYear));
            params.add(new BasicNameValuePair("fin_dia", endDay));
            params.add(new BasicNameValuePair("fin_mes", endMonth));
            params.add(new BasicNameValuePair("fin_ano", endYear));
            // The millisecond values are read from the activity when the request is built.
            params.add(new BasicNameValuePair("fecha_inicio", String.valueOf(beginDateMillis)));
            params.add(new BasicNameValuePair("fecha_fin", String.valueOf(dueDateMillis)));
            params.add(new BasicNameValuePair("avance", completed));
            params.add(new BasicNameValuePair("prioridad", priority));
            params.add(new BasicNameValuePair("estado", status));
            params.add(new BasicNameValuePair("estimado_horas", estimated));
            params.add(new BasicNameValuePair("tarea_padre", parent));
            params.add(new BasicNameValuePair("modified_by", "none"));
            params.add(new BasicNameValuePair("created_by", created_by));
            params.add(new BasicNameValuePair("deleted", "no"));
            
            // getting JSON object
            JSONObject json = jsonParserSSL.makeHttpRequest(Constants.url_create_task, "POST", params, getApplicationContext());
            
          	// A null reply counts as a connection problem, which leads to the offline save.
          	if (json != null)
          	{
        	    // Checking Status
        	    int success = 0;
        	    int no_permissions = 0;
        	    id_task = 0;
        		int relative_id = 0;
        		
        	    // Parsing stops at the first missing key and keeps what was read so far; for
        	    // example a reply with success 1 but no error key leaves id_task at 0, which is
        	    // then treated as a connection problem.
        	    try {
        	        success = json.getInt(TAG_SUCCESS);
        			no_permissions = json.getInt(TAG_ERROR);
        			id_task = json.getInt("id_tarea");
        			relative_id = json.getInt("relative_id");
        	    } catch (JSONException e) {
        	        e.printStackTrace();
        	    }
        	    
        	    //set task
        	    if (success == 1) {
        	    	// Success with an id_tarea of 0 is also treated as a connection problem.
        	    	if (id_task != 0)
        	    	{
        	    		create_success = true;
        	    		
        	    		// Stores the task with the server's id and relative id; the numeric
        	    		// strings go through Integer.valueOf here, including the estimated hours.
        	    		this.activity.db.insertTask(id_task, relative_id, assigned, team, Integer.valueOf(selectedProject), Integer.valueOf(customer), name, description, Integer.valueOf(beginDay), Integer.valueOf(beginMonth),
        	    				Integer.valueOf(beginYear), Integer.valueOf(endDay), Integer.valueOf(endMonth), Integer.valueOf(endYear), Integer.valueOf(completed), priority, status, Integer.valueOf(estimated), Integer.valueOf(parent), "none", created_by, "no");
        	    	
        				// Project progress is the average progress of its tasks
        				Cursor project_tasks = this.activity.db.getAllTasksByProject(Integer.valueOf(selectedProject));
        				// Sums the avance column over all of the project's tasks, including the
        				// new one, and divides with integer division: 100, 50 and 0 give 50, and
        				// 100 and 0 give 50, while 100, 0 and 0 give 33.
        				int total_tasks = project_tasks.getCount();
        				int completed_sum = 0;
        				for (int i = 0; i < total_tasks; i++)
        				{
        					project_tasks.moveToPosition(i);
        					completed_sum = completed_sum + project_tasks.getInt(project_tasks.getColumnIndex("avance"));
        				}
        				int project_completed;
        				if (total_tasks > 0)
        				{
        					project_completed = completed_sum / total_tasks;
        				}
        				else
        				{
        					project_completed = 0;
        				}
        				String.valueOf(this.activity.db.updateProjectProgress(Integer.valueOf(selectedProject), project_completed));
        				// After the local update, the same value is sent through dbSync.
        				dbSync.mUpdateProjectProgress(selectedProject, String.valueOf(project_completed));
        				project_tasks.close();
        	    	}
        	    	else
        		    {
        	    		connection_problem = true;
        	    	}
        	    }
        	    
                // Checked apart from success, so a no-permission reply sets its flag whatever the
                // success value was.
                if (no_permissions == 2) {
                	no_permission = true;
                }
          	}
          	else
        	{
        		connection_problem = true;
        	}
          	
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // Dismisses the progress dialog before the outcome toast.
            if (this.activity != null) 
            {
                pDialog.dismiss();
                
            }
            
            // Without a connection problem the outcome is shown and the screen closes; with one,
            // the task is saved offline, which shows its own dialog and closes the screen itself.
            if (!connection_problem)
        	{	
	            if (create_success) 
				{
					Toast.makeText(getBaseContext(), getResources().getString(R.string.taskSuccessfullyCreated), Toast.LENGTH_SHORT).show();
					
				}
				else if (no_permission)
				{
					Toast.makeText(getBaseContext(), getResources().getString(R.string.takePermission), Toast.LENGTH_SHORT).show();
				}
				else if (!create_success && !no_permission)  
				{
					Toast.makeText(getBaseContext(), getResources().getString(R.string.taskNoCreated), Toast.LENGTH_SHORT).show();
				}
	            
	            // Set for every outcome that reaches this branch, so the caller receives -1 and
	            // refreshes.
	            task_updated = true;
				
				//Close activity with refresh
				BackAndRefresh();
	            
        	}
            else
        	{
            	// Fall back to storing the task locally
        		new CreateNewTaskOffline(NewTaskActivity.this).execute();
        	}
            
        }
    }
	
	/**
	 * Saves the task only in the local database, recomputes the project's progress, adds an event
	 * and reminder when the task is assigned to the local user, and then notifies the sync
	 * receiver.
	 */
	private class CreateNewTaskOffline extends AsyncTask<String, String, String> {
        
		final NewTaskActivity activity;
		String assigned;
    	String name;
    	String description;
    	
    	/**
    	 * create_success decides the toast; id_task holds the new local row id, used for the event
    	 * and the reminder.
    	 */
    	boolean create_success = false;
    	int id_task = 0;
    	
    	/**
    	 * Captures the assignee, title and description on the calling thread; doInBackground reads
    	 * them again and this.assigned is what the calendar check uses.
    	 */
    	CreateNewTaskOffline(NewTaskActivity activity) 
        {
        	this.activity = activity;
        	assigned = activity.act_assignedID;
        	name = activity.inputTitle.getText().toString();
        	description = activity.inputDescription.getText().toString();
        }

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            if(Build.VERSION.SDK_INT < 11)
        	{	
            	pDialog = new ProgressDialog(activity);
        	}
        	else
        	{
        		pDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
        	}
            pDialog.setMessage(getResources().getString(R.string.creatingNewTask1));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Creating task in the local database
         * */
        protected String doInBackground(String... args) 
        {
            // Reads the form state from the worker thread when the task runs, the same way
            // CreateNewTask does.
            String selectedProject = act_projectID;
        	assigned = act_assignedID;
        	String team = act_teamID;
        	String customer = act_customerID;
        	name = inputTitle.getText().toString();
        	description = inputDescription.getText().toString();
        	String beginDay = String.valueOf(activity.beginDay);
        	String beginMonth = String.valueOf(activity.beginMonth);
        	String beginYear = String.valueOf(activity.beginYear);
        	String endDay = String.valueOf(activity.endDay);
        	String endMonth = String.valueOf(activity.endMonth);
        	String endYear = String.valueOf(activity.endYear);
        	String completed = String.valueOf(progressPercentage);
        	String priority = act_priority;
        	String status = act_taskStatus;
        	String estimated = inputEstimatedTime.getText().toString();
        	String parent = act_parentTaskID;
        	String created_by = USER_MAIL;
        			
	    	// Each numeric string here goes through Integer.valueOf, so it must hold a whole
	    	// number. This covers the project, customer, date parts, progress and parent id. The
	    	// estimated hours go through wholeHours first: an empty entry is stored as 0 and a
	    	// decimal one without its fraction.
	    	int _id = (int) this.activity.db.insertTaskTemp(assigned, team, Integer.valueOf(selectedProject), Integer.valueOf(customer), name, description, Integer.valueOf(beginDay), Integer.valueOf(beginMonth),
	    			Integer.valueOf(beginYear), Integer.valueOf(endDay), Integer.valueOf(endMonth), Integer.valueOf(endYear), Integer.valueOf(completed), priority, status, wholeHours(estimated), Integer.valueOf(parent), "none", created_by, "no");
			// The row id from the insert decides success; a value of 0 or less stores nothing
			// further and shows the failure toast.
			if (_id > 0)
			{
				create_success = true;
				id_task = _id;
				
				// Project progress is the average progress of its tasks
				Cursor project_tasks = this.activity.db.getAllTasksByProject(Integer.valueOf(selectedProject));
				// Computes the average over the project's tasks the same way as CreateNewTask, and
				// closes the cursor before the progress is written.
				int total_tasks = project_tasks.getCount();
				int completed_sum = 0;
				for (int i = 0; i < total_tasks; i++)
				{
					project_tasks.moveToPosition(i);
					completed_sum = completed_sum + project_tasks.getInt(project_tasks.getColumnIndex("avance"));
				}
				project_tasks.close();
				int project_completed;
				if (total_tasks > 0)
				{
					// Integer division, so progress values of 100, 0 and 0 give 33.
					project_completed = completed_sum / total_tasks;
				}
				else
				{
					project_completed = 0;
				}
				String.valueOf(this.activity.db.updateProjectProgress(Integer.valueOf(selectedProject), project_completed));
				// The recomputed progress is stored locally and then sent through dbSync.
				dbSync.mUpdateProjectProgress(selectedProject, String.valueOf(project_completed));
				
	    		String calendar_assigned = "Calendar Assigned id " + this.assigned;
				String local_user_info = " Local User id " + USER_MAIL;
				
				// Only tasks assigned to the local user get a calendar event
				if (this.assigned.equalsIgnoreCase(USER_MAIL))
				{
					String eventAssigned = this.assigned;
					
					// This timestamp serves both as the event's creation time and as the
					// reminder_id, so the two share one value.
					long currentTime = System.currentTimeMillis();
				     
					String eventBeginDateMillis = String.valueOf(beginDateMillis);
		    		String eventDueDateMillis = String.valueOf(dueDateMillis);
				    
				    // Stores the event under the local task id, with the begin and due times as
				    // millisecond strings.
				    this.activity.db.insertTaskEventTemp(id_task, eventBeginDateMillis, eventDueDateMillis, currentTime, 0, "no", 0);

					Calendar cal = Calendar.getInstance();
					long mCurrentTime = cal.getTimeInMillis();
					
					// Negative when the begin time is still ahead; for example a begin time one
					// hour later gives about -3,600,000.
					long interval = mCurrentTime - beginDateMillis;
				      
					// Divides by 86,400,000 milliseconds per day, truncating toward zero.
					long intervalDays = interval / (24 * 60 * 60 * 1000);
					         
				    
				     
				     
				    // Schedule a reminder only when the task begins in the future
				    if(interval < 0){	
				    	 
				    	// The reminder is keyed by the creation timestamp and linked to the local
				    	// task id, and it is set for the begin time.
				    	Bundle bundle = new Bundle();
				    
						bundle.putString("reminder_id", String.valueOf(currentTime));			           
				        bundle.putString("relative_id", String.valueOf(id_task));
				        bundle.putString("title_text", name);
				        bundle.putString("body_text", description);
				        bundle.putString("item_status", "Offline");
						bundle.putString("type_id", "tarea");
						// The reminder time is the begin time, not the due time.
						bundle.putString("time_millis", String.valueOf(beginDateMillis));
						
		  				// Hands the bundle to ReminderEditor from the worker thread, using the
		  				// activity as the context.
		  				new ReminderEditor(activity).setReminder(bundle);
				    }
		    	}
			}
            
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            if (this.activity != null) 
            {
                pDialog.dismiss();
                
            }
            
			// The toast depends only on whether the local insert returned a positive row id.
			if (create_success) 
			{
				Toast.makeText(getBaseContext(), getResources().getString(R.string.taskSuccessfullyCreated), Toast.LENGTH_SHORT).show();
				
			}
			else
			{
				Toast.makeText(getBaseContext(), getResources().getString(R.string.taskNoCreated), Toast.LENGTH_SHORT).show();
			}
            
            // Set whatever the insert's outcome, so the caller receives -1; the broadcast below is
            // sent in both cases too.
            task_updated = true;
			
			// Notify the sync receiver
			sendBroadcast(new Intent(NewTaskActivity.this, SyncOnBootReceiver.class));
            
			//Close activity with refresh
			BackAndRefresh();
			
        }
    }
}
