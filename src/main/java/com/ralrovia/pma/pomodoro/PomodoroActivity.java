/*
 * Runs a pomodoro timer screen as a Fragment, next to three tabbed lists: local tasks, notes and
 * Google Tasks. onCreate reads the "workBox" preferences, opens the SQLCipher database and may
 * show an interstitial ad. It finishes the host activity when no user is logged in. It also
 * registers a local receiver for "pomodoro-event". onCreateView inflates the layout once, and
 * onResume rebuilds the current item and timer state from the TAG_TODO_* preference keys. The tab
 * listeners switch which list or the timer circle is visible. setPomodoro and discardPomodoro move
 * the timer through its states using the pomodoro_started and pomodoro_discard flags. The task and
 * note loaders share one set of paging counters, so each refresh resets them before it loads.
 */
package com.ralrovia.pma.pomodoro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.api.services.tasks.model.Task;
import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.NotesUniversalAdapter;
import com.ralrovia.pma.adapters.StickyGridHeadersGridView;
import com.ralrovia.pma.adapters.TasksUniversalAdapter;
import com.ralrovia.pma.box.BoxSDKApplication;
import com.ralrovia.pma.google_tasks.GTasksAdapter;
import com.ralrovia.pma.google_tasks.TaskLocalUtils;
import com.ralrovia.pma.main.LockActivity;
import com.ralrovia.pma.notes.EditNoteActivity;
import com.ralrovia.pma.notes.ViewNotesActivity;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.DateConverter;
import com.ralrovia.pma.utils.HeadersGenerator;
import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteDatabase;

/*
 * Main Pomodoro class.
 */
@SuppressLint({ "NewApi", "InlinedApi" })
public class PomodoroActivity extends Fragment  {


    public static final String 
    EXTRA_MESSAGE = "message";

    private static final int
    PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    // Preference key for the version code saved next to the registration id. getRegistrationId
    // compares it with the running version and returns an empty id when the two differ.
    private static final String 
    PROPERTY_APP_VERSION = "appVersion";

    private final static int 
    REQUEST_PREFERENCES   = 1;

    // Starts as the package name in onCreate. It becomes the app data directory only if
    // getPackageInfo succeeds; otherwise it keeps the package name.
    private static String
    dbPath;

    // Keys used both in the shared preferences and in bundleTodo. onResume reads the current item
    // under these keys, and setPomodoro copies the same values into the bundle it hands to
    // Pomodoro.startTomato. TAG_TODO_DISCARD holds "yes" or "no", and TAG_TODO_EMPTY is written by
    // validateTodo.
    public static String 
    TAG_TODO_TITLE        = "WB_TODO_TITLE", 
    TAG_TODO_DESCRIPTION  = "WB_TODO_DESCRIPTION", 
    TAG_TODO_ID           = "WB_TODO_ID",
    TAG_TODO_TYPE         = "WB_TODO_TYPE",
    TAG_TODO_ENDED        = "WB_TODO_ENDED",
    TAG_TODO_DATE         = "WB_TODO_DATE",
    TAG_TODO_STATUS       = "WB_TODO_STATUS",
    TAG_TODO_DISCARD      = "WB_TODO_DISCARD",
    TAG_TODO_EMPTY        = "WB_TODO_EMPTY";	

    // INTERVAL is replaced in onCreate by parsing the "updates_interval" preference, whose default
    // string equals the initial 120000. A stored value that is not a whole number makes
    // Integer.parseInt throw out of onCreate. LOCK_REQUEST_CODE tags the LockActivity launch in
    // showAuthDialog.
    private static int
    LOCK_REQUEST_CODE     = 19999,
    INTERVAL              = 120000;

    // Owner and order filters, read from preferences in onCreate and again in onResume, with
    // defaults "all" and "none". ShowNotesList passes PROGRESS_ORDER_FILTER and PROGRESS_OWNER on
    // as extras.
    private String  
    MESSAGES_ORDER_FILTER,
    MESSAGE_OWNER,
    PROGRESS_ORDER_FILTER,
    PROGRESS_OWNER,
    PROJECTS_ORDER_FILTER,
    PROJECT_OWNER,
    TASKS_ORDER_FILTER,
    TASK_OWNER;

    private TextView today_progress,
    today_messages;

    private ProgressBar projectsPBAR,
    progressPBAR,
    messagesPBAR,
    statsPBAR;

    private RelativeLayout viewProjects,
    viewProgress,
    viewStats,
    viewMessages,
    viewFiles,
    viewGps,
    viewGantt;

    private PackageInfo 
    packageInfo;

    private PackageManager
    packageManager;

    private GoogleAnalytics mGaInstance;

    Tracker easyTracker;   

    Context 
    context;

    private RelativeLayout 
    circleLayout;

    private ProgressBar
    circleBar;

    // The countdown view that drives circleBar. start takes milliseconds, and pause, unpause and
    // stop are called from setPomodoro, onPause and discardPomodoro.
    private CountDownView 
    mTimerView;

    private ViewGroup
    mTomatoBar;

    private ImageView 
    todo_control_image;

    private Button 
    mStartButton,
    mStopButton;

    // textView_todo_discard shows text and also acts as the discard control once InitListeners
    // attaches DiscardClickListener.
    private TextView 
    mStatusText,
    textView_todo_discard;

    // Fields for the current item's title, description and details. They are filled by onResume
    // and update_status and cleared by discardPomodoro.
    TextView 
    textView_todo_title,
    textView_todo_description,
    textView_todo_id,
    textView_todo_type,
    textView_todo_ended,
    textView_todo_date,
    textView_todo_status;

    // Must be a StickyGridHeadersGridView in the layout, because InitViews casts it to that class
    // to make its headers sticky.
    GridView 
    list_Tasks;

    ListView
    list_Notes;

    private ListView
    list_GTasks;

    // The three tab buttons. Each one's listener marks itself selected and unclickable and the
    // other two clickable.
    LinearLayout
    viewTasks,
    viewNotes,
    viewGTasks;

    // Tabla de sincronizacion y actualizacion
    SyncDB
    dbSync;

    // Tabla de registro y detalles D.B.
    DBupdate
    dbUpdate;

    // Vectores de datos
    private ArrayList<HashMap<String, String>>
    tasksList,
    projectList,
    progressList,
    teamList,
    userList,
    customerList,
    messageList,
    permissionsList;

    // Base de datos
    CypherDBAdapter 
    db;

    String 
    regid,
    todo_title,
    todo_description,
    todo_id,
    todo_type,
    todo_ended,
    todo_date,
    todo_status,
    category_header = "none";

    private String
    todo_discard;

    ArrayList<HashMap<String, String>>
    headersList;

    // Converte fecha corta en fecha mediana    	
    DateConverter 
    mDateConverter;

    // Actual AlarmType
    private int
    mCurAlarmType;

    // Numero de tomates
    private int
    mTomatoCount;

    // Audio
    private Klaxon 
    mKlaxon;

    // Paging counters shared by the task and note loaders. refreshTasks and refreshNotes each
    // reset all of them to 0 before starting a load.
    int 
    init        = 0,
    list_offset = 0,
    max_items   = 1000,
    items_found = 0,
    itemCounter = 0;

    private ArrayList<HashMap<String, String>>
    headersList_Notes;

    private View
    rootView;

    private Bundle 
    bundleTodo;

    // finishLoad and finishLoad_Notes tell the tab listeners whether a finished list can simply be
    // restored. They also stop LoadContent and LoadContentNotes from starting a second load while
    // one is running.
    Boolean 
    still_searching = true,
    owner_filter    = true,
    team_filter     = false,
    no_items        = false,
    finishLoad      = false,
    db_ready        = false,
    more_items      = true;

    private String 
    typeFilter      = "Todos";

    private String
    priorityFilter  = "Todos",
    customerFilter  = "Todos";

    int  
    screen_list     = 0,
    firstItems      = 0;

    private int
    projectsSize    = 0,
    tasksSize       = 0;

    private TextView 
    ended_tasks,
    todo_tasks,    
    overdue_tasks,
    new_progress,
    new_messages,
    overdue_projects,
    active_tasks,
    active_projects;    

    RelativeLayout 
    progressBar;

    ArrayList<HashMap<String, String>> 
    updatingList,
    updatingList_Notes;

    private CharSequence[] 
    listProjects;

    // alarm_triggered is set whenever the stored ALARM_TYPE preference is 1 or 2 and is cleared
    // only by stopAlarm. While it is true, update_status shows the finished pomodoro.
    boolean  	
    show_finished   = false,
    alarm_triggered = false;

    // alarm_type mirrors the "com.ralrovia.pma.pomodoro.extra.ALARM_TYPE" preference. The
    // receiver, onCreate and onResume each re-read it.
    private int 
    projectID             = 0,
    firstProject          = 0,
    selected_project      = 0,
    todayProgress         = 0, 
    overdueProjects       = 0,
    unreadMsg             = 0, 
    todayMessages         = 0,
    unreadProgress        = 0,
    total_tasks           = 0, 
    task_overdueTasks     = 0,
    task_endedTasks       = 0,
    task_todoTasks        = 0,
    total_projects        = 0, 
    total_tasks_off       = 0, 
    task_overdueTasks_off = 0,
    task_endedTasks_off   = 0,
    task_todoTasks_off    = 0,
    unreadProgress_off    = 0, 
    todayProgress_off     = 0, 
    unreadMsg_off         = 0,
    overdueProjects_off   = 0,
    todayMessages_off     = 0,
    total_projects_off    = 0,
    alarm_type            = 0;

    private ProgressBar 
    mProgressBarLoadMore,
    tasksPBAR;

    private SharedPreferences
    pref;

    private SharedPreferences.Editor 
    editor;

    // dbPwd is the password string that unlockDatabase hands to the CypherDBAdapter constructor.
    private String
    dbPwd = "DB_PASSWORD_PLACEHOLDER",
    projectName = "none",
    progress_owner = "all",
    LAST_USER = "nobody",
    update_minutes;

    String
    order_filter    = "none",
    type_filter     = "Tarea",
    priority_filter = "Todos",
    customer_filter = "Todos";

    private String 
    TAG_TOGGLEMENU        = "show_menu";

    private SSLJSONParser 
    jsonParserSSL         = new SSLJSONParser();

    private boolean
    show_act_filter       = false,	
    user_logged_out       = true,
    lastOnly              = false,
    loadUsersError        = false,
    team_expired;

    String
    USER_NAME             = "unknown",
    USER_MAIL             = "nobody",
    USER_TEAM             = "nobody";

    Bundle bundleExtras;

    private long
    beginDay_tasks        = 0L,
    beginDay_projects     = 0L,
    beginDay_tasks_off    = 0L,
    beginDay_projects_off = 0L;      

    InterstitialAd 
    mInterstitial;

    private AsyncTask<Void, Void, String> 
    mRegisterTask;

    private GTasksAdapter
    gTasksAdapter;

    // Incomplete Google Tasks read from the local store by LoadGTasksContent and given to
    // gTasksAdapter.
    List<Task> tasksData          = new ArrayList<Task>();
    // Becomes 1 after the first Google Tasks load. From then on the tab listener restores the list
    // instead of reloading it.
    private int gtasks_init       = 0;
    // True when no Google Tasks load is running. LoadGTasksContent runs only after a caller has
    // set it to false.
    private Boolean finishLoad_GTasks = true;

    // pomodoro_started is true while the countdown runs and false while paused. pomodoro_discard
    // is true after discardPomodoro, and it makes the next setPomodoro start a full new tomato
    // instead of unpausing.
    private boolean
    pomodoro_started    = false,
    pomodoro_discard    = false;

    GoogleCloudMessaging
    gcm;

    AtomicInteger
    msgId = new AtomicInteger();

    public int
    customerID = 0;

    private final ScheduledExecutorService 
    scheduler = Executors.newScheduledThreadPool(5);
    private Handler 
    handler = new Handler();

    private Runnable doRefresh = new Runnable() {
        @Override
        public void run() {
        }
    };

    // Recibe los eventos del pomodoro (alarma terminada)
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Takes the alarm type from the shared preferences, not from the intent. Any payload on
        // "pomodoro-event" is therefore ignored here.
        @Override
        public void onReceive(Context ctx, Intent intent) {

            alarm_type = pref.getInt("com.ralrovia.pma.pomodoro.extra.ALARM_TYPE", 0);

            // Only types 1 and 2 set the flag; any other value leaves it as it was, so a receipt
            // never clears a triggered alarm.
            if (alarm_type == 1 || alarm_type == 2) {
                alarm_triggered = true;
            }

            // update_status touches views found in rootView, so it runs only after onCreateView
            // has inflated the layout.
            if (rootView != null) {
                update_status();
            }
        }
    };

    // Maps created empty in onCreate.
    HashMap<Integer, Boolean> 
    mySynced,
    myOffline;

    ArrayList<String> 
    mNotesList  = new ArrayList<String>();

    String   
    orderId = "id_nota";   

    NotesUniversalAdapter 
    adapter_Notes;

    TasksUniversalAdapter 
    adapter;

    Boolean
    finishLoad_Notes = true;

    // Scroll and position state captured from a list when its tab is tapped. It is restored only
    // if that list already holds a finished load.
    private Parcelable  
    list_state   = null;

    // Aplicacion Activity onCreate()

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override public void onCreate(Bundle savedInstanceState) {
        // The steps below run in order. unlockDatabase must assign db before the pp_table check
        // calls db.validPP, and pref must be read before the login check.
        super.onCreate(savedInstanceState); 

        // Keeps the activity's base context for preferences, the database, ads and the local
        // broadcast manager used throughout the fragment.
        context       = getActivity().getBaseContext();
        mGaInstance   = GoogleAnalytics.getInstance(context);
        easyTracker   = mGaInstance.getTracker("UA-00000000-0");
        packageManager= context.getPackageManager();

        // Obtiene el nombre del paquete
        dbPath = context.getPackageName();

        // When getPackageInfo fails, the exception is caught and dbPath keeps the package name it
        // was just given.
        try {

            packageInfo   = packageManager.getPackageInfo(dbPath, 0);
            // Obtiene el PATH de almacenamiento de B.D.
            dbPath        = packageInfo.applicationInfo.dataDir;
        }

        catch (PackageManager.NameNotFoundException e) {}

        // Carga las librerias nativas de SQLCipher
        SQLiteDatabase.loadLibs(context);
        // Inicializa la base de datos
        dbUpdate   = new DBupdate(context);
        // Creates db and opens the database; open errors are printed there and not rethrown, so
        // onCreate goes on.
        unlockDatabase("init");

        myOffline   = new HashMap<Integer, Boolean>();
        mySynced    = new HashMap<Integer, Boolean>();
        dbSync      = new SyncDB(context);    

        // Every preference in the fragment goes through this one "workBox" file and the single
        // editor kept in a field.
        pref = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
        editor = pref.edit();        
        // Each creation resets these two flags before anything else reads them.
        editor.putBoolean("internet_problem", false);
        editor.putString("chat_open", "no");
        editor.commit();

        USER_NAME             = pref.getString("user_name",   "unknown");
        LAST_USER             = pref.getString("last_user",   "nobody");
        USER_MAIL             = pref.getString("user_mail",   "nobody");
        USER_TEAM             = pref.getString("user_team",   "nobody");
        show_act_filter       = pref.getBoolean("show_act_filter", false);
        String APP_VERSION    = pref.getString("version",      "0");

        mKlaxon = Klaxon.instance(getActivity());
        alarm_type = pref.getInt("com.ralrovia.pma.pomodoro.extra.ALARM_TYPE", 0);

        // Gives the fragment the same view of a ringing alarm that the broadcast receiver would.
        // For example, a stored 2 marks the alarm as triggered.
        if (alarm_type == 1 || alarm_type == 2) {
            alarm_triggered = true;
        } 

        mDateConverter              = new DateConverter();
        updatingList                = new ArrayList<HashMap<String,String>>();
        headersList                 = new ArrayList<HashMap<String,String>>();		
        updatingList_Notes          = new ArrayList<HashMap<String,String>>();
        headersList_Notes           = new ArrayList<HashMap<String,String>>();

        PROGRESS_OWNER              = pref.getString("progress_owner", "all");
        PROGRESS_ORDER_FILTER       = pref.getString("progress_order_filter", "none");
        TASK_OWNER                  = pref.getString("task_owner", "all");
        TASKS_ORDER_FILTER          = pref.getString("task_order_filter", "none");
        MESSAGE_OWNER               = pref.getString("message_owner", "all");
        MESSAGES_ORDER_FILTER       = pref.getString("message_order_filter", "none");
        PROJECT_OWNER               = pref.getString("project_owner", "all");
        PROJECTS_ORDER_FILTER       = pref.getString("project_order_filter", "none");
        update_minutes              = pref.getString("updates_interval", "120000");
        INTERVAL                    = Integer.parseInt(update_minutes);  

        user_logged_out = pref.getBoolean("logout", true);

        // Any one condition is enough: the logout flag, a user name that is "unknown" or empty, or
        // a stored version of "0". Credentials are removed and logout is set before the host
        // activity is asked to finish, and the rest of onCreate still runs after finish().
        if (user_logged_out || USER_NAME.equalsIgnoreCase("unknown") || USER_NAME.isEmpty() || APP_VERSION.equalsIgnoreCase("0")) {

            editor.remove("Cookie1");
            editor.remove("user_name");
            editor.remove("user_pass");
            editor.remove("user_mail");            
            editor.putBoolean("logout", true);

            editor.commit(); 

            getActivity().finish();            
        }

        // "unknown" means no stored payment value, so ads are shown straight away. Otherwise the
        // value is decrypted with MCrypt, and a decryption failure turns it back into "unknown".
        String generalPayment = pref.getString("gen_pp", "unknown");

        if (generalPayment.equalsIgnoreCase("unknown")) {

            showAds();

        }

        else {

            MCrypt mcrypt = new MCrypt();

            try { generalPayment = new String(mcrypt.decrypt(generalPayment)); 

            }

            catch (Exception e) { e.printStackTrace(); generalPayment = "unknown"; }

            boolean hasPP = false;                	

            if (dbUpdate.isValidTable("pp_table")) {

                hasPP = db.validPP(USER_MAIL);

            }

            // Ads appear only when the decrypted value lacks "PAY-" and validPP returns true for
            // USER_MAIL. For example, a failed decryption gives "unknown", which has no "PAY-", so
            // ads show if the user has a pp_table entry.
            if (!generalPayment.contains("PAY-") && hasPP) {

                showAds();
            }
        }

        // Asks DBupdate whether the "equipo" data is past its time limit and keeps the answer for
        // later use.
        team_expired = dbUpdate.isExpiredTime("equipo");

        userList        = new ArrayList<HashMap<String,String>>();
        tasksList       = new ArrayList<HashMap<String,String>>();
        teamList        = new ArrayList<HashMap<String,String>>();
        customerList    = new ArrayList<HashMap<String,String>>();
        projectList     = new ArrayList<HashMap<String,String>>();		    
        progressList    = new ArrayList<HashMap<String,String>>();
        messageList     = new ArrayList<HashMap<String,String>>();
        permissionsList = new ArrayList<HashMap<String,String>>();
        dbSync          = new SyncDB(context);	

        getServerStatus();

        // Reset first so a reused fragment cannot keep true from an earlier run. It becomes true
        // only when both "equipo" and "usuario" are valid tables.
        db_ready = false;
        // db_ready solo si las tablas equipo y usuario son validas
        if (dbUpdate.isValidTable("equipo") && dbUpdate.isValidTable("usuario")) {

            db_ready = true;
        }
        
        // Listens for "pomodoro-event" local broadcasts. onDestroy unregisters the same receiver
        // with the same context's manager.
        LocalBroadcastManager
        .getInstance(context)
        .registerReceiver(mMessageReceiver,
          new IntentFilter("pomodoro-event"));
      

    }

    // ===========================================
    //  Inicializacion de la interfaz de usuario
    // ===========================================

    @Override public View onCreateView(LayoutInflater inflater, 
      ViewGroup container, Bundle savedInstanceState) { 

        // The view is inflated and wired once and then kept for the fragment's whole life, so the
        // list and timer state survive view recreation.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.activity_pomodoro, container, false);
            InitViews();

        }

        else {

            // A View can have only one parent. The kept rootView is detached from its old
            // container before being returned, because adding a view that still has a parent
            // throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    // Looks up every view from rootView and must run before InitListeners, which attaches handlers
    // to these fields.
    private void InitViews() {

        viewTasks       = (LinearLayout) rootView.findViewById(R.id.sincronizar_tareas);
        viewNotes       = (LinearLayout) rootView.findViewById(R.id.sincronizar_notas);
        viewGTasks      = (LinearLayout) rootView.findViewById(R.id.sincronizar_gtasks);
        circleLayout    = (RelativeLayout)rootView.findViewById(R.id.todo_progress);
        circleBar       = (ProgressBar)   rootView.findViewById(R.id.circle_bar);
        todo_control_image= (ImageView)   rootView.findViewById(R.id.todo_control_image);
        mTimerView      = (CountDownView) rootView.findViewById(R.id.todo_countdown);
        progressBar     = (RelativeLayout)rootView.findViewById(R.id.progress_bar);
        textView_todo_title = (TextView) rootView.findViewById(R.id.todo_title);
        textView_todo_description = (TextView) rootView.findViewById(R.id.todo_description);
        textView_todo_id = (TextView) rootView.findViewById(R.id.details_header);
        textView_todo_type = (TextView) rootView.findViewById(R.id.details_text);
        textView_todo_ended = (TextView) rootView.findViewById(R.id.details_extended);
        textView_todo_date = (TextView) rootView.findViewById(R.id.details_footer);
        textView_todo_status = (TextView) rootView.findViewById(R.id.todo_type);
        textView_todo_discard = (TextView) rootView.findViewById(R.id.todo_control_text);
        list_Tasks      = (GridView) rootView.findViewById(R.id.tasks_list);
        list_Notes      = (ListView) rootView.findViewById(R.id.notes_list);
        list_GTasks     = (ListView) rootView.findViewById(R.id.gtasks_list);

        list_Tasks.setTextFilterEnabled(true);  
        ((StickyGridHeadersGridView) list_Tasks).setAreHeadersSticky(true);

        InitListeners();
    }

    // The item, discard and toggle listeners are separate classes that receive this fragment. They
    // reach back into it through its package-visible fields and final methods such as stopAlarm,
    // discardPomodoro and setPomodoro.
    private void InitListeners() {

        list_Tasks.setOnItemClickListener (new TaskItemClickListener(this));

        list_Notes.setTextFilterEnabled(true);

        // Marca la nota seleccionada para mostrarla
        list_Notes.setOnItemClickListener (new NoteItemClickListener(this));

        list_GTasks.setOnItemClickListener (new GTaskItemClickListener(this));

        // Discard stops a ringing alarm first (DiscardClickListener); the play button stops it too
        // (PomodoroToggleClickListener), else stopAlarm had no caller and the alarm never ended.
        textView_todo_discard.setOnClickListener(new DiscardClickListener(this));

        viewNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {           	   

                // Each tab tap stores "no" under TAG_TOGGLEMENU, just as hideMenu does.
                editor.putString(TAG_TOGGLEMENU, "no");
                editor.commit();

                // The tapped tab becomes selected and unclickable, so a second tap on the open tab
                // cannot start another load.
                viewTasks.setSelected(false);
                viewNotes.setSelected(true);
                viewGTasks.setSelected(false);

                viewTasks.setClickable(true);
                viewNotes.setClickable(false);
                viewGTasks.setClickable(true);

                list_Tasks.setVisibility(View.GONE);
                list_GTasks.setVisibility(View.GONE);
                // Showing a list hides the timer circle and the discard control; update_status
                // brings them back.
                circleLayout.setVisibility(View.GONE);
                textView_todo_discard.setVisibility(View.GONE);
                
                list_Notes.setVisibility(View.VISIBLE);
               
                list_state = list_Notes.onSaveInstanceState();
                
                // The saved state is put back only when a notes load has finished and an adapter
                // is attached. Otherwise refreshNotes clears the list and loads from the start.
                if (finishLoad_Notes && list_Notes.getAdapter() != null) {

                    list_Notes.onRestoreInstanceState(list_state);

                } else {

                    // the tasks list shares the paging counters and firstItems: start them afresh
                    refreshNotes();
                }
            }
        });

        viewTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                editor.putString(TAG_TOGGLEMENU, "no");
                editor.commit();

                viewTasks.setSelected(true);
                viewNotes.setSelected(false);
                viewGTasks.setSelected(false);

                viewTasks.setClickable(false);
                viewNotes.setClickable(true);
                viewGTasks.setClickable(true);

                list_Notes.setVisibility(View.GONE);
                list_GTasks.setVisibility(View.GONE);
                circleLayout.setVisibility(View.GONE);
                textView_todo_discard.setVisibility(View.GONE);
                list_Tasks.setVisibility(View.VISIBLE);
                
                list_state = list_Tasks.onSaveInstanceState();
                
                // Same rule as the notes tab, using finishLoad: restore a finished task list,
                // otherwise reload through refreshTasks.
                if (finishLoad && list_Tasks.getAdapter() != null) {

                    list_Tasks.onRestoreInstanceState(list_state);

                } else {

                    // the notes list shares the paging counters and firstItems: start them afresh
                    refreshTasks();
                }               
            }
        });

        viewGTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                editor.putString(TAG_TOGGLEMENU, "no");
                editor.commit();

                viewTasks.setSelected(false);
                viewNotes.setSelected(false);
                viewGTasks.setSelected(true);

                viewTasks.setClickable(true);
                viewNotes.setClickable(true);
                viewGTasks.setClickable(false);
                list_state = list_GTasks.onSaveInstanceState();
                list_Tasks.setVisibility(View.GONE);
                list_Notes.setVisibility(View.GONE);
                circleLayout.setVisibility(View.GONE);
                textView_todo_discard.setVisibility(View.GONE);
                list_GTasks.setVisibility(View.VISIBLE);       

                // gtasks_init of 1 with an attached adapter means a load already finished.
                // Otherwise the flag is cleared so LoadGTasksContent's guard lets the load run.
                if (gtasks_init == 1 && list_GTasks.getAdapter() != null) {

                    list_GTasks.onRestoreInstanceState(list_state);

                } else {

                    finishLoad_GTasks = false;
                    LoadGTasksContent();
                }
            }
        });
        
        todo_control_image.setOnClickListener(new PomodoroToggleClickListener(this));

        // Tapping the progress circle does the same start, pause or restart step as the play
        // button's toggle path.
        circleBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setPomodoro();
            }         

        });
    }

    // Compares the shown title with the pomodoro_empty string, ignoring case, and stores "yes" or
    // "no" under TAG_TODO_EMPTY. After discardPomodoro, which sets that exact title, the result is
    // "yes".
    final void validateTodo() {

        // Guarda en TAG_TODO_EMPTY si el pomodoro esta vacio

        if (textView_todo_title.getText().toString().equalsIgnoreCase(getResources().getString(R.string.pomodoro_empty))) {
            editor.putString(TAG_TODO_EMPTY, "yes");
            editor.commit();

        } else {
            editor.putString(TAG_TODO_EMPTY, "no");
            editor.commit();
        }

    }

    // Silences the Klaxon and resets the stored ALARM_TYPE to 0. Without that reset, onResume and
    // the receiver would set alarm_triggered again from the old value.
    final void stopAlarm() {
        mKlaxon.stop();
        alarm_triggered = false;
        mTimerView.setText(getResources().getString(R.string.todo_fill));
        editor.putInt("com.ralrovia.pma.pomodoro.extra.ALARM_TYPE", 0);
        editor.commit();
    }

    // Muestra la fecha de inicio del pomodoro

    final void updateBeginDisplay(long begin, int year, int month, int day) {

        if (begin == 0) {

            textView_todo_date.setText(mDateConverter.shortToMedDate(year, month, day));
        }

        else {
            textView_todo_date.setText(mDateConverter.getDate(begin));         
        }           
    }

    // Always switches the screen to the timer: all three lists are hidden, and the circle and
    // discard control are shown. Only a triggered alarm changes the texts.
    private void update_status() {

        list_Notes.setVisibility(View.GONE);
        list_Tasks.setVisibility(View.GONE);
        list_GTasks.setVisibility(View.GONE);
        circleLayout.setVisibility(View.VISIBLE);
        textView_todo_discard.setVisibility(View.VISIBLE);

        // Alarma disparada: muestra el pomodoro terminado
        if (alarm_triggered) {
            mTimerView.setText(getResources().getString(R.string.todo_done));

            // The text fields are filled only when a title exists. An empty title after a
            // triggered alarm changes the countdown text only.
            if (!todo_title.isEmpty()) {

                textView_todo_title.setText(todo_title);

                if (!todo_description.isEmpty()) {
                    // Removes U+FFFC object replacement characters from the stored HTML
                    // description before EditNoteActivity.fromHtml turns it into styled text.
                    Spanned sp = EditNoteActivity.fromHtml(todo_description.replaceAll("\ufffc", ""), null, null, context, false);
                    textView_todo_description.setText(sp);
                }

                textView_todo_id.setText(todo_id);
                textView_todo_type.setText(todo_type);
                textView_todo_ended.setText(todo_ended);
                textView_todo_status.setText(todo_status);
                textView_todo_date.setText(todo_date);
            }                     
        }        
    }

    private void update_tomato_bar() {
    }

    // The interstitial is requested only when DBupdate says enough days have passed for
    // "ads_table". The listener shows the ad the moment it loads.
    private void showAds() {

        String.valueOf(dbUpdate.isElapsedDays("ads_table"));

        if (dbUpdate.isElapsedDays("ads_table")) {

            mInterstitial = new InterstitialAd(context);
            mInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mInterstitial.show();
                }
            });
            mInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    // Handles three states. After a discard it starts a full new tomato; when paused it resumes;
    // when running it pauses. For example, with the default tomato_duration of 25, the fresh start
    // runs 25 × 60000 = 1,500,000 ms.
    final void setPomodoro() {

        int default_tomato = pref.getInt("tomato_duration", 25);

        // The bundle is built on every call but is passed on only in the discard branch, to
        // Pomodoro.startTomato.
        bundleTodo = new Bundle();
        bundleTodo.putString(TAG_TODO_TITLE, todo_title); 
        bundleTodo.putString(TAG_TODO_DESCRIPTION, todo_description); 
        bundleTodo.putString(TAG_TODO_ID, todo_id); 
        bundleTodo.putString(TAG_TODO_TYPE, todo_type);  
        bundleTodo.putString(TAG_TODO_DATE, todo_date);
        bundleTodo.putString(TAG_TODO_STATUS, todo_status);  
        bundleTodo.putString(TAG_TODO_ENDED, todo_ended);

        // Si pomodoro_discard estaba activo, iniciar un nuevo pomodoro completo
        if (pomodoro_discard) {
            todo_control_image.setImageResource(R.drawable.ic_action_playback_pause);
            pomodoro_discard = false;
            pomodoro_started = true;	
            editor.putString("pomo_progress_unit", "");
            editor.putString(TAG_TODO_DISCARD, "no");
            editor.commit();
            Pomodoro.startTomato(context, bundleTodo);
            mTimerView.start(default_tomato * 60000, circleBar, context);
            mCurAlarmType = 1;

            update_tomato_bar();
            update_status();     
        } 

        else {
            // Si pomodoro_started estaba desactivado, reanudarlo
            if (!pomodoro_started) {
                todo_control_image.setImageResource(R.drawable.ic_action_playback_pause);
                pomodoro_started = true;
                pomodoro_discard = false;
                mTimerView.unpause(); 

                update_tomato_bar();
                update_status();
            }

            else {
                // Pause path: the icon goes back to play and the countdown halts. pomodoro_discard
                // stays false, so the next call resumes rather than restarts.
                todo_control_image.setImageResource(R.drawable.ic_action_playback_play);
                pomodoro_started = false;
                pomodoro_discard = false;
                mTimerView.pause();

                update_tomato_bar();
                update_status();              	        	 
            }

        }
    }

    // Opciones para el descarte de Pomodoro

    final void discardPomodoro() {

        editor.putString(TAG_TODO_DISCARD, "yes");
        editor.commit();

        todo_control_image.setImageResource(R.drawable.ic_action_playback_play);
        textView_todo_title.setText(getResources().getString(R.string.pomodoro_empty));
        textView_todo_description.setText(getResources().getString(R.string.pomodoro_desc));
        textView_todo_date.setText("");
        pomodoro_discard = true;
        editor.putString("pomo_progress_unit", "");
        editor.commit();
        Pomodoro.stopTomato(context);
        mTimerView.stop();

        // Only when the current alarm type is 2 does the stored tomato count go down by one,
        // through Pomodoro.setTomatoCount(context, -1); type 1 leaves the count unchanged.
        if (mCurAlarmType == 2) {
            // Decrementa el contador de tomates
            mTomatoCount = Pomodoro.setTomatoCount(context, -1);
        }          

        // Zero means no timer is running; setPomodoro's fresh start and onResume set it again.
        mCurAlarmType = 0;  
        update_status();
    }

    
    // Sorts the notes with HeadersGenerator.IDComparator and rebuilds their section headers on
    // "relative_id" with category "none". adapter_Notes must already be set before this is called.
    final void refreshHeaderInListView() {

     Collections.sort( updatingList_Notes, HeadersGenerator.IDComparator);
     adapter_Notes.setCategory("none");
     headersList_Notes = HeadersGenerator.generateNotesHeaders(updatingList_Notes, "relative_id", "relative_id", "none");
     adapter_Notes.setHeaders(headersList_Notes);
   }
    
      
    // Reads only the cached "internet_ok" preference, false by default; it makes no network call.
    private boolean getServerStatus() {	

        return pref.getBoolean("internet_ok", false);
    }

    // Inicia o Desbloquea la B.D.SQLCipher con el password
    public void unlockDatabase(String pwd) {

        // Assigns db, then opens the database through the static CypherDBAdapter.open. Any
        // Throwable from open is printed and not rethrown, so callers go on with db assigned.
        db          = new CypherDBAdapter(dbPwd, context);

        try {
            CypherDBAdapter.open();
        }

        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // Unix time in whole seconds as text, truncated by the integer division. For example,
    // 1,500,000,000,999 ms becomes "1500000000".
    public static String GetTimeStampAsString() {

        return (Long.valueOf(new java.util.Date().getTime() /1000)).toString();         
    }

    final void hideMenu() {
        editor.putString(TAG_TOGGLEMENU, "no");
        editor.commit();
    }

    // Opens ViewNotesActivity limited to progress entries of type "Avance", with priority and
    // customer set to everyone. Order and owner come from the progress preferences.
    private void ShowNotesList() {
        Intent notesActivity = new Intent(context, ViewNotesActivity.class);
        notesActivity.putExtra("priority_filter", "Todos");
        notesActivity.putExtra("customer_filter", "Todos");
        notesActivity.putExtra("priority_selected", "All");
        notesActivity.putExtra("customer_selected", "All");
        notesActivity.putExtra("type_filter", "Avance");
        notesActivity.putExtra("type_selected", "Avances");
        notesActivity.putExtra("order_filter", PROGRESS_ORDER_FILTER);
        notesActivity.putExtra("order_selected", PROGRESS_ORDER_FILTER);
        notesActivity.putExtra("owner", PROGRESS_OWNER);
        startActivity(notesActivity);
    }

    private void ShowNotesAction() {

        boolean timeCounter = pref.getBoolean("time_counter", false);
        boolean secureNotesProtected = pref.getBoolean("secure_note_protected", false);

        // The lock screen comes first only when both "time_counter" and "secure_note_protected"
        // are true. For example, time_counter true with secure_note_protected false opens the list
        // directly.
        if (timeCounter && secureNotesProtected) {
            showAuthDialog();
        }         

        else {
            ShowNotesList();
        }
    }

    private void showAuthDialog() {
        // LockActivity runs with "lock_editor" set to "no", and its result comes back under
        // LOCK_REQUEST_CODE.
        Intent authActivity = new Intent();
        authActivity.setClass(context, LockActivity.class);
        authActivity.putExtra("lock_editor", "no");
        startActivityForResult(authActivity, LOCK_REQUEST_CODE);  
    }

    // Registration is attempted only when checkPlayServices reports Play Services as available;
    // otherwise it is only logged.
    private void registerOnGCM() {
        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices()) {
            registerInBackground();
        } else {
            Log.i("GCM registration", "No valid Google Play Services APK found.");
        }
    }


    private void registerInBackground() {

        // Runs in the background: GCM registration, then the backend call, then storing the id
        // with the current app version. An IOException becomes the returned message, and
        // onPostExecute shows whatever message came back as a toast.
        mRegisterTask = new AsyncTask<Void,Void,String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The GoogleCloudMessaging instance is created on first use and kept in the
                    // gcm field for later calls.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context.getApplicationContext());
                    }
                    regid = gcm.register("YOUR_GCM_SENDER_ID");                    
                    msg = "Device registered";
                    sendRegistrationIdToBackend();
                    // Guardar el regid para mensajes push
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Mostrar notificacion del registro.
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        };

        // Kept in mRegisterTask so onDestroy can cancel a registration still running.
        mRegisterTask.execute(null, null, null);

    }

    // Stores the id together with the current version code. getRegistrationId then treats the id
    // as stale after an app update.
    final void storeRegistrationId(Context ctx, String regId) {
        final int appVersion = getAppVersion(ctx);
        Log.i("GCM WB", "Saving regId on app version " + appVersion);
        editor.putString("registration_id", regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }         

    // Starts a background task with the user name and mail as parameters; its doInBackground
    // returns params[1], the mail.
    final void sendRegistrationIdToBackend() {

        String msg = "REGISTER USERID: " + regid;

        String userId = USER_NAME;
        String userEmail= USER_MAIL;

        AsyncTask<String, String, String> edit_pass= new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {

                return params[1];
            }
        };
        edit_pass.execute(userId, userEmail);
    }
    
    /**
     * Check the device to make sure it has the Google Play Services APK.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Recoverable and unrecoverable errors both return false; only the unrecoverable case
            // is logged.
            if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Log.i("GCM", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    final void sendMessage(String text) {         

        final String msg = text;

        // Runs only when a registration id is present, meaning neither null nor empty. The task
        // returns its first parameter, the message text.
        if (regid != null && !regid.equals("")) {

            AsyncTask<String, String, String> edit_pass= new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... params) {

                    return params[0];
                }
            };
            edit_pass.execute(msg, "Echo");
        }        
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * Si el resultado es un string vacio, el registro
     * no fue encontrado o invalido. SharedPreferences para tener el regid
     *
     */

    private String getRegistrationId(Context ctx) {

        // An empty string means no id is stored; callers must treat "" as not registered.
        String registrationId = pref.getString("registration_id", "");

        if (registrationId == null || registrationId.equals("")) {

            Log.i("GCM getRegistration", "Registration not found.");
            return "";
        }

        // Si la app fue actualizada, el regid guardado ya no es valido

        int registeredVersion = pref.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // With no stored version, Integer.MIN_VALUE is compared against the real version code, so
        // the stored id is rejected. For example, an id saved under version 12 is rejected once
        // the app runs as version 13.
        int currentVersion = getAppVersion(ctx);

        Log.i("GCM currentVersion", String.valueOf(currentVersion));
        Log.i("GCM registeredVersion", String.valueOf(registeredVersion));

        if (registeredVersion != currentVersion) {

            Log.i("GCM getRegistration", "App version changed.");
            return "";
        }

        else {

            Log.i("GCM getRegistration is", registrationId);
        }

        return registrationId;       
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {

        // Failing to find its own package is turned into a RuntimeException rather than returning
        // a made-up version code.
        try {
            PackageInfo packageInfo = context.getPackageManager()
            .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } 

        catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    private void showAnimation() {

        // Plays the zoom-in animation on the MainMenuPomodoro layout and then makes it visible.
        LinearLayout myBG = (LinearLayout) rootView.findViewById(R.id.MainMenuPomodoro);
        Animation mAnim = AnimationUtils.loadAnimation(context, R.anim.zoom_enter2);
        myBG.startAnimation(mAnim);
        myBG.setVisibility(View.VISIBLE);
    }

    private void hideAnimation() {

        // Plays the zoom-out animation and sets the layout INVISIBLE, so it keeps its space in the
        // layout.
        LinearLayout myBG = (LinearLayout) rootView.findViewById(R.id.MainMenuPomodoro);
        Animation mAnim = AnimationUtils.loadAnimation(context, R.anim.zoom_exit2);
        myBG.startAnimation(mAnim);
        myBG.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override 
    public void onPause() {
        super.onPause();
        // Pausing the view does not change pomodoro_started. onResume later stops the view and
        // restarts it from the stored start time and duration.
        mTimerView.pause();
    }


    // Makes all three tabs unclickable before the load starts, so no tab switch can start a
    // competing load that would share the same counters.
    public void refreshTasks() {

        Log.i("Refresh", "YES");
        list_Notes.setVisibility(View.GONE);
        list_GTasks.setVisibility(View.GONE);
        circleLayout.setVisibility(View.GONE);
        textView_todo_discard.setVisibility(View.GONE);
        viewTasks.setClickable(false);
        viewNotes.setClickable(false);
        viewGTasks.setClickable(false);
        

        // The old task rows are dropped before the counters reset, so the reload starts from
        // offset 0 with an empty list.
        if (updatingList != null) {
            updatingList.clear();
        }
            
        still_searching = true;
        finishLoad      = false;
        firstItems      = 0;        
        itemCounter     = 0;        
        screen_list     = 0;
        list_offset     = 0;
        init            = 0;

        list_Tasks.setVisibility(View.VISIBLE);
        LoadContent();    
    }

    // Mirrors refreshTasks for notes. It clears updatingList_Notes and the shared counters, and
    // resets finishLoad_Notes so LoadContentNotes is allowed to run.
    public void refreshNotes() {

        Log.i("Refresh notes", "YES");          
        list_Tasks.setVisibility(View.GONE);
        list_GTasks.setVisibility(View.GONE);
        circleLayout.setVisibility(View.GONE);
        textView_todo_discard.setVisibility(View.GONE);
        viewTasks.setClickable(false);
        viewNotes.setClickable(false);
        viewGTasks.setClickable(false);
        

        if (updatingList_Notes != null) {
            updatingList_Notes.clear();
        }
           
        still_searching = true;
        finishLoad_Notes = false;
        firstItems      = 0;        
        itemCounter     = 0;        
        screen_list     = 0;
        list_offset     = 0;
        init            = 0;

        list_Notes.setVisibility(View.VISIBLE);
        LoadContentNotes();  
    }

    // Unlike the other two refreshes it resets no paging counters. It clears finishLoad_GTasks so
    // LoadGTasksContent loads again.
    public void refreshGTasks() {

        Log.i("Refresh Gtasks", "YES");          
        list_Notes.setVisibility(View.GONE);
        list_Tasks.setVisibility(View.GONE);
        circleLayout.setVisibility(View.GONE);
        textView_todo_discard.setVisibility(View.GONE);
        viewTasks.setClickable(false);
        viewNotes.setClickable(false);
        viewGTasks.setClickable(false);
        finishLoad_GTasks = false;
        list_GTasks.setVisibility(View.VISIBLE);
        LoadGTasksContent();  
    }

    @Override 
    public void onDestroyView() {
        super.onDestroyView();
    }

    // Cancels a pending GCM registration and unregisters the receiver added in onCreate. After
    // super.onDestroy, finishLoad is set to true so LoadContent will not start another task load.
    @Override 
    public void onDestroy() {

        // Cancela el registro GCM pendiente
        if (mRegisterTask != null ) {
            mRegisterTask.cancel(true);
        }

        LocalBroadcastManager
        .getInstance(context)
        .unregisterReceiver(mMessageReceiver);

        super.onDestroy();
        finishLoad = true;        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onResume() {
        super.onResume();

        // Picks up an alarm that fired while the fragment was paused, using the same rule as the
        // receiver: types 1 and 2 set the flag.
        alarm_type = pref.getInt("com.ralrovia.pma.pomodoro.extra.ALARM_TYPE", 0);

        if (alarm_type == 1 || alarm_type == 2) {
            alarm_triggered = true;
        }   

        PROGRESS_OWNER              = pref.getString("progress_owner", "all");
        PROGRESS_ORDER_FILTER       = pref.getString("progress_order_filter", "none");
        TASK_OWNER                  = pref.getString("task_owner", "all");
        TASKS_ORDER_FILTER          = pref.getString("task_order_filter", "none");
        MESSAGE_OWNER               = pref.getString("message_owner", "all");
        MESSAGES_ORDER_FILTER       = pref.getString("message_order_filter", "none");
        PROJECT_OWNER               = pref.getString("project_owner", "all");
        PROJECTS_ORDER_FILTER       = pref.getString("project_order_filter", "none");
        update_minutes              = pref.getString("updates_interval", "120000");

        // The current item is read back with "" as the default. A missing title therefore counts
        // as empty rather than null in the checks below.
        todo_title                  = pref.getString(TAG_TODO_TITLE, "");
        todo_description            = pref.getString(TAG_TODO_DESCRIPTION, "");
        todo_id                     = pref.getString(TAG_TODO_ID, "");
        todo_type                   = pref.getString(TAG_TODO_TYPE, "");
        todo_date                   = pref.getString(TAG_TODO_DATE, "");
        todo_status                 = pref.getString(TAG_TODO_STATUS, "");
        todo_ended                  = pref.getString(TAG_TODO_ENDED, "");
        todo_discard                = pref.getString(TAG_TODO_DISCARD,"no");


        String pomodoro_current     = todo_title;   

        // The item is restored only when it was not discarded and has a title. In every other case
        // discardPomodoro resets the screen and sets pomodoro_discard, so the next toggle starts a
        // full tomato.
        if (todo_discard.equalsIgnoreCase("no") && !todo_title.isEmpty()) {

            textView_todo_title.setText(todo_title);
            Spanned sp = EditNoteActivity.fromHtml(todo_description.replaceAll("\ufffc", ""), null, null, context, false);
            textView_todo_description.setText(sp);
            textView_todo_id.setText(todo_id);
            textView_todo_type.setText(todo_type);
            textView_todo_ended.setText(todo_ended);
            textView_todo_status.setText(todo_status);
            textView_todo_date.setText(todo_date);

            // Timer state is read from "alarm_start", "alarm_duration", "alarm_type" and
            // "tomato_count". These keys are separate from the ALARM_TYPE extra read above.
            long begin = pref.getLong("alarm_start", 0L);
            long duration = pref.getLong("alarm_duration", 0L);
            mCurAlarmType = pref.getInt("alarm_type", 0);
            mTomatoCount = pref.getInt("tomato_count", 0);

            // The view is stopped before any restart so an earlier countdown cannot keep running
            // beside the new one. Types other than 1 or 2 leave the view stopped and
            // pomodoro_started unchanged.
            mTimerView.stop();

            // Types 1 and 2 are handled the same way: the countdown resumes from the stored start
            // with the stored duration, and the control shows pause.
            if (mCurAlarmType == 1) {
                mTimerView.start(duration, begin, circleBar, context);
                pomodoro_started = true;
                todo_control_image.setImageResource(R.drawable.ic_action_playback_pause);

            } else if (mCurAlarmType == 2) {
                mTimerView.start(duration, begin, circleBar, context);
                pomodoro_started = true;
                todo_control_image.setImageResource(R.drawable.ic_action_playback_pause);
            } 

            update_status();

        } else {
            discardPomodoro();
        }

    }

    // Starts a task load only when none is marked finished. On API 11 and above the loader goes to
    // AsyncTask.THREAD_POOL_EXECUTOR; below that it uses plain execute.
    private void LoadContent() {


        if (!finishLoad) {
            Log.i("Refresh LoadContent", "YES");

            if (Build.VERSION.SDK_INT >= 11) {
                new PomodoroActivity$LoadTasksOffline(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                new PomodoroActivity$LoadTasksOffline(this).execute();   
            }               
        }
    }
    // Same pattern as LoadContent, guarded by finishLoad_Notes and running the notes loader, which
    // receives this fragment.
    private void LoadContentNotes() {

        if (!finishLoad_Notes) {
            Log.i("Refresh LoadContentNotes", "YES");

            if (Build.VERSION.SDK_INT >= 11) {
                new PomodoroActivity$LoadNotesOffline(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                new PomodoroActivity$LoadNotesOffline(this).execute();   
            }               
        }        
    }

    // Runs synchronously on the calling thread. It reads incomplete tasks from the local database,
    // attaches a new adapter, marks gtasks_init and turns all three tabs back on.
    // finishLoad_GTasks is set true only when it finishes.
    private void LoadGTasksContent() {

        if (!finishLoad_GTasks) {
            Log.i("Refresh LoadContentGTasks", "YES");

            finishLoad_GTasks = false;
            TaskLocalUtils mgr =  new TaskLocalUtils(BoxSDKApplication.getInstance());
            tasksData = mgr.getIncompletedTasksFromDB();      
            gTasksAdapter = new GTasksAdapter(getActivity(), tasksData);        
            gtasks_init = 1;
            list_GTasks.setAdapter(gTasksAdapter);
            gTasksAdapter.notifyDataSetChanged();  

            viewTasks.setClickable(true);
            viewNotes.setClickable(true);
            viewGTasks.setClickable(true);
            finishLoad_GTasks = true;           
        }    
    }


    //Helper to convert google string date to milliseconds
    public long dateToMillis(String sDate1) {

        long 
        timeInMilliseconds = 0;

        // The milliseconds are read as a number, so ".000Z" and ".406Z" both parse. A string that
        // does not parse gives 0 after printing the stack trace.
        SimpleDateFormat 
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The trailing 'Z' is matched as a literal letter, not read as a zone. Setting UTC here is
        // what makes the result a UTC instant instead of device local time.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));      

        try {
            Date mDate = dateFormat.parse(sDate1);
            timeInMilliseconds = mDate.getTime();

        } catch (ParseException e) {

            e.printStackTrace();
        }

        return timeInMilliseconds;
    }

}
