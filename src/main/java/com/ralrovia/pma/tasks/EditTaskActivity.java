/*
 * Lets the user edit one existing task kept in the encrypted local database and hands the changes
 * to a background update task. onCreate reads the task id and its status ("Offline" or synced)
 * from the intent extras or the saved bundle, unlocks the database and checks that the task still
 * exists. If it does, onCreate starts the task-details loader and LoadTeamsArray; if not, it goes
 * straight to taskSaved(). The load*SpinnerData methods build each adapter on the calling thread
 * and attach it and its selection on the UI thread, and the spinner listeners write the act_* id
 * fields that SaveAction() reads. SaveAction() is reached from the custom action bar or the
 * options menu, and taskSaved() either returns a result to the task list or relaunches the Gantt
 * view.
 */
package com.ralrovia.pma.tasks;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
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
import android.text.format.DateFormat;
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
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.gantt.GanttCalendarView;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.DateConverter;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * EditTaskActivity.java
 * this class is for edit task details and save them in LocalDB
 */
@SuppressLint("InlinedApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class EditTaskActivity extends FragmentActivity {
	
	// create handler for asyncronous tasks
	private Handler handler = new Handler();
	
	private Button btnSaveTask;
   
    DateConverter mDateConverter;
	static final int BEGIN_DATE_DIALOG_ID = 0;
	static final int END_DATE_DIALOG_ID = 1;
	/**
	 * Hour, minute, day, month and year parts of the begin and end dates; updateBeginDisplay and
	 * updateEndDisplay format the day, month and year parts only while the matching millisecond
	 * field is 0.
	 */
	int endHour = 0;
	int endMin = 0;
	int beginHour = 0;
	int beginMin =0;
	int beginDay=0, endDay=0;
	int beginMonth=0, endMonth=0;
	int beginYear=0, endYear=0;
    String priority;
    int avance, estimado_horas, progressPercentage;
    /**
     * Task id kept as text: a long "relative_id" extra is turned into a string, so both intent
     * forms end up in the same field.
     */
    String taskid ="0";
    int relative_id;
    /**
     * "Offline" (compared ignoring case) sends task validation and parent-task lookup to the
     * temporary tables; any other value uses the synced tables.
     */
    String itemStatus ="Sync";
    long beginDateMillis, dueDateMillis;
	String TASKS_ORDER;
	
	private SharedPreferences pref;
	SharedPreferences.Editor editor;
	
	/**
	 * Despite the names, LoadTeamsArray and LoadProjectsArray fill these lists with team names and
	 * project titles, and they become the team and project spinner contents.
	 */
	List<String> team_ids_array  = new ArrayList<String>();
	List<String> project_ids_array  = new ArrayList<String>();
	String tarea_padre_nombre,descripcion,titulo_actividad,cliente,proyecto,responsable,estado;
	/**
	 * act_projectID "-1" means no project, which makes loadParentTaskSpinnerData list every task
	 * title instead of one project's.
	 */
	String act_taskStatus,act_projectID = "-1",act_teamID,act_parentTaskID, act_customerID, id_equipo, act_priority;
	/**
	 * act_assignedID "0" means no assignee, and SaveAction() refuses to save while it holds that
	 * value.
	 */
	String act_assignedID="0",TASK_OWNER,created_by,id_correo;
	
	// Remotedb info 
	SSLJSONParser jsonParserSSL = new SSLJSONParser();
	//  Database
	CypherDBAdapter db; 
	SyncDB dbSync; 
    DBupdate dbUpdate;
    
	/**
	 * Preference keys for the task list's sort order and owner filter, read in onCreate with
	 * defaults "none" and "all".
	 */
	private String TASKS_ORDER_FILTER = "order_filter";
	private String KEY_TASK_OWNER = "owner";
	
	// shared preference user info
    String user_name = "0",deleted = "no", event_id = "0", calendar_id = "0";
  	
    //is server ok?
    private boolean isServerOk = false;
    private int timeoutMs = 500;
    private int port = 443;

    // task caller activity
    String last_activity="tasks";

	private String USER_NAME=null, USER_PASS = "DB_PASSWORD_PLACEHOLDER";
	String USER_MAIL=null;
	
	 Dialog custom;
	 ProgressDialog pDialog;

	 SeekBar inputCompleted;
	 TextView progressIndicator;

	 Calendar selectedBeginDate = Calendar.getInstance();
	 private DatePicker beginDatePicker;
	 private TextView beginDateDisplay;
	 private TimePicker beginTimePicker;

	 Calendar selectedEndDate = Calendar.getInstance();
	 private DatePicker endDatePicker;
	 private TextView endDateDisplay;
	 private TimePicker endTimePicker;

	 EditText inputTitle, inputDescription, inputEstimatedTime;
	 Spinner spinnerPriority,spinnerProject, spinnerTeam, spinnerCustomer, spinnerAssigned, spinnerTaskStatus, spinnerParentTask;

	/**
	 * Starts at 1, so if the user query gives no cursor the layout behaves as for a single user
	 * and hides the team rows.
	 */
	int usersSize = 1;
	
    private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
    private static final String FRAG_TAG_TIME_PICKER = "timePickerDialogFragment";

    private ActionBar actionBar = null;
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_edit_task);
        
    	// Get a reference to the ActionBar.
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.edit_mode));
        }
                
		//Load a custom view to handle other actions
		 LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		 
		 // Prepare the View for the custom ActionBar. Inflate the layout manually
		 View customNav = inflater.inflate(R.layout.actionbar_edit_custom_mode, new LinearLayout(this), false);
		 
		 // Attach an event handler: When clicking left container, just go back.
		 // When clicking right container, save the task.
		 customNav.findViewById(R.id.back_container).setOnClickListener(mActionBarListener);
		 // Both containers share mActionBarListener, which sends the clicked view's id to
		 // onActionBarItemSelected.
		 customNav.findViewById(R.id.save_container).setOnClickListener(mActionBarListener);

		 // Set the custom navigation
		 actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		 // setDisplayOptions(int) replaces the whole option set, so DISPLAY_SHOW_CUSTOM alone
		 // clears the home-as-up flag set above, and the inflated view becomes the bar's content.
		 actionBar.setCustomView(customNav);
		
		// instance of datetime converter
		mDateConverter = new DateConverter();
		
		// instance of sharedpreferences and editor for sharedpreferences
		
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
	    // The "workBox" file is also written in onDestroy, which resets "task_id_open" there.
	    editor = pref.edit();
		
	    // pull from sharedpreferences
        USER_NAME = pref.getString("user_name", null);
        USER_MAIL = pref.getString("user_mail", null); 

		TASKS_ORDER= pref.getString(TASKS_ORDER_FILTER, "none");
		TASK_OWNER= pref.getString(KEY_TASK_OWNER, "all");
		
		// star sqlciphed on my thread
		SQLiteDatabase.loadLibs(this);
		// unlock the encrypted database
		unlockDatabase();
		
		// Created after the database is unlocked; dbUpdate.isValidTable chooses between the synced
		// and temporary tables throughout this activity.
		dbUpdate = new DBupdate(this);
		dbSync = new SyncDB(this);
		
   		// get passed id
   		if (getIntent() != null) {

   			Intent intent = getIntent();
   			Bundle extras = intent.getExtras();
   			// Two intent shapes are accepted: a long "relative_id" with "item_status", which
   			// leaves last_activity at "tasks", or a string "id_tarea" with "item_status" and
   			// "last_activity".
   			if (extras != null && extras.containsKey("relative_id")) {
   				taskid = String.valueOf(extras.getLong("relative_id"));
   				itemStatus = extras.getString("item_status");
   			}
   			else {
   	   			taskid = intent.getStringExtra("id_tarea"); // get the postion of item clicked
   	   			itemStatus = intent.getStringExtra("item_status");
   	   			last_activity = intent.getStringExtra("last_activity");
   			}
   			
		} else {
			
			// Restores the three values that onSaveInstanceState writes under the same keys.
			if (savedInstanceState != null) {
				// if there is no intent grab the data of id_tarea from the bundle
				taskid = savedInstanceState.getString("id_tarea");
				itemStatus = savedInstanceState.getString("item_status");
				last_activity = savedInstanceState.getString("last_activity");
			}
			
		}
		
		// animae transition for new
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		//init widgets
		inputTitle = (EditText) findViewById(R.id.title);
		// The description gets focus and the soft keyboard is then hidden, so the form opens
		// without the keyboard covering it.
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		spinnerProject = (Spinner) findViewById(R.id.spn_proyecto);
		spinnerTeam = (Spinner) findViewById(R.id.spn_equipo);
		spinnerCustomer = (Spinner) findViewById(R.id.spn_cliente);
		inputDescription= (EditText) findViewById(R.id.description);
		inputDescription.requestFocus();
		mgr.hideSoftInputFromWindow(inputDescription.getWindowToken(), 0);

		beginDateDisplay = (EditText) findViewById(R.id.beginDate);
		endDateDisplay = (EditText) findViewById(R.id.endDate);
		inputEstimatedTime = (EditText) findViewById(R.id.input_hours);
		inputCompleted = (SeekBar) findViewById(R.id.input_completed);
		inputCompleted.setFocusable(true);
		
		ScrollView scroller =(ScrollView) findViewById(R.id.mScroller);
		scroller.setFocusable(false);
		progressIndicator = (TextView) findViewById(R.id.progressIndicator);

		spinnerPriority = (Spinner) findViewById(R.id.spn_prioridad);
		spinnerAssigned = (Spinner) findViewById(R.id.spn_asignado);
		spinnerTaskStatus = (Spinner) findViewById(R.id.spn_estado);
		spinnerParentTask = (Spinner) findViewById(R.id.spn_tarea_padre);
    	
		// check for users on team
		Cursor c2 = db.getAllUsers();
	    if (c2 != null) {
	    	// The user count only decides which rows are shown; the cursor is closed at once.
	    	usersSize = c2.getCount();
	    	c2.close();

	    } 
		
	    TableRow teamHolder 	     =  (TableRow) findViewById(R.id.teamHolder);
	    TableRow customerHolder		 =  (TableRow) findViewById(R.id.customerHolder);
	    TableRow assignedHolder		 =  (TableRow) findViewById(R.id.assignedHolder);
	    		
	    // Exactly one user hides the team, customer and assignee rows; any other count, including
	    // 0, shows them.
	    if (usersSize == 1) {
	    	
	    	teamHolder.setVisibility(View.GONE);
	    	customerHolder.setVisibility(View.GONE);
	    	assignedHolder.setVisibility(View.GONE);
	    
	   
	    } else {
	    	teamHolder.setVisibility(View.VISIBLE);
	    	customerHolder.setVisibility(View.VISIBLE);
	    	assignedHolder.setVisibility(View.VISIBLE);
	    }
		
		// try if the task is create on db if not finish activity
		boolean validTask = false;
		// Offline tasks are checked with validTaskTemp and all other tasks with validTask,
		// matching where each kind is stored.
		if (itemStatus.equalsIgnoreCase("Offline")) {
			validTask = db.validTaskTemp(taskid);	
		}else{
			validTask = db.validTask(taskid);	
		}
		
		// From HONEYCOMB on, execute() runs tasks one at a time on a serial executor, so the
		// details loader goes to THREAD_POOL_EXECUTOR to run alongside LoadTeamsArray; older
		// versions use execute() for both.
		if(validTask){

			// validate version of SDK to allow concurrent tasks on HONEYCOMB or higher 
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				//load task details
				new EditTaskActivity$LoadTaskDetails(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				// load teams
				new  LoadTeamsArray().execute();
				
			} else {
				//load task details
				new EditTaskActivity$LoadTaskDetails(this).execute();
				// load teams
				new  LoadTeamsArray().execute();
			}
					
		} else {

			// task no longer exist
			taskSaved();

		}
		
		//progress setter lisntener
		inputCompleted.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			// progressPercentage is stored only when the user lets go of the bar, so it holds the
			// final position and not the values passed while dragging.
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				progressPercentage = arg0.getProgress();
				// sync total progress with values
				mDateConverter.seekProgress(EditTaskActivity.this, arg0.getProgress(), progressIndicator);

			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}
			
			// Refreshes the indicator on every change, including changes made in code with
			// setProgress, which do not reach onStopTrackingTouch.
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// sync total progress with values
				mDateConverter.seekProgress(EditTaskActivity.this, arg0.getProgress(), progressIndicator);

			}
		});
			
		// pick begin / end date and time from their dialogs, which set the fields the save reads
		beginDateDisplay.setOnClickListener(new EditTaskActivity$StartDateClick(this));

		endDateDisplay.setOnClickListener(new EditTaskActivity$EndDateClick(this));

		spinnerPriority.setOnItemSelectedListener(new EditTaskActivity$PrioritySpinnerListener(this));

		spinnerTaskStatus.setOnItemSelectedListener(new EditTaskActivity$StatusSpinnerListener(this));

		spinnerParentTask.setOnItemSelectedListener(new EditTaskActivity$ParentTaskSpinnerListener(this));

		spinnerCustomer.setOnItemSelectedListener(new EditTaskActivity$CustomerSpinnerListener(this));

		spinnerTeam.setOnItemSelectedListener(new EditTaskActivity$TeamSpinnerListener(this));

		spinnerAssigned.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
		        // The chosen display name becomes a user id through getUserIdByName; when two
		        // users share a name the first id returned wins, and a name with no match leaves
		        // act_assignedID unchanged.
		        String selection = spinnerAssigned.getItemAtPosition(position).toString();
		        if (selection != null) {
		        	String mAsignado = String.valueOf(selection);
		        	
		    		List<String> idResponsable = db.getUserIdByName(mAsignado);
		    		if (idResponsable != null && !idResponsable.isEmpty()) {
			    		act_assignedID= idResponsable.get(0);
					} 
		        	
		        	
		        }
		        // An assignee is kept only while a team is set. Without a team (the team spinner has
		        // not called back yet) act_assignedID goes back to "0", which SaveAction() then
		        // refuses; user_name keeps the task's assignee, whom the team listener reselects.
		        if (act_teamID != null) {
		        	user_name = selection;
        		}else{
        			act_assignedID = "0";
        		}
		         
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {

		    }
		});
		
		spinnerProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
		       	// Turns the chosen project title into its id with getProjectIdByName, taking the
		       	// first id returned.
		       	String selection = spinnerProject.getItemAtPosition(position).toString();
		        String mProyecto = String.valueOf(selection);
        	
	        	List<String> pID = db.getProjectIdByName(mProyecto);
	        	
	        	// The project's row supplies its customer id (id_cliente), so act_customerID is
	        	// set before loadCustomerSpinnerData refills the customer spinner with that single
	        	// customer.
	        	Cursor kCursor = 		db.getProjectById(Integer.parseInt(pID.get(0)));
					act_customerID =	String.valueOf(kCursor.getInt(kCursor.getColumnIndex("id_cliente")));
								
				kCursor.close(); 
	        	
	        	act_projectID = pID.get(0);	
	        	
	        	loadCustomerSpinnerData(act_customerID);
		        
		        act_projectID = pID.get(0);
		    	
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {

		    }   

		});
	
    }

    // function to update start date textbox
	final void updateBeginDisplay() {
		// A zero millisecond value means no timestamp was stored, so the separate day, month and
		// year fields are formatted; any other value is formatted directly.
		if (this.beginDateMillis == 0)
			this.beginDateDisplay.setText(
					mDateConverter.shortToMedDate(beginDay, beginMonth, beginYear));
		else
			this.beginDateDisplay.setText(mDateConverter.getDate(this.beginDateMillis));
	}

    // function to update end date textbox
	final void updateEndDisplay() {
		// Same choice as updateBeginDisplay, made for the due date.
		if (this.dueDateMillis == 0)
			this.endDateDisplay.setText(
					mDateConverter.shortToMedDate(endDay, endMonth, endYear));
		else
			this.endDateDisplay.setText(mDateConverter.getDate(this.dueDateMillis));
	}

	// load items on spinner
    final void loadPrioritySpinnerData(final String s){ 

			// The entries are the localized labels in high, normal, low order, and s is matched
			// against them as text, so callers must pass the label and not a code.
			String[] priority_array={ getResources().getString(R.string.alta)
					,getResources().getString(R.string.normal)
					,getResources().getString(R.string.baja)
					};
			
			
	        final ArrayAdapter<String> adapter = 
	                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, priority_array);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
			// Building the adapter needs no views, so it may happen on a background thread; only
			// attaching it and selecting an entry run on the UI thread.
			runOnUiThread(new Runnable(){
	
			    public void run() {
					// adapter to spinner
			        spinnerPriority.setAdapter(adapter);
			        spinnerPriority.setSelection(adapter.getPosition(s));
		        }
			 });   
	}

	// load items on spinner
	final void loadStatusSpinnerData(final String s){  
		
			// Eight localized status labels; as with priority, s is matched by its text.
			String[] status_array={  
								  getResources().getString(R.string.activa)
								, getResources().getString(R.string.completa)
								, getResources().getString(R.string.pendiente)
								, getResources().getString(R.string.cerrar)
								, getResources().getString(R.string.deferida)
								, getResources().getString(R.string.pendiente_end)
								, getResources().getString(R.string.cancelada)
								, getResources().getString(R.string.aplazada)
		 };
			
			
	        
	        final ArrayAdapter<String> adapter = 
	                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, status_array);
	        
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
			runOnUiThread(new Runnable(){
	
			    public void run() {
					// adapter to spinner
			        spinnerTaskStatus.setAdapter(adapter);
			        if(adapter.getCount() >0){

			        	spinnerTaskStatus.setSelection(adapter.getPosition(s));
				        

			        }


		        }
			 });   
	}

	// load items on spinner
	final void loadParentTaskSpinnerData(final String s){ 
     	// A null s loads nothing and leaves the parent spinner as it was.
     	if (s != null) {

			String p_id = act_projectID;

			List<String> names = new ArrayList<String>(); 

			// For an offline task the temporary table's titles come first and the synced titles
			// follow; with act_projectID "-1" all titles are listed, otherwise only those of that
			// project.
			if (itemStatus.equalsIgnoreCase("Offline")) {
				if (dbUpdate.isValidTable("tarea_offline")) {
	     			
					if (Integer.valueOf(act_projectID) == -1) {
						names = db.getTaskNamesTemp("titulo");
					} else {
						names = db.getTasksNamesByProjectTemp(Integer.valueOf(act_projectID));
					}
					
				}
			}
			// An offline task's parent may be a synced task, whose title is turned back into an id
			// from the synced table, so the synced titles are listed for both.
			if (dbUpdate.isValidTable("tarea")) {
			
				if (Integer.valueOf(act_projectID) == -1) {
					names.addAll(db.getTaskNames("titulo"));
				} else {
					names.addAll(db.getTasksNamesByProject(Integer.valueOf(act_projectID)));
				} 
				
			}
 
			// The "none" entry at index 0 lets the user choose no parent task (it maps back to "0").
			names.add(0, getResources().getString(R.string.none_task));
			// a task can't be its own parent: drop the current task from the list
        	int position_old = names.indexOf(titulo_actividad);
        	names.get(position_old);
        	names.remove(position_old);
     	     
             
            final ArrayAdapter<String> adapter = 
                    new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                   
    		runOnUiThread(new Runnable(){
    
    		    public void run() {
					// adapter to spinner
    		        spinnerParentTask.setAdapter(adapter);
			        // Preselects by title, so s must be the parent task's name; the "none" entry
			        // is chosen only when s equals that label.
			        Integer selectionPosition = adapter.getPosition(s);
			        spinnerParentTask.setSelection(selectionPosition);
    	        }
    		 });   
        }
	}

	// load items on spinner
	final void loadCustomerSpinnerData(final String s){ 
     	// s is a customer id that is parsed as an int; if the "customer" table is not valid, the
     	// spinner gets an empty list.
     	if (s != null) {

			List<String> cli_name = new ArrayList<String>(); 

     		if (dbUpdate.isValidTable("customer")) {
				cli_name = db.getCustomerNameById(Integer.parseInt(s));
			}
     		
     		if (cli_name != null) {
                 
                final ArrayAdapter<String> adapter = 
                        new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cli_name);
                
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
               
        		runOnUiThread(new Runnable(){
        
        		    public void run() {
    					// adapter to spinner
        		        spinnerCustomer.setAdapter(adapter);
        		        String pos = String.valueOf(adapter.getPosition(s));
				        // s is the customer id; the list holds that customer's name first
				        Integer selectionPosition = 0;
				        spinnerCustomer.setSelection(selectionPosition);
        	        }
        		 });    	         			
			}
		}
	}

	/**
	 * s is only checked for null; the entry selected is the name of id_equipo (the task's team),
	 * looked up inside the UI Runnable.
	 */
	final void loadTeamSpinnerData(final String s){ 

		if(s != null ){
			if(team_ids_array != null ){
				
				
		        final ArrayAdapter<String> adapter = 
		                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, team_ids_array);
		        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        
				runOnUiThread(new Runnable(){

				    public void run() {
						// adapter to spinner
				        spinnerTeam.setAdapter(adapter);
				        String pos = String.valueOf(adapter.getPosition(s));
				        
				        // When id_equipo gives a team name, that name is selected in the team
				        // list.
				        List<String> team = db.getTeamName(id_equipo);
				        if (!team.isEmpty()) {
					        Integer selectionPosition2 = adapter.getPosition(team.get(0));
					        spinnerTeam.setSelection(selectionPosition2);
						} else {
						

							// If id_equipo has no name, the first team in the temporary teams
							// table is selected instead, provided that table has any rows and its
							// name is present in the adapter.
							ArrayList<String> postList2 = 
									    new ArrayList<String>();
							Cursor lCursor = db.getAllTeamsTemp();
							
							if(lCursor.getCount() > 0){
								if (lCursor.moveToFirst()) {
									do {
										String nombre = lCursor.getString(lCursor.getColumnIndex("nombre_equipo"));
										postList2.add(nombre);
									} while (lCursor.moveToNext());
								} 
								
							}
							
					        
					        
					        lCursor.close();
					        String first = postList2.isEmpty() ? null : postList2.get(0);
					        if (first != null) {
					            spinnerTeam.setSelection(adapter.getPosition(first));
							}
					                        
						
						}


			        }
				 });   

			}

		}
		
	}

	/**
	 * Fills the project spinner from project_ids_array, which LoadProjectsArray sets; a null s or
	 * a null list does nothing.
	 */
	final void loadProjectSpinnerData(final String s){ 

		if(s != null ){
			if(project_ids_array != null ){
				
				
		        final ArrayAdapter<String> adapter = 
		                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, project_ids_array);
		        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        
				runOnUiThread(new Runnable(){

				    public void run() {
						// adapter to spinner
				        spinnerProject.setAdapter(adapter);
				        String pos = String.valueOf(adapter.getPosition(s));
				        Integer selectionPosition = adapter.getPosition(s);
				        spinnerProject.setSelection(adapter.getPosition(s));
			        }
				 });   
			}
		}
		
	}

	/**
	 * Lists the users of team id_equipo and selects s by name; a null s, or id_equipo null or "0",
	 * skips to resetting act_assignedID.
	 */
	final void loadAssignedSpinnerData(final String s){ 
		if(s != null && id_equipo != null && !id_equipo.equalsIgnoreCase("0")){
				List<String> asignado = new ArrayList<String>(); 

				if (dbUpdate.isValidTable("equipo")) {
					asignado = db.getUserNamesByTeam(id_equipo);
				}
				
				// A null list returns without touching act_assignedID, while a missing "equipo"
				// table gives an empty list and so falls through to the reset below.
				if (asignado == null) {
					return;
				}

               final ArrayAdapter<String> adapter = 
                       new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, asignado);
               adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                      
       		runOnUiThread(new Runnable(){
       
       		    public void run() {
   					// adapter to spinner

       		        spinnerAssigned.setAdapter(adapter);
       		        String pos = String.valueOf(adapter.getPosition(s));
       		        
       		        if (!pos.equalsIgnoreCase("-1")) {
       		        	 Integer selectionPosition = Integer.valueOf(pos);
           		        spinnerAssigned.setSelection(selectionPosition);
					}
       		        
       	        }
       		 }); 
       		
       		// keep the assigned user only if present in the team list
       		if (!String.valueOf(adapter.getPosition(s)).equalsIgnoreCase("-1")) {
       			return;
       		}
		}

		act_assignedID = "0";
	}

	// AsyncTask Load spinner data 1st-> nombres_array 2nd-> proyectos_array 
	final void LoadSpinnersData (){
		// load projects: its onPostExecute reads act_projectID, which the task's details have set by now
		new LoadProjectsArray().execute();
		// Both tasks use execute(), so from HONEYCOMB on they run one after the other and
		// LoadProjectsArray's background work runs first.
		new EditTaskActivity$LoadAllSpinnersData(this).execute();
	} 

	@Override
	public void onBackPressed() {
		// if user press back go view
	  	finish();
	    // Called after finish() so the closing screen slides down instead of using the default
	    // transition.
	    overridePendingTransition(0, R.anim.push_down_out);	  			  			

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys match the ones onCreate reads from savedInstanceState.
		outState.putString("id_tarea", taskid);
		outState.putString("item_status", itemStatus);
		outState.putString("last_activity", last_activity);
	  // save for restore if any
		super.onSaveInstanceState(outState);
	}

    /**
     * CypherDBAdapter.open() is called statically after the adapter is built with the password; a
     * failure only shows a toast, and onCreate carries on using db.
     */
    public void unlockDatabase() {
		// unlock the encrypted database
    	db = new CypherDBAdapter(USER_PASS, getApplicationContext());
    	
		try {
			//open database
			CypherDBAdapter.open();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(EditTaskActivity.this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
		}
		
    }

    /**
     * Checks run in order: a non-empty title, an assignee other than "0", then at least one
     * project and one team; only when all pass does UpdateTaskOffline start.
     */
    private void SaveAction() {
    	// before saving check for a title
    	if (validTitle() ) {

    		if (!act_assignedID.equalsIgnoreCase("0")) {
				Cursor cProject = db.getAllProjects();

				int projectsSize = 0;
				if (cProject != null) {
					projectsSize = cProject.getCount();
					cProject.close();
				}

				// Teams are counted in the synced table when "equipo" is valid and in the
				// temporary table otherwise, while projects are always counted with
				// getAllProjects.
				Cursor cTeam = dbUpdate.isValidTable("equipo") ? db.getAllTeams() : db.getAllTeamsTemp();

				int teamSize = 0;
				if (cTeam != null) {
					teamSize = cTeam.getCount();
					cTeam.close();
				}
				if (projectsSize > 0 && teamSize > 0) {

					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

						new EditTaskActivity$UpdateTaskOffline(EditTaskActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					
					} else {
						
						new EditTaskActivity$UpdateTaskOffline(EditTaskActivity.this).execute();
			            
					}
					
				} else {
					
					// The two toasts are independent, so with 0 projects and 0 teams both appear,
					// and with 3 projects and 0 teams only the team toast appears.
					if (projectsSize == 0) {
						Toast.makeText(this, R.string.no_projects_offline_mode, Toast.LENGTH_SHORT).show();
					}
					
					if (teamSize == 0) {
						Toast.makeText(this, R.string.offline_mode_no_team, Toast.LENGTH_SHORT).show();
					}
					
				}
    	 
			}else{

    			Toast.makeText(getBaseContext(),
                        getResources().getString(R.string.assigned_not_selected), Toast.LENGTH_SHORT).show();

			}
         } else {
         	
         	inputTitle.setError(getResources().getString(R.string.invalid_title));
         } 
    	
			
}
	// check or title field is valid or not
	private boolean validTitle() {
        // Only length is tested, so a title made only of spaces counts as valid.
        return (inputTitle.getText().toString().length() > 0);
	}

    //Class to load spinners data Async
    private class AsyncTaskLoadSpinnerData extends AsyncTask<String, String, String> {

		ProgressDialog pDialog;

		/**
         * Before starting background thread
         * Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
       	
            super.onPreExecute();
            

			pDialog = new ProgressDialog(EditTaskActivity.this);
			pDialog.setMessage(getResources().getString(R.string.loading_lbl));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		     	        	
        }

		/**
		 * Loading spinners
		 **/
		protected String doInBackground(String... args) {
			loadAssignedSpinnerData(act_assignedID);
			loadCustomerSpinnerData(act_customerID);
			loadTeamSpinnerData(act_teamID);	
			loadProjectSpinnerData(act_projectID);	
		
			return null;
		}
        protected void onPostExecute(String file_url) {
        	
        	Cursor kCursor = 		db.getProjectById(Integer.valueOf(act_projectID));
			act_customerID =	String.valueOf(kCursor.getInt(kCursor.getColumnIndex("id_cliente")));
			loadCustomerSpinnerData(act_customerID);	
					
			kCursor.close();
        	
        	// dismiss the dialog once done
    	  	pDialog.dismiss();
        }
    }



    //Class to load teams on spinner
    private class LoadTeamsArray extends AsyncTask<String, String, String> {
		
        @Override
        protected void onPreExecute() {
       	
            super.onPreExecute();
        }

		/**
		 * Team names come from the synced "equipo" table when it is valid and from the temporary
		 * table otherwise; the finished list replaces team_ids_array in one assignment.
		 */
		protected String doInBackground(String... args) {
	        		
        	ArrayList<String> postList = new ArrayList<String> ();
   		 // If the "equipo" table is not valid, the list falls back to getAllTeamsTemp() instead of
   		 // staying empty.
   		 if (dbUpdate.isValidTable("equipo")) {
            Cursor mlCursor = 		db.getAllTeams();

			if(mlCursor.getCount() >0){
				
				if (mlCursor.moveToFirst()) {
				    do {
				    	String nombre = mlCursor.getString(mlCursor.getColumnIndex("nombre_equipo"));
				    	postList.add(nombre);
				    } while (mlCursor.moveToNext());
				} 
				
			}
			mlCursor.close();
		}
   		else {
            Cursor nlCursor = 		db.getAllTeamsTemp();
            if(nlCursor.getCount() >0){
				if (nlCursor.moveToFirst()) {
				    do {
				    	String nombre = nlCursor.getString(nlCursor.getColumnIndex("nombre_equipo"));
				    	postList.add(nombre);
				    } while (nlCursor.moveToNext());
				} 
				
			}
			nlCursor.close();
		}
		
			team_ids_array = postList;
			return null;
		}
        protected void onPostExecute(String file_url) {
        	
        	// Runs on the UI thread; the assignee list is built only if id_equipo is already a
        	// team other than "0", otherwise this call resets act_assignedID to "0".
        	loadAssignedSpinnerData(user_name);
        }
    }

    //Class to load projects on spinner
    private class LoadProjectsArray extends AsyncTask<String, String, String> {
		
        @Override
        protected void onPreExecute() {
       	
            super.onPreExecute();
        }

		/**
		 * Project titles come from the synced "proyecto" table when it is valid and from the
		 * temporary projects table otherwise.
		 */
		protected String doInBackground(String... args) {
	        		
        	ArrayList<String> postList = new ArrayList<String> ();
   		 // If the "proyecto" table is not valid, the list falls back to getAllProjectsTemp().
   		 if (dbUpdate.isValidTable("proyecto")) {
            Cursor mlCursor = 		db.getAllProjects();

			if(mlCursor.getCount() >0){
				
				if (mlCursor.moveToFirst()) {
				    do {
				    	String nombre = mlCursor.getString(mlCursor.getColumnIndex("titulo"));
				    	postList.add(nombre);
				    } while (mlCursor.moveToNext());
				} 
				
			}
			mlCursor.close();
		}
   		else {
            Cursor nlCursor = 		db.getAllProjectsTemp();
            
			if(nlCursor.getCount() >0){
				
				if (nlCursor.moveToFirst()) {
				    do {
				    	String nombre = nlCursor.getString(nlCursor.getColumnIndex("titulo"));
				    	postList.add(nombre);
				    } while (nlCursor.moveToNext());
				} 
				
			}
			nlCursor.close();
		}

			
			project_ids_array = postList;
			return null;
		}
        protected void onPostExecute(String file_url) {
        	
        	// Reads id_cliente from the current project's row and refreshes the customer spinner;
        	// Integer.valueOf throws NumberFormatException if act_projectID is not numeric.
        	Cursor cProject = 		db.getProjectById(Integer.valueOf(act_projectID));
			act_customerID =	String.valueOf(cProject.getInt(cProject.getColumnIndex("id_cliente")));
						
        	loadCustomerSpinnerData(act_customerID);
        	cProject.close();
        }
    }

    final void taskSaved() {
    	
    	// List callers get RESULT_OK with the task id and task_updated set to true, and
    	// last_activity is always sent back as "tasks", even to a "quick_tasks" caller.
    	if (last_activity.equalsIgnoreCase("quick_tasks") || last_activity.equalsIgnoreCase("tasks") ) {
    		//when returning data to the caller create a intent
    		Intent dataIntent = new Intent();
    		//send id_tarea to open from the start
    		dataIntent.putExtra("id_tarea", taskid);
    		dataIntent.putExtra("last_activity", "tasks");
    		dataIntent.putExtra("task_updated", true);
    		setResult(RESULT_OK, dataIntent);
    		// destroy curret activity
        	finish();
    		// override default transition animation
    		overridePendingTransition(0, R.anim.push_down_out);
        }
        
        // Any last_activity other than "tasks", "quick_tasks" or "gantt" matches neither branch,
        // and the activity stays open.
        if (last_activity.equalsIgnoreCase("gantt") ) {
        	Calendar mCalendar = Calendar.getInstance();

        	Intent intent = new Intent(this, GanttCalendarView.class);
        	/************************************** 
        	 *  SO RETURN TO VIEW AND REPAINT
        	 * 
        	 */
    		overridePendingTransition(0, 0);   					
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			// The Gantt view opens on today's date in yyyy-MM-dd form, and on the current project
			// through its parsed id.
			intent.putExtra("date", String.valueOf(DateFormat.format("yyyy-MM-dd", mCalendar)));
						
			intent.putExtra("projectID", Integer.parseInt(act_projectID));
			

			// With CLEAR_TOP, if a GanttCalendarView is already in the back stack, the activities
			// above it are cleared and it receives this intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();	
			/************************************** 
        	 *  SO RETURN TO VIEW AND REPAINT
        	 *
        	 */
			overridePendingTransition(0, 0);   					
			
			startActivity(intent);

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
        
        //clean task from sharedpreferences
        editor.putString("task_id_open", "0");
        editor.commit();

    }

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics sees when this screen is visible.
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
	
		 // Home and back_container go back and menu_save saves; any other item goes to the
		 // superclass, and handled items return true.
		 if (item.getItemId() == android.R.id.home) { 
			 onBackPressed();
		 } else if (item.getItemId() == R.id.back_container) {
			 onBackPressed();

		 } else if (item.getItemId() == R.id.menu_save) {
	    	 SaveAction();

	     } else return super.onOptionsItemSelected(item);
		
		return true;
	}
 
    private final View.OnClickListener mActionBarListener = new View.OnClickListener() {
        public void onClick(View v) {
            onActionBarItemSelected(v.getId());
        }
    };

    /**
     * Unknown ids are ignored, and the method still reports the click as handled.
     */
    final boolean onActionBarItemSelected(int id) {
        switch (id) {
        case R.id.back_container:
	    	 onBackPressed();
            break;
        case R.id.save_container:
        	 SaveAction();
            break;
        }
        return true;
    }

}
