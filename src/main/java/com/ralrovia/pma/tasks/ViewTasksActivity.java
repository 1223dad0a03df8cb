/*
 * Shows the user's tasks in a grid with sticky headers. Around the grid sit a side drawer, a
 * two-entry action bar switch for finished tasks, four filter dialogs, swipe-to-complete with undo
 * and multi-select delete. onCreate takes the filter state from the launching intent or from the
 * saved bundle, opens the encrypted database, decides whether to show ads and starts the
 * LoadTasksOffline task. Refresh, the finished-tasks switch, update broadcasts and an OK result
 * from a child screen all finish this activity and start a new one, passing the current filters as
 * extras. The extras use the same keys that onSaveInstanceState writes. Deletion goes from
 * showDeleteDialog through DeleteConfirmListener to DeleteTask, which reads deleteList and
 * mySynced, writes through db and dbSync, and then calls doRefresh.
 */
package com.ralrovia.pma.tasks;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.undobar.UndoBarController;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.StickyGridHeadersGridView;
import com.ralrovia.pma.adapters.TasksUniversalAdapter;
import com.ralrovia.pma.main.MainMenu;
import com.ralrovia.pma.main.Preferences;
import com.ralrovia.pma.projects.ViewProjectsActivity;
import com.ralrovia.pma.users.EditUserAcivity;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.ConnectionDetector;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.HeadersGenerator;
import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SwipeDismissGridViewTouchListener;
import com.ralrovia.pma.utils.SyncDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteDatabase;
import com.ralrovia.pma.utils.Constants;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

/**
 * The class is the action bar's list-navigation listener and the undo bar's listener, so
 * onNavigationItemSelected, onUndo, onHide and onClear below are called by those components rather
 * than by this class.
 */
@TargetApi(14)
public class ViewTasksActivity extends Activity implements ActionBar.OnNavigationListener, UndoBarController.AdvancedUndoListener {
    final private static String TAG = "ViewTasks ";

    private String REFRESH_LIST;
    private ArrayAdapter<String> action_adapter;
    CharSequence mDrawerTitle;
    CharSequence mTitle;
    TasksUniversalAdapter adapter;
    private ActionBar actionBar;

    private ArrayList<HashMap<String, String>> calendarList;
    private String currentCalendarId;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private int lastViewedPosition = 0;
    private int topOffset = 0;
    boolean show_finished = false;
	/**
	 * Both accepted actions lead to the same refreshAction restart. The receiver is registered in
	 * onResume with updateIntentFilter and unregistered in onPause, so broadcasts only reach it
	 * while the screen is in the foreground.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("UPDATED_TASKS")){
				receivedBroadcast(context);
			}
			if(action.equals("PROG_UPDATED")){
				receivedBroadcast(context);
			}
		}
	};
    /**
     * Owner mode for the list. In onCreate, "owner" sets owner_filter, "team" sets team_filter,
     * and any other value, including the default "all", clears both. A value containing "updates"
     * also blocks swipe dismissal in SweepList.
     */
    String progress_owner = "all";
	String priorityFilter = "Todos";
	String customerFilter = "Todos";
	String priority_filter = "Todos";
	String customer_filter = "Todos";
	String type_filter = "Tarea";
	String order_filter = "none";
	/**
	 * Key under which show_finished travels in intent extras, in bundleExtras and in the
	 * saved-state bundle.
	 */
	String show_finished_tasks = "SHOW_FINISHED_TASKS";
	/**
	 * Both stay null until onCreate assigns them. showTypeButtonClick and the colour choice in
	 * onCreate unbox them, so neither can run first.
	 */
	Boolean owner_filter = null;
	Boolean team_filter = null;
	String selected_order = "none";
	/**
	 * Checked-row indexes for the single-choice dialogs. A value of -1 leaves every row unchecked.
	 */
	int priority_selected = -1;
	int project_selected = -1;
	int type_selected = -1;
	int order_selected = -1;
	String typeFilter = "Todos";
	String category_header = "none";	
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private String proyecto_nombre;
    private String tarea_nombre;
    private boolean show_search = true;
	boolean isServerOk = false;
	private int timeoutMs = 500;
	private int port = 443;
	HashMap <String,String> itemsList = new HashMap<String, String>();
	SSLJSONParser jsonParserSSL = new SSLJSONParser();
	int screen_list = 0;
	int list_offset = 0;
	int max_items = 1000;
	int items_found = 0;
	int firstItems = 0;
	Boolean still_searching = true;
	Boolean no_items= false;
	/**
	 * Gate for refreshAction. While it is true a restart is allowed. Each restart path sets it to
	 * false on the finishing instance, so a second refresh request on that instance is ignored.
	 */
	Boolean finishLoad = true;
	int itemCounter = 0 ;
	int init = 0;
	private int projectsSize = 0;
	private int tasksSize = 0;
	/**
	 * Labels for the customer dialog. showCustomerFilterClick overwrites the last slot with the
	 * all-projects label, or replaces the whole array with that one label when the database is not
	 * ready.
	 */
	CharSequence[] listaSeleccion;
	public int customerID = 0;
	Boolean more_items = true;
	/**
	 * Set by onCreate to true only when both the "equipo" and "tarea" tables pass isValidTable.
	 */
	private Boolean db_ready = true;
    private boolean mntDB = true;
    private boolean lastOnly = false;
    /**
     * Passphrase handed to CypherDBAdapter in unlockDatabase.
     */
    private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
    private boolean offlineEnded;
    String USER_NAME = null;
    String USER_MAIL = null;
    String USER_TEAM = null;
    private boolean VALIC = false;
    SyncDB dbSync;
    /**
     * Maps keyed by task id, created empty in onCreate. DeleteTask unboxes mySynced.get(id) to
     * choose between a server delete and a local temporary delete.
     */
    HashMap<Integer, Boolean> myOffline;
    HashMap<Integer, Boolean> mySynced;
    /**
     * Request code for NewTaskActivity. onActivityResult does not check it: any RESULT_OK restarts
     * the list.
     */
    private static final int REQUEST_CODE = 1040;
    private TextView customerFilterButton;
    private TextView priorityFilterButton;
    private TextView typeFilterButton;
    private TextView orderFilterButton;
    private int show_magnify_glass = R.drawable.magnify_glass;
    private int show_cancel_icon = R.drawable.ic_cancel_nohole;
    private int current_show_icon = show_magnify_glass;
    /**
     * Saved grid scroll state. onCreate and onRestoreInstanceState set it; onResume applies it
     * once and then clears it.
     */
    private Parcelable list_state = null;
	Vibrator vibrator;
	ArrayList<HashMap<String,String>> headersList;
	
	Bundle archivedBundle = null;
	ActionMode mMode;
	private IntentFilter updateIntentFilter;
	private boolean showDialog = false;
	
	String last_activity = "tasks";
	/**
	 * Ids, as strings, of the checked rows. It is replaced on every selection click and
	 * long-click, and DeleteTask parses each entry with Integer.parseInt.
	 */
	List<String> deleteList;
	
	private String TAG_REFRESH_LIST = "REFRESH_LIST";

	
    GridView list;   
    Bundle bundleExtras;
	RelativeLayout progressBar;
	private Handler handler = new Handler();
	DBupdate dbUpdate;
	AdView mAdView;
	ProgressBar mProgressBarLoadMore;
	ProgressDialog pDialog;
	
    CypherDBAdapter db;

	String MESSAGES_ORDER;
	String MESSAGE_OWNER;
	String PROGRESS_ORDER;
	String PROGRESS_OWNER;
	String PROJECTS_ORDER;
	String PROJECT_OWNER;
	private String TASKS_ORDER;
	private String TASK_OWNER;

	/**
	 * Callback for the contextual action mode that ItemLongClickListener starts. mMode holds the
	 * running mode, and ItemClickListener reads it to switch between opening a task and toggling
	 * its selection.
	 */
	ActionMode.Callback modeCallBack = new ActionModeCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen reuses the activity_projects layout, so every id looked up below, including
        // the tasks grid, must exist in that layout.
        setContentView(R.layout.activity_projects);
		mTitle = getResources().getString(R.string.title_activity_tasks);
		mDrawerTitle = getResources().getString(R.string.mas_opciones);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.view_projects_drawer_layout);
		mDrawerList = (LinearLayout) findViewById(R.id.content);
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(mTitle);
        actionBar.setDisplayShowTitleEnabled(false);
        // List navigation mode turns the title into a spinner. Entry 0 hides finished tasks and
        // entry 1 shows them, as handled in onNavigationItemSelected.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        
		List<String> input = new ArrayList<String>();
		input.add(getResources().getString(R.string.items_show));
		input.add(getResources().getString(R.string.items_show_finished));
		action_adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_selected_item, R.id.header_typeface,
				input);
		actionBar.setListNavigationCallbacks(action_adapter, this);
        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                R.drawable.ic_navigation_drawer,
                R.string.mas_opciones,
                R.string.mas_opciones
                ) {
        	
        };

        
        mDrawerLayout.setDrawerListener(mDrawerToggle);

           
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.LEFT);
        
		// The SQLCipher native libraries must be loaded before unlockDatabase builds the adapter
		// and opens the database.
		SQLiteDatabase.loadLibs(ViewTasksActivity.this);

		// This runs before the payment check below, because that check calls db.validPP.
		unlockDatabase("init");

		// The "workBox" preferences supply the user identity, the saved order and owner defaults,
		// show_finished, the encrypted "gen_pp" value and the cached "internet_ok" flag.
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();

		dbUpdate = new DBupdate(this);
		myOffline = new HashMap<Integer, Boolean>();
	    mySynced = new HashMap<Integer, Boolean>();
		dbSync = new SyncDB(this);
		
		overridePendingTransition(R.anim.slide_up, R.anim.slide_down_right);
		
		updateIntentFilter = new IntentFilter("update");
		updateIntentFilter.addAction("UPDATED_TASKS");
		
		
        USER_NAME = pref.getString("user_name", null);
        USER_MAIL = pref.getString("user_mail", null);
        USER_TEAM = pref.getString("user_team", null);
        VALIC = pref.getBoolean("valic", false);
		show_finished = pref.getBoolean("show_finished",false);
		// tstamp holds the user mail and is what db.validPP receives below.
		String tstamp = USER_MAIL;
		String pw_pass = USER_TEAM;
		
		TASKS_ORDER = pref.getString("task_order_filter","none");
		PROGRESS_ORDER = pref.getString("message_order_filter","none");
		MESSAGES_ORDER = pref.getString("progress_order_filter","none");
		PROJECTS_ORDER = pref.getString("project_order_filter","none");
		TASK_OWNER = pref.getString("task_owner","all");
		PROGRESS_OWNER = pref.getString("progress_owner","all");
		MESSAGE_OWNER = pref.getString("message_owner","all");
		PROJECT_OWNER = pref.getString("project_owner","all");
		
		String tasks_order = TASKS_ORDER;
		String task_owner = TASK_OWNER;
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

    	// When "gen_pp" is missing the value is "unknown" and ads are requested at once. Otherwise
    	// it is decrypted first. A failed decrypt resets it to "unknown", which contains no
    	// "PAY-", so ads then depend only on the pp_table check.
    	String pp_str = pref.getString("gen_pp","unknown");

    	if(pp_str.equalsIgnoreCase("unknown"))
    	{
    		showAds();
    	}else
    	{
    		MCrypt crp = new MCrypt();
        	try 
        	{
        			byte[] resultado_pp = crp.decrypt(pp_str);
        			pp_str = new String(resultado_pp);
        		} catch (Exception e1) 
        		{	
        			e1.printStackTrace();
        			pp_str = "unknown";
        		}
        	// The value stays false unless pp_table exists, so without that table only the
        	// decrypted value can suppress ads.
        	boolean pp_header_ok = false;
        	if(dbUpdate.isValidTable("pp_table"))
        	{
        		 pp_header_ok = db.validPP(tstamp);	
        	}
        	

    		// Ads appear only when both tests fail. Example: the decrypted text lacks "PAY-" and
    		// validPP returns false, so showAds runs; if either test passes, no ad is requested.
    		if(!pp_str.contains("PAY-") && !pp_header_ok )
    		{
    			showAds();
    		}
    		
    	}
        
		progressBar = (RelativeLayout) findViewById(R.id.rl);
		progressBar.setVisibility(View.VISIBLE);
   
        TextView userNameTxt = (TextView) findViewById(R.id.menu_user_name);
        if(USER_NAME != null)
        {
        	userNameTxt.setText(USER_NAME);
        }
 
        TextView userMailTxt = (TextView) findViewById(R.id.menu_user_mail);
        if(USER_MAIL != null)
        {
        	userMailTxt.setText(USER_MAIL);
        }
        
        RelativeLayout logout = (RelativeLayout) findViewById(R.id.menu_status); 
        logout.setOnClickListener(new View.OnClickListener() 
        {    
	        public void onClick(View v) 
	        {
	        	Intent rating_app = new Intent(ViewTasksActivity.this, RatingAppActivity.class);
	        	startActivity(rating_app);
	        }   
        });
        
        RelativeLayout settings = (RelativeLayout) findViewById(R.id.menu_calendars); 
        settings.setOnClickListener(new View.OnClickListener() 
        {    
	        public void onClick(View v) 
	        {
    		Intent logout = new Intent(ViewTasksActivity.this, Preferences.class);
	        startActivity(logout);
	        }
	             
        });
        
		RelativeLayout info = (RelativeLayout) findViewById(R.id.menu_bugs_thoughts); 
		info.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent logout = new Intent(ViewTasksActivity.this, AboutActivity.class);
				startActivity(logout);
			}
        
		});
		
		RelativeLayout profile = (RelativeLayout) findViewById(R.id.menu_user_settings); 
		profile.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent go_profile = new Intent(ViewTasksActivity.this, EditUserAcivity.class);
	    		go_profile.putExtra("USER_NAME", USER_NAME);
	    		go_profile.putExtra("id_correo", USER_MAIL);
	    		go_profile.putExtra("item_status", "Sync");
	    		startActivity(go_profile);
			}
				 
		});

         TextView add =(TextView) findViewById(R.id.title_activity_new_item);
 		add.setText(getResources().getString(R.string.title_activity_new_tasks));
 		
        LinearLayout newTask = (LinearLayout) findViewById(R.id.new_task_button);
        newTask.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
						addItem();
           }
 
        });
        
        LinearLayout logo_layout_middle = (LinearLayout) findViewById(R.id.home_screen);
            logo_layout_middle.setOnClickListener(new View.OnClickListener() 
            {    
	            public void onClick(View v) 
	            {
            		Intent logout = new Intent(ViewTasksActivity.this, MainMenu.class);
        	        startActivity(logout);
        	        // The list is finished after launching the main menu, so Back from the menu
        	        // does not return to this list.
        	        finish(); 
	            }
	                 
            });
     
            LinearLayout logo_layout_project_icon = (LinearLayout) findViewById(R.id.project_icon_header);
            logo_layout_project_icon.setOnClickListener(new View.OnClickListener() 
            {    
	            public void onClick(View v) 
	            {
            		// The projects screen opens only while still_searching is true. When it is
            		// false, a toast shows instead and this activity stays open.
            		if(still_searching != null && still_searching == true)
            		{   
            			Intent project_activiy = new Intent(ViewTasksActivity.this, ViewProjectsActivity.class);
            			startActivity(project_activiy);
            			finish(); 
            		}
            		else
            		{
            			String projects_no_items = getResources().getString(R.string.projects_no_items);
            			Toast toast = Toast.makeText(ViewTasksActivity.this, projects_no_items, Toast.LENGTH_LONG);
            			toast.show();
            		}
	            }
	                 
            });

            LinearLayout logo_layout_tasks_icon = (LinearLayout) findViewById(2131493195);
            // Tapping the tasks icon or the right-hand logo does nothing on this screen.
            logo_layout_tasks_icon.setOnClickListener(new View.OnClickListener() 
            {    
	            public void onClick(View v) 
	            {
	            }
            });

            LinearLayout logo_layout_right = (LinearLayout) findViewById(2131493198);
            logo_layout_right.setOnClickListener(new View.OnClickListener() 
            {    
	            public void onClick(View v) 
	            {
	            }
            });
                    	
            RelativeLayout preSearchLayout = (RelativeLayout) findViewById(2131493407);
            preSearchLayout.setOnClickListener(new OnClickListener(){
            	public void onClick(View v) {
            	
            	Intent project_activiy = new Intent(ViewTasksActivity.this, PreSearchActivity.class);
            	startActivity(project_activiy);
            	// The pre-search screen replaces this list instead of stacking on top of it.
            	finish();
            	}
            });
    	
            // Missing extras keep the field defaults above.
            // bundleExtras mirrors the final values so the task screen can be handed the same
            // filters.
            if(savedInstanceState == null && getIntent() != null)
            {            	
                Intent intent = getIntent();
                priority_filter = extraOr(intent, "priority_filter", priority_filter);
                selected_priority = extraOr(intent, "priority_selected", selected_priority);
                selected_project = extraOr(intent, "customer_selected", selected_project);
                customer_filter = extraOr(intent, "customer_filter", customer_filter);
                type_filter = extraOr(intent, "type_filter", type_filter);
                selected_type = extraOr(intent, "type_selected", selected_type);
                order_filter = extraOr(intent, "order_filter", order_filter);
                selected_order = extraOr(intent, "order_selected", selected_order);
                progress_owner = extraOr(intent, "owner", progress_owner);

				// show_finished is set before the spinner selection. If onNavigationItemSelected
				// runs for that selection, the position and the flag already agree and no restart
				// happens.
				if(intent.hasExtra(show_finished_tasks)){
					show_finished = intent.getBooleanExtra(show_finished_tasks,false);
					if(show_finished){
						actionBar.setSelectedNavigationItem(1);
					}else{
						actionBar.setSelectedNavigationItem(0);
					}
				}
                
                bundleExtras = new Bundle();
                bundleExtras.putString("priority_filter", priority_filter);
                bundleExtras.putString("priority_selected", selected_priority);
                bundleExtras.putString("customer_selected", selected_project);
                bundleExtras.putString("customer_filter", customer_filter);
                bundleExtras.putString("type_filter", type_filter);
                bundleExtras.putString("type_selected", selected_type);
                bundleExtras.putString("order_filter", order_filter);
                bundleExtras.putString("order_selected", selected_order);
                bundleExtras.putString("owner", progress_owner);
                bundleExtras.putBoolean(show_finished_tasks,show_finished);
                
            }else if (savedInstanceState != null){
            	// A restore reads the keys that onSaveInstanceState writes. selected_type has no
            	// default, so it can come back null.
            	priority_filter = savedInstanceState.getString("priority_filter");
                selected_priority = savedInstanceState.getString("priority_selected");
                selected_project = savedInstanceState.getString("customer_selected");
                customer_filter = savedInstanceState.getString("customer_filter");
                type_filter = savedInstanceState.getString("type_filter");
                selected_type = savedInstanceState.getString("type_selected");
                order_filter = savedInstanceState.getString("order_filter");
                selected_order = savedInstanceState.getString("order_selected");
                progress_owner = savedInstanceState.getString("owner");
                // The grid state is read here and again in onRestoreInstanceState; onResume
                // applies it.
                list_state = savedInstanceState.getParcelable("list_state");
                
				if(savedInstanceState.containsKey(show_finished_tasks)){
					show_finished = savedInstanceState.getBoolean(show_finished_tasks,false);
					if(show_finished){
						actionBar.setSelectedNavigationItem(1);
					}else{
						actionBar.setSelectedNavigationItem(0);
					}
				}

                
                bundleExtras = new Bundle();
                bundleExtras.putString("priority_filter", priority_filter);
                bundleExtras.putString("priority_selected", selected_priority);
                bundleExtras.putString("customer_selected", selected_project);
                bundleExtras.putString("customer_filter", customer_filter);
                bundleExtras.putString("type_filter", type_filter);
                bundleExtras.putString("type_selected", selected_type);
                bundleExtras.putString("order_filter", order_filter);
                bundleExtras.putString("order_selected", selected_order);
                bundleExtras.putString("owner", progress_owner);
                bundleExtras.putBoolean(show_finished_tasks,show_finished);
            }
     
            
            // Example: "team" gives owner_filter false and team_filter true. "Owner" in any letter
            // case gives owner_filter true. "all" gives both false.
            if (progress_owner.equalsIgnoreCase("owner"))
            {
            	owner_filter = true;
            }else 
            {
            	owner_filter = false;
            }
            
            if (progress_owner.equalsIgnoreCase("team"))
            {
            	team_filter = true;
            }else
            {
            	team_filter = false;
            }
            
        updatingList = new ArrayList<HashMap<String,String>>();
        headersList = new ArrayList<HashMap<String,String>>();        
        typeFilterButton = (TextView)findViewById(R.id.owner_filter);
        typeFilterButton.setOnClickListener(new OnClickListener()
        {
			public void onClick( View view )
			{
				showTypeButtonClick();
			}
        });
 
        priorityFilterButton = (TextView)findViewById(R.id.priority);
        priorityFilterButton.setOnClickListener(new OnClickListener()
        {
			public void onClick( View view )
			{
				showPriorityButtonClick();
			}
        });
        
        if (owner_filter || team_filter){
        	typeFilterButton.setTextColor(getResources().getColor(R.color.lightblue));
        }else{
            typeFilterButton.setTextColor(getResources().getColor(R.color.darkyellow));
        }
        
        if (priority_filter.equalsIgnoreCase("all") || priority_filter.equalsIgnoreCase("todos")){
        	priorityFilterButton.setTextColor(getResources().getColor(R.color.darkyellow));
        }else{
            priorityFilterButton.setTextColor(getResources().getColor(R.color.lightblue));
        	
        }
        
        
        customerFilterButton = (TextView)findViewById(R.id.customer_filter);
        customerFilterButton.setOnClickListener(new OnClickListener(){
			public void onClick( View view ){
				showCustomerFilterClick();
			}
        });
        
        if (customer_filter.equalsIgnoreCase("all") || customer_filter.equalsIgnoreCase("todos")){
            customerFilterButton.setTextColor(getResources().getColor(R.color.darkyellow));
        }else{
            customerFilterButton.setTextColor(getResources().getColor(R.color.lightblue));
        	
        }
        
        orderFilterButton = (TextView)findViewById(R.id.order);
        orderFilterButton.setOnClickListener(new OnClickListener()
        {
			public void onClick( View view ){
				showOrderButtonClick();
			}
        });
        RelativeLayout pp_info_layout = (RelativeLayout)findViewById(R.id.pp_status_row);
        pp_info_layout.setVisibility(View.GONE);
        
        db_ready = false;

        // The customer dialog builds its full label list only when both tables are valid;
        // otherwise it falls back to the single all-projects entry.
        if(dbUpdate.isValidTable("equipo") && dbUpdate.isValidTable("tarea"))
        {
        	db_ready = true;
        }
        
        showDialog = false;
        
        mntDB = false;
        lastOnly = true;
        firstItems = 0;
        // On API 11 and later the loader goes to the pool executor; older versions use plain
        // execute().
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
        	new ViewTasksActivity$LoadTasksOffline(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else
        {
        	new ViewTasksActivity$LoadTasksOffline(this).execute();
        }
               
        // The grid is looked up here and used by onResume and onPause, so onCreate must reach this
        // point before those callbacks run.
        list = (GridView) findViewById(R.id.tasks_list_view);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.list_item_progress_bar, null, false);
        mProgressBarLoadMore = (ProgressBar) footer.findViewById(R.id.list_progress);
		list.setTextFilterEnabled(true);
		((StickyGridHeadersGridView)list).setAreHeadersSticky(true);
      
        // A tap opens a task or toggles its selection, depending on whether a selection is active.
        // A long-press starts the action mode.
        list.setOnItemClickListener(new ItemClickListener(this));
        
        list.setLongClickable(true);
        list.setOnItemLongClickListener(new ItemLongClickListener(this));
        // SweepList installs the swipe-to-complete touch listener. getServerStatus copies the
        // cached "internet_ok" flag into isServerOk, which addItem then passes on.
        SweepList();
        getServerStatus();

    }

	/**
	 * Ads are requested only when isElapsedDays("ads_table") is true. The ad view becomes visible
	 * only once onAdLoaded fires, so a failed load leaves it as the layout set it.
	 */
	private void showAds() {
		if(dbUpdate.isElapsedDays("ads_table"))
		{
			mAdView = (AdView) findViewById(R.id.adView_free_projects);
		
			AdRequest.Builder ab = new AdRequest.Builder();
			ab.addKeyword("technology");
			AdRequest adRequest = ab.build();
			mAdView.loadAd(adRequest);
	
			 mAdView.setAdListener(new AdListener() 
			 {
	    		public void onAdLoaded(){
	    			mAdView.setVisibility(View.VISIBLE);
	    		}
	    	});
		}
	}
  
	/**
	 * Any RESULT_OK, whatever the request code, rebuilds the screen with the current filters;
	 * other results leave the list as it is.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String msg = "requestCode=" + String.valueOf(requestCode)
				+ " resultCode=" + String.valueOf(resultCode);

		if (resultCode == Activity.RESULT_OK) {
			Intent refresh = new Intent(ViewTasksActivity.this, ViewTasksActivity.class);
			refresh.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			refresh.putExtra("priority_filter", priority_filter);
			refresh.putExtra("priority_selected", String.valueOf(selected_priority));
			refresh.putExtra("customer_filter", customer_filter);
			refresh.putExtra("customer_selected", String.valueOf(selected_project));
			refresh.putExtra("type_filter", type_filter);
			refresh.putExtra("type_selected", String.valueOf(selected_type));
			refresh.putExtra("order_filter", order_filter);
			refresh.putExtra("order_selected", String.valueOf(selected_order));
			refresh.putExtra("owner", progress_owner);
			refresh.putExtra(show_finished_tasks,show_finished);
			
			// finish comes before startActivity, as in doRefresh, so the old instance leaves the
			// back stack while the new one, built from the extras, takes its place.
			finish();
			itemCounter = 0;
			finishLoad = false;
			startActivity(refresh);
		}
	}
	
	/**
	 * Declared here but set before onCreate runs, like every field initializer. selected_priority
	 * and selected_project hold either "all" or a decimal index string for the dialogs.
	 */
	String selected_priority = "all";
	String selected_project = "all";
    String selected_type;

	/**
	 * Builds the owner dialog from three labels: mine, team and all. The checked row comes from
	 * owner_filter (0), team_filter (1), or neither (2). TypeFilterListener receives the labels to
	 * act on the choice.
	 */
	final void showTypeButtonClick()
	{
		AlertDialog.Builder builder;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
		  builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}else
		{
		  builder = new AlertDialog.Builder(this);
		}
        TextView myMsg = new TextView(this);
        myMsg.setText(getResources().getString(R.string.header_top_filter_type));
        myMsg.setBackgroundColor(getResources().getColor(R.color.actionbarColor));
        myMsg.setPadding(10, 10, 10, 10);
        myMsg.setGravity(Gravity.CENTER);
        myMsg.setTextColor(Color.WHITE);
        myMsg.setTextSize(20);
        myMsg.setHeight(getResources().getDimensionPixelSize(R.dimen.actionbar_custom_height));
        
        builder.setCustomTitle(myMsg);

		final CharSequence[] listaSeleccion = {getResources().getString(R.string.project_list_my),getResources().getString(R.string.project_list_team),getResources().getString(R.string.project_list_all)};
		if(owner_filter){
			type_selected = 0;
		}else if(team_filter){
			type_selected = 1;
		}else{
			type_selected = 2;
		}

		builder.setSingleChoiceItems(listaSeleccion,type_selected, new TypeFilterListener(this, listaSeleccion));
		AlertDialog alert = builder.create();
        alert.getListView().setSelection(type_selected);

		alert.show();
	}
	
	final void showOrderButtonClick()
	{
		AlertDialog.Builder builder;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
		  builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}else
		{
		  builder = new AlertDialog.Builder(this);
		}
        TextView myMsg = new TextView(this);
        myMsg.setText(getResources().getString(R.string.header_top_filter_order));
        myMsg.setBackgroundColor(getResources().getColor(R.color.actionbarColor));
        myMsg.setPadding(10, 10, 10, 10);
        myMsg.setGravity(Gravity.CENTER);
        myMsg.setTextColor(Color.WHITE);
        myMsg.setTextSize(20);
        myMsg.setHeight(getResources().getDimensionPixelSize(R.dimen.actionbar_custom_height));
        
        builder.setCustomTitle(myMsg);
        
		// The label order must match the index mapping below: end date 0, begin date 1, project 2,
		// status 3, priority 4.
		final CharSequence[] listaSeleccion = {getResources().getString(R.string.order_per_enddate),getResources().getString(R.string.order_per_begindate),getResources().getString(R.string.order_per_project),getResources().getString(R.string.order_per_status),getResources().getString(R.string.order_per_priority)};

		// Example: "per_status" gives index 3. "none" or an empty string gives -1, so no row is
		// checked. Any other value must be a decimal string, or Integer.parseInt throws
		// NumberFormatException.
		if(selected_order.isEmpty() || selected_order.equalsIgnoreCase("none"))
		{
			order_selected = -1;
		}else if(selected_order.equalsIgnoreCase("per_enddate"))
		{
			order_selected = 0;
		}else if(selected_order.equalsIgnoreCase("per_begindate"))
		{
			order_selected = 1;
		}else if(selected_order.equalsIgnoreCase("per_project"))
		{
			order_selected = 2;
		}else if(selected_order.equalsIgnoreCase("per_status"))
		{
			order_selected = 3;
		}else if(selected_order.equalsIgnoreCase("per_priority"))
		{
			order_selected = 4;
		}else
		{
			order_selected = Integer.parseInt(selected_order);
		}
	
		builder.setSingleChoiceItems(listaSeleccion,order_selected, new OrderFilterListener(this, listaSeleccion));
		AlertDialog alert = builder.create();
        alert.getListView().setSelection(order_selected);

		alert.show();
	}
	
	final void showPriorityButtonClick()
	{
		AlertDialog.Builder builder;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
		  builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}else
		{
		  builder = new AlertDialog.Builder(this);
		}
        TextView myMsg = new TextView(this);
        myMsg.setText(getResources().getString(R.string.header_top_filter_priority));
        myMsg.setBackgroundColor(getResources().getColor(R.color.actionbarColor));
        myMsg.setPadding(10, 10, 10, 10);
        myMsg.setGravity(Gravity.CENTER);
        myMsg.setTextColor(Color.WHITE);
        myMsg.setTextSize(20);
        myMsg.setHeight(getResources().getDimensionPixelSize(R.dimen.actionbar_custom_height));
        
        final CharSequence[] listaSeleccion = {getResources().getString(R.string.priorities_low),getResources().getString(R.string.priorities_medium),getResources().getString(R.string.priorities_high),getResources().getString(R.string.priorities_all)};

        builder.setCustomTitle(myMsg);
        // "all" maps to the last of the four labels, index 3. Any other value is parsed as an
        // index; for example, "1" checks the medium row.
        if(selected_priority.equalsIgnoreCase("all"))
        {
        	priority_selected = listaSeleccion.length-1;

        }else
        {
        	priority_selected = Integer.parseInt(selected_priority);
        }
        
		builder.setSingleChoiceItems(listaSeleccion, priority_selected, new PriorityFilterListener(this, listaSeleccion));
		AlertDialog alert = builder.create();
        alert.getListView().setSelection(priority_selected);
		alert.show();
	}
	
	final void showCustomerFilterClick(){
		AlertDialog.Builder builder;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
		  builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}else
		{
		  builder = new AlertDialog.Builder(this);
		}
        TextView myMsg = new TextView(this);
        myMsg.setText(getResources().getString(R.string.header_top_filter_customer));
        myMsg.setBackgroundColor(getResources().getColor(R.color.actionbarColor));
        myMsg.setPadding(10, 10, 10, 10);
        myMsg.setGravity(Gravity.CENTER);
        myMsg.setTextColor(Color.WHITE);
        myMsg.setTextSize(20);
        myMsg.setHeight(getResources().getDimensionPixelSize(R.dimen.actionbar_custom_height));
        
        builder.setCustomTitle(myMsg);
		// When the database is ready, the last customer label becomes the all-projects entry.
		// Otherwise the list has just that entry, and selected_project is reset to "0" so the
		// parse below picks it.
		if(db_ready && listaSeleccion != null){
			int lastTag = listaSeleccion.length - 1;
			listaSeleccion[lastTag] = getResources().getString(R.string.project_all);
		}else
		{
			listaSeleccion = new CharSequence[]{getResources().getString(R.string.project_all)}.clone(); 
			selected_project = "0";
		}
			// Example: with five labels, "all" checks index 4, and "2" checks the third customer.
			if(selected_project.equalsIgnoreCase("all")){
				project_selected = listaSeleccion.length-1;
			}else{
				project_selected = Integer.parseInt(selected_project);
			}
        
		builder.setSingleChoiceItems(listaSeleccion, project_selected, new CustomerFilterListener(this));
		AlertDialog alert = builder.create();
        alert.getListView().setSelection(project_selected);
		alert.show();
	}
	
	/**
	 * Only a missing extra falls back to the default. An empty string extra is returned as it is.
	 */
	static String extraOr(Intent intent, String key, String fallback)
	{
		String value = intent.getStringExtra(key);
		return value != null ? value : fallback;
	}

	/**
	 * FLAG_ACTIVITY_SINGLE_TOP makes an instance already at the top of the task receive
	 * onNewIntent instead of a second copy being started.
	 */
	public static Intent createIntent(Context ctx)
	{
	  Intent in = new Intent(ctx, ViewTasksActivity.class);
	  in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	  return in;
	}

	/**
	 * Confirms deletion of the rows in deleteList. The positive button starts DeleteTask through
	 * DeleteConfirmListener, and the negative button just cancels the dialog.
	 */
	final void showDeleteDialog()
	{
		AlertDialog.Builder builder;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
		  builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}else
		{
		  builder = new AlertDialog.Builder(this);
		}
        TextView myMsg = new TextView(this);
        myMsg.setText(getResources().getString(2131231596));
        myMsg.setBackgroundColor(getResources().getColor(R.color.actionbarColor));
        myMsg.setPadding(10, 10, 10, 10);
        myMsg.setGravity(Gravity.CENTER);
        myMsg.setTextColor(Color.WHITE);
        myMsg.setTextSize(20);
        myMsg.setHeight(getResources().getDimensionPixelSize(R.dimen.actionbar_custom_height));
        
        builder.setCustomTitle(myMsg);
		builder.setPositiveButton(2131231617, new DeleteConfirmListener(this));
		builder.setNegativeButton(2131231618, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
		});
		builder.show();
	}

	@Override
	public void onBackPressed() {
		finish();
		// overridePendingTransition must follow finish directly to replace the default exit
		// animation.
		overridePendingTransition(2130968578, 2130968577);
	}

	/**
	 * Restarts the screen with the same extras as refreshAction, but without checking finishLoad.
	 * DeleteTask calls it after a successful delete.
	 */
	final void doRefresh()
	{
		Intent i = new Intent(ViewTasksActivity.this, ViewTasksActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);	
		i.putExtra("priority_filter", priority_filter);
		i.putExtra("priority_selected", String.valueOf(selected_priority));
		i.putExtra("customer_filter", customer_filter);
		i.putExtra("customer_selected", String.valueOf(selected_project));
		i.putExtra("type_filter", type_filter);
		i.putExtra("type_selected", String.valueOf(selected_type));
		i.putExtra("order_filter", order_filter);
		i.putExtra("order_selected", String.valueOf(selected_order));
		i.putExtra("owner", progress_owner);
		i.putExtra(show_finished_tasks,show_finished);
		finish();
		itemCounter = 0;
		finishLoad = false;
		startActivity(i);
	}

	/**
	 * topOffset, saved in onPause, puts the first visible row back. A saved grid state makes the
	 * adapter reattach before the state is restored. Clearing list_state stops a later resume from
	 * applying it again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		list.setSelection(topOffset);
		if(list_state != null){
			Parcelable state = list.onSaveInstanceState();
			list.setAdapter(adapter);
			list.onRestoreInstanceState(list_state);
		}
		list_state = null;
		// This is paired with the unregister in onPause, so the receiver is registered once per
		// foreground period.
		registerReceiver(mBroadcastReceiver, updateIntentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// This is recorded before the screen leaves the foreground so that the next onResume
		// scrolls back to it.
		topOffset = list.getFirstVisiblePosition();
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// UTC time two minutes before now as a yyyyMMddHHmmss number
	public static String GetUTCdatetimeAsString()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Removing the dashes, colons and space from "yyyy-MM-dd HH:mm:ss" leaves a 14-digit
		// string. Long.parseLong and String.valueOf keep all 14 digits, since a four-digit year
		// has no leading zero.
		String utcTime = sdf.format(new Date(System.currentTimeMillis() - 2 * 60 * 1000L)).replace("-", "").replace(":", "").replace(" ", "");
		return String.valueOf(Long.parseLong(utcTime));
	}

    /**
     * itemCounter and finishLoad are reset for a fresh load. An exception from the superclass
     * restore is only printed, and list_state is then read again from the bundle.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    itemCounter = 0;
		finishLoad = false;
		list_state = savedInstanceState.getParcelable("list_state");
	    try
	    {
	    	super.onRestoreInstanceState(savedInstanceState);
	    }catch(Exception e)
	    {
	    	System.out.println("OnRestore Exception");
	    }
		list_state = savedInstanceState.getParcelable("list_state");
	    
	}
	
	/**
	 * open() is called on CypherDBAdapter itself after db is built. Any Throwable is printed and
	 * swallowed, so onCreate continues whether or not the database opened.
	 */
	private void unlockDatabase(String TAG) 
	{
		db = new CypherDBAdapter(DBpwd, getApplicationContext());
		try 
		{
			CypherDBAdapter.open();	
		} catch (Throwable e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads only the cached "internet_ok" preference, with no network access; false when the key
	 * is absent.
	 */
	private boolean getServerStatus(){		
		isServerOk = false;
		isServerOk = pref.getBoolean("internet_ok",false);
		
		return isServerOk;		
	}
	/**
	 * Asks ConnectionDetector for a live status. DeleteTask calls this from doInBackground, off
	 * the main thread.
	 */
	final boolean getOnlineStatus()
	{
		isServerOk = false;
		ConnectionDetector n = new ConnectionDetector(ViewTasksActivity.this);
		isServerOk = n.getServerStatus();
		return isServerOk;
	}
    /**
     * The filters are written under the same keys that onCreate reads from intent extras, so a
     * recreated activity restores them by the same path. The grid state is stored after the
     * superclass call.
     */
    protected void onSaveInstanceState(Bundle savedInstanceState) 
    {
    	 savedInstanceState.putString("priority_filter", priority_filter);
    	 savedInstanceState.putString("priority_selected", selected_priority);
    	 savedInstanceState.putString("customer_selected", selected_project);
    	 savedInstanceState.putString("customer_filter", customer_filter);
    	 savedInstanceState.putString("type_filter", type_filter);
    	 savedInstanceState.putString("type_selected", selected_type);
    	 savedInstanceState.putString("order_filter", order_filter);
    	 savedInstanceState.putString("order_selected", selected_order);
    	 savedInstanceState.putString("owner", progress_owner);
		 savedInstanceState.putBoolean(show_finished_tasks,show_finished);
         super.onSaveInstanceState(savedInstanceState);
         list_state = list.onSaveInstanceState();
         savedInstanceState.putParcelable("list_state", list_state);
    }
	   @Override
	    public void onStart() {
	        super.onStart();
	        // The analytics tracker's activityStart here is paired with activityStop in onStop.
	        EasyTracker.getInstance(this).activityStart(this);
	    }

	    @Override
	    public void onStop() {
	        super.onStop();
	        EasyTracker.getInstance(this).activityStop(this);
	        // The drawer is closed on stop so the screen does not come back with it open.
	        mDrawerLayout.closeDrawer(mDrawerList);
	    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the drawer indicator match the drawer's actual open state.
        mDrawerToggle.syncState();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_screen, menu);
 	    final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
 	    menu.findItem(R.id.action_search).collapseActionView();

	    searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView));
	    
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the drawer is open, hideMenuItems hides the first two action items; closing the
        // drawer shows them again.
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);

        hideMenuItems(menu, !drawerOpen);
        
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * The home_screen menu must have at least two items, or getItem throws
     * IndexOutOfBoundsException.
     */
    private void hideMenuItems(Menu menu, boolean visible) {
        for (int i = 0; i < 2; i++) {
            menu.getItem(i).setVisible(visible);
        }
    }
    @Override
   public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;

        switch (item.getItemId()) {

        // The home button toggles the drawer. The add and refresh actions close an open drawer
        // before acting.
        case android.R.id.home:
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
            break;
        
            
        case R.id.action_add_note:
        	if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
        		mDrawerLayout.closeDrawer(mDrawerList);
        	}
        	addItem();
        	break;     

        case R.id.action_refresh:
        	if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
        		mDrawerLayout.closeDrawer(mDrawerList);
        	}
        	refreshAction();
        	break;
        default:
            b = super.onOptionsItemSelected(item);
        }

        return b;
    }
    
	/**
	 * While finishLoad is false, nothing happens, so a broadcast arriving during a pending restart
	 * is dropped. Otherwise the screen restarts with every filter and show_finished as extras.
	 */
	final void refreshAction()
	{
		if(finishLoad)
		{
			final Intent i = new Intent(ViewTasksActivity.this, ViewTasksActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);	
			i.putExtra("priority_filter", priority_filter);
			i.putExtra("priority_selected", String.valueOf(selected_priority));
			i.putExtra("customer_filter", customer_filter);
			i.putExtra("customer_selected", String.valueOf(selected_project));
			i.putExtra("type_filter", type_filter);
			i.putExtra("type_selected", String.valueOf(selected_type));
			i.putExtra("order_filter", order_filter);
			i.putExtra("order_selected", String.valueOf(selected_order));
			i.putExtra("owner", progress_owner);
			i.putExtra(show_finished_tasks,show_finished);
			finish();
			itemCounter = 0;
			finishLoad = false;
			startActivity(i);					
		}
	}
	
	/**
	 * isServerOk is sent as the string "true" or "false". The result comes back through
	 * onActivityResult, which restarts the list on RESULT_OK.
	 */
	final void addItem()
	{
		Intent i = new Intent(ViewTasksActivity.this, NewTaskActivity.class);
		i.putExtra("internet_status", String.valueOf(isServerOk));
		i.putExtra("last_activity", "tasks");
		startActivityForResult(i, REQUEST_CODE);
	}
	   
	/**
	 * The context is not used. Each matching broadcast goes through refreshAction and its
	 * finishLoad gate.
	 */
	void receivedBroadcast(Context context) 
	{
		refreshAction();
	}


	/**
	 * A restart happens only when the chosen entry differs from show_finished. Example:
	 * show_finished true and position 0 sets it to false and restarts; choosing 1 again does
	 * nothing. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onNavigationItemSelected(int position, long itemId) {
		switch (position) {
			case 0:
				if(show_finished){
					show_finished = false;
					refreshAction();

				}
				break;
			case 1:
				if(!show_finished){
					show_finished = true;
					refreshAction();
				}
				break;
			default:
		}
		return false;
	}

	/**
	 * Swipe-to-complete. A dismissed row is removed at once, and an undo bar carries a token.
	 * onUndo puts the row back; onHide sends the status change to dbSync.
	 */
	private void SweepList()
	{
	   SwipeDismissGridViewTouchListener touchListener =
	            new SwipeDismissGridViewTouchListener(
	        		list,
	        		new SwipeDismissGridViewTouchListener.DismissCallbacks() {
	                    @Override
	                    public boolean canDismiss(int position) {
	                    	// In "updates" mode no row can be swiped away.
	                    	if(progress_owner.contains("updates")){
	                    	    return false;
	                    	}else return true;
	                    }
	                    @Override
	                    public void onDismiss(GridView listView, int[] reverseSortedPositions) {
	                		// Vibrates for 500 ms as feedback for the swipe.
	                		vibrator.vibrate(500);

	                		// Only the first entry of reverseSortedPositions, the highest
	                		// position, is handled, so one row is completed per swipe.
	                		int position = reverseSortedPositions[0];

		                	// The row's id_tarea is the server id. A non-numeric id, or an id of 0
		                	// or less, leaves the row in place, and the empty catch swallows the
		                	// parse error.
		                	final String task_dserver = ((HashMap<String, String>) ViewTasksActivity.this.adapter.getItem(position)).get("id_tarea");
		                	
		                	try{
			                	int temp_id = Integer.parseInt(task_dserver);

			                	if(temp_id > 0){
			                		// handed back to onUndo / onHide by the undo bar
			                		Bundle token = new Bundle();
			                		token.putInt("index", position);
			                		token.putInt("real_id", temp_id);
			                		// The row is copied into the token before removal so that
			                		// onUndo can put it back at the same index.
			                		token.putSerializable("item_copy", updatingList.get(position));
			                		ViewTasksActivity.this.removeItem(position);
			                		// Headers are rebuilt from updatingList after the removal, and
			                		// itemsList is read back from HeadersGenerator before the
			                		// adapter redraws.
			                		HeadersGenerator.refreshHeaderInListView(adapter,updatingList,headersList,category_header);
			                		itemsList = HeadersGenerator.getItemsList();
			                		adapter.notifyDataSetChanged();

			                		new UndoBarController.UndoBar(ViewTasksActivity.this)
			                			.message(getResources().getString(R.string.task_processed))
			                			.listener(ViewTasksActivity.this)
			                			.token(token)
			                			.show();
			                	}
	                		}catch(Exception e){}
	                    }

	                    
	                });
		list.setOnTouchListener(touchListener);
	}
	
	ArrayList<HashMap<String,String>> updatingList;
	@Override
	public void onUndo(Parcelable token) {
        if (token != null) {
            archivedBundle = null;
            int position = ((Bundle) token).getInt("index");
            int real_position = ((Bundle) token).getInt("real_id");
            HashMap<String, String> item_copy = (HashMap<String, String>)((Bundle) token).getSerializable("item_copy");
            updatingList.add(position,item_copy);
            HeadersGenerator.refreshHeaderInListView(adapter,updatingList,headersList,category_header);	
            itemsList = HeadersGenerator.getItemsList();
            adapter.notifyDataSetChanged();
        }
        
	}
	
	@Override
	public void onHide(Parcelable token) {
        if (token != null) {
        	int pos = ((Bundle) token).getInt("index");
        	int real_id = ((Bundle) token).getInt("real_id");
        	String new_status;
    		if(show_finished){
    			new_status = "99";
        	}else{
        		new_status = "100";
        	}
        	
    		String task_id = String.valueOf(real_id);
        	dbSync.mUpdateTask(task_id, new_status);
        }
	}
	
	
	@Override
	public void onClear(Parcelable[] token) {
	}
    
    /**
     * The position indexes updatingList directly, the same index that the swipe token records.
     */
    final void removeItem( int pos ) {
    	updatingList.remove(pos);
    }

/**
 * Deletes each id in deleteList off the main thread. createSuccess and noPermission are never
 * reset inside the loop, so onPostExecute reports on the batch as a whole. deletedItems is the
 * list size and picks the singular or plural toast.
 */
static class DeleteTask extends AsyncTask<String, String, String> {
    final ViewTasksActivity owner;
    boolean createSuccess = false;
    boolean noPermission = false;
    int deletedItems = 0;

    DeleteTask(ViewTasksActivity ref){owner = ref;}

    /**
     * The dialog is stored on the activity so that onPostExecute can dismiss it.
     */
    @TargetApi( Build.VERSION_CODES.HONEYCOMB )
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        int currentApiVersion = Build.VERSION.SDK_INT;
        if(currentApiVersion >= Build.VERSION_CODES.HONEYCOMB){
            owner.pDialog = new ProgressDialog(owner, ProgressDialog.THEME_HOLO_LIGHT);
        }
        else{
            owner.pDialog = new ProgressDialog(owner);
        }
        owner.pDialog.setMessage(owner.getResources().getString(R.string.deleting_tasks));
        owner.pDialog.setIndeterminate(false);
        owner.pDialog.setCancelable(true);
        owner.pDialog.show();
    }

    @Override
    protected String doInBackground(String... args) {
        int success = 0;
        deletedItems = owner.deleteList.size();
        int error = 0;

        for (int i=0; i<owner.deleteList.size(); i++){
            String task_id = owner.deleteList.get(i);
            success = 0;
            error = 0;
            boolean isSynced;

            // Every id must have an entry in mySynced, or unboxing the missing Boolean throws
            // NullPointerException.
            isSynced = owner.mySynced.get( Integer.parseInt( task_id ) );
            String.valueOf( isSynced );

            if(isSynced){ //BEGIN SYNCED

                // Synced and online: the id is POSTed to url_delete_task. success 1 deletes the
                // local row, and error 2 flags noPermission. A JSONException leaves success at 0,
                // so that id sets neither flag.
                if(owner.getOnlineStatus()){

                    try {
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("id_tarea", task_id));

                        JSONObject json = owner.jsonParserSSL.makeHttpRequest(
                                Constants.url_delete_task, "POST", params, owner.getApplicationContext());

                        if (json != null) {
                            success = json.getInt("success");
                            error = json.getInt("error");

                        }else{ //Server is down, perform synced operation
                            owner.db.markDeleteTask( Integer.valueOf( task_id ) );
                            owner.dbSync.mDeleteTask( task_id );

                            createSuccess = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (success == 1) {
                        owner.db.deleteTask( Integer.valueOf( task_id ) );
                        createSuccess = true;
                    }
                    if (error == 2) {
                        noPermission = true;
                    }
                }
                else { //User is offline perform synced operation
                    owner.db.markDeleteTask( Integer.valueOf(task_id) );
                    owner.dbSync.mDeleteTask(task_id);

                    createSuccess = true;
                }
            } // END SYNCED

            else{ //BEGIN TEMPORARY
                    owner.db.deleteTaskTemp( Integer.valueOf(task_id) );
                    createSuccess = true;
            } // END TEMPORARY

        }

        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        // Example: three ids, two deleted and one refused with error 2. Both flags end true, so
        // the plural toast and the permission toast both show, and doRefresh rebuilds the list.
        // The error toast shows only when neither flag was set.
        owner.pDialog.dismiss();

        if (createSuccess) {
            if(deletedItems == 1){
                Toast.makeText(owner.getBaseContext(), owner.getResources().getString(R.string.task_deleted_one),  Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(owner.getBaseContext(), owner.getResources().getString(R.string.task_deleted_many),  Toast.LENGTH_SHORT).show();
            }
            owner.doRefresh();
        }
        if (noPermission) {
            Toast.makeText(owner.getBaseContext(), owner.getResources().getString(R.string.no_permission_on_users),  Toast.LENGTH_SHORT).show();
        }
        if (!createSuccess && !noPermission) {
            Toast.makeText(owner.getBaseContext(), owner.getResources().getString(R.string.unexpected_error),  Toast.LENGTH_SHORT).show();
        }
    }

}

/**
 * Positive button of the delete dialog. Each confirmation starts a new DeleteTask over the current
 * deleteList.
 */
static class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final ViewTasksActivity activity;
	DeleteConfirmListener(ViewTasksActivity activity){
		this.activity=activity;}

	@Override
	public void onClick(DialogInterface dialog, int which) {

    	new ViewTasksActivity.DeleteTask(activity).execute();
        	
		
	}
}

/**
 * With no checked rows and no action mode running, a tap opens QuickTaskViewActivity for the row's
 * id. Otherwise the tap toggles that row's checked state, replaces deleteList with the adapter's
 * checked ids, and updates the action mode title with the count.
 */
static class ItemClickListener implements OnItemClickListener {
	final ViewTasksActivity activity;
	ItemClickListener(ViewTasksActivity activity){this.activity=activity;}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2,
			long arg3) {
		
	if (activity.adapter.getCheckedItems().size() == 0 && activity.mMode == null ){
			// The real_id view must hold a decimal integer, or Integer.valueOf throws
			// NumberFormatException.
			int item_id = Integer.valueOf(((TextView) view.findViewById(R.id.real_id)).getText().toString());
			String item_status = ((TextView) view.findViewById(R.id.item_status)).getText().toString();
			Intent in = new Intent(activity, QuickTaskViewActivity.class);
			in.putExtra("id_tarea", String.valueOf(item_id));
			in.putExtra("item_status",item_status);
			in.putExtra("internet_status", "true"); // always reported as online
			in.putExtra("last_activity", "tasks");
			// The request code 1040 equals REQUEST_CODE, and onActivityResult restarts the list on
			// RESULT_OK.
			activity.startActivityForResult(in,1040);
		}else{
			int item_id = Integer.valueOf(((TextView) view.findViewById(R.id.real_id)).getText().toString());
			activity.adapter.toggleChecked(item_id);
			activity.adapter.toggleView(item_id, view);
			activity.adapter.getCheckedItems();
			activity.deleteList=activity.adapter.getCheckedItems();
			String temp_counter =  String.valueOf(activity.adapter.getCheckedItems().size());
			if (activity.mMode!=null)
			activity.mMode.setTitle(temp_counter + " " + activity.getResources().getString(R.string.action_selected_tasks));
		}
	}

}

/**
 * Starts the action mode on the first long-press and then toggles the row as a tap does in
 * selection mode. Returning true consumes the event, so no ordinary click follows the long-press.
 */
static class ItemLongClickListener  implements OnItemLongClickListener {
	
	final ViewTasksActivity activity;
	ItemLongClickListener(ViewTasksActivity activity){this.activity=activity;}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (activity.mMode == null)
			activity.mMode = activity.startActionMode(activity.modeCallBack);

		int item_id = Integer.valueOf(((TextView) view.findViewById(R.id.real_id)).getText().toString());
		activity.adapter.toggleChecked(item_id);
		activity.adapter.toggleView(item_id,view);
		activity.adapter.getCheckedItems();
		activity.deleteList=activity.adapter.getCheckedItems();
		String temp_counter=String.valueOf(activity.adapter.getCheckedItems().size());
		if (activity.mMode!=null)
		activity.mMode.setTitle(temp_counter + " " + activity.getResources().getString(R.string.action_selected_tasks));
		
		
		return true;
	}

}

/**
 * Forwards a click to showTypeButtonClick. The next two classes do the same for the priority and
 * customer dialogs.
 */
static class ShowTypeClickListener  implements View.OnClickListener
{
	final ViewTasksActivity activity;
	ShowTypeClickListener(ViewTasksActivity activity){this.activity=activity;}

	@Override
	public void onClick(View v) {
		activity.showTypeButtonClick();
	}
}

static class ShowPriorityClickListener  implements View.OnClickListener
{
	final ViewTasksActivity activity;
	ShowPriorityClickListener(ViewTasksActivity activity){this.activity=activity;}

	@Override
	public void onClick(View v) {
		activity.showPriorityButtonClick();
		
		}
}

static class ShowCustomerFilterClickListener  implements View.OnClickListener
{
	final ViewTasksActivity activity;
	ShowCustomerFilterClickListener(ViewTasksActivity activity){this.activity=activity;}

	@Override
	public void onClick(View v) {
		activity.showCustomerFilterClick();
		}
}

/**
 * Forwards a click to the order dialog in the same way.
 */
static class ShowOrderClickListener  implements View.OnClickListener
{
	final ViewTasksActivity activity;
	ShowOrderClickListener(ViewTasksActivity activity){this.activity=activity;}

	@Override
	public void onClick(View v) {
		activity.showOrderButtonClick();
		}
}

/**
 * This class and AddItemButtonClickListener below both call addItem, which opens NewTaskActivity
 * for a result.
 */
static class AddItemClickListener implements View.OnClickListener {
    final ViewTasksActivity owner;
    AddItemClickListener(ViewTasksActivity ref){owner = ref;}
    @Override
    public void onClick(View v) {
        owner.addItem();
    }
}

static class AddItemButtonClickListener implements View.OnClickListener {
    final ViewTasksActivity owner;
    AddItemButtonClickListener(ViewTasksActivity ref){owner = ref;}
    @Override
    public void onClick(View v) {
        owner.addItem();
    }
}
}
