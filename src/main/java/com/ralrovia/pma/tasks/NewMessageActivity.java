/*
 * Screen for writing a message about a task. It reads the launch task and project ids and the
 * caller name from the intent, and the user from the workBox preferences. It fills a project
 * spinner and a task spinner from the encrypted database and captures the current date and time
 * once in onCreate; a date picker can change the date. Selecting a project narrows the task list,
 * and selecting a task sets act_TaskID. The save button checks the form, then runs
 * CreateNewMessageOffline, which reads act_TaskID, inputDescription, the date and time fields and
 * pDialog directly from this activity and finishes it.
 */
package com.ralrovia.pma.tasks;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.DateConverter;
import com.ralrovia.pma.utils.SSLJSONParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class NewMessageActivity extends Activity{
	
	private static final String TAG_ERROR = "error";
	static final String TAG_INTERNET = "internet_status";
	private static final String TAG_SUCCESS = "success";
	static String iip = "m.app.example";
	private EditText currentDateDisplay;
	private EditText currentTimeDisplay;
	int currentYear, currentMonth, currentDay;
	int currentHour, currentMinute;
	private LinearLayout btnSaveNote;
	CypherDBAdapter db;
	EditText inputDescription;
	/**
	 * A value of "0" means none, and act_projectID "0" lists all tasks unfiltered. taskid and
	 * projectid keep the launch ids, while act_TaskID and act_projectID follow the spinners.
	 */
	String act_projectID = "0", USER_NAME = null, USER_MAIL = null, act_TaskID = "0", taskid = "0";
	SharedPreferences pref;
	ProgressDialog pDialog;
	private Handler handler = new Handler();
	DBupdate dbUpdate;
	SSLJSONParser jsonParserSSL = new SSLJSONParser();
	Spinner spinnerTaskTitle;
	Spinner spinnerProject;
	SharedPreferences.Editor editor;
	private String projectid = "0";
	/**
	 * Stays 0 until the project spinner is first touched, so selections made by setup code do not
	 * reload the task list; once set to 1 it stays 1.
	 */
	int first_selection = 0;
	private ActionBar actionBar;
	String last_activity = "messages";
	String server_status;
	boolean iStatus = false;
	boolean isServerOk = false;
	int timeoutMs = 500;
	int port = 80;

	
	/**
	 * Returns false so the spinner still handles the touch and opens its list.
	 */
	private OnTouchListener spinnerOnTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (first_selection == 0){
				first_selection = 1;
				loadTaskSpinnerData();
			}
			return false;
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);
        
        actionBar = getActionBar();
        
        if (actionBar != null){
	        actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.newmessage));
		}
        
        LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout v = new LinearLayout(this);
		View customNav = inflator
				.inflate(R.layout.actionbar_done_details, v, false);

		customNav.findViewById(R.id.btnBack).setOnClickListener(mActionBarListener);
		customNav.findViewById(R.id.btnSave).setOnClickListener(mActionBarListener);

		// setDisplayOptions with a single flag replaces all display options. The up arrow and
		// title set above are turned off, and only the custom view with its back and save buttons
		// shows.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(customNav);
        
		// SQLCipher's native libraries must be loaded before the database is opened. The database
		// must be open before the spinner loads and the listeners below query it.
		SQLiteDatabase.loadLibs(this);
	    unlockDatabase();
	    dbUpdate = new DBupdate(this);
	    	    
	    overridePendingTransition(R.anim.animation_enter,R.anim.animation_leave);
	    
	  //LOAD DATA FROM INTENT				
      	if(getIntent() != null){	
  			Intent intent = getIntent();
  				Bundle extras = getIntent().getExtras();
  				
  				// Intent extras take precedence; saved state is read only in the branch where
  				// there is no intent.
  				if(extras.containsKey("id_tarea")){
                      taskid = intent.getStringExtra("id_tarea");
                      act_TaskID = taskid;
                 }

                 if(extras.containsKey("id_proyecto")){
                      projectid = intent.getStringExtra("id_proyecto");
                      act_projectID = projectid;
                 }
                 
                 last_activity = intent.getStringExtra("last_activity"); 
      		  		  	  
      	}else{
      		if(savedInstanceState != null){
 	    		//RESTORE DATA IF APPLICABLE
 	    		if(savedInstanceState.containsKey("id_tarea")){
 	    			taskid = savedInstanceState.getString("id_tarea");
 	    			act_TaskID = taskid;
 	    		}
 	    		if(savedInstanceState.containsKey("id_proyecto")){
 	    			projectid = savedInstanceState.getString("id_proyecto");
 	    			act_projectID = projectid;   		
 	    		}
 	    		//RESTORE DATA IF APPLICABLE
 	    		last_activity = savedInstanceState.getString("last_activity"); 
 	    	}
      	}
      	
      	
      	
      	//RETRIEVE SAVED PREFERENCES FROM LAST SESSION
      	pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
      	editor = pref.edit();
    	USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);
	  	//RETRIEVE SAVED PREFERENCES FROM LAST SESSION
		
        spinnerTaskTitle = (Spinner) findViewById(R.id.spinnerTaskTitle);
        spinnerProject = (Spinner)findViewById(R.id.spinnerProject);
        
        inputDescription = (EditText)findViewById(R.id.et_Message);
        
        // do not display keyboard immediately
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard so it does not cover the form when the screen opens.
        imm.hideSoftInputFromWindow(inputDescription.getWindowToken(), 0);
        // do not display keyboard immediately
        
        //LOAD MESSAGE TIME
        currentDateDisplay = (EditText) findViewById(R.id.currentDateDisplay);
        currentTimeDisplay = (EditText) findViewById(R.id.currentTimeDisplay);
        final Calendar c = Calendar.getInstance();
    	currentYear = c.get(Calendar.YEAR);
    	// Calendar months run from 0 to 11, so 1 is added. The picker in onCreateDialog subtracts
    	// it again, and onDateSet adds it back.
    	currentMonth = (c.get(Calendar.MONTH)) + 1;
    	currentDay = c.get(Calendar.DAY_OF_MONTH);
        //Time
        currentHour = c.get(Calendar.HOUR_OF_DAY);
    	currentMinute = c.get(Calendar.MINUTE);
    	
    	// Only minutes are padded: 9 hours 5 minutes shows as 9:05, and 14 hours 30 minutes as
    	// 14:30.
    	if (currentMinute < 10){    		
    		currentTimeDisplay.setText(currentHour + ":" + "0" + currentMinute);
    	}
    	if (currentMinute >= 10){
    		currentTimeDisplay.setText(currentHour + ":" + currentMinute);   		
    	}
    	
    	updateDateDisplay();    	    	
        //LOAD MESSAGE TIME
      	
      	loadTaskSpinnerData();
		loadProjectsSpinnerData();
	    
	    spinnerTaskTitle.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Maps the shown title back to an id through the lookup that also covers temporary
				// tasks; if several tasks share a title, the first id is taken.
				String selectedItem = spinnerTaskTitle.getItemAtPosition(position).toString();
		        if(dbUpdate.isValidTable("tarea")){
		        	List<String> taskidname = db.getTaskIdByNameWithTemp(selectedItem);
		        	act_TaskID = taskidname.get(0);
		        	String x = act_TaskID;
		        }
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	    
	    spinnerProject.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				String selectedItem = spinnerProject.getItemAtPosition(position).toString();
		        // Programmatic selection from loadProjectsSpinnerData also lands here and updates
		        // act_projectID, but the tasks are reloaded only after a user touch has set
		        // first_selection.
		        List<String> projectidname = db.getProjectIdByName(selectedItem);
		        String old_value = act_projectID;
		        act_projectID = projectidname.get(0);
		        
		        if (first_selection != 0){
		        	loadTaskSpinnerData();
		        }
		        
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	    
	    spinnerProject.setOnTouchListener(spinnerOnTouch);
	}
	
	private boolean validDescription() {
		// Only an empty description fails; whitespace counts as text.
		return inputDescription.getText().toString().length() > 0 ? true : false;
	}
	
	
	private DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener() {
    	public void onDateSet(DatePicker view, int year, 
                int monthOfYear, int dayOfMonth) {
		currentYear = year;
    	// DatePicker months are 0-based too, so 1 is added to keep currentMonth within 1 to 12.
    	currentMonth = monthOfYear + 1;
    	currentDay = dayOfMonth;
    	updateDateDisplay();
    	}
	}; 
	

	    
	    
	    
//UPDATE DATE
	    final void updateDateDisplay(){
	    	DateConverter dtCon = new DateConverter();
	    	currentDateDisplay.setText(dtCon.shortToMedDate(currentDay, currentMonth, currentYear));
	    }
	    
	    final static int CURRENT_DATE_DIALOG_ID = 1;
	    final static int BEGIN_DATE_DIALOG_ID = 0;
	    
	    @Override
	    protected Dialog onCreateDialog(int id) {
	        // Only CURRENT_DATE_DIALOG_ID builds a dialog, opened on the stored date; any other
	        // id, BEGIN_DATE_DIALOG_ID included, yields null.
	        switch (id) {
	        case CURRENT_DATE_DIALOG_ID:
	            return new DatePickerDialog(this, DateSetListener, currentYear, currentMonth-1, currentDay);
	        
	        }
	        return null;
	    }
//UPDATE DATE

		
		
		
	    
		final void loadTaskSpinnerData() { 
			// ArrayList of names
			List<String> labels = new ArrayList<String>();	
			
			// Without a valid tarea table, the spinner holds a single no-task label and no
			// preselection is tried.
			boolean validTable = dbUpdate.isValidTable("tarea");
			
			if(validTable == true){
				
				if(act_projectID.equalsIgnoreCase("0")){
					//there is no project filtering
					labels = db.getTaskNames("titulo");
				}else{
					//there is a project filtering
					labels = db.getTasksNamesByProject(Integer.valueOf(act_projectID));				
				}
			}else{
				labels.add(0, getResources().getString(R.string.no_task_found));
			}			
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);			
			spinnerTaskTitle.setAdapter(adapter);
	
			// Preselects the incoming task by title. ArrayAdapter.getPosition returns -1 when that
			// title is not in the filtered list. A task made offline is not among the synced
			// titles: the launch task is listed in its project.
			if(act_TaskID.equalsIgnoreCase("0") == false && validTable == true){
				List<String> realTaskName = db.getTaskNameWithTemp(act_TaskID);
				String taskName = realTaskName.get(0);				
				// Example: the screen is launched with task 12 in project 3, and the title of task
				// 12 is missing from project 3's list. While both selections still equal the
				// launch ids, the title is appended so the next line can select it.
				if (act_TaskID.equals(taskid) && act_projectID.equals(projectid) && adapter.getPosition(taskName) < 0)
					adapter.add(taskName);
				spinnerTaskTitle.setSelection( adapter.getPosition(taskName) );
			}
			
		}
		
		private void loadProjectsSpinnerData() {
			// ArrayList with names
				List<String> labels = new ArrayList<String>();				
				if(dbUpdate.isValidTable("proyecto") == true){
					labels = db.getProjectsNames("titulo");
				}
				if(labels == null){
				labels.add(0, getResources().getString(R.string.no_projects_found));
					}
								
					String x = labels.toString();
					
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerProject.setAdapter(adapter);
			// open on the launch project (none for "0")
			List<String> project = db.getProjectName(Long.parseLong(act_projectID));
			// setSelection fires the project listener, which sets act_projectID from the selected
			// name; since first_selection is still 0 at that point, the task list is not reloaded.
			if (!project.isEmpty())
				spinnerProject.setSelection(adapter.getPosition(project.get(0)));
		 }
		
		
		
		
		
		/**
		 * A failed open is only printed and shown in a toast; onCreate goes on using the same
		 * adapter.
		 */
		public void unlockDatabase(){
			db = new CypherDBAdapter(DBpwd, getApplicationContext());	
			
			try {
				db.open();
			} catch (Exception e) {
				e.printStackTrace();
				Toast toast = Toast.makeText(this, "DB UNLOCK ERROR", Toast.LENGTH_LONG); 
	 	      	toast.show();
			}
			
		}
		
		private String DBpwd = "DB_PASSWORD_PLACEHOLDER";

		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		
		boolean result = false;

		// The home button goes through onBackPressed, so it gets the same exit animation; other
		// items go to the superclass.
		if (item.getItemId() == android.R.id.home) {
			result = true;
			onBackPressed();

		}
		if (!result)
			result = super.onOptionsItemSelected(item);

		return result;
	}
	
	@Override
    public void onBackPressed() {
        // Finishing without setResult returns RESULT_CANCELED to the caller, whereas the save path
        // returns RESULT_OK. The transition is overridden after finish so the exit animation
        // plays.
        this.finish();
        overridePendingTransition(0,R.anim.animation_delayed_leave);
    }
	
	/**
	 * Forwards clicks on the custom action bar buttons to
	 * {@link #onActionBarItemSelected(int)}.
	 */
	private final View.OnClickListener mActionBarListener = new View.OnClickListener() {
			public void onClick(View v) {
			int id = v.getId();
			onActionBarItemSelected(id);
		}
	};
	
	/**
	 * Handle's the callbacks on the various action bar views.
	 * 
	 * @param id
	 *            The resource identifier of the selected action bar item
	 * @return True Action bar callbacks are always handled
	 */
	final boolean onActionBarItemSelected(final int id) {
		// Ids other than back and save are ignored but still reported as handled.
		switch (id) {			
		
			case R.id.btnBack:
				onBackPressed();
				break;
			case R.id.btnSave:			
				SaveAction();			
			break;
		}
			
		return true;
	}
	
	private void SaveAction(){
		if (validDescription() == true){
			// Saving needs at least one local task as well as a non-empty description; otherwise a
			// toast is shown and nothing runs.
			Cursor cursor = db.getAllTasks();
			int numero_tareas = cursor.getCount();
			cursor.close();	
			
			if (numero_tareas > 0){
				
			// From API 11 on, execute() runs tasks one at a time, so the thread pool executor is
			// named to run this save in parallel; older versions use execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new CreateNewMessageOffline(NewMessageActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			 } else {
				 new CreateNewMessageOffline(NewMessageActivity.this).execute();
			 }
			}else{
				Toast toast= Toast.makeText(NewMessageActivity.this, 2131231487, Toast.LENGTH_SHORT); 
		 	    toast.show();
			}
				
			
		}else{
			inputDescription.setError(getResources().getString(R.string.no_task_message));		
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
	  // Start and stop are paired across onStart and onStop, so analytics covers the time the
	  // screen is visible.
	  EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}
		
}
