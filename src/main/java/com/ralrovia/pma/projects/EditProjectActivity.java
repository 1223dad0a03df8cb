/*
 * Edits one project kept in an encrypted local database and pushes the change to a server when it
 * can. onCreate opens the database, takes the project id and status from the intent and checks
 * that id against the temp table for "Offline" items or the main table otherwise.
 * LoadProjectDetails then copies the row into activity fields and LoadSpinnersData fills the four
 * spinners, whose selection listeners set the act_* fields that the save tasks read. The save
 * button runs UpdateProject (server POST, then local update) when the server answers and the item
 * is not "Offline", else UpdateProjectOffline (temp table, plus the main table for synced items);
 * the action bar accept and menu save go straight to the offline task. DeleteProject posts a
 * delete and removes the local row; every save and delete task ends by finishing the activity.
 */
package com.ralrovia.pma.projects;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.ConnectionDetector;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.DateConverter;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's fields are shared state: UI listeners and the static AsyncTask subclasses below
 * read and write them through the activity reference. All begin and end month fields hold 1-based
 * months, and the date pickers subtract one on the way in and add one on the way out.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EditProjectActivity extends FragmentActivity {
	
	
	// Progress Dialog    
	ProgressDialog pDialog;
	/**
	 * Disabled on its first click so a second tap cannot start another save task.
	 */
	Button btnEditProject;
	EditText inputDescription;
	EditText inputTitle;
	SeekBar inputCompleted;
	Spinner spinnerProjectStatus;
	Spinner spinnerPriority;
	Spinner spinnerTeam;
	Spinner spinnerCustomer;
	
	/**
	 * Read from the loaded row and written back unchanged by both save tasks.
	 */
	int relative_id;
	/**
	 * Holds the text of the selected status spinner item, which is the localized resource string,
	 * and is sent as "estado".
	 */
	String act_taskStatus;
	/**
	 * Team id looked up from the selected team name; null until the team spinner reports a
	 * selection.
	 */
	String act_teamID;
	String act_customerID;
	String act_priority;
	/**
	 * Current seek bar value, 0 to the bar's max; set from the stored "avance" at load and on each
	 * user drag.
	 */
	int progressPercentage;
	
	private SharedPreferences pref;
	private android.content.SharedPreferences.Editor editor;
	
	private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
	
    static final int BEGIN_DATE_DIALOG_ID = 0;
    static final int END_DATE_DIALOG_ID = 1;
    
	private TextView beginDateDisplay;
	private TextView endDateDisplay;
	TextView progressIndicator;
	
    /**
     * Begin and end date parts, set by LoadProjectDetails and the date pickers, then turned to
     * strings by the save tasks.
     */
    int beginDay;
    int beginMonth;
    int beginYear;

    int endDay;
    int endMonth;
    int endYear;
    
    private Handler handler = new Handler();
    
	final String KEY_USER_NAME = "user_name";
	/**
	 * Set to the save task's outcome just before savedProject closes the screen.
	 */
	boolean project_updated = false;
	
	CypherDBAdapter db;
	
	/**
	 * Kept as a string but parsed with Integer.parseInt or Integer.valueOf by every task, so it
	 * must hold a decimal integer.
	 */
	String projectId = "0";
	/**
	 * The value "Offline", compared without case, routes loads and saves to the temp table; any
	 * other value routes them to the main table.
	 */
	String itemStatus = "Sync";
	
	// Parser for SSL Server Connection
	SSLJSONParser jsonParserSSL = new SSLJSONParser();
	
	// flag for record removed
	String deleted = "no";
	/**
	 * Caches the last result of getServerStatus.
	 */
	private boolean isServerOk = false;
	
	/**
	 * These hold the loaded row's values; estado and priority are converted to the local language
	 * so they match the spinner item strings.
	 */
	String responsable;
	String titulo_actividad;
	String descripcion;
	int avance;
	String estado;
	String priority;
	String cliente;
	
	boolean serverAvailable = false; 
    private ActionBar actionBar;

	private DBupdate dbUpdate;
	private String PROJECTS_ORDER;
	private String PROJECTS_OWNER;
	private int timeoutMs = 500;
	private int port = 80;
	
	private String PROGRESS_ORDER_FILTER = "order_filter";
	private String KEY_PROGRESS_OWNER = "owner";

	/**
	 * Copied from the row and sent back unchanged as "created_by".
	 */
	String created_by;
	
	String USER_MAIL = null;
	private String USER_NAME = null;
	private String USER_PASS ="DB_PASSWORD_PLACEHOLDER";
	
    /**
     * One listener serves both custom action bar buttons and dispatches on the clicked view id.
     */
    private final View.OnClickListener mActionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onActionBarItemSelected(view.getId());
        }
    };
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_project);
		
        actionBar = getActionBar();
        if(actionBar != null)
        {
        	actionBar.setDisplayHomeAsUpEnabled(true);
    		actionBar.setTitle(getResources().getString(R.string.edit_action_bar)); 
        }
        
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating against a throwaway LinearLayout with attachToRoot false gives the view layout
		// params without adding it to any parent.
		View customNav = inflater.inflate(R.layout.layout_action_bar, new LinearLayout(this),false);
        
        // attach the custom view to the action bar
        customNav.findViewById(R.id.actionbar_accept).setOnClickListener(mActionBarListener);
        customNav.findViewById(R.id.actionbar_cancel).setOnClickListener(mActionBarListener);

        // show the custom action bar view and hide the normal Home icon and title
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom view with accept and cancel replaces the standard home icon and title that
        // were set above.
        actionBar.setCustomView(customNav);

        //Unlock database
        SQLiteDatabase.loadLibs(this);
		// SQLCipher's native libraries are loaded first because the adapter opened here needs
		// them; db must exist before the id check further down uses it.
		unlockDatabase();
    	
		// The "workBox" preferences supply the logged-in user's name and mail; USER_MAIL becomes
		// "modified_by" on save.
		pref = this.getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
        editor = pref.edit();
                
    	// Get the username of user logged in
        USER_NAME = pref.getString(KEY_USER_NAME, null);
    	
    	// User's email
    	USER_MAIL = pref.getString("user_mail", null);
    	PROJECTS_ORDER = pref.getString(PROGRESS_ORDER_FILTER, "none");	
    	PROJECTS_OWNER = pref.getString(KEY_PROGRESS_OWNER, "all");
    	
		dbUpdate = new DBupdate(this);
		
		// Enter animation that pairs with the card_flip_right_out exit used in onBackPressed and
		// savedProject.
		overridePendingTransition((R.anim.card_flip_right_in),
				(R.anim.card_flip_left_out));
		
		// The intent's "id_proyecto" and "item_status" extras drive the whole screen; saved
		// instance state is read only when getIntent() returns null.
		if(getIntent()!=null)
		{
			Intent i = getIntent();
			
			// getting project id from intent
			projectId = i.getStringExtra("id_proyecto");
			itemStatus = i.getStringExtra("item_status");
			String i_projectId = projectId;
		}
		else
	    {
	        // Restores the two values that onSaveInstanceState writes.
	        if (savedInstanceState != null) { //Screen Orientation change
	        	
	            projectId = savedInstanceState.getString("id_proyecto");
	            itemStatus = savedInstanceState.getString("item_status");
	            String i_projectId = projectId;
			    
	        }
	    }
		
		inputTitle = (EditText) findViewById(R.id.edit_t_title);
		spinnerTeam = (Spinner)findViewById(R.id.assigned_team);
		spinnerCustomer = (Spinner)findViewById(R.id.edit_customer);
		
		inputDescription = (EditText) findViewById(R.id.edit_t_description);	
		inputDescription.setFocusable(true);
    	beginDateDisplay = (EditText) findViewById(R.id.d_begin_date);
    	endDateDisplay = (EditText) findViewById(R.id.d_end_date);
    	
    	inputCompleted = (SeekBar)findViewById(R.id.edit_completed);
    	inputCompleted.setFocusable(true);
    	ScrollView scrollView = (ScrollView)findViewById(R.id.scroll_tasks);
    	scrollView.setFocusable(false);
    	
    	progressIndicator = (TextView)findViewById(R.id.progress_indicator);
    	spinnerPriority = (Spinner)findViewById(R.id.priority);
    	
    	// hide the soft keyboard
    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(inputDescription.getWindowToken(), 0);

    	spinnerProjectStatus = (Spinner)findViewById(R.id.project_details_status);
    	
    	// get project details in background thread         
		boolean validProjectId;
		String iproject_id = projectId;
		// Validate the project id if is Sync or we are offline. Validate project temp if project is Offline
		if(itemStatus.equalsIgnoreCase("Offline")) //If project is Offline validate its id from temp table
		{
			validProjectId = db.validProjectTemp(iproject_id);
		}
		else   // If project is Sync validate its id from already saved items
		{
			validProjectId = db.validProject(iproject_id);
		}
		// A valid id starts the detail load; an unknown id goes to savedProject, which finishes
		// with RESULT_OK, although the listener setup below still runs.
		if (validProjectId)
		{	
			// On Honeycomb and later, plain execute() uses a serial executor, so the thread pool
			// is asked for explicitly to run this load in parallel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new LoadProjectDetails(EditProjectActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new LoadProjectDetails(EditProjectActivity.this).execute();
			}
		}
		else
		{
			savedProject();	
		}
		inputCompleted.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 

	      {         
	          @Override

	          public void onStopTrackingTouch(SeekBar seekBar) 
	          {         

	          }         

	          @Override

	          public void onStartTrackingTouch(SeekBar seekBar) 
	          {         

	        	  ScrollView scrollView = (ScrollView)findViewById(R.id.scroll_tasks);
	        	  scrollView.setFocusable(false);
				  scrollView.clearAnimation();
	        	  scrollView.clearFocus();
	        	  
	           }         

	          @Override

	          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	          {         

	        	  ScrollView scrollView = (ScrollView)findViewById(R.id.scroll_tasks);
	        	  scrollView.setFocusable(false);
	        	  scrollView.clearAnimation();
	        	  scrollView.clearFocus();
        				      	  
                  // Only drags by the user update the label and progressPercentage; the
                  // setProgress call made when details load sets both of them itself.
                  if (fromUser == true) {
                    switch (seekBar.getId()) {
    
                        case R.id.edit_completed: 
                        	progressIndicator.setText(Integer.toString(progress) + "%");
                			progressPercentage = progress;
                        
                    }
                }
	                      }         

	      }); 
		
		beginDateDisplay.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	FragmentManager fm = getSupportFragmentManager();
		    	// The dialog takes a 0-based month, so beginMonth-1 is passed; choosing March
		    	// returns monthOfYear 2, stored as beginMonth 3.
		    	CalendarDatePickerDialog calendarDatePickerDialog = CalendarDatePickerDialog.newInstance(new CalendarDatePickerDialog.OnDateSetListener() 
		    	{
		    		@Override
					public void onDateSet(CalendarDatePickerDialog dialog, int year,int monthOfYear, int dayOfMonth) 
		    		{
		    			beginYear = year;
	        			beginMonth = monthOfYear + 1;
	        			beginDay = dayOfMonth;
	        			updateBeginDisplay();
					}
				
				}, beginYear, beginMonth-1, beginDay);
		    	// Both date fields show their dialogs under the same fragment tag.
		    	calendarDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);

		    }
		});

		
		endDateDisplay.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	FragmentManager fm = getSupportFragmentManager();
		    	CalendarDatePickerDialog calendarDatePickerDialog = CalendarDatePickerDialog.newInstance(new CalendarDatePickerDialog.OnDateSetListener() {

		    		@Override
					public void onDateSet(CalendarDatePickerDialog dialog, int year,int monthOfYear, int dayOfMonth) 
		    		{
		    			endYear = year;
	        			endMonth = monthOfYear + 1;
	        			endDay = dayOfMonth;
	        			updateEndDisplay();
					}
				
				}, endYear, endMonth-1, endDay);

		    	calendarDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
	
		    }
		});
		
	
		// Task Priority selected by user
		spinnerPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// The adapter holds localized strings, so act_priority gets the display text,
				// which is sent as "prioridad".
				String act_spinnerPriority = spinnerPriority.getItemAtPosition(pos).toString();
				
				// act_priority, act_taskStatus and act_teamID are filled only by these listeners.
				// They get values once the loaded adapters and selections are applied.
				// act_customerID is also set from the project when its details are loaded.
				act_priority = act_spinnerPriority;
		    }
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
		

		// Project Status selected by user
		spinnerProjectStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				String act_spinnerItemProjectStatus = spinnerProjectStatus.getItemAtPosition(pos).toString();
				
				act_taskStatus = act_spinnerItemProjectStatus;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
		

		// Customer selected by user
		spinnerCustomer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				String act_spinnerCustomer = spinnerCustomer.getItemAtPosition(pos).toString();
				// Names map to ids by lookup, so when two customers share a name the first id
				// returned wins; an empty result makes get(0) throw IndexOutOfBoundsException.
				List <String> customerID = db.getCustomerIdByName(act_spinnerCustomer);
				act_customerID = customerID.get(0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		

		// Team selected by user
		spinnerTeam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Same name-to-id lookup as the customer spinner, keeping the first team id
				// returned for that name.
				String act_spinnerTeam = spinnerTeam.getItemAtPosition(pos).toString();
					List <String> teamID = db.getTeamIdByName(act_spinnerTeam);
					act_teamID = teamID.get(0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
	
		
		btnEditProject = (Button) findViewById(R.id.btnEditProject);

		// save button click event
		btnEditProject.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				
				// Disable save button click
				btnEditProject.setEnabled(false);
				btnEditProject.setClickable(false);
				// The project count in the main table decides whether a save is allowed at all.
				boolean newTaskLimit = false;
				int totalActivitiesCount = 0;
				Cursor c = db.getAllProjects();
	        	totalActivitiesCount = c.getCount(); // cuantas actividades
	        			
	        	c.close();                // free resources
				
	        	// Check task limit in android device
	    		if ( totalActivitiesCount < 5)
	    		{
	    			newTaskLimit = false;
	    		}
	    		else if ( totalActivitiesCount >= 4)
	    		{
	    			newTaskLimit = true;
	    		}
					
	    		// This path does not call validTitle, unlike SaveAction, so an empty title still
	    		// reaches the save tasks.
	    		if (!newTaskLimit)
	    		{
	    			// Internet availability			
	    			if(getServerStatus() && !itemStatus.equalsIgnoreCase("Offline"))
	    			{
	    				// Updating project in background thread
	    				new UpdateProject(EditProjectActivity.this).execute();
	    			}
	    			else // If no internet is available, or the project is still offline, save it offline
	    			{						
	    				new UpdateProjectOffline(EditProjectActivity.this).execute();
	    			}				
				}
				else if ( totalActivitiesCount >= 4)
				{
					// Shown when the limit applies; the save button stays disabled after this.
					Toast.makeText(EditProjectActivity.this, R.string.task_limit, Toast.LENGTH_SHORT).show();
				}
		
			}
		});
		
        // Delete project button
		Button button = (Button)findViewById(R.id.edit_delete_button);
		
		button.setText(R.string.delete_title);
        
		button.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View view) {
	        	showDeleteDialog();
	         }
		});
		
    }
    
    // unlock database
    public void unlockDatabase()
    {
    	// The adapter is built with USER_PASS and then opened through a static call; on failure
    	// only a toast appears and db keeps the unopened adapter.
    	db = new CypherDBAdapter(USER_PASS, this);
  	    try 
  	    {
  	    	 CypherDBAdapter.open();
  	     }
  	     catch (Exception e) 
  	     {
  	     	e.printStackTrace();
  	     	Toast.makeText(this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
  	     }
    }
	
	 // Check for server availability
	final boolean getServerStatus()
	{    	
		// A new ConnectionDetector is made on every call, and its answer is also stored in
		// isServerOk.
		ConnectionDetector connection = new ConnectionDetector(EditProjectActivity.this);
		isServerOk = connection.getServerStatus();
	
		return isServerOk;
	}
    
	// Display for begin date
	@SuppressWarnings("deprecation")
	final void updateBeginDisplay() {
    	 // Formats from the 1-based month fields, so it must run after any picker callback has
    	 // added one to monthOfYear.
    	 DateConverter dateConverter = new DateConverter();
    	 
    	 beginDateDisplay.setText(
         		dateConverter.shortToMedDate(beginDay, beginMonth, beginYear));
      	}
	
	// Display for end date	
	@SuppressWarnings("deprecation")
	final void updateEndDisplay() {
    	 DateConverter dateConverter = new DateConverter();
    	 
    	 endDateDisplay.setText(
         		dateConverter.shortToMedDate(endDay, endMonth, endYear));
     	
    	}	
	
	// Called when the date is selected
    private DatePickerDialog.OnDateSetListener beginDateSetListener =
        new DatePickerDialog.OnDateSetListener() 
    {

		// Used only by onCreateDialog's legacy DatePickerDialog; it does the same 0-to-1-based
		// month shift as the calendar picker callbacks.
		@Override
		public void onDateSet(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) 
		{
			beginYear = year;
			beginMonth = monthOfYear + 1;
			beginDay = dayOfMonth;
			updateBeginDisplay();
		}
    };	
    
    // Called when the date is selected
    private DatePickerDialog.OnDateSetListener endDateSetListener =
        new DatePickerDialog.OnDateSetListener() 
    {

		@Override
		public void onDateSet(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) 
		{
			endYear = year;
			endMonth = monthOfYear + 1;
			endDay = dayOfMonth;
			updateEndDisplay();
		}
    };	
    
    @SuppressLint("NewApi")
	@Override
    protected Dialog onCreateDialog(int id) {
    	// Builds a platform date picker for BEGIN_DATE_DIALOG_ID or END_DATE_DIALOG_ID, using the
    	// holo light theme on Honeycomb and later; any other id returns null.
    	Dialog dialog = null;
        switch (id) {
        case BEGIN_DATE_DIALOG_ID:
        	
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        	{
        		dialog = new DatePickerDialog(
	                    this,
           		android.app.AlertDialog.THEME_HOLO_LIGHT,
	                    beginDateSetListener,
	                    beginYear, beginMonth - 1, beginDay);
        	}
        	else
        	{
        		dialog = new DatePickerDialog(
                        this,
	                    beginDateSetListener,
                        beginYear, beginMonth - 1, beginDay);
        	}
        	 
            break;
        case END_DATE_DIALOG_ID:
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        	{
        		dialog = new DatePickerDialog(
	                    this,
           		android.app.AlertDialog.THEME_HOLO_LIGHT,
	                    endDateSetListener,
	                    endYear, endMonth - 1, endDay);
        	}
        	else
        	{
        		dialog = new DatePickerDialog(
                        this,
	                    endDateSetListener,
                        endYear, endMonth - 1, endDay);
        	}
        	break;
        }
        return dialog;
    }

	
	// ------------------------------------SAVE TASK -------------------------------
    private void SaveAction() {

    	// Checks the title, then always saves through UpdateProjectOffline, whatever the server
    	// state; an empty title only puts an error on the field.
    	boolean validTitle = validTitle();
    	
    	if (validTitle) 
    	{
    		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new UpdateProjectOffline(EditProjectActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
					new UpdateProjectOffline(EditProjectActivity.this).execute();
			}
        } else {
        	
        	String mensaje = ((EditProjectActivity.this).getResources().getString(R.string.valid_project_title));
            inputTitle.setError(mensaje);
    	}
    }
    
    private boolean validTitle() 
    {
        // Any character, including whitespace alone, counts as a title.
        return inputTitle.getText().toString().length() > 0;
    }
    
	
	// Background Async Task to load the project details from the local database
	static class LoadProjectDetails extends AsyncTask<String, String, String>{
		
		/**
		 * Static class holding an explicit activity reference; all results are written into that
		 * activity's fields.
		 */
		private final EditProjectActivity activity;
		boolean date_empty = false;
		
		LoadProjectDetails(EditProjectActivity activity) {
			this.activity = activity; 
		}
		
		@Override
		protected void onPreExecute() {
            super.onPreExecute();            
           
        }
		

		@Override
		protected String  doInBackground(String... params) {
			
			String responsable_id;
			int cliente_id;
	     	
	    	String i_projectId = activity.projectId;
	    	String itemStatus = activity.itemStatus;
	    	Cursor cT;
			
	     	// Chooses the temp table for "Offline" items and the main table otherwise, matching
	     	// the check made in onCreate.
	     	if (activity.itemStatus.equalsIgnoreCase("Offline"))
	     	{
	     		// Get task details from local database
	     		cT = activity.db.getProjectTemp(Integer.parseInt(activity.projectId));
	     	}
			else
			{
				// Get task details from local database
	     		cT = activity.db.getProjectById(Integer.parseInt(activity.projectId));
			}
						
	     	// Only the first row is read; onCreate's id check is what guarantees a row exists
	     	// here.
	     	cT.moveToPosition(0);
	     	activity.relative_id = cT.getInt(cT.getColumnIndex("relative_id"));
	     	responsable_id = cT.getString(cT.getColumnIndex("id_equipo"));
	     	cliente_id =  cT.getInt(cT.getColumnIndex("id_cliente"));
	     	// Seeds act_customerID from the stored id, so it is set even before the customer
	     	// spinner reports a selection.
	     	activity.act_customerID = String.valueOf(cliente_id);
	                                    
	     	activity.titulo_actividad = cT.getString(cT.getColumnIndex("titulo"));
	     	activity.descripcion = cT.getString(cT.getColumnIndex("descripcion"));
	        
	     	int begin_date_dd = cT.getInt(cT.getColumnIndex("inicio_dia"));
	     	int begin_date_mm = cT.getInt(cT.getColumnIndex("inicio_mes"));
	     	int begin_date_yy = cT.getInt(cT.getColumnIndex("inicio_ano"));
	     	
	    	int end_date_dd = cT.getInt(cT.getColumnIndex("fin_dia"));
	     	int end_date_mm = cT.getInt(cT.getColumnIndex("fin_mes"));
	     	int end_date_yy = cT.getInt(cT.getColumnIndex("fin_ano"));
	     
	        activity.avance = cT.getInt(cT.getColumnIndex("avance"));
	     	activity.priority = cT.getString(cT.getColumnIndex("prioridad"));
	     	activity.estado = cT.getString(cT.getColumnIndex("estado"));
	     	activity.created_by = cT.getString(cT.getColumnIndex("created_by"));
	     	
	     	// put the project status in local language
	    	String act_taskStatus_local = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), activity.estado); //Inital Value
	    	// The status spinner finds its item by string equality, so the stored value has to be
	    	// in the same language as the resource strings.
	    	activity.estado = act_taskStatus_local;
	    	
	    	// Put the priority in local language
	    	String act_priority_local = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), activity.priority); //Initial Value
	    	activity.priority = act_priority_local;
	    	
	     	// getting team and customer names from local db
	    	List <String> team_name = activity.db.getTeamName(responsable_id);
	    	// Team and customer ids are turned into display names, since those spinners list
	    	// names; each lookup must return at least one item for get(0).
	    	List <String> customer_name = activity.db.getCustomerName(cliente_id);
	    	
	    	activity.cliente = customer_name.get(0); 
	     	activity.responsable = team_name.get(0); 
	     			
	     	String beginYearString = String.valueOf(begin_date_yy);
	     	String beginMonthString = String.valueOf(begin_date_mm);
	     	String beginDayString = String.valueOf(begin_date_dd);
	     	String endYearString = String.valueOf(end_date_yy);
	     	String endMonthString = String.valueOf(end_date_mm);
	     	String endDayString = String.valueOf(end_date_dd);
	     	
			if (beginYearString.isEmpty() || beginMonthString.isEmpty() || beginDayString.isEmpty() || endYearString.isEmpty() || endMonthString.isEmpty() || endDayString.isEmpty()){
				
				date_empty= false;
				
				//default end date to 1 month after
				Calendar cal = Calendar.getInstance();
				activity.beginYear = cal.get(Calendar.YEAR);
				activity.beginMonth = cal.get(Calendar.MONTH) + 1; // 0 is January, so you have to add one
				activity.beginDay = cal.get(Calendar.DAY_OF_MONTH);

				activity.endYear = cal.get(Calendar.YEAR);
				activity.endMonth = cal.get(Calendar.MONTH) + 1; // 0 is January, so you have to add one
				activity.endDay = cal.get(Calendar.DAY_OF_MONTH);

				
				// default one month after
				if(activity.endMonth !=12){
					activity.endMonth = activity.endMonth + 1; 
				}// if not 12
				else if (activity.endMonth == 12){
					activity.endMonth = 1; 
				}  // if 12
				
			} // if empty
			else { // not empty
				// Copies the stored date parts as they are, so stored months are taken as 1-based
				// like the activity fields.
				activity.beginYear = begin_date_yy;
				activity.beginMonth = begin_date_mm;
				activity.beginDay = begin_date_dd;
				
				activity.endYear = end_date_yy;
				activity.endMonth = end_date_mm;
				activity.endDay = end_date_dd;
			}
						
	     	// Closed only after every column has been read into fields.
	     	cT.close();          		// free resources

	    	return null;
		}

        @Override

        protected void onPostExecute(String s) 
        {
        	
        	// onPostExecute runs on the UI thread, so it starts the spinner load and writes all
        	// the loaded values into the views.
        	activity.LoadSpinnersData();
        	
         	activity.updateBeginDisplay();
        	activity.updateEndDisplay();
	     	activity.inputTitle.setText(activity.titulo_actividad);
	    	activity.inputDescription.setText(activity.descripcion);
	     	activity.inputCompleted.setProgress(activity.avance);
	     	activity.progressPercentage = activity.avance; 
	     	activity.progressIndicator.setText(Integer.toString(activity.avance)+ "%");
	    	 
 	    }	
	}
	
	// Load the spinners data in a background thread
		@SuppressLint("NewApi") 
		final void LoadSpinnersData() {
					
			// A second background task loads the four spinners; each loader builds its adapter off
			// the UI thread and posts the view changes back.
			AsyncTask<String, Integer, Boolean> loadSpinnersTask = new AsyncTask <String, Integer, Boolean>(){
		           		
			@SuppressLint("NewApi")
			@Override
			protected void onPreExecute() {
			          }
			
		    @Override               
	   		 protected Boolean doInBackground(String... params) {
		          // Each loader gets the localized value or name stored by LoadProjectDetails as
		          // the item to preselect.
		          loadPrioritySpinnerData(priority);
		          loadTeamSpinnerData(responsable);
		          loadStatusSpinnerData(estado);
		          loadCustomerSpinnerData(cliente);
		          
		          return true;
		    }		    				
		    @Override
		    protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
		    }
	   		protected void onPostExecute(Boolean result) {
	   	     	}

				
		  };
		
		// Unlike LoadProjectDetails, this uses plain execute(), which is serial on Honeycomb and
		// later.
		loadSpinnersTask.execute();
		}  
			
			// load task priorities to spinner
		    final void loadPrioritySpinnerData(final String priority) {
		
		    	// The order here sets the spinner positions: High is 0, Medium is 1 and Low is 2.
		    	final String[] priority_list = new String[] {(EditProjectActivity.this).getResources().getString(R.string.UrgentS),
		    											(EditProjectActivity.this).getResources().getString(R.string.HighS),
	            										(EditProjectActivity.this).getResources().getString(R.string.MediumS)};
		    	
				
		        // Creating adapter for spinner	
		        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		                android.R.layout.simple_spinner_item, priority_list);

		        // Drop down layout style - list view with radio button
		        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		        // attaching data adapter to spinner
		        runOnUiThread(new Runnable() {
		            public void run() {
		            // Runs on the UI thread because this method is called from doInBackground and
		            // spinners may only be changed on that thread.
		            spinnerPriority.setAdapter(dataAdapter);
		            // The adapter items follow the array order, UrgentS at 0, HighS at 1, MediumS
		            // at 2; getPosition compares with equals and returns -1 when no item matches.
		            spinnerPriority.setSelection(dataAdapter.getPosition(priority)); // set the begin category
		            }});
		        
		      }
			// load project statuses to spinner
			final void loadStatusSpinnerData(final String status) {

				// Add items
		    	final String[] status_list = new String[] {(EditProjectActivity.this).getResources().getString(R.string.Pending),
		    												(EditProjectActivity.this).getResources().getString(R.string.InProgress),
		    												(EditProjectActivity.this).getResources().getString(R.string.Completed)};

		        // Creating adapter for spinner	
		        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		                android.R.layout.simple_spinner_item, status_list);

		        // Drop down layout style - list view with radio button
		        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		        // attaching data adapter to spinner
		        runOnUiThread(new Runnable() {
		            public void run() {
		            // Setting the adapter and selection makes the spinner report a selection,
		            // which fills act_taskStatus.
		            spinnerProjectStatus.setAdapter(dataAdapter);
		            spinnerProjectStatus.setSelection(dataAdapter.getPosition(status));
		            } // run
		            }); // runOnUiThread
		    }	
			
			// load customers to spinner
			final void loadCustomerSpinnerData(final String cliente) {
				
		        // Getting all customers names from local database
		    	
		        List <String> labels_list = db.getCustomersNames("nombre");
		    	
		        // Creating adapter for spinner	
		        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		                android.R.layout.simple_spinner_item, labels_list);

		        // Drop down layout style - list view with radio button
		        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		        // attaching data adapter to spinner
		        runOnUiThread(new Runnable() {
		            public void run() {
		            spinnerCustomer.setAdapter(dataAdapter);
		            // The customer list comes from getCustomersNames, so the preselected name must
		            // match one of those strings exactly.
		            spinnerCustomer.setSelection(dataAdapter.getPosition(cliente));
		            }});
		        
		       }
			
			// load user team to spinner
			final void loadTeamSpinnerData(final String responsable) {
				
		        // Reading all teams in local database
		    	
		        List <String> labels = db.getTeamNames("nombre_equipo");
		    	
		        // Creating adapter for spinner	
		        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		                android.R.layout.simple_spinner_item, labels);

		        // Drop down layout style - list view with radio button
		        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		        // attaching data adapter to spinner
		        runOnUiThread(new Runnable() {
		            public void run() {
		            spinnerTeam.setAdapter(dataAdapter);
		            // Preselects the team whose name LoadProjectDetails stored in responsable.
		            spinnerTeam.setSelection(dataAdapter.getPosition(responsable));
		            }});
		        
		       }
			
			// Ask the user to confirm the project deletion
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			final void showDeleteDialog()
			{
					// Yes starts DeleteProject; no leaves and opens the project list.
					AlertDialog.Builder dialogBox;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    						dialogBox = new AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
					} else {
    						dialogBox  = new AlertDialog.Builder(this);
					}
						    
					// A custom TextView title gives the dialog a colored, centered heading of
					// fixed height.
					TextView title = new TextView(this);
					// You Can Customise your Title here
					title.setText(getResources().getString(R.string.delete_record));
					title.setBackgroundColor(getResources().getColor(R.color.holo_blue));
					title.setPadding(10, 10, 10, 10);
					title.setGravity(Gravity.CENTER);
					title.setTextColor(Color.WHITE);
					title.setTextSize(20);
					title.setHeight(getResources().getDimensionPixelSize(R.dimen.default_height_dialog_title));
					dialogBox.setCustomTitle(title);
				
					// The delete request runs in the background; its task closes this screen when
					// done.
					dialogBox.setPositiveButton((EditProjectActivity.this).getResources().getString(R.string.yes_record), new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int id) 
				        {
							// Deleting project in background thread
				        	new DeleteProject(EditProjectActivity.this).execute();
				        }
				    });

					dialogBox.setNegativeButton((EditProjectActivity.this).getResources().getString(R.string.no_record), new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int id) {
				        	
				        // user doesn't want to delete the project
							Intent i = new Intent(EditProjectActivity.this,
									ViewProjectsActivity.class);
							
							// The list screen gets the fixed filter extras below plus
							// serverAvailable.
							i.putExtra("internet_status", serverAvailable);
							i.putExtra("customer_filter", "Todos");
							i.putExtra("customer_selected", "All");
							i.putExtra("priority_filter", "Todos");
							i.putExtra("priority_selected", "All");
							i.putExtra("type_filter", "Tarea");
							i.putExtra("type_selected", "Todos");

							// With REORDER_TO_FRONT an existing list activity is moved to the top
							// instead of another one being created.
							i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							
							// finish() only marks the activity to close, so startActivity on the
							// next line still runs with this activity as its context.
							finish();
							startActivity(i);
				        }
				    });
						    
				    dialogBox.show();
			}
			
			// Background Async Task to delete the project
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			static class DeleteProject extends AsyncTask<String, String, String> {
				
				/**
				 * The result flags are written in doInBackground and read in onPostExecute.
				 */
				private final EditProjectActivity activity;
				boolean no_permission = false;
				boolean create_success = false;
			      
			     DeleteProject(EditProjectActivity activity) {
			     this.activity = activity;
			     }
				
				/**
				 * Before starting background thread Show Progress Dialog
				 * */
				@Override
		        protected void onPreExecute() {
		            super.onPreExecute();
		            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		                    // pDialog is a shared activity field, so any task started later
		                    // replaces this dialog.
		                    activity.pDialog = new ProgressDialog(activity, android.app.AlertDialog.THEME_HOLO_LIGHT);
		            } else {
		                    activity.pDialog  = new ProgressDialog(activity);
		            }
		           
		            activity.pDialog.setMessage(activity.getResources().getString(R.string.progress_delete_tag));
		            activity.pDialog.setIndeterminate(false);
		            activity.pDialog.setCancelable(true);
		            activity.pDialog.show();
		        }

				/**
				 * Deleting project
				 * */
				protected String doInBackground(String... args) {

							// Building Parameters
							List<NameValuePair> params = new ArrayList<NameValuePair>();
						
							// The request carries only the project id.
							params.add(new BasicNameValuePair("id_proyecto",activity.projectId));
						
							// getting JSON Object
							// Note that delete project url accepts POST method
							JSONObject json = activity.jsonParserSSL.makeHttpRequest(Constants.url_delete_project,
									"POST", params, activity.getApplicationContext());

					try {
						if (json != null)
						{
							// Both keys must be in the reply: a missing "error" throws before the
							// success check, so the local row is kept even when "success" is 1.
							int success = json.getInt("success");
							int error = json.getInt("error");
							
							// The local row is removed only after the server reports success.
							if (success == 1) {
								
								// remove record from local database
							    activity.db.deleteProject(Integer.parseInt(activity.projectId));
								
								// successfully deleted project
							    create_success = true;

							} 
							// Checked on its own, so with "success" 1 and "error" 2 both flags are
							// set.
							if (error == 2) {
								// User have no permission 
								no_permission = true;
							}
							
							}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

					return null;

				}

			/**
			 * After completing background task Dismiss the progress dialog
			 * **/
			@Override
			protected void onPostExecute(String file_url) {
				// dismiss the dialog once done
				activity.pDialog.dismiss();
				// Three separate checks: success and no_permission can both toast, and the failure
				// toast shows only when neither flag was set.
				if (create_success) {
					// successfully deleted
					Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.removed_record),
							Toast.LENGTH_SHORT).show();
					
				} 
				if (no_permission) {
						Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.not_authorized),
								Toast.LENGTH_SHORT).show();
				} 
				if (!create_success && !no_permission)
				{
						Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.failed_removed),
											Toast.LENGTH_SHORT).show();										
				}
				// Every delete outcome, including failure, closes this screen with RESULT_OK, on
				// which the list restarts.
				activity.setResult(RESULT_OK);
				activity.finish();
			}

		}	
			
			// Background Async Task to update the project only if internet connection is available
			static class UpdateProject extends AsyncTask<String, String, String> {

			/**
			 * create_success, no_permission and connection_problem go from doInBackground to
			 * onPostExecute; connection_problem is set only when no JSON came back.
			 */
			private final EditProjectActivity activity;
			boolean create_success = false;
			boolean no_permission = false;
			boolean connection_problem = false;
			
			UpdateProject(EditProjectActivity activity) {
				this.activity = activity;
		}
			
				/**
				 * Before starting background thread Show Progress Dialog
				 * */
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    					activity.pDialog = new ProgressDialog(activity, android.app.AlertDialog.THEME_HOLO_LIGHT);
					} else {
    					activity.pDialog  = new ProgressDialog(activity);
					}
					
					activity.pDialog.setMessage(activity.getResources().getString(R.string.progress_update_tag));
					activity.pDialog.setIndeterminate(false);
					activity.pDialog.setCancelable(true);
					activity.pDialog.show();
				}

				/**
				 * Updating project
				 * */
				
				@Override
				protected String doInBackground(String... params) {
					// Every value is captured as a string first: the server gets them in that
					// form, and the local update parses them back to int.
					String relativeID = String.valueOf(activity.relative_id);
					String teamID = activity.act_teamID ;
					String customerID = activity.act_customerID;
					String title =  activity.inputTitle.getText().toString();
					String description =  activity.inputDescription.getText().toString();
					String beginDay =  String.valueOf(activity.beginDay);
					String beginMonth =  String.valueOf(activity.beginMonth);
					String beginYear =  String.valueOf(activity.beginYear);
					String endDay =  String.valueOf(activity.endDay);
					String endMonth =  String.valueOf(activity.endMonth);
					String endYear =  String.valueOf(activity.endYear);
					String progressPercentage =  String.valueOf(activity.progressPercentage);
					String priority =  activity.act_priority;
					String taskStatus = activity.act_taskStatus;
					String modifiedBy = activity.USER_MAIL;
					String createdBy = activity.created_by;
					String deleted = activity.deleted;

					
					// Building Parameters
					List<NameValuePair> taskData = new ArrayList<NameValuePair>();
					// The fields sent mirror the local updateProject arguments, with the picked
					// team and customer ids and the localized priority and status.
					taskData.add(new BasicNameValuePair("id_proyecto", String.valueOf(activity.projectId)));
					
					// reverse id for profession team
					taskData.add(new BasicNameValuePair("id_equipo", teamID));
					
					// relative_id is sent with the same value that the local update below is
					// passed, activity.relative_id.
					taskData.add(new BasicNameValuePair("relative_id", relativeID));
					taskData.add(new BasicNameValuePair("id_cliente", customerID));
					taskData.add(new BasicNameValuePair("titulo", title));
					taskData.add(new BasicNameValuePair("descripcion", description));
					taskData.add(new BasicNameValuePair("inicio_dia", beginDay));
					taskData.add(new BasicNameValuePair("inicio_mes", beginMonth));
					taskData.add(new BasicNameValuePair("inicio_ano", beginYear));
					taskData.add(new BasicNameValuePair("fin_dia", endDay));
					taskData.add(new BasicNameValuePair("fin_mes", endMonth));
					taskData.add(new BasicNameValuePair("fin_ano", endYear));
					taskData.add(new BasicNameValuePair("avance", progressPercentage));
					taskData.add(new BasicNameValuePair("prioridad", priority));
					taskData.add(new BasicNameValuePair("estado", taskStatus));
					taskData.add(new BasicNameValuePair("modified_by", modifiedBy));
	        		taskData.add(new BasicNameValuePair("created_by", createdBy));
	        		taskData.add(new BasicNameValuePair("deleted", deleted));

	        		// getting JSON Object
					// Note that update project url accepts POST method
					JSONObject json = activity.jsonParserSSL.makeHttpRequest(Constants.url_update_project,
							"POST", taskData, activity.getApplicationContext());
				
					// check for success tag
					if (json !=null){
						// success starts at 0 so a parse failure counts as not saved.
						int success = 0;
						int error;
						try {
							success = json.getInt("success");
							error = json.getInt("error");
						}
						 catch (JSONException e) {
							e.printStackTrace();
							// If "error" is missing, a "success" already read stays, so a reply of
							// only {"success":1} still updates locally.
							error = 0;
						} // try catch
						// The main table is written only after the server accepts the change, e.g.
						// {"success":1,"error":0}.
						if (success == 1) {
							
							// successfully updated project
							create_success = true;
							connection_problem = false;
							
							// record properly updated in the remote database => update local
							activity.db.updateProject(Integer.valueOf(activity.projectId), 
		    						activity.relative_id, teamID, Integer.valueOf(customerID), 
		    						title,	description, Integer.valueOf(beginDay), 
		        					Integer.valueOf(beginMonth), Integer.valueOf(beginYear), 
		        		    		Integer.valueOf(endDay), Integer.valueOf(endMonth),
		        		    		Integer.valueOf(endYear), Integer.valueOf(progressPercentage),
		        		    		priority, taskStatus, modifiedBy, createdBy, deleted);
							
						} 
						if (error == 2) {
							// User have no permission 
							no_permission = true;
						}
		
					} // if json !=null	
					else {
						// No reply at all is treated as a network failure and handled in
						// onPostExecute.
						connection_problem = true;
					}
					return null;
	
		}

			/**
			 * After completing background task Dismiss the progress dialog
			 * **/
			@Override
			protected void onPostExecute(String file_url) {
				// dismiss the dialog once done
				activity.pDialog.dismiss();
				// With a reply, one or more toasts show and the screen closes; without one, the
				// edit is saved through the offline task.
				if (!connection_problem)
				{
					if (create_success) {
						// successfully updated project
						Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.created_record),
								Toast.LENGTH_SHORT).show();
					} 
					if (no_permission) {
							Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.not_authorized),
									Toast.LENGTH_SHORT).show();
					} 
					if (!create_success && !no_permission)
					{
							Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.failed_created),
												Toast.LENGTH_SHORT).show();										
					}
					// Failed replies still close the screen, with project_updated false.
					activity.project_updated = create_success;
					activity.savedProject();
				}
				else
				{
					// The dialog is dismissed first, because the offline task's onPreExecute puts
					// its own dialog into pDialog.
					new UpdateProjectOffline(activity).execute();
				}
				
			}
	}
			
			// Background Async Task to update the project locally when internet connection is unavailable
			static class UpdateProjectOffline extends AsyncTask<String, String, String> {
				
				/**
				 * Writes the edit to the temp table, then to the main table for synced items, and
				 * closes the screen either way.
				 */
				private final EditProjectActivity activity;
				boolean create_success = false;
			      
			     UpdateProjectOffline(EditProjectActivity activity){
			     this.activity = activity;
			     }
				
				/**
				 * Before starting background thread Show Progress Dialog
				 * */
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    					activity.pDialog = new ProgressDialog(activity, android.app.AlertDialog.THEME_HOLO_LIGHT);
					} else {
    					activity.pDialog  = new ProgressDialog(activity);
					}
			
					activity.pDialog.setMessage(activity.getResources().getString(R.string.progress_update_tag));
					activity.pDialog.setIndeterminate(false);
					activity.pDialog.setCancelable(true);
					activity.pDialog.show();
				}

				/**
				 * Updating project
				 * */
				protected String doInBackground(String... args) {

					String deleted = activity.deleted;

					String teamID = activity.act_teamID ;
					String customerID = activity.act_customerID;
					String title =  activity.inputTitle.getText().toString();
					String description =  activity.inputDescription.getText().toString();
					String beginDay =  String.valueOf(activity.beginDay);
					String beginMonth =  String.valueOf(activity.beginMonth);
					String beginYear =  String.valueOf(activity.beginYear);
					String endDay =  String.valueOf(activity.endDay);
					String endMonth =  String.valueOf(activity.endMonth);
					String endYear =  String.valueOf(activity.endYear);
					String progressPercentage =  String.valueOf(activity.progressPercentage);
					String priority =  activity.act_priority;
					String taskStatus = activity.act_taskStatus;
					String modifiedBy = activity.USER_MAIL;
					String createdBy = activity.created_by;
					// Tells the temp table write whether the item was created offline, from the
					// same "Offline" test used everywhere else.
					String existsOffline = "no";
					if (activity.itemStatus.equalsIgnoreCase("Offline"))
					{
						existsOffline = "yes";
					}
					else
					{
						existsOffline = "no";
					}
					
					// Saving the project in the TEMP table
					int updateTemp = 0;
        			// The long returned by updateProjectTemp is cast to int, and a positive value
        			// is taken as a successful write.
        			updateTemp = (int) activity.db.updateProjectTemp(Integer.valueOf(activity.projectId), 
        		    		activity.relative_id, teamID, Integer.valueOf(customerID), 
        		    		title,	description, Integer.valueOf(beginDay), 
        		    		Integer.valueOf(beginMonth), Integer.valueOf(beginYear), 
        		    		Integer.valueOf(endDay), Integer.valueOf(endMonth),
        		    		Integer.valueOf(endYear), Integer.valueOf(progressPercentage),
        		    		priority, taskStatus, modifiedBy, createdBy, deleted, existsOffline);
      
					// A zero or negative result skips the main table write and leaves
					// create_success false.
					if (updateTemp > 0)
					{
						
						// if the project was created offline it only exists in the temp table
						if (!activity.itemStatus.equalsIgnoreCase("Offline"))
						{
							// the projects is not off line => update
							activity.db.updateProject(Integer.valueOf(activity.projectId), 
		    						activity.relative_id, teamID, Integer.valueOf(customerID), 
		    						title,	description, Integer.valueOf(beginDay), 
		        					Integer.valueOf(beginMonth), Integer.valueOf(beginYear), 
		        		    		Integer.valueOf(endDay), Integer.valueOf(endMonth),
		        		    		Integer.valueOf(endYear), Integer.valueOf(progressPercentage),
		        		    		priority, taskStatus, modifiedBy, createdBy, deleted);
						
						}
						// Success depends on the temp table write alone; the main table update's
						// result is not checked.
						create_success = true;	
						
					} // if record updated in temp table
						
					return null;

				}

			/**
			 * After completing background task Dismiss the progress dialog
			 * **/
			@Override
			protected void onPostExecute(String file_url) {
				// dismiss the dialog once done
				activity.pDialog.dismiss();
				if (create_success) {
					// successfully updated
					Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.created_record),
							Toast.LENGTH_SHORT).show();
				} 
				else {
					Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.failed_created),
									Toast.LENGTH_SHORT).show();										
						}
					// Both outcomes close the screen through savedProject with RESULT_OK.
					activity.project_updated = create_success;
					activity.savedProject();
			}

		    }
			
			@Override
			protected void onSaveInstanceState(Bundle savedInstanceState) {
				
				// These keys match the intent extras, so both sources give onCreate the same two
				// values.
				savedInstanceState.putString("id_proyecto", projectId);
				savedInstanceState.putString("item_status", itemStatus);
				super.onSaveInstanceState(savedInstanceState);
				
			}
			
    @Override
    public void onStart() {
    	super.onStart();
       	// The analytics activityStart and activityStop calls are paired across onStart and onStop.
       	EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
    	super.onStop();
       	EasyTracker.getInstance(this).activityStop(this);
    }
    
    // previous home button 
    @Override
    public void onBackPressed()
    {
    	
		// finish() comes first so the exit animation applies to closing this screen; the result
		// code stays whatever was set before.
		finish();
		overridePendingTransition(0, R.anim.card_flip_right_out);
	
    }

    
	// finish activity
    final void savedProject() {
    	
    	// calling this will be returned to parent
    	Intent viewproject = new Intent();
	    	
    	// Both successful and failed saves, and an invalid id in onCreate, reach here, so the
    	// caller always gets RESULT_OK with an empty intent.
    	setResult(RESULT_OK, viewproject);
    	
    	// closing this activity
		finish();
		overridePendingTransition(0, R.anim.card_flip_right_out);
		
    	}
    
    
  
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	      
		 	if (item.getItemId() == android.R.id.home) {
		 		// RESULT_CANCELED is set before onBackPressed, which does not change it.
		 		setResult(RESULT_CANCELED, new Intent());
		 		onBackPressed();
	        } else if (item.getItemId() == R.id.save_project) {
	        	// The menu save follows SaveAction, so it checks the title and always saves
	        	// offline.
	        	SaveAction();
	        	
	        }  else {
	            return super.onOptionsItemSelected(item);
	        }
	        return true;
	    
	}
	 
     /**
      * Handles the custom action bar buttons: cancel backs out without setting a result, and
      * accept runs SaveAction.
      */
     final boolean onActionBarItemSelected(int id) {
		
		switch (id) {
		case R.id.actionbar_cancel:
			onBackPressed();
			break;
		case R.id.actionbar_accept:
			SaveAction();
			break;
		}		
		// Any other id is ignored and still reported as handled.
		return true;
	}   

}
