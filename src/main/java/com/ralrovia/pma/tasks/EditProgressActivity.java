/*
 * Screen for editing one stored progress entry. onCreate reads the entry id and status from the
 * launching intent and unlocks the encrypted local database. It checks the id against the
 * temporary or main table, then starts LoadNoteDetails to fill the form; an unknown id closes the
 * screen at once with RESULT_OK. Form values live in package-visible fields that the loader and
 * save tasks read and write directly. Save runs UpdateProgressOffline. The delete button, back and
 * home all leave through onBackPressed with RESULT_CANCELED. Every exit writes a REFRESH_LIST
 * preference telling the calling list whether to reload.
 */
package com.ralrovia.pma.tasks;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.DateConverter;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EditProgressActivity extends FragmentActivity {
	
	private ActionBar actionBar;
	
	TextView currentDateDisplay;
	
	/**
	 * Created and opened in unlockDatabase. Every query in this screen and its tasks goes through
	 * it.
	 */
	CypherDBAdapter db;
	private DBupdate dbUpdate;
	SyncDB dbSync;
    private Handler handler = new Handler();
    
    // Progress Dialog
    ProgressDialog pDialog;
    SSLJSONParser jsonParser = new SSLJSONParser();
    
    //array for json Data
    JSONArray team_info = null;
    //Array list for team spinner
    ArrayList<HashMap<String, String>> teamList;
    List<NameValuePair> user_params;
    List<NameValuePair> team_params;
    
    /* constant id for dialog */
	static final int BEGIN_DATE_DIALOG_ID = 0;
	static final int END_DATE_DIALOG_ID = 1;
	
	SeekBar inputCompleted;
	TextView progressIndicator;
	Spinner spinnerTaskName;
	EditText inputDescription;
	EditText inputWorkedHours;
	EditText inputWorkedMinutes;
	
	String user_name;
	
	/**
	 * The percentage that gets saved. It is set by user drags on the seek bar and by the loader.
	 */
	int progressPercentage;
	/**
	 * The date is held with a 1-based month, e.g. March is 3. Date pickers receive currentMonth-1
	 * because they count months from 0.
	 */
	int currentYear;
	int currentMonth;
	int currentDay;
	
	ArrayAdapter<String> dataAdapter;
	
	/**
	 * Stays 0 until the project spinner is first touched. Before that, project selections come
	 * only from programmatic loading.
	 */
	int first_selection;
	
	String progressid = "0";
	private String PROGRESS_ORDER_FILTER = "order_filter";
	private String PROGRESS_ORDER;
	private String KEY_PROGRESS_OWNER = "owner";
	private String PROGRESS_OWNER;
	private SharedPreferences pref;
	/**
	 * "Offline", in any case, means the entry lives in the temporary table; any other value means
	 * the main table.
	 */
	String itemStatus = "Sync";
	boolean iStatus = false;
	
	String created_by;
	/**
	 * Sent unchanged to the server and the local tables as the deletion flag, so an edit never
	 * marks the entry deleted.
	 */
	String deleted = "no";
	
	private LinearLayout btnSaveNote;
	Spinner spinnerProject;
	
	String titulo_actividad;
	String act_projectID;
	String act_TaskID;
	String act_assignedID;
	String act_teamID;
	int working_hours;
	int working_minutes;
	String descripcion;
	int porcentaje;
	String priority;
	int estimado_horas;
	String proyecto;
	String tarea_padre_nombre;
	String estado;
	String cliente;
	String responsable;
	
	String USER_MAIL = null;
	private SharedPreferences.Editor editor;
	String server_status;
	boolean isServerOk = false;
	boolean serverAvailable = false;
	private int timeoutMs = 500;
	private int port = 443;
	int relative_id;
	
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	
	/**
	 * Preference set to "yes" after a save or an invalid id, and to "no" when the user leaves
	 * without saving.
	 */
	private String KEY_REFRESH_LIST = "REFRESH_LIST";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_progress);
  		
        // Action Bar
        actionBar = getActionBar();
        
        if (actionBar != null) {
        	
        	actionBar.setDisplayHomeAsUpEnabled(true);
        	actionBar.setTitle(getResources().getString(R.string.progress_edit_title));
        }

        // Setup Action Bar Buttons programmatically
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Add menu buttons for editing progress
        View customNav = inflator.inflate(R.layout.actionbar_edit_note, new LinearLayout(this), false);
        // Both custom action bar buttons share one listener, which dispatches on the view id in
        // onActionBarItemSelected.
        customNav.findViewById(R.id.edit_delete_button).setOnClickListener(mActionBarListener);
        customNav.findViewById(R.id.edit_save_button).setOnClickListener(mActionBarListener);
        
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); 
        actionBar.setCustomView(customNav);
        
        // Initializing cipher and files main db
        SQLiteDatabase.loadLibs(this);
  		unlockDatabase();
  		
  		// Create instance
  		dbUpdate = new DBupdate(this);
  		
  		overridePendingTransition(R.anim.right_enter,R.anim.left_outer);
  		
  		//retrieve current values from preferences
  		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE); 
  		editor = pref.edit();
  		USER_MAIL = pref.getString("user_mail", null);
        PROGRESS_ORDER = pref.getString(PROGRESS_ORDER_FILTER, "none");
        PROGRESS_OWNER = pref.getString(KEY_PROGRESS_OWNER, "all");
  		
        // get note id from previous activity
        if (getIntent() != null) {
        
	        Intent intent = getIntent();
			// Both extras are expected. itemStatus is dereferenced below, so a missing
			// "item_status" would throw.
			progressid = intent.getStringExtra("id_avance");
			itemStatus = intent.getStringExtra("item_status");
		} else if (savedInstanceState != null) {
			
			progressid = savedInstanceState.getString("id_avance");
			itemStatus = savedInstanceState.getString("item_status");
		}
        
        String status = itemStatus;
        
        // start db sync internal class
        dbSync = new SyncDB(this); 
        
        //validate progress id
        boolean valid = false;
        // The id is checked against the same table that LoadNoteDetails will read. Otherwise its
        // cursor would have no row to read.
        if (this.itemStatus.equalsIgnoreCase("Offline")) {

			if (db.validProgressTemp(progressid)) {
				valid = true;
			}
        } else {
        	
        	if (db.validProgress(progressid)) {
				valid = true;
			}
        }
        
        // On API 11 and up the loader runs on the thread pool, so it does not wait behind other
        // serial tasks. An invalid id finishes the screen immediately.
        if (valid) {
			
    		// Request API based on Android version
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    			
    			new EditProgressActivity$LoadNoteDetails(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    		}
    		else {
    			
    			new EditProgressActivity$LoadNoteDetails(this).execute();
    		}
		} else {
			
			savedProgress();
		}
        
        // Views are looked up after the loader starts. This works because onPostExecute, which
        // fills them, runs on the main thread only after onCreate returns.
        spinnerTaskName = (Spinner) findViewById(R.id.spinnerTask);
        spinnerProject = (Spinner) findViewById(R.id.spinnerProject);
        inputDescription = (EditText) findViewById(R.id.inputDescription);
        inputDescription.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 
				 // Handling touch event for scroll view
			        if (v.getId() == R.id.inputDescription) {
			        	
			        	 // While the description is touched, the enclosing ScrollView is told not
			        	 // to take the drag, so the text field scrolls its own content. ACTION_UP
			        	 // hands control back.
			        	 v.getParent().requestDisallowInterceptTouchEvent(true);

			                switch (event.getAction() & MotionEvent.ACTION_MASK) {

			                case MotionEvent.ACTION_UP:
			                
			                    v.getParent().requestDisallowInterceptTouchEvent(false);
			                    break;
			                }
			        }
				// Returning false lets the EditText still handle the touch for cursor placement
				// and typing.
				return false;
			}
		});
        currentDateDisplay = (EditText) findViewById(R.id.dateDisplay);
        inputWorkedHours = (EditText) findViewById(R.id.inputWorkedHours);
        inputWorkedMinutes = (EditText) findViewById(R.id.inputWorkedMinutes);
        
        //set progress to 0
        inputCompleted = (SeekBar) findViewById(R.id.seekBarProgress);
        inputCompleted.setFocusable(true);
        ScrollView scroller = (ScrollView) findViewById(R.id.ScrollViewEditProgress);
        scroller.setFocusable(false);
        scroller.setAnimation(null);
        // The seek bar shows 0 until the loader sets the stored percentage.
        inputCompleted.setProgress(0);
        progressIndicator = (TextView) findViewById(R.id.progressIndicator);
        
        //hide the soft keyboard initially
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputDescription.getWindowToken(), 0);
        
		inputCompleted.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Clearing focus and animation on the ScrollView while the seek bar is dragged
				// keeps the page from jumping during the drag.
				ScrollView scroller = (ScrollView) findViewById(R.id.ScrollViewEditProgress);
		        scroller.setFocusable(false);
		        scroller.clearAnimation();
		        scroller.clearFocus();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
				ScrollView scroller = (ScrollView) findViewById(R.id.ScrollViewEditProgress);
		        scroller.setFocusable(false);
		        scroller.clearAnimation();
		        scroller.clearFocus();
				// Only user drags update progressPercentage. setProgress from the loader arrives
				// with fromUser false, which is why the loader sets the field itself.
				if (fromUser) {
					
					switch (seekBar.getId()) {
					case R.id.seekBarProgress:
						
						progressIndicator.setText(Integer.toString(progress) + "%");
						progressPercentage = progress;
						break;
					default:
						break;
					}
				}
			}
		});
		
		
		currentDateDisplay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FragmentManager fm = getSupportFragmentManager();
				CalendarDatePickerDialog calendarDatePickerDialog = CalendarDatePickerDialog.newInstance(new CalendarDatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(CalendarDatePickerDialog dialog,
							int year, int monthOfYear, int dayOfMonth) {
						currentYear = year;
				         // The picker reports months from 0, so 1 is added; picking December gives
				         // 11, stored as 12.
				         currentMonth = monthOfYear + 1;
				         currentDay = dayOfMonth;
				         updateDateDisplay();
						
					}
				}, currentYear, currentMonth-1, currentDay);
				calendarDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
			}
		});
		
		spinnerTaskName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The displayed title is mapped back to an id by name. With duplicate names the
				// first id returned wins.
				String item = spinnerTaskName.getItemAtPosition(position).toString();
				
				// db.open() is called before each lookup from this listener.
				db.open();
				List<String> selected_id = db.getTaskIdByName(item);
				act_TaskID = selected_id.get(0);
		        
		}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			
			}
		 });
		
		spinnerProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				String item = spinnerProject.getItemAtPosition(position).toString();
				
				db.open();
				List<String> selected_id = db.getProjectIdByName(item);
				act_projectID = selected_id.get(0);
		        
		        String pid = act_projectID;
				
		        // Only after the user has touched the project spinner does a project change
		        // rebuild the task list for that project.
		        if (first_selection != 0) {
					
				loadTaskSpinnerData();
		        }
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			
			}
		 });
		
		spinnerProject.setOnTouchListener(spinnerOnTouch);
				
     }
    
    /**
     * On the first touch of the project spinner, the task list is rebuilt for the current project.
     * Returning false lets the spinner open as usual.
     */
    private View.OnTouchListener spinnerOnTouch = new View.OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
          // Load the task list on the first touch
    		
    		if (first_selection == 0) {
				
    			first_selection = 1;
    			loadTaskSpinnerData();
			}
    			
          return false;
        }
      };
     	
    /**
     * Lists all tasks when act_projectID is -1, and otherwise only that project's tasks.
     * act_projectID must parse as an integer.
     */
    final void loadTaskSpinnerData(){
    	
    	List<String> task_list = new ArrayList<String>();
    	
		if (Integer.valueOf(act_projectID) == -1) {
			
			task_list = db.getTaskNames("titulo");
		}
		else {
			
			task_list = db.getTasksNamesByProject(Integer.valueOf(act_projectID));
		}
		
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, task_list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerTaskName.setAdapter(dataAdapter);
        
        // init_note is only ever set to 0 in this code, so the loaded task title is reselected
        // whenever the list contains it.
        if (init_note == 0) {
			
            //setting spinner with selected value
    		spinnerTaskName.setSelection(dataAdapter.getPosition(titulo_actividad));
		}
    }
    
    /**
     * Static, so its value is shared by every instance of this screen.
     */
    static String selected_task;
    int init_note = 0;
 		
 	/**
 	 * Builds the adapter with the database password, then opens it. A failure is only printed and
 	 * shown as a toast, and later queries run against the unopened adapter.
 	 */
 	public void unlockDatabase() {
 		
 		db = new CypherDBAdapter(DBpwd, getApplicationContext());
 		    
 		try {
 			
			CypherDBAdapter.open();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
		}
 	}
    
    //updates date displayed on activity
  	final void updateDateDisplay() {
  		DateConverter datenerd = new DateConverter();
          currentDateDisplay.setText(
              datenerd.shortToMedDate(currentDay, currentMonth, currentYear));
  	}
    
  //sets listener for given date (for dialog), calls update method
    private DatePickerDialog.OnDateSetListener currentDateSetListener = 
        new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, 
			int monthOfYear,int dayOfMonth) {
			
				//set given date
			currentYear = year; 
		    currentMonth = monthOfYear+1; 
		    currentDay = dayOfMonth; 
		    //update the display
		    updateDateDisplay();
		}
	};
	
	//creates date dialog
	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog mdate;
		//create while setting intial date as current date
		switch (id) {
		case END_DATE_DIALOG_ID:
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            
				mdate = new DatePickerDialog(this,
		        		3, currentDateSetListener,
		        		currentYear, currentMonth-1,	currentDay);
	        	
	        }
			else {
				
		        mdate = new DatePickerDialog(this,
		        		currentDateSetListener,
		        		currentYear, currentMonth-1,	currentDay);

				}
			break;
		default:
			mdate = null;
			break;
		}
		
		return mdate;
	}
	
	/**
	 * Leaves without saving: the result is RESULT_CANCELED and REFRESH_LIST becomes "no". commit()
	 * writes the preference synchronously, before finish().
	 */
	@Override
	public void onBackPressed() {
		
		Intent result = new Intent();
		setResult(RESULT_CANCELED, result);
		
		editor.putString(KEY_REFRESH_LIST, "no");
		editor.commit();
		
		finish();
		
		overridePendingTransition(0, R.anim.right_outer);
	}
	
	/**
	 * Fills the project spinner with every project and selects the given name. The false argument
	 * skips the selection animation.
	 */
	final void loadProjectSpinnerData(String project_name){
    	
    	List<String> task_list = db.getProjectsNames("titulo");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, task_list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerProject.setAdapter(dataAdapter);
        
        //setting spinner with selected value
		spinnerProject.setSelection(dataAdapter.getPosition(project_name), false);
    }
	
	/**
	 * Unlike the other overload, this lists all tasks regardless of project before selecting the
	 * given title.
	 */
	final void loadTaskSpinnerData(String task_name){
    	
    	List<String> task_list = db.getTaskNames("titulo");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, task_list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerTaskName.setAdapter(dataAdapter);
        
        //setting spinner with selected value
		spinnerTaskName.setSelection(dataAdapter.getPosition(task_name));
    }
	
	/**
	 * Shared exit for successful saves and invalid ids. It sets RESULT_OK and REFRESH_LIST "yes"
	 * so the caller reloads its list.
	 */
	final void savedProgress() {
		
		Intent result = new Intent();
		setResult(RESULT_OK, result);
		
		editor.putString(KEY_REFRESH_LIST, "yes");
		editor.commit();
		
		finish();
		
		overridePendingTransition(0, R.anim.right_outer);
	}
	
	/**
	 * Saving always starts with the local write. UpdateProgressOffline updates the temporary table
	 * and, for synced entries, the main table.
	 */
	private void SaveAction() {
		
		// Save in local db based on Android version
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			
			new EditProgressActivity$UpdateProgressOffline(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			
			new EditProgressActivity$UpdateProgressOffline(this).execute();
		}
	}
    
    /*
	 * Actionbar action button listener control
	 */
	private final View.OnClickListener mActionBarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			onActionBarItemSelected(v.getId());
		}
	};
	
	/*
	 * Main menu options
	 */
	final boolean onActionBarItemSelected(int id) {

		switch (id) {
		case R.id.edit_delete_button:
			
			// The delete button only leaves the screen through onBackPressed, the same as
			// cancelling.
			onBackPressed();
			break;
			
		case R.id.edit_save_button:
			
			// Save note
			SaveAction();

			break;
		}
		// Returns true for every id, including ids that match neither button.
		return true;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Keeps the entry id and status across recreation under the same keys as the intent
		// extras.
		outState.putString("id_avance", progressid);
		outState.putString("item_status", itemStatus);
		
		super.onSaveInstanceState(outState);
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

		// Analytics tracking starts here and stops in onStop, so the two calls stay paired with
		// the visible lifetime.
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStop(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Home button behaves like back
		if (item.getItemId() == android.R.id.home) {
			
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Tag under which the calendar date picker fragment is shown by the date field's click
	 * listener.
	 */
	static final private String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
}
