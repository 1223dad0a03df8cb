/*
 * Runs the form for creating a project: title, description, begin and end dates, a completion
 * slider, and spinners for priority, team, status and customer. The encrypted local database is
 * opened first in onCreate, because the background spinner loaders, the team and customer
 * listeners and both save tasks all use it through db. The listeners keep shared fields up to
 * date: the 1-based date parts, progressPercentage and the act_* selections. The save tasks read
 * those fields. The main save button checks the server and posts the form with CreateNewProject.
 * That task stores the returned ids locally, or falls back to CreateNewProjectOffline when no
 * response arrives. The action bar and menu save go through SaveAction, which only starts the
 * offline task; every task path ends in BackAndRefresh, which sets the result and finishes.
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
 * Activity behind the new-project screen; the annotation lets it use API 11 calls such as
 * getActionBar and the holo dialog themes without lint errors.
 */
@TargetApi(11)
public class NewProjectActivity extends FragmentActivity {
	
	private ActionBar actionBar;
	
	private UserFunctions userFunctions;
    private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	/**
	 * Encrypted database adapter created in unlockDatabase; the spinner loaders, the team and
	 * customer selection listeners, SaveAction and both save tasks all read or write through it,
	 * so it must be set before LoadSpinnersData runs.
	 */
	CypherDBAdapter db;
	
	private DBupdate dbUpdate;
	
	private Handler handler = new Handler();
	
	private TextView beginDateDisplay;
	private TextView endDateDisplay;
    /**
     * Date parts hold 1-based months (1 to 12); every picker call subtracts 1 and every picker
     * callback adds 1, because Calendar and the pickers count months from 0.
     */
    int beginYear;
    int beginMonth;
    int beginDay;  
    int endYear;
    int endMonth;
    int endDay;
	
    private SeekBar inputCompleted;
    
    /**
     * Completion value from 0 to 100; it changes only when the user drags the slider and stays 0
     * otherwise, matching the initial "0%" label.
     */
    int progressPercentage;
    
    Spinner spinnerCustomer, spinnerTeam, spinnerProjectStatus,
    spinnerPriority;
    
    private String server_status;
    String USER_MAIL = null;
	EditText inputTitle, inputDescription;
	TextView progressIndicator;
	
	Button btnSaveProject;
	
	//JSON request parameters
	String act_customerID, act_teamID, act_ProjectStatus, act_priority;
	
	/**
	 * Single progress dialog shared by both save tasks; each task creates it in onPreExecute and
	 * dismisses it in onPostExecute, and the online task hands over to the offline one only after
	 * dismissing its own.
	 */
	ProgressDialog pDialog;
	
	/**
	 * Decides the result code in BackAndRefresh: true gives RESULT_OK, false gives
	 * RESULT_CANCELED; each save task copies its create_success into it before finishing.
	 */
	boolean project_updated = false;
	
	private static final String TAG_SUCCESS = "success";
    private static final String TAG_ERROR = "error";
    
    private String PROJECTS_ORDER, PROJECTS_OWNER;
    
    SSLJSONParser jsonParserSSL = new SSLJSONParser();
    
    private String PROGRESS_ORDER_FILTER = "order_filter";
    private String TAG_PROGRESS_OWNER = "owner";
	
	/**
	 * Fragment tag for the date picker; the begin and end pickers both show under the same tag.
	 */
	private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name", 
    		FRAG_TAG_TIME_PICKER = "timePickerDialogFragment";
	
	private boolean iStatus=false;
	
	private static final String TAG_INTERNET = "internet_status";
	
	private boolean isServerOk = false;
	
	private boolean serverAvailable = false;
	private int timeoutMs = 500;
	private int port = 80;
	
    static String iip = "m.server.example";
    
    private String USER_NAME = null;
    
    /**
     * Key handed to CypherDBAdapter in unlockDatabase to open the encrypted database.
     */
    private String dbPwd = "DB_PASSWORD_PLACEHOLDER";
    
    /**
     * Ids for the legacy onCreateDialog path that builds the framework DatePickerDialog for the
     * begin or end date.
     */
    static final int BEGIN_DATE_DIALOG_ID = 0, END_DATE_DIALOG_ID = 1;
    
    private String last_activity="projects";
	
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
		setContentView(R.layout.activity_new_project);
	    
		/*****************************************************************
		 *  Configuration of layout elements
		*****************************************************************/
		
        // Getting a reference to the ActionBar
        actionBar = getActionBar();
                
        if(actionBar != null){
            
        	actionBar.setDisplayHomeAsUpEnabled(true);
        	actionBar.setTitle(getResources().getString(R.string.menu_activity_new_project));
        }
            
        // Inflates a custom title bar whose home icon and save view both route through
        // mActionBarListener to onActionBarItemSelected.
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.actionbar_main_titlebar, new LinearLayout(this), false);
        
        v.findViewById(R.id.actionbar_home_icon).setOnClickListener(mActionBarListener);
        
        
        v.findViewById(R.id.actionbar_save).setOnClickListener(mActionBarListener);
        
        // setDisplayOptions with a single flag replaces all display flags, so only the custom view
        // is shown and its own home icon takes the place of the up arrow set above.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(v);
		
        // The same private preference file supplies the user's name and mail; USER_MAIL later goes
        // out as created_by in both save tasks.
        pref = getApplicationContext().getSharedPreferences("workBox",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		
		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);
		
		PROJECTS_ORDER = pref.getString(PROGRESS_ORDER_FILTER, "none");
		PROJECTS_OWNER = pref.getString(TAG_PROGRESS_OWNER, "all");
		
	    // SQLCipher's native libraries must be loaded before any encrypted database can be opened,
	    // so this precedes unlockDatabase.
	    SQLiteDatabase.loadLibs(this);
	    
	    unlockDatabase();
	    
	    dbUpdate = new DBupdate(this);
	    
	    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	    
	    // getStringExtra returns null when the caller sent no "last_activity" extra, so the
	    // field's "projects" default is then overwritten with null.
	    last_activity = getIntent().getStringExtra("last_activity");
	    
	    
		inputTitle = (EditText) findViewById(R.id.editTextProjectTitle);
		
        // Hides any soft keyboard for the title field's window so the form opens without the
        // keyboard covering it.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputTitle.getWindowToken(), 0);
		
        spinnerTeam = (Spinner) findViewById(R.id.spinner_team);
		spinnerCustomer = (Spinner) findViewById(R.id.spinner_customer);
		inputDescription = (EditText) findViewById(R.id.editTextProjectDescription);
		
	    // capture our View elements
	    beginDateDisplay = (EditText) findViewById(R.id.editTextBeginDate);
	    endDateDisplay = (EditText) findViewById(R.id.editTextEndDate);
	    
	    inputCompleted = (SeekBar) findViewById(R.id.seekBarPercentCompleted);
	    
	    // The slider starts at 0 to match the label and the default progressPercentage.
	    inputCompleted.setProgress(0);
		
		progressIndicator = (TextView) findViewById(R.id.progressIndicator);
		progressIndicator.setText("0%");
		
		spinnerPriority = (Spinner) findViewById(R.id.spinner_priority);
	    spinnerProjectStatus = (Spinner) findViewById(R.id.spinner_status);
	    
// Keeps the percentage label and progressPercentage in step with the slider; the start and stop
// callbacks do nothing.
inputCompleted.setOnSeekBarChangeListener(
	    		
	    		new SeekBar.OnSeekBarChangeListener() {
	    			
	    	    	@Override
	    	    	public void onStopTrackingTouch(SeekBar arg0) {}
	    	    	
	    	    	@Override
	    	    	public void onStartTrackingTouch(SeekBar arg0) {}
	    	    	
	    	    	@Override
	    	    	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    	    		
	    	    		// Only user drags count, so programmatic changes such as setProgress(0)
	    	    		// above leave progressPercentage untouched; the id switch lets the
	    	    		// listener be shared by more sliders later.
	    	    		if(fromUser){
	    	    			switch (seekBar.getId()){
	    	    				case R.id.seekBarPercentCompleted:
	    	    					progressIndicator.setText(Integer.toString(progress)+"%");
	    	    					progressPercentage = progress;
	    	    					break;				
	    	    			}
	    	    		}
	    	    	}
	    	    }//SeekBar.OnSeekBarChangeListener	    	    		
	    );
	    
	    beginDateDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the date picker dialog fragment
                FragmentManager fm = getSupportFragmentManager();
                // Opens the calendar picker at the current begin date, passing beginMonth-1
                // because the picker counts months from 0. The callback adds 1 back: choosing the
                // third month gives monthOfYear 2 and beginMonth 3.
                CalendarDatePickerDialog calendarDatePickerDialog = CalendarDatePickerDialog.newInstance(new CalendarDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                    	beginYear = year;
            	        beginMonth = monthOfYear+1;
            	        beginDay = dayOfMonth;
            	        updateBeginDisplay();
                    }
                }, beginYear, beginMonth-1, beginDay);
                calendarDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            }
        });
	    
	    // Mirrors the begin picker for the end date: it opens at endMonth-1 and stores
	    // monthOfYear+1 back into endMonth.
	    endDateDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the date picker dialog fragment
                FragmentManager fm = getSupportFragmentManager();
                CalendarDatePickerDialog calendarDatePickerDialog = CalendarDatePickerDialog.newInstance(new CalendarDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                    	endYear = year;
                    	endMonth = monthOfYear+1;
                    	endDay = dayOfMonth;
                        updateEndDisplay();
                    }
                }, endYear, endMonth-1, endDay);
                calendarDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            }
        }); 
	    
	 // get the current date
	    final Calendar c = Calendar.getInstance();
	    // Begin date defaults to today, with the month turned to 1-based by adding 1 to
	    // Calendar.MONTH.
	    beginYear = c.get(Calendar.YEAR);
	    beginMonth = (c.get(Calendar.MONTH)+1);
	    beginDay = c.get(Calendar.DAY_OF_MONTH);
	    
	    endYear = c.get(Calendar.YEAR);
	    endMonth = (c.get(Calendar.MONTH)+1);
	    endDay = c.get(Calendar.DAY_OF_MONTH);
	    
	    // The default end date is one month after today. Month 12 wraps to month 1 and the year
	    // goes up by one, so month 12 of year Y becomes month 1 of year Y+1. The day of the month
	    // is carried over, capped at the last day of that month.
	    if(endMonth != 12)
		{
			endMonth = endMonth+1;
		}else if(endMonth == 12)
		{
			endMonth = 1;
			endYear = endYear+1;
		}
	    // Clearing and setting day 1 makes getActualMaximum describe the target month without
	    // lenient rollover from today's day or time. For example, day 31 in month 1 moves to month
	    // 2; that month's maximum is 28 in a non-leap year, so endDay becomes 28.
	    Calendar endCal = Calendar.getInstance();
	    endCal.clear();
	    endCal.set(endYear, endMonth-1, 1);
	    endDay = Math.min(endDay, endCal.getActualMaximum(Calendar.DAY_OF_MONTH));
	    
	 // display the current date (this method is below)
	    updateBeginDisplay();
	    
	    updateEndDisplay();
	    
	    // Fills the spinners in the background after the dates are set; each adapter reaches its
	    // spinner later on the UI thread.
	    LoadSpinnersData();
	    
	    // Stores the displayed, localized priority text, which is what is later saved as
	    // prioridad. A spinner reports its first item as selected once an adapter with items is
	    // set, so act_priority is filled without any user action.
	    spinnerPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override 
	            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
	                   Object item = spinnerPriority.getItemAtPosition(position);
	                   act_priority = item.toString();	    					
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	            	                
	            }

	    });
	    
	    spinnerProjectStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    		    	
	            @Override 
	            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
	                   Object item = spinnerProjectStatus.getItemAtPosition(position);
	                   act_ProjectStatus = item.toString();
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	            	
	            }

	    });
        
        // Turns the chosen customer name into its id. If the customer list is empty, no selection
        // is reported and act_customerID stays null, which the save button checks.
        spinnerCustomer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	
            @Override 
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {

            	Object item = spinnerCustomer.getItemAtPosition(position);
            	String selectedCustomerName = item.toString();
                
            	// The lookup is by name and only the first id is used, so two customers with the
            	// same name both resolve to the first match's id; the list must hold at least one
            	// entry.
            	List<String> customerID = db.getCustomerIdByName(selectedCustomerName);
            	
                act_customerID = customerID.get(0);
                
                String selectedCustomerID = act_customerID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            	
            }

    }); 
		    
        // Same name-to-id mapping for teams; act_teamID is sent both as the team id and as the
        // initial relative_id in the online save.
        spinnerTeam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	
            @Override 
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                Object item = spinnerTeam.getItemAtPosition(position);
                String selectedTeamName = item.toString();
            	
            	List<String> teamID = db.getTeamIdByName(selectedTeamName);
            	
                act_teamID = teamID.get(0);
                
                String selectedTeamID = act_teamID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            	
            }

    }); 
        
        // Main save path: it validates the form, then picks the online or offline task depending
        // on whether the server answers.
        btnSaveProject = (Button) findViewById(R.id.btnProjectSave);
        
        // button click event
        btnSaveProject.setOnClickListener(new View.OnClickListener() {
        	
              @Override
              public void onClick(View view) {
                    
            	  // An empty title shows the error on the field and a null customer id shows a
            	  // toast; in either case nothing is started and the button stays enabled.
            	  if(!validTitle()){
            		  inputTitle.setError(getResources().getString(R.string.error_no_title));
            		  return;
            	  }
            	  
            	  if(act_customerID == null){
            		  Toast.makeText(NewProjectActivity.this,
            				  R.string.add_customer_before_message,
            				  Toast.LENGTH_SHORT).show();
            		  return;
            	  }
            	  
            	  //Disable button
            	  btnSaveProject.setEnabled(false);
            	  // Disabling the button stops a second tap from starting a second task; it is not
            	  // re-enabled, because every task path ends in BackAndRefresh, which finishes the
            	  // activity.
            	  btnSaveProject.setClickable(false);
            	  
            	  // A reachable server starts CreateNewProject, which itself falls back to the
            	  // offline task if no JSON comes back; otherwise the project goes straight to
            	  // local temporary storage.
            	  if(getServerStatus()){
            		  CreateNewProject createNewProject = new CreateNewProject();
            		  createNewProject.execute();
            	  }else{
            		  CreateNewProjectOffline createNewProjectOffline = new CreateNewProjectOffline();
            		  createNewProjectOffline.execute();
            	  }
              }
        });
        
        // The bottom button leaves without saving through onBackPressed, so the result is
        // RESULT_CANCELED unless a save already set project_updated.
        Button btnSaveProjectBottom = (Button) findViewById(R.id.btnNewProjectBottom);
        
        btnSaveProjectBottom.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View view) {
            	
            	onBackPressed();
            }
     });
	    
	}
	
	// updates the date in the TextView
    final void updateBeginDisplay() {
    	
    	// Formats the 1-based day, month and year through DateConverter for display; the stored
    	// ints, not this text, are what the save tasks send.
    	DateConverter dateConv = new DateConverter();
    	
        beginDateDisplay.setText(dateConv.shortToMedDate(beginDay, beginMonth, beginYear));
    }
	
    // updates the date in the TextView
    final void updateEndDisplay() {
    	
    	DateConverter dateConv = new DateConverter();
    	
        endDateDisplay.setText(dateConv.shortToMedDate(endDay, endMonth, endYear));
    }
    
    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener beginDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                // Callback for the legacy framework picker built in onCreateDialog; it applies the
                // same 0-based to 1-based month conversion as the calendar picker.
                @Override
				public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                	beginYear = year;
    		        beginMonth = monthOfYear+1;
    		        beginDay = dayOfMonth;
                    updateBeginDisplay();
                }
            };
	
    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener endDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
				public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                	endYear = year;
    		        endMonth = monthOfYear+1;
    		        endDay = dayOfMonth;
                    updateEndDisplay();
                }
            };
    
    /**
     * Builds the framework date picker for BEGIN_DATE_DIALOG_ID or END_DATE_DIALOG_ID, seeded with
     * the stored date and month-1; any other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	
    	switch (id) {
        case BEGIN_DATE_DIALOG_ID:
        	
        	// The themed constructor exists only from API 11, so older devices get the
        	// default-themed picker.
        	if (Build.VERSION.SDK_INT >= 11) {
        		
            	return new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
                        beginDateSetListener,
                        beginYear, beginMonth-1, beginDay);
            }else{
            	
            	return new DatePickerDialog(this,
                        beginDateSetListener,
                        beginYear, beginMonth-1, beginDay);
            }
            
        case END_DATE_DIALOG_ID:
        	
        	if (Build.VERSION.SDK_INT >= 11) {
        		
            	return new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
                        endDateSetListener,
                        endYear, endMonth-1, endDay);
            }else{
            	
            	return new DatePickerDialog(this,
                        endDateSetListener,
                        endYear, endMonth-1, endDay);
            }
        }
    	
        return null;
    }
    
    
    	
	/**
	 * Builds a ConnectionDetector, keeps its answer in isServerOk and returns it; it is called
	 * straight from the save button's click handler.
	 */
	final boolean getServerStatus() {
		
		ConnectionDetector connDetector = new ConnectionDetector(this);
		
		
		isServerOk = connDetector.getServerStatus();
		
		return isServerOk;
	}
    
    /**
     * Shared click handler for the custom action bar views; it forwards the clicked view's id to
     * onActionBarItemSelected.
     */
    private final View.OnClickListener mActionBarListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {

            onActionBarItemSelected(v.getId());

        }

    };
    
	/******************************************************************************
	 *                                                                            * 
	 *                           Fill spinner layouts                             *
	 *                                                                            * 
	 ******************************************************************************/
    
    private void LoadSpinnersData(){
    	
    	// Runs the spinner loaders off the UI thread because the team and customer ones query the
    	// database; the pre, progress and post hooks add nothing.
    	AsyncTask<String, Integer, Boolean> loadElementsData = new AsyncTask<String, Integer, Boolean>() {
    		
    		@SuppressLint("NewApi")
			@Override
    		protected void onPreExecute() {
    			
    		}
    		
    		// Loads in the order priority, team, status, customer. Each loader posts its own
    		// adapter to the UI thread, so the spinners fill one by one and the result value is
    		// not used.
    		@Override
    		protected Boolean doInBackground(String... arg0) {
    			    			
    			loadPrioritySpinnerData();
    			
    			loadTeamSpinnerData();
    			
    			loadStatusSpinnerData();
    			
    			loadCustomerSpinnerData();
    			
    			return true;
    		}
    		
    		@Override
    		protected void onProgressUpdate(Integer... values) {
    			super.onProgressUpdate(values);
    		}
    		
    		@Override
    		protected void onPostExecute(Boolean result) {
    			
            }
    	};
    	loadElementsData.execute();
    	
    }
    
    /**
     * Builds the fixed low, medium and high priority choices from string resources; their order
     * sets the spinner positions, and position 0 (low) is the first one reported.
     */
    final void loadPrioritySpinnerData(){
    	
    	List<String>  item = new ArrayList<String>();
    	
    	//add elements to the array
    	item.add(getResources().getString(R.string.priority_low));
      	item.add(getResources().getString(R.string.priority_medium));
      	item.add(getResources().getString(R.string.priority_high));
      	
      	// Copies the list into an array for the ArrayAdapter; the contents are the same strings.
      	String array_spinner[];
        array_spinner=new String[item.size()];
        for (int element=0; element < item.size(); element++) {
              array_spinner[element] = item.get(element).toString();
              
        }
        
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, array_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        

          // Spinner views may be touched only on the UI thread, so the adapter built in the
          // background is attached through runOnUiThread.
          runOnUiThread(new Runnable() {
              public void run() {
            	  
                	 spinnerPriority.setAdapter(adapter);            	
              }
          });         
    }
    
    /**
     * Fixed opened, paused and closed status choices; the localized text of the chosen one becomes
     * act_ProjectStatus.
     */
    final void loadStatusSpinnerData(){
    	
    	List<String>  item = new ArrayList<String>();
    			    	
    	//add elements to the array
    	item.add(getResources().getString(R.string.project_attribute_opened));
      	item.add(getResources().getString(R.string.project_attribute_paused));
      	item.add(getResources().getString(R.string.project_attribute_closed));
      	
      	String array_spinner[];
        array_spinner=new String[item.size()];
        for (int element=0; element < item.size(); element++) {
              array_spinner[element] = item.get(element).toString();
              
        }
        
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, array_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        

          runOnUiThread(new Runnable() {
              public void run() {
            	  
                	 spinnerProjectStatus.setAdapter(adapter);          	
              }
          });   
    }
    
/**
 * Fills the customer spinner with names from the database; the string "nombre" is passed to
 * getCustomersNames as it stands. An empty result leaves the spinner empty and act_customerID
 * null.
 */
final void loadCustomerSpinnerData(){
    	
    	String query = "nombre";
		List<String> customer_names = db.getCustomersNames(query);
		
      	
      	final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, customer_names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        

          runOnUiThread(new Runnable() {
              public void run() {
            	  
                	 spinnerCustomer.setAdapter(adapter);     	
              }
          });
    }
    
    /**
     * Fills the team spinner with names from the database, passing "nombre_equipo" to getTeamNames
     * as it stands; the selection listener later maps the chosen name back to an id.
     */
    final void loadTeamSpinnerData(){
    	
    	String query = "nombre_equipo";
		List<String> team_names = db.getTeamNames(query);
		
      	
      	final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, team_names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        

          runOnUiThread(new Runnable() {
              public void run() {
            	  
                	 spinnerTeam.setAdapter(adapter);      	
              }
          });
    }
    
    /**
	 * Save action
	 */
	private void SaveAction() {
		
		// Save used by the action bar and the menu; it checks the title and row counts and then
		// always takes the offline path, without checking the server.
		if(validTitle())
		{		
			Cursor cur = db.getAllProjects();
	            
	        int numberProjects = cur.getCount();
	        
	        cur.close();
			
			Cursor cursor = db.getAllCustomers();
	            
	        int numberCustomers = cursor.getCount();
	        
	        cursor.close();
	        
	        Cursor c = db.getAllTeams();
	            
	        int numberTeams = c.getCount();
	        
	        c.close();
			
			// Customers are checked before teams, so when both tables are empty only the
			// add-customer toast appears; the project count is read but not used in this decision.
			if(numberCustomers > 0 && numberTeams > 0)
			{	
				// From Honeycomb on, a plain execute runs AsyncTasks one after another; the thread
				// pool lets this save run in parallel with the spinner loader or other tasks.
				if(Integer.valueOf(android.os.Build.VERSION.SDK_INT) >= Build.VERSION_CODES.HONEYCOMB)
				{
					CreateNewProjectOffline createNewProjectOffline = new CreateNewProjectOffline();
					createNewProjectOffline.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else
				{
					new CreateNewProjectOffline().execute();
				}
				
			}else if(numberCustomers == 0){
				
				Toast.makeText(NewProjectActivity.this,
						R.string.add_customer_before_message,
						Toast.LENGTH_SHORT).show();
			}else if(numberTeams == 0){
				
				Toast.makeText(NewProjectActivity.this,
						R.string.add_team_before_message,
						Toast.LENGTH_SHORT).show();
			}
		}else{
			
			inputTitle.setError(getResources().getString(R.string.error_no_title));
		}
	}
	
	/**
	 * getCurrentFocus returns null when no view has focus, so the keyboard is hidden only when a
	 * focused view can supply a window token.
	 */
	public void hideSoftKeyboard() {
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);    
        }
    } 
    
    /**
     * The view is given focus first so the input method has a target to attach to before
     * showSoftInput is asked.
     */
    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }
    
	/**
	 * Creates the adapter with the key and then opens the database through the class's static
	 * open. Any failure is printed and shown as a long toast, and db still holds the new adapter
	 * object.
	 */
	public void unlockDatabase()
	{
		
		db = new CypherDBAdapter(dbPwd, this);
		
		try{
			// open is called on the class rather than on db.
			CypherDBAdapter.open();
		    }
	        catch (Throwable t)
	        {
	           t.printStackTrace();
	           Toast.makeText(this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
	        }
			
	}
	
	/**
	 * Open Premium account dialog
	 */
	@SuppressLint("InlinedApi") @TargetApi(11)
	final void openPremiumDialog(){
				
		// Shows an upgrade prompt when the server reports error 3; both buttons have empty
		// handlers, so either one just closes the dialog, which AlertDialog does by default.
		AlertDialog.Builder alertDialogBuilder;
		
		if(Integer.valueOf(Build.VERSION.SDK_INT) >= 11){	            	
		   	alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        }else{	        	
        	alertDialogBuilder = new AlertDialog.Builder(this);
        }
        
        // A TextView stands in for the dialog's title so it can carry the blue background, centred
        // white text and the navigation bar height.
        TextView tvTitle = new TextView(this);
        
        tvTitle.setText(getResources().getString(R.string.credential_missing_title));
        tvTitle.setBackgroundColor(getResources().getColor(R.color.standard_blue));
        tvTitle.setPadding(10, 10, 10, 10);
        
        tvTitle.setGravity(Gravity.CENTER);
        
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(20);
        
        tvTitle.setHeight(getResources().getDimensionPixelSize(
				R.dimen.standard_navigation_height));
        
        // set title
        alertDialogBuilder.setCustomTitle(tvTitle);
        
		 // set dialog message
	    alertDialogBuilder.setMessage(R.string.credential_missing_message);
	    alertDialogBuilder.setPositiveButton(R.string.credential_buy, new DialogInterface.OnClickListener() {
              @Override
        public void onClick(DialogInterface dialog,int id) {
        	  
              }
          })
        .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                @Override
          public void onClick(DialogInterface dialog,int id) {
           }
          });
	 
	    // create alert dialog
	    AlertDialog alertDialog = alertDialogBuilder.create();
	 
	    // show it
	    alertDialog.show();
	}
	
	/**
	 * Only checks that the title has at least one character, so a single space counts as valid.
	 */
	private boolean validTitle(){
 		 		 
 	    if (inputTitle.getText().toString().length() > 0) 
 	    { 	 
 	      return true; 
 	    }else 
 	    {
 	      return false; 
 	    }  	
 	}
	
	@Override
    public void onStart() {
      super.onStart();
      // EasyTracker's activityStart here and activityStop in onStop must be paired for each
      // visible period of the screen.
      EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    } 
    
    /**
     * BackAndRefresh sets the result and calls finish before the superclass's back handling runs;
     * the result has to be set before finishing for the caller to receive it.
     */
    @Override
    public void onBackPressed() {
        
        BackAndRefresh();

        super.onBackPressed();
    }
    
    /**
     * Reports RESULT_OK when a project was saved and RESULT_CANCELED otherwise, each with an empty
     * Intent, then finishes; both save tasks and the back paths end here.
     */
    final void BackAndRefresh(){
    	
    	Intent i;
    	
            if(project_updated)
            {
            	i = new Intent();
            	  String projectUpdated = String.valueOf(project_updated);
            	  setResult(RESULT_OK,i);
            	        
            	  finish();
            }else{
            	i = new Intent();
            	  String projectUpdated = String.valueOf(project_updated);
            	  setResult(RESULT_CANCELED,i);
            	        
            	  finish();
            }
                
            // Set after finish so the closing screen slides out to the right while the screen
            // below it stays still.
            overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    
    /**
     * The system home item leaves through BackAndRefresh, and the done item saves through
     * SaveAction; anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        boolean item_selected = true;

        if (item.getItemId() == android.R.id.home) {
            
            BackAndRefresh();

        }else if(item.getItemId() == R.id.nav_settings_done){

            SaveAction();
            
        }else {

            item_selected = super.onOptionsItemSelected(item);

        }

        return item_selected;

    }
    
    /**
     * Routes the custom bar's home icon to onBackPressed and its save view to SaveAction; it
     * returns true even for ids it does not handle.
     */
    final boolean onActionBarItemSelected(int itemId) {
        
        switch (itemId) {        
        
            case R.id.actionbar_home_icon:
                
                onBackPressed();
                
                break;
                
            case R.id.actionbar_save:
                
                SaveAction();
            
                break;
        }
        return true;
    }
    
    
    /**
     * Online save: it posts the form to the create endpoint, mirrors a successful result into the
     * local database, and records outcome flags that onPostExecute turns into messages. A null
     * response leads onPostExecute to run CreateNewProjectOffline.
     */
    class CreateNewProject extends AsyncTask<String, String, String> {
        
    	boolean create_success = false;
   		boolean no_permission = false;
   		boolean no_premium = false;
   		boolean connection_problem = false;
    	
    	@Override
        protected void onPreExecute() {
    					
			super.onPreExecute();
			
			// Honeycomb and later get the holo light theme; older versions use the default
			// ProgressDialog.
			if(Integer.valueOf(android.os.Build.VERSION.SDK_INT) >= Build.VERSION_CODES.HONEYCOMB)
			{
				pDialog = new ProgressDialog(NewProjectActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			}else
			{
				pDialog = new ProgressDialog(NewProjectActivity.this);
			}
			
			pDialog.setMessage(getResources().getString(R.string.progress_project_new_message));
			pDialog.setIndeterminate(false);
			// A cancelable dialog can be dismissed with back, but that does not stop the task;
			// onPostExecute still runs and calls dismiss.
			pDialog.setCancelable(true);
			pDialog.show();
        	
        }
    	
    	@Override
        protected String doInBackground(String... args) {
    		
    		// The form is captured as strings, with dates split into separate day, month and year
    		// values and 1-based months. Each parameter name is sent exactly as written.
    		String team_id, relative_id, customer_id, title, description, inicio_dia, inicio_mes, inicio_ano, fin_dia, fin_mes,
			fin_ano, avance, prioridad, estado, modified_by, created_by, deleted;   			
    		int success, error, project_id;
    		String error_msg = "";
    		
    		team_id = act_teamID;
            
    		// relative_id starts as the team id for the request and is replaced by the server's
    		// value when a response arrives.
    		relative_id = act_teamID;
    		
            customer_id = act_customerID;
            
            title = inputTitle.getText().toString();
            
            description = inputDescription.getText().toString();
            
            inicio_dia = String.valueOf(beginDay);
            
            inicio_mes = String.valueOf(beginMonth);
            
            inicio_ano = String.valueOf(beginYear);
            
            fin_dia = String.valueOf(endDay);
            
            fin_mes = String.valueOf(endMonth);
            
            fin_ano = String.valueOf(endYear);
            
            avance = String.valueOf(progressPercentage);
            
            prioridad = act_priority;
            
            estado = act_ProjectStatus;
            
            modified_by = "none";
            
            created_by = USER_MAIL;
            
            deleted = "no";
    		
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id_equipo", team_id));
            params.add(new BasicNameValuePair("relative_id", relative_id));
            params.add(new BasicNameValuePair("id_cliente", customer_id));
            params.add(new BasicNameValuePair("titulo", title));
            params.add(new BasicNameValuePair("descripcion", description));
            params.add(new BasicNameValuePair("inicio_dia", inicio_dia));
            params.add(new BasicNameValuePair("inicio_mes", inicio_mes));
            params.add(new BasicNameValuePair("inicio_ano", inicio_ano));
            params.add(new BasicNameValuePair("fin_dia", fin_dia));
            params.add(new BasicNameValuePair("fin_mes", fin_mes));
            params.add(new BasicNameValuePair("fin_ano", fin_ano));
            params.add(new BasicNameValuePair("avance", avance));
            params.add(new BasicNameValuePair("prioridad", prioridad));
            params.add(new BasicNameValuePair("estado", estado));
            params.add(new BasicNameValuePair("modified_by", modified_by));
            params.add(new BasicNameValuePair("created_by", created_by));
            params.add(new BasicNameValuePair("deleted", deleted));

               
            // getting JSON Object
            JSONObject json = jsonParserSSL.makeHttpRequest(Constants.url_create_project, "POST", params, getApplicationContext());
            
            // A non-null response resets the outcome values first, so any key missing from the
            // JSON leaves its default of 0, or "0" for relative_id.
            if(json != null){

            	
            	// check for success tag
            	success = 0;
            	error = 0;
            	project_id = 0;
            	relative_id = "0";
            	
                // The keys are read in order and one JSONException stops the rest. For example, a
                // response with success 1 but no "error" key leaves project_id at 0 and
                // relative_id at "0".
                try {
                	
                    
                   success = json.getInt(TAG_SUCCESS);
                   
                   error = json.getInt(TAG_ERROR);
                   
                   project_id = json.getInt("id_proyecto");
                   
                   relative_id = String.valueOf(json.getInt("relative_id"));
                   
                   error_msg = json.getString("error_msg");
                   
                } catch (JSONException e) {

                        e.printStackTrace();
                }
                
                // successfully created project
                if (success == 1) {
                	
                	create_success = true;
                	
                	// Stores the project locally under the server's id and relative id. The
                	// numeric strings built from ints parse back unchanged, while customer_id must
                	// already be a numeric string.
                	db.insertProject(project_id,
        					Integer.valueOf(relative_id), team_id, Integer.valueOf(customer_id), title, description, 
        					Integer.valueOf(inicio_dia), Integer.valueOf(inicio_mes), Integer.valueOf(inicio_ano),
        					Integer.valueOf(fin_dia), Integer.valueOf(fin_mes), Integer.valueOf(fin_ano),
        					Integer.valueOf(avance), prioridad, estado, modified_by,
        					created_by, "no");

                }
                	
                // Error codes are checked on their own: 2 marks a missing permission and 3 a
                // missing premium account, even when success is also 1.
                if(error == 2){
                	
                	no_permission = true;
                }
                
                if(error == 3){
                	
                	no_premium = true;
                }
            }else{
            	
            	connection_problem = true;            	
            }    	
    		
    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(String result)
    	{
    		// Reached on the UI thread; with a response it shows the outcome messages and
    		// finishes, and without one it hands over to the offline save.
    		pDialog.dismiss();
    		
    		if(!connection_problem)
    		{
    			if(create_success)
        		{
        			Toast.makeText(getBaseContext(), getResources().getString(R.string.projects_create_success), Toast.LENGTH_SHORT).show();
        		}
        		
    			if(no_permission)
    			{
    				Toast.makeText(getBaseContext(), getResources().getString(R.string.error_no_super_permission), Toast.LENGTH_SHORT).show();
    			}
    			
    			if(no_premium)
    			{
    				openPremiumDialog();
    			}
    			
        		// The generic failure toast is skipped only for the permission case. For example,
        		// success 0 with error 3 shows both the premium dialog and this toast, and the
        		// screen then finishes with RESULT_CANCELED.
        		if(!create_success && !no_permission)
            	{
        			Toast.makeText(getBaseContext(), getResources().getString(R.string.projects_create_fail), Toast.LENGTH_SHORT).show();
            	}
        		
        		// Copied before BackAndRefresh so the result code matches whether the server
        		// created the project.
        		project_updated = create_success;
        		
        		BackAndRefresh();
    		}else{
    			
    			//Connection problem -> Create temporal project    			
    			CreateNewProjectOffline createNewProjectOffline = new CreateNewProjectOffline();
        		// No JSON came back, so the form is saved to local temporary storage instead; that
        		// task shows its own progress dialog and finishes the screen.
        		createNewProjectOffline.execute();
    		}    		
    	}
    }
    
    /**
     * Offline save: it writes the form to the temporary project store, then broadcasts to the sync
     * receiver and finishes. It is used when the server check fails, when the online request gets
     * no response, and by SaveAction.
     */
    class CreateNewProjectOffline extends AsyncTask<String, String, String> {
    	
    	boolean create_success = false;
    	boolean no_permission = false;
    	
    	String id_equipo, id_cliente, titulo, descripcion, inicio_dia, inicio_mes, inicio_ano, fin_dia, fin_mes,
    	fin_ano, prioridad, estado, modified_by, created_by, deleted;
    	int avance;
    	long result_create;
    	
    	@Override
        protected void onPreExecute() {
    					
			super.onPreExecute();
			
			if(Integer.valueOf(android.os.Build.VERSION.SDK_INT) >= Build.VERSION_CODES.HONEYCOMB)
			{
				pDialog = new ProgressDialog(NewProjectActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			}else
			{
				pDialog = new ProgressDialog(NewProjectActivity.this);
			}
			
			pDialog.setMessage(getResources().getString(R.string.progress_project_new_message));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();        	
        }
    	
    	@Override
        protected String doInBackground(String... args) {
    		
    		id_equipo = act_teamID;
    		
            id_cliente = act_customerID;
            
            titulo = inputTitle.getText().toString();
            
            descripcion = inputDescription.getText().toString();
            
            inicio_dia = String.valueOf(beginDay);
            
            inicio_mes = String.valueOf(beginMonth);
            
            inicio_ano = String.valueOf(beginYear);
            
            fin_dia = String.valueOf(endDay);
            
            fin_mes = String.valueOf(endMonth);
            
            fin_ano = String.valueOf(endYear);
            
            avance = progressPercentage;
            
            prioridad = act_priority;
            
            estado = act_ProjectStatus;
            
            modified_by = "none";
            
            created_by = USER_MAIL;
            
            deleted = "no";
			
            // Dates and the customer id go back to ints through Integer.valueOf, so act_customerID
            // must be a numeric string here; avance is passed as the int percentage.
            result_create = db.insertProjectTemp(id_equipo, Integer.valueOf(id_cliente), titulo, descripcion, 
					Integer.valueOf(inicio_dia), Integer.valueOf(inicio_mes), Integer.valueOf(inicio_ano),
					Integer.valueOf(fin_dia), Integer.valueOf(fin_mes), Integer.valueOf(fin_ano),
					avance, prioridad, estado, modified_by,
					created_by, "no");
    		
    		// Success means the insert returned a value above 0 once narrowed to int; anything
    		// else, such as 0 or a negative value, shows the failure toast.
    		if((int) result_create > 0){
    			
    			create_success = true;
    			
    		}
	    		
    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(String result)
    	{
    		pDialog.dismiss();
    		
    		if(create_success)
    		{
    			Toast.makeText(getBaseContext(), getResources().getString(R.string.projects_create_success), Toast.LENGTH_SHORT).show();
    		}
    		
    		if(!create_success)
        	{
    			Toast.makeText(getBaseContext(), getResources().getString(R.string.projects_create_fail), Toast.LENGTH_SHORT).show();
        	}
    		
    		// The result code follows the local insert, so a project saved only to temporary
    		// storage still returns RESULT_OK.
    		project_updated = create_success;
    		
    		//Synchronize project offline
    		Intent intent = new Intent(NewProjectActivity.this, SyncOnBootReceiver.class);

			// Explicitly targets SyncOnBootReceiver so it can sync the temporary project; it is
			// sent whether or not the insert succeeded.
			sendBroadcast(intent);
    		
    		BackAndRefresh();
    		
    		
    	}
    }
	
}
