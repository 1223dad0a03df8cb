/*
 * Shows one task's details together with its last stored progress entry and message, all read from
 * the local database. onCreate finds every view and reads taskid, itemStatus and last_activity
 * from the intent. It then starts LoadTaskDetails, LoadProgressOffline and LoadMessagesOffline,
 * which fill this activity's fields and views. The three reload when a child screen started with
 * request code 1045 returns RESULT_OK. Buttons and menu items open edit, file and add-entry
 * screens, mark the task done or delete it. Leaving goes through BackAndRefresh, which turns
 * task_updated into the activity result and the refresh_list preference.
 */
package com.ralrovia.pma.tasks;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.ConnectionDetector;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.DateConverter;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;

import java.util.Calendar;
import android.database.Cursor;
import com.ralrovia.pma.utils.AsyncTask;
import java.util.List;
import android.app.ProgressDialog;

public class QuickTaskViewActivity extends Activity {
	
	
	TextView s_taskTitle;
	private TextView s_teamName;
	TextView owner;
	TextView s_taskDescription;
	TextView s_endDate;
	TextView s_estimatedTime;	
	private TextView s_taskStatus;
	TextView time_text;
	TextView time_header;
	private TextView beginDateDisplay;
	TextView description;
	private TextView progress;
	private TextView progress_icon;
	TextView progress_date;
	TextView task_name;
	TextView id_item;
	TextView id_item_label;
	TextView message_date;
	private TextView mSubtitleHeader;
	private TextView mHeader_2;
    TextView mDescription;
    TextView mLvTaskName;
    private TextView mProgress;
    private TextView mProgress_icon;
    private TextView mHigh_priority;
    private TextView mMedidum_priority;
    private TextView mLow_priority;
    TextView mId_title;
    TextView mId_item;
    TextView mLateral_label;
    TextView mUserName;
    TextView mTime_text;
    TextView lateral_label;
	private TextView s_parentTask;
	private TextView s_projectTitle;
	private TextView s_customerTitle;
	private TextView s_assignedName;
	private TextView s_taskPriority;
	/**
	 * Ids that onCreateDialog maps to the start-date and end-date pickers.
	 */
	private final static int BEGIN_DATE_DIALOG_ID = 0;
    private final static int END_DATE_DIALOG_ID = 1;

    /**
     * Header above the progress and message cards; hidden in onCreate and made visible by
     * whichever loader finishes.
     */
    TextView updates_header;
	View lateralShape;
	View mLateralShape;
	RelativeLayout message_body;
	RelativeLayout progress_body;
	/**
	 * Shown only in the empty state. Each loader hides it in onPreExecute, so it must be assigned
	 * before the loaders start.
	 */
	RelativeLayout add_items_body;
	private RelativeLayout add_progress_body;
	private RelativeLayout add_message_body;

	/**
	 * The task fields below are written by LoadTaskDetails on its background thread and read in
	 * its onPostExecute and by button handlers; until it finishes they hold their defaults.
	 */
	int avance;
	/**
	 * Stays "0" until LoadTaskDetails stores the task's project id; the add-progress and
	 * add-message intents send whatever value it holds at click time.
	 */
	String projectid = "0";
	String priority;
	String responsable;
	String cliente;
	String tarea_padre_nombre;
	String proyecto_nombre;
	String user_name;
	String tarea_nombre;
	String descripcion;
	/**
	 * Date parts copied from the task row by LoadTaskDetails; onCreateDialog passes them to the
	 * pickers, and the picker listeners overwrite them.
	 */
	int endYear = 0;
	int endMonth = 0;
	int endDay = 0;
	int beginYear = 0;
	int beginMonth = 0;
	int beginDay = 0;
	int estimado_horas =0;
	String act_assignedID;
	String estado;
	
	Context context;
	/**
	 * Replaced by a new adapter on each unlockDatabase call and closed by the caller when done;
	 * all loaders and DeleteTask go through this one field.
	 */
	CypherDBAdapter db;
	SyncDB dbSync;
	private DBupdate dbUpdate;
    private LinearLayout view_details_button;
    private LinearLayout delete_item_button;
    private LinearLayout view_box_files_button;
    private LinearLayout view_local_files_button;
	LinearLayout view_done_button;
	
    /**
     * Task id as a string from the launching intent or saved state; loaders parse it with
     * Integer.parseInt, so it must be numeric.
     */
    String taskid;
    /**
     * "Offline" selects the temporary-task table in LoadTaskDetails and DeleteTask; "Sync" selects
     * the synced-task delete path in DeleteTask.
     */
    String itemStatus;
    
    private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private SSLJSONParser task_jsonParser = new SSLJSONParser();
	private String KEY_TASK_OWNER = "owner";
	private String KEY_REFRESH_LIST = "refresh_list";
	private String USER_NAME = "";
	private String USER_MAIL = "";
	private String TASKS_ORDER_FILTER = "order_filter";
	private String TASKS_ORDER;
	private String TASK_OWNER;
	private ActionBar actionBar;
	private static String iip = "server.example";
	/**
	 * Both flags start true and are cleared only by LoadProgressOffline and LoadMessagesOffline
	 * when they find a row; each loader uses its flag to pick the empty or filled layout.
	 */
	boolean no_progress = true;
	boolean no_messages = true;
	/**
	 * Last result of getServerStatus; sent to child screens as the string "true" or "false".
	 */
	boolean isServerOk = false;
	private int timeoutMs = 500;
	private int port = 443;
	/**
	 * Defaults to "tasks" but onCreate replaces it with the intent extra, which is null when that
	 * extra is missing.
	 */
	String last_activity = "tasks";
	/**
	 * Decides whether BackAndRefresh returns RESULT_OK with refresh "yes". It is set by an OK
	 * child result, the done action, any delete attempt or the task_updated extra.
	 */
	boolean task_updated = false;
	/**
	 * Created with the activity, so it posts to the main thread; drawableCallback schedules
	 * animation frames on it.
	 */
	Handler handler = new Handler();
	private SSLJSONParser jsonParserSSL = new SSLJSONParser();
	private Menu mMenu;

	//PASSWORD
    private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
    
    /**
     * Request code 1045 is used by every child started from here. An OK result reloads details,
     * progress and message so the screen reflects the changes, while any other result leaves the
     * screen and task_updated untouched.
     */
    @Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String requestInfo = "requestCode=" + String.valueOf(requestCode) + " resultCode=" + String.valueOf(resultCode);

		if (requestCode == 1045){
			if (resultCode == RESULT_OK){
				
				// Marks the task as changed, so leaving this screen returns RESULT_OK and asks the
				// list to refresh.
				task_updated = true;
				// Load informacion relacionada al item seleccionado
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// Use The Thread Pool exec Method For Honeycomb And Higher
					new LoadTaskDetails(this).executeOnExecutor(
							com.ralrovia.pma.utils.AsyncTask.THREAD_POOL_EXECUTOR);
					// Insertar informacion de los avances recientes relacionados
					// al item seleccionado
					new LoadProgressOffline(this).executeOnExecutor(
							com.ralrovia.pma.utils.AsyncTask.THREAD_POOL_EXECUTOR); // Use The Thread Pool EXEC Method
					new LoadMessagesOffline(this).executeOnExecutor(
							com.ralrovia.pma.utils.AsyncTask.THREAD_POOL_EXECUTOR); // Use The Thread Pool EXEC Method
				} else {
					new LoadTaskDetails(this).execute();
					// Insertar informacion de los avances recientes relacionados
					// al item seleccionado
					new LoadProgressOffline(this).execute();
					
					new LoadMessagesOffline(this).execute();
				}

			}
		}
	}


	/**
	 * BackAndRefresh sets the result and the refresh flag and finishes before the default back
	 * handling runs.
	 */
	@Override
	public void onBackPressed() {
		BackAndRefresh();
		super.onBackPressed();
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quick_task_view_3);	
		actionBar = getActionBar();
		if (actionBar != null) {

			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.titulo_tareas_rapidas));
		}
		
        // editor belongs to the "workBox" file, so KEY_REFRESH_LIST is written there.
        pref = this.getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
        editor = pref.edit();
        
        // Referencia al Context actual
        context	= this;
		pref = this.getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		// Inicializar preferencia de usuario
		USER_NAME = pref.getString("user_name", "");
		USER_MAIL = pref.getString("user_mail", "");
		// TASK_OWNER falls back to "all" and TASKS_ORDER to "none" when nothing has been saved.
		TASK_OWNER = pref.getString(KEY_TASK_OWNER, "all");
		TASKS_ORDER = pref.getString(TASKS_ORDER_FILTER, "none");	
	   
        
        dbUpdate = new DBupdate(context);            
        dbSync = new SyncDB(context);
		
		Intent i;				
		// Intent values take precedence; the saved-state branch runs only when getIntent() returns
		// null.
		if (getIntent() != null) {
			i = getIntent();
			taskid = i.getStringExtra("id_tarea");
			itemStatus = i.getStringExtra("item_status");
			last_activity = i.getStringExtra("last_activity");
			
			// check to see if user created a new progress
        	final Bundle extras = getIntent().getExtras();
        	// A caller can start this screen already marked as changed, so that back returns
        	// RESULT_OK.
        	if (extras != null && extras.containsKey("task_updated")) {
				task_updated = extras.getBoolean("task_updated");
			}
		} 
		else if (savedInstanceState != null) {
			taskid = savedInstanceState.getString("id_tarea");
			itemStatus = savedInstanceState.getString("item_status");
			last_activity = savedInstanceState.getString("last_activity");
			
			// check to see if user created a new progress
        	final Bundle extras = getIntent().getExtras();
        	if (extras != null && extras.containsKey("task_updated")) {
				task_updated = extras.getBoolean("task_updated");
			}
		}
		
		// Plays this screen's enter and leave animations on arrival.
		overridePendingTransition(R.anim.enter, R.anim.leave);

		s_taskTitle = (TextView) findViewById(R.id.s_taskTitle);
		s_teamName = (TextView) findViewById(R.id.s_teamName);
		s_taskDescription = (TextView) findViewById(R.id.s_taskDescription);
		s_endDate = (TextView) findViewById(R.id.s_endDate);
		s_estimatedTime = (TextView) findViewById(R.id.s_estimatedTime);
		s_taskPriority = (TextView) findViewById(R.id.s_taskPriority);
		s_assignedName = (TextView) findViewById(R.id.s_assignedName);
		s_taskStatus = (TextView) findViewById(R.id.s_taskStatus);
		

        updates_header = (TextView) findViewById(R.id.updates_header);
		// Hidden until a loader chooses between the empty state and a filled card.
		updates_header.setVisibility(View.GONE);
		
		add_items_body = (RelativeLayout)findViewById(R.id.add_items_body);
		// Found here, before the loaders start, because each loader's onPreExecute hides it as
		// soon as the loader is started.
		add_items_body.setVisibility(View.GONE);
		
		add_progress_body	= (RelativeLayout)findViewById(R.id.add_progress_body);
        progress_body = (RelativeLayout) findViewById(R.id.progress);
        // LoadProgressOffline makes this visible only when a progress row exists.
        progress_body.setVisibility(View.GONE);
        
		lateral_label =  (TextView) findViewById(R.id.lateral_label);
		lateralShape = findViewById(R.id.lateralShape);
	
		owner			= (TextView) findViewById(R.id.owner);
        description	= (TextView) findViewById(R.id.description);
        time_header 	= (TextView) findViewById(R.id.time_header);
        time_text 		= (TextView) findViewById(R.id.time_text);
        progress 			= (TextView) findViewById(R.id.progress_label);
        progress_icon 	= (TextView) findViewById(R.id.progress_icon);
        progress_date 		= (TextView) findViewById(R.id.progress_date);
        task_name			= (TextView) findViewById(R.id.task_name);
        id_item_label		= (TextView) findViewById(R.id.id_item_label);
        id_item			= (TextView) findViewById(R.id.id_item);
        
       
        add_message_body	= (RelativeLayout)findViewById(R.id.add_message_body);
        message_body = (RelativeLayout) findViewById(R.id.message);
        // LoadMessagesOffline makes this visible only when a message row exists.
        message_body.setVisibility(View.GONE);
        
        mLateral_label 	= (TextView) findViewById(R.id.lateral_label_msg_7);         
        mLateralShape 	= findViewById(R.id.lateralShape_msg);
        mUserName 		= (TextView) findViewById(R.id.company_incharge_3);
        mSubtitleHeader	= (TextView) findViewById(R.id.description_3_msg);
        mDescription 	= (TextView) findViewById(R.id.description_msg);
        mTime_text 		= (TextView) findViewById(R.id.time_text_msg);
        message_date 		= (TextView) findViewById(R.id.viewDate_messages);

        mHeader_2 		= (TextView) findViewById(R.id.header_2_msg);
        mLvTaskName 	= (TextView) findViewById(R.id.lv_task_name_msg);
        mProgress 			= (TextView) findViewById(R.id.percentage_done_msg);
        mProgress_icon 	= (TextView) findViewById(R.id.progress_icon_msg);
        mHigh_priority 	= (TextView) findViewById(R.id.priority_text_progress_h_msg);
        mMedidum_priority 	= (TextView) findViewById(R.id.priority_text_progress_M_msg);
        mLow_priority 	= (TextView) findViewById(R.id.priority_text_progress_l_msg);
        mId_title			= (TextView) findViewById(R.id.id_item_label_msg);
        mId_item			= (TextView) findViewById(R.id.id_item_msg);
             
        // Loaders start only after every view they touch has been looked up. On Honeycomb and
        // later they go to THREAD_POOL_EXECUTOR, so the three loads can overlap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {				
			// Use The Thread Pool exec Method For Honeycomb And Higher
			new LoadTaskDetails(this).executeOnExecutor(
					com.ralrovia.pma.utils.AsyncTask.THREAD_POOL_EXECUTOR);
			// Insertar informacion de los avances recientes relacionados
			// al item seleccionado
			new LoadProgressOffline(this).executeOnExecutor(
					com.ralrovia.pma.utils.AsyncTask.THREAD_POOL_EXECUTOR); // Use The Thread Pool EXEC Method
			new LoadMessagesOffline(this).executeOnExecutor(
					com.ralrovia.pma.utils.AsyncTask.THREAD_POOL_EXECUTOR); // Use The Thread Pool EXEC Method
		} else {
			new LoadTaskDetails(this).execute();
			// Insertar informacion de los avances recientes relacionados
			// al item seleccionado
			new LoadProgressOffline(this).execute();
			new LoadMessagesOffline(this).execute();
		}
        
        
		delete_item_button 		=  (LinearLayout) findViewById(R.id.delete_item_button);
		delete_item_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the current itemStatus so DeleteTask knows which table to delete from.
				showDeleteDialog(taskid,itemStatus);
				
			}
		});	

		
        view_done_button 		=  (LinearLayout) findViewById(R.id.view_done_button);
        view_done_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Opens the confirmation dialog; nothing changes until the user confirms.
				doneDialog(taskid);
				
			}

		});
        
        view_box_files_button	= (LinearLayout) findViewById(R.id.view_box_files_button);
        view_box_files_button.setOnClickListener(new View.OnClickListener() {
        		
				public void onClick(final View v) {
					
					// Check if server can be reach is marked as isServerOk
					if (getServerStatus()) {
						// The file list opens only when getServerStatus reports a connection. Task
						// and project names come from LoadTaskDetails and are null if it has not
						// finished yet.
						Intent intent = new Intent(QuickTaskViewActivity.this,
								com.ralrovia.pma.box.FileListActivity.class);
						// Pasar el id de la tarea seleccionada para esta presentando
						intent.putExtra("id_tarea", taskid);
						
						intent.putExtra("taskFolderName", tarea_nombre);
				    	intent.putExtra("projectFolderName", proyecto_nombre);
				    	intent.putExtra("internet_status", String.valueOf(isServerOk));
				        intent.putExtra("last_activity", last_activity);				
						startActivity(intent);
					}
					else{
						// Without a connection the user only sees a short toast and stays on this
						// screen.
						Toast.makeText(getBaseContext(), getResources().getString(R.string.server_not_ok), Toast.LENGTH_SHORT).show();
					}
				}
			});
        
        view_local_files_button	= (LinearLayout) findViewById(R.id.view_local_files_button);
        view_local_files_button.setOnClickListener(new View.OnClickListener() {
            		
					public void onClick(final View v) {

						// No connectivity check here; upload_intent is true and the last known
						// isServerOk value is passed along.
						Intent intent = new Intent(QuickTaskViewActivity.this,
								CsvFileChooser.class);
						// Pasar el id de la tarea seleccionada para esta presentando
						intent.putExtra("id_tarea", taskid);

				    	intent.putExtra("taskFolderName", tarea_nombre);
				    	intent.putExtra("projectFolderName", proyecto_nombre);
				    	intent.putExtra("upload_intent", true);
				    	intent.putExtra("internet_status", String.valueOf(isServerOk));
					    intent.putExtra("last_activity", last_activity);
						
						startActivity(intent);
					}
				});
        
        view_details_button		= (LinearLayout) findViewById(R.id.view_details_button);
        view_details_button.setOnClickListener(new View.OnClickListener() {
            		
					public void onClick(final View v) {
						// Mostrar los detalles del item
						final Intent intent = new Intent(
								QuickTaskViewActivity.this,
								EditTaskActivity.class);
						// Pasar el id de la tarea seleccionada para esta presentando
						intent.putExtra("id_tarea", taskid);
						intent.putExtra("item_status", itemStatus);
						intent.putExtra("internet_status", String.valueOf(isServerOk));
                        intent.putExtra("last_activity", "quick_tasks");
                           
						// An OK return with code 1045 goes through onActivityResult, which reloads
						// all three loaders.
						startActivityForResult(intent, 1045);
					}
				});
		
		add_progress_body.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(QuickTaskViewActivity.this, NewProgressActivity.class);

				// Suppresses the transition animation when the new screen opens.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				
				
				// Pasar el id de la tarea seleccionada para esta presentando
				intent.putExtra("id_tarea", taskid);
				intent.putExtra("id_proyecto", projectid);
                intent.putExtra("internet_status", String.valueOf(isServerOk));   
                intent.putExtra("last_activity", "quick_tasks");     
				

				// Shares request code 1045, so saving a new progress entry triggers the reload on
				// return.
				startActivityForResult(intent, 1045);
							
			}
			
		});
		
		add_message_body.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(QuickTaskViewActivity.this, NewMessageActivity.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				

				// Pasar el id de la tarea seleccionada para esta presentando
				intent.putExtra("id_tarea", taskid);
				intent.putExtra("id_proyecto", projectid);
                intent.putExtra("internet_status", String.valueOf(isServerOk));   
                intent.putExtra("last_activity", "quick_tasks");     
				

				// Same request code, so a saved message is reloaded into the message card on
				// return.
				startActivityForResult(intent, 1045);
							
			}
			
		});
		
		
		
	}
	

	
    /*
     * Display the date in the TextView
     */
    final void updateBeginDisplay() {
    	// Joins day, month and year with dashes plus a trailing space, unpadded; day 5 and month 3
    	// give "5-3-", then the year and a space.
    	beginDateDisplay.setText(
    		new StringBuilder()	
    		.append(beginDay).append("-")
    		.append(beginMonth).append("-")
    		.append(beginYear).append(" "));
    }
    
    /*
     * Display the date in the TextView
     */
    final void updateEndDisplay() {
    	// Same format for the end date, written into s_endDate.
    	s_endDate.setText(
    		new StringBuilder()	
    		.append(endDay).append("-")
    		.append(endMonth).append("-")   		
    		.append(endYear).append(" "));
    }
    
    /*
     * Date picker dialog
     */
    private DatePickerDialog.OnDateSetListener beginDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(final DatePicker view, final int year, 
	                                  final int monthOfYear, final int dayOfMonth) {
	                // Stores the picked values exactly as the picker reports them, then redraws
	                // the begin-date text.
	                beginYear = year;
	                beginMonth = monthOfYear;
	                beginDay = dayOfMonth;
	                updateBeginDisplay();
	            }
	        };     
    private DatePickerDialog.OnDateSetListener endDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(final DatePicker view, final int year, 
	                                  final int monthOfYear, final int dayOfMonth) {
	                // Stores the picked end date as reported, then redraws s_endDate.
	                endYear = year;
	                endMonth = monthOfYear;
	                endDay = dayOfMonth;
	                updateEndDisplay();
	            }
	        };

    /*
     * Callback que aplica un drawable animado como fondo del action bar
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            // Setting the drawable again as the action bar background on each invalidation makes
            // an animated drawable repaint there.
            getActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            // Drawable.Callback supplies `when` on the uptime clock, which is the clock
            // Handler.postAtTime expects.
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };
	
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		// Any id other than the two constants returns null, so no dialog is created.
		switch (id) {
		case BEGIN_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, beginDateSetListener,
					beginYear, beginMonth, beginDay);
			break;
		case END_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, endDateSetListener,
					endYear, endMonth, endDay);
			break;
		}
		return dialog;
	}
    
    /*
     * Cargar la Informacion de las etiquetas de Prioridad
     */
	final void loadPriorityData(final String priority) {
		// Called from LoadTaskDetails.onPostExecute on the UI thread, as are the status, team and
		// assigned-user setters below.
		s_taskPriority.setText(priority);
			
	}
	
    /*
     * Cargar la Informacion de las etiquetas de Estado de la Tarea
     */
	final void loadTaskStatusData(final String estado) {
		s_taskStatus.setText(estado);
			
	}
	
    /*
     * Cargar la Informacion de las etiquetas del nombre del equipo o persona
     * responsable de la tarea
     */
	final void loadTeamNameData(final String nombre_equipo) {
		s_teamName.setText(nombre_equipo);
			
	}
	
	/*
     * Cargar la Informacion de Asignados
     */
    final void loadAssignedUserData(final String usuario) {
    	s_assignedName.setText(usuario);	
    }
    
    final void setDateDisplay(TextView view, Calendar cal) {
    	
    	// Calendar.MONTH is zero-based, so the one added makes it 1-based; a calendar holding
    	// month index 2 passes month 3.
    	int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);

        
        DateConverter dc = new DateConverter();
        // DateConverter.shortToMedDate takes day, 1-based month and year and returns the text
        // shown.
        view.setText(dc.shortToMedDate(day, month, year));
    }
    
    public void unlockDatabase() {  
        
    	// Each call builds a new adapter from DBpwd and replaces db; whoever calls this must close
    	// db when finished.
    	db = new CypherDBAdapter(DBpwd, this);  
    	
    	try{  
    		if(db == null)
    			CypherDBAdapter.open();

    	} catch (Throwable t) {
    		// Failures are printed and reported in a toast instead of propagating to the loader.
    		t.printStackTrace();
    		Toast.makeText(QuickTaskViewActivity.this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
    	}

    }
    
    public boolean getServerStatus() {
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		// permitAll lifts StrictMode's checks for the calling thread, which is the UI thread
    		// when the file button calls this, before the connectivity check runs.
    		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);     
		}
    
		ConnectionDetector connectionDetector = new ConnectionDetector(
				QuickTaskViewActivity.this);
		// Saved in isServerOk so later intents send the same value without checking again.
		isServerOk = connectionDetector.isConnectingToInternet();
		
		return isServerOk;
		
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
	  protected void onSaveInstanceState(Bundle outState) {

	    // Writes the same keys that onCreate reads back from savedInstanceState.
	    outState.putString("id_tarea", taskid);
	    outState.putString("item_status", itemStatus);
	    outState.putString("last_activity", last_activity);
	    outState.putBoolean("task_updated", task_updated);
	    
	    super.onSaveInstanceState(outState);
	  }
	
	@Override
    public void onStart() {
        super.onStart();
        // activityStart here pairs with activityStop in onStop for the analytics session.
        EasyTracker.getInstance(this).activityStart(this); // Obtiene en registro estadistico a la actividad
        
    }

	@Override
	    public void onStop() {
	        super.onStop();
	        EasyTracker.getInstance(this).activityStop(this); // Obtiene en registro estadistico a la actividad
	        
	        
	    }
	
    final void BackAndRefresh() {
    	
    	// commit() writes synchronously, so refresh_list is stored before finish() and the
    	// previous screen can read it.
    	if(task_updated){
    		String refresh = "yes";
    		this.editor.putString(KEY_REFRESH_LIST, refresh);
    		this.editor.commit();
    		// RESULT_OK with an empty intent tells the caller the task changed.
    		setResult(RESULT_OK, new Intent());
    		
    		finish();
    		// Plays the right-out animation as this screen closes.
    		overridePendingTransition(0, R.anim.right_out);
    	}
    	else{
    		String refresh = "no";
    		this.editor.putString(KEY_REFRESH_LIST, refresh);
    		this.editor.commit();
    		// RESULT_CANCELED pairs with refresh "no" when nothing changed.
    		setResult(RESULT_CANCELED, new Intent());
    		
    		finish();
    		overridePendingTransition(0, R.anim.right_out);	
    		
    	}
    	
	}

	@Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Esto agrega los items al action bar si se encuentra presente
        getMenuInflater().inflate(R.menu.prkndo_main_overflow, menu);
        
		// Kept for hideOption and showOption, which therefore work only after this method has run.
		mMenu = menu;
        
                
        return super.onCreateOptionsMenu(menu);
    }
	
	  private void hideOption(int id)
	    {
	        // Menu.findItem returns null for an id not in the menu, and setVisible then throws.
	        MenuItem item = mMenu.findItem(id);
	        item.setVisible(false);
	    }

	    private void showOption(int id)
	    {
	        MenuItem item = mMenu.findItem(id);
	        item.setVisible(true);
	    }

	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		boolean bReturn = false;

	    // The home arrow goes through onBackPressed, so the result and refresh flag are set as for
	    // a hardware back press.
	    if (item.getItemId() == android.R.id.home){
	    	onBackPressed();
			bReturn = true;
	    }

	    // Same launch as the add-progress panel, including request code 1045.
	    if (item.getItemId() == R.id.action_add_progress){
	    	
			Intent intent = new Intent(QuickTaskViewActivity.this, NewProgressActivity.class);

			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			

			// Pasar el id de la tarea seleccionada para esta presentando
			intent.putExtra("id_tarea", taskid);
			intent.putExtra("id_proyecto", projectid);
	        intent.putExtra("internet_status", String.valueOf(isServerOk));   
	        intent.putExtra("last_activity", "quick_tasks");     
			

			startActivityForResult(intent, 1045);
			bReturn = true;
	    	
	    }
	    
	    if (item.getItemId() == R.id.action_add_message){
	    	
			Intent intent = new Intent(QuickTaskViewActivity.this, NewMessageActivity.class);

			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			

			// Pasar el id de la tarea seleccionada para esta presentando
			intent.putExtra("id_tarea", taskid);
			intent.putExtra("id_proyecto", projectid);
			intent.putExtra("internet_status", String.valueOf(isServerOk));   
			intent.putExtra("last_activity", "quick_tasks");     
			

			startActivityForResult(intent, 1045);
			bReturn = true;
	    	
	    }

	    // Returns true when one of the three ids matched; otherwise the base class handles the
	    // item.
	    return bReturn ? true : super.onOptionsItemSelected(item);
		
	}
	
    
    final void doneDialog(final String itemId) {
		AlertDialog.Builder doneDialog;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Uses the Holo light theme on Honeycomb and later and the default builder on older
			// versions.
			doneDialog = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT);
		} 
		else {
			doneDialog = new AlertDialog.Builder(context);
		}

		// Titulo del Dialog
		TextView lblTitle = new TextView(context);
		lblTitle.setText(context.getResources().getString(
				R.string.common_are_you_sure));
		lblTitle.setBackgroundColor(context.getResources().getColor(
				R.color.prkndo_blue));
		lblTitle.setPadding(10, 10, 10, 10);
		lblTitle.setGravity(Gravity.CENTER);
		lblTitle.setTextColor(context.getResources().getColor(
				R.color.tan_main));
		lblTitle.setTextSize(20);
		// The title height comes from the upload_scroll_height dimension in pixels.
		lblTitle.setHeight(context.getResources().getDimensionPixelSize(
				R.dimen.upload_scroll_height));

		// Title of the DialogBox
		doneDialog.setCustomTitle(lblTitle);

		doneDialog.setPositiveButton(
				R.string.common_action_confirm_complete,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						// Marcar la tarea como completada (100%)
						view_done_button.setEnabled(false);
						// Sets progress to "100" through SyncDB on the UI thread; the done button
						// is disabled only for the duration of this call.
						dbSync.mUpdateTask(itemId,
								"100");

						view_done_button.setEnabled(true);
			            // Marks the task changed and leaves, so the list receives RESULT_OK and
			            // refresh "yes".
			            task_updated = true;   
			            BackAndRefresh();

					}
				});

		doneDialog.setNegativeButton(
				R.string.common_action_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						// Returning leaves the task unchanged, and the dialog closes on its own.
						return;

					}
				});

		doneDialog.show();

	}

    
    final void showDeleteDialog(final String itemId, final String itemStatus	) {
		AlertDialog.Builder deleteDialog;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			deleteDialog = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT);
		} 
		else {
			deleteDialog = new AlertDialog.Builder(context);
		}

		// Titulo del Dialog
		TextView lblTitle = new TextView(context);
		lblTitle.setText(context.getResources().getString(
				R.string.title_delete_task));
		lblTitle.setBackgroundColor(context.getResources().getColor(
				R.color.prkndo_blue));
		lblTitle.setPadding(10, 10, 10, 10);
		lblTitle.setGravity(Gravity.CENTER);
		lblTitle.setTextColor(context.getResources().getColor(
				R.color.tan_main));
		lblTitle.setTextSize(20);
		lblTitle.setHeight(context.getResources().getDimensionPixelSize(
				R.dimen.upload_scroll_height));

		// Title of the DialogBox
		deleteDialog.setCustomTitle(lblTitle);

		// Confirming starts DeleteTask with the item id and status as its two arguments;
		// DeleteTask shows its own progress dialog and closes this screen when done.
		deleteDialog.setPositiveButton(
				R.string.common_action_delete,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						// Proceso de eliminar un item
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {				
							// Use The Thread Pool exec Method For Honeycomb And Higher
							new DeleteTask(QuickTaskViewActivity.this).executeOnExecutor(
									com.ralrovia.pma.utils.AsyncTask.THREAD_POOL_EXECUTOR,itemId,itemStatus); 
						
						} 
						else {
							new DeleteTask(QuickTaskViewActivity.this).execute(itemId,itemStatus);
						}


					}
				});

		deleteDialog.setNegativeButton(
				R.string.common_action_cancel_delete,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						return;

					}
				});

		deleteDialog.show();

	}

/**
 * Reads the task row plus the team, customer, user, project and parent names, stores them on the
 * activity, then fills the header views in onPostExecute.
 */
static class LoadTaskDetails extends AsyncTask<String, String, String> {
	
	final QuickTaskViewActivity activity;
	
	/**
	 * End date built in doInBackground and formatted into s_endDate in onPostExecute.
	 */
	Calendar calendar;
	
	
	
	

	LoadTaskDetails(final QuickTaskViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	

	@Override
	protected String doInBackground(final String... args) {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND+android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
		
		activity.unlockDatabase();
		String _source = activity.itemStatus; 
		String id_task = activity.taskid;
		
		Cursor cursor;

		// itemStatus must be non-null. "Offline" in any case reads the temporary-task table, and
		// any other value reads the synced table.
		if (activity.itemStatus.equalsIgnoreCase("Offline")) {
			// Obtenemos los datos de la tarea temporal cuando el Item tiene
			// como source Offline
			cursor = activity.db.getTaskTemp(Integer.parseInt(activity.taskid));
		} 
		else {
			// Obtener informacion de la tarea cuando no es taskTemp
			cursor = activity.db.getTask(Integer.parseInt(activity.taskid));
		}
	
		// Only the first row is read, so the task id is expected to match a row.
		cursor.moveToPosition(0);
		int num_rows = cursor.getCount();

		activity.act_assignedID = cursor.getString(cursor
				.getColumnIndex("id_correo"));
		String assigned = activity.act_assignedID;
		String user_id = cursor.getString(cursor.getColumnIndex("id_correo"));
		String team_id = cursor.getString(cursor.getColumnIndex("id_equipo"));
		int project_id = cursor.getInt(cursor.getColumnIndex("id_proyecto"));
		int customer_id = cursor.getInt(cursor.getColumnIndex("id_cliente"));
		activity.tarea_nombre = cursor.getString(cursor.getColumnIndex("titulo"));
		activity.descripcion = cursor.getString(cursor.getColumnIndex("descripcion"));
		int inicio_Day = cursor.getInt(cursor.getColumnIndex("inicio_dia"));
		int inicio_Month = cursor.getInt(cursor.getColumnIndex("inicio_mes"));
		int inicio_Year = cursor.getInt(cursor.getColumnIndex("inicio_ano"));
		int fin_Day = cursor.getInt(cursor.getColumnIndex("fin_dia"));
		int fin_Month = cursor.getInt(cursor.getColumnIndex("fin_mes"));
		int fin_Year = cursor.getInt(cursor.getColumnIndex("fin_ano"));
		// Progress, priority, status and estimated hours are stored on the activity for
		// onPostExecute and the other handlers.
		activity.avance = cursor.getInt(cursor.getColumnIndex("avance"));
		activity.priority = cursor.getString(cursor.getColumnIndex("prioridad"));
		activity.estado = cursor.getString(cursor.getColumnIndex("estado"));
		activity.estimado_horas = cursor.getInt(cursor.getColumnIndex("estimado_horas"));
		int parent_id = cursor.getInt(cursor.getColumnIndex("tarea_padre"));
		// Stored as a string for the add-progress and add-message intents.
		activity.projectid = String.valueOf(project_id);
		
		cursor.close();
		String task_id = activity.taskid;
		String str = activity.priority;

		// Each lookup list must hold at least one entry, because get(0) below throws on an empty
		// list.
		List<String> team_name = activity.db.getTeamName(team_id);
		List<String> customer_names = activity.db.getCustomerName(customer_id);
		// Consulta para extraer los datos del item seleccionado
		Cursor c = activity.db.getUser(user_id);
		// Columna y Fila para obtener informacion el User assigned
		activity.user_name = c.getString(c.getColumnIndex("nombre_completo"));
		String user_assigned = activity.user_name;

		// Consulta para extraer los datos del Proyecto perteneciente a
		// esta tarea
		List<String> project_name = activity.db.getProjectName(project_id);

		c.close();
		// Consulta del Padre de la tarea para obtener el nombre
		// Consulta para extraer el nombre de la tarea (sincronizada o creada offline); a deleted parent shows as none
		List<String> pt = activity.db.getTaskNameWithTemp(String.valueOf(parent_id));
		// Parent id 0 means no parent. A non-zero parent whose name list comes back empty also
		// shows the no_parent string.
		if (parent_id != 0 && !pt.isEmpty()) {

			// Columna y Fila donde se obtine el nombre de la tarea
			// padre
			activity.tarea_padre_nombre = pt.get(0);
		} 
		else {
			activity.tarea_padre_nombre = activity.getResources().getString(
					R.string.no_parent).toString();
			String no_parent = activity.tarea_padre_nombre;
		}

		// Columna y Fila donde se obtiene el nombre del proyecto
		activity.proyecto_nombre = project_name.get(0);
		String project_title = activity.proyecto_nombre;
		// Columna y Fila donde se obtiene el nombre del cliente
		activity.cliente = customer_names.get(0);
		String customer_name = activity.cliente;
		// Nombre del equipo responsable
		activity.responsable = team_name.get(0);
		String responsible_name = activity.responsable;

		
		// Copies the task's stored dates into the activity fields the date pickers use.
		activity.beginYear = inicio_Year;
        activity.beginMonth = inicio_Month;
        activity.beginDay 	= inicio_Day;
        activity.endYear 	= fin_Year;
        activity.endMonth = fin_Month;
        activity.endDay 	= fin_Day; 
        
        Calendar c1 = Calendar.getInstance();
		c1.set(c1.DAY_OF_MONTH, Integer.valueOf(activity.endDay));
        // Stored months are 1-based, so 12 becomes Calendar index 11; the day and year go in
        // unchanged, and the time of day stays at now.
        c1.set(c1.MONTH, Integer.valueOf(activity.endMonth)-1);  
        c1.set(c1.YEAR, Integer.valueOf(activity.endYear));     
			
		calendar = c1;
		
		String project_name_m 	= activity.proyecto_nombre;
		String tarea_name_m		= activity.tarea_nombre;
		String customer_s		= activity.cliente;
		String priority_s		= activity.priority;
		String responsable_s	= activity.responsable;
		String avance_s			= String.valueOf(activity.avance);				
		String padre			= activity.tarea_padre_nombre;

		// Closes the adapter opened by unlockDatabase at the start of this method.
		activity.db.close();
		return null;
	}

	@Override
	protected void onPostExecute(final String file_url) {
				
				// Insertar en el TextView la prioridad de la tarea
				activity.loadPriorityData(activity.priority);
				// Insertar en el textView del Responsable la tarea actual
				activity.loadTeamNameData(activity.responsable);
				
				// Insertar en el textView del asignado la tarea actual
				activity.loadAssignedUserData(activity.user_name);
				
				// Views are touched only here on the UI thread, using fields written in
				// doInBackground.
				activity.loadTaskStatusData(activity.estado);
				
				// Formats the end date through setDateDisplay, replacing the text written by
				// updateEndDisplay.
				activity.setDateDisplay(activity.s_endDate, calendar);
				
				activity.s_taskTitle.setText(activity.tarea_nombre);	
				
				activity.s_taskDescription.setText(activity.descripcion);	
				
				// Estimated hours are shown as a plain integer.
				activity.s_estimatedTime.setText(String.valueOf(activity.estimado_horas));	
	}
}

/**
 * Deletes the task on a background thread behind a progress dialog, then always leaves this screen
 * through BackAndRefresh.
 */
static class DeleteTask extends AsyncTask<String, String, String> {

	final QuickTaskViewActivity activity;
	
	
	ProgressDialog pDialog;
		
	/**
	 * Becomes true only when the status is "Sync" or "Offline".
	 */
	boolean create_success = false;
	boolean no_permission = false;
			
	DeleteTask(final QuickTaskViewActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();	        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Built from the activity context. It is cancelable, so back closes the dialog but the
			// delete keeps running.
			pDialog = new ProgressDialog(activity.context,
					ProgressDialog.THEME_HOLO_LIGHT);
		} else {
			pDialog = new ProgressDialog(activity.context);
		}
        pDialog.setMessage(activity.context.getResources().getString(R.string.progress_dialog_delete_item));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
    }

	@Override
	protected String doInBackground(final String... args) {

		// Expects exactly two arguments: the item id, then its status.
		final String itemId = args[0];
		final String itemStatus = args[1];	
			
		// A synced task is first marked deleted in the local table and then removed on the server
		// through SyncDB.
		if (itemStatus.equalsIgnoreCase("Sync")) {
			
			activity.unlockDatabase();
			// Marcar la tarea seleccionada como eliminada en sqlite
			activity.db.markDeleteTask(Integer.valueOf(itemId));
			// Eliminar tarea en servidor
			activity.dbSync.mDeleteTask(itemId);
			create_success = true;
		} 
		else if  (itemStatus.equalsIgnoreCase("Offline")) {	
			
			// A task created offline exists only in the temporary table, so deleting that row is
			// enough.
			activity.unlockDatabase();
			// Eliminar tarea temporal de la base de datos
			activity.db.deleteTaskTemp(
					Integer.valueOf(itemId));
			
			create_success = true;		
			
		}
		
        return null;
	}

	@Override
	protected void onPostExecute(final String file_url) {
		// Dismissed before any toast so the result message is visible.
		pDialog.dismiss();
		if (create_success) {
			Toast.makeText(activity.context,
					activity.context.getResources().getString(R.string.successfully_createed),
					Toast.LENGTH_SHORT).show();
		}
		if (no_permission) {
			Toast.makeText(activity.context,
					activity.context.getResources().getString(R.string.no_permisions),
					Toast.LENGTH_SHORT).show();
		}
		// A status other than "Sync" or "Offline" ends here with the try-again message.
		if (!create_success && !no_permission ) {
			Toast.makeText(activity.context,
					activity.context.getResources().getString(R.string.try_again),
					Toast.LENGTH_SHORT).show();
		}
		
		
		// Always marked as updated, so the list is told to refresh even when nothing was deleted.
		activity.task_updated = true;
		
        activity.BackAndRefresh();
    }
}
}
