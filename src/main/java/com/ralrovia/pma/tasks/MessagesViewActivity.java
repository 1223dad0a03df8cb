/*
 * Shows one task's details above its message thread and lets the user send, page through, mark as
 * delivered and delete messages. onCreate reads the task id from the launching intent (or from
 * saved state) and opens the encrypted database. It then wires the send, load-more, tap,
 * long-press and scroll handlers and starts background tasks that load the task details and the
 * stored messages. While the activity is resumed, refreshTask polls every 5000 ms for delivery
 * updates, but skips a round while any load, send, refresh or selection flag is set. The "workBox"
 * shared preferences supply the user's identity, and the activity writes the "chat_open",
 * "notification" and "refresh_list" flags back to them.
 */
package com.ralrovia.pma.tasks;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.MessageListAdapter;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.ConnectionDetector;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.DateConverter;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SessionManager;
import com.ralrovia.pma.utils.SyncDB;
import com.ralrovia.pma.utils.UserFunctions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

/**
 * The annotation only marks the class for Honeycomb APIs; the code still checks SDK_INT wherever
 * older versions take another path.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MessagesViewActivity extends Activity {

	// database adapter
	CypherDBAdapter db;

	// sync database adapter
	SyncDB dbSync;

	
	String user_name,estado,responsable,proyecto,titulo_actividad,cliente,descripcion,priority,act_assignedID,tarea_padre_nombre;
	TextView s_taskTitle,s_estimatedTime,s_taskDescription;
	private TextView s_projectTitle,s_teamName,s_customerTitle,s_taskPriority,s_assignedName,s_endDate,s_parentTask,s_taskStatus;
	TextView send_message_button;
	EditText message_text;

	Vibrator vibrator;
	
	// new actionbar
	ActionBar actionBar;
	
	int avance,estimado_horas;
	
	/**
	 * These ids select which picker onCreateDialog builds; any other id gets null back.
	 */
	private static final int BEGIN_DATE_DIALOG_ID = 0;
	private static final int END_DATE_DIALOG_ID = 1;
	
	
	// tasks variables
	String taskid;
	
	private static String serverHost = "mobile.app-server.example";

	private SharedPreferences pref;											// Archivo de preferencias de usuario como nombre, email etc
	private SharedPreferences.Editor editor;								// Editor de preferencias
	
	private List<NameValuePair> task_params;

	ProgressBar load_progressBar;

	/**
	 * Non-null while the contextual action mode is open. The tap handler toggles selection only
	 * when this is set, and onDestroyActionMode clears it through a posted runnable.
	 */
	ActionMode mMode;
	
	MenuItem expandMenu;
	
	// lista elementos
	ArrayList<HashMap<String, String>> progressList;
	/**
	 * Replacement rows that setCheckMessage takes by the same loop index it uses for
	 * deliveredList, so the two lists must stay parallel.
	 */
	ArrayList<HashMap<String, String>> copiedList;
	
	
	View headerView;
	ProgressDialog pDialog;
	RelativeLayout progressBar;
	/**
	 * Drives the 5000 ms refreshTask loop; onDestroy sets it to null after removing the callback.
	 */
	Handler handler = new Handler();
	int offline_items_counter = 0;
	
	/**
	 * Pre-Honeycomb devices jump to this list position when the input gains focus; position 1 is
	 * the first row after the header.
	 */
	private int screen_list = 1;
	private int list_offset = 0;
	int max_items = 50;
	private int items_found = 0;
	private int firstItems = 0;
	private Boolean still_searching = true;
	private Boolean no_items = false;
	private Boolean continue_loading = true;
	private Boolean finishLoad = true;

	int itemCounter = 0;
	private int init = 0;
	private Boolean more_items = false;
	/**
	 * Scroll state of the message list, saved in onSaveInstanceState. onResume and the input focus
	 * handler reapply it, and onResume then clears it.
	 */
	private Parcelable list_state = null;
	
	boolean isScrollingDown = false;
	int messages_today = 0;
	boolean adapter_initialized = false;
	ListView listMessage;
	/**
	 * Starts true, but onCreate sets it false while it hides the details pane, so the first menu
	 * toggle shows the details.
	 */
	private boolean show_task = true;
	private int show_task_icon = 2130837874;
	private int hide_task_icon = 2130837659;
	

	/**
	 * While true, refreshTask does not poll and taps may toggle the selection; the posted runnable
	 * in onDestroyActionMode resets it.
	 */
	boolean item_selected = false;

	private boolean pause_refresh = false;
	boolean new_messages_arrived = false;

	SSLJSONParser jsonParserSSL = new SSLJSONParser();
	
	boolean isServerOk = false;
	private int timeoutMs = 500;
	private int port = 443;
	TextView more_button;

	RelativeLayout more_button_layout;

	SSLJSONParser task_jsonParser = new SSLJSONParser();
	
	/**
	 * Stays null until assigned; the tap handler checks adapter_initialized before asking it for a
	 * count.
	 */
	MessageListAdapter messagesAdapter = null;

	HashMap<Integer, Boolean> mySynced;
	
	/**
	 * Message ids that setCheckMessage marks as delivered and ticks on screen.
	 */
	List<String> deliveredList = new ArrayList<String>();

	/**
	 * Maps message ids to row indices in progressList. The send handler queries it with the typed
	 * text's hashCode, and setCheckMessage queries it with a message id string.
	 */
	HashMap<String,Integer> positionList = new HashMap<String, Integer>();
	
	boolean show_full_list = false;

	int messageCounter = 0;

	boolean delete_ocurred = false;

	boolean offline_mode = false;

	boolean loading_progress = false;
	/**
	 * Ids of the rows checked during the action mode; per the comment near the long-press
	 * listener, the mode's Delete acts on them.
	 */
	List<String> deleteList;

	String USER_NAME = "";
	String USER_MAIL = "";
	/**
	 * The null default, unlike the empty defaults above, tells an absent team apart from an empty
	 * one.
	 */
	String USER_TEAM = null;
	
	private static final String TAG_ID_TEAM = "id_equipo";
	
	private JSONArray task_info = null;
	
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";

	/**
	 * "yes" means a pending notification for this task; onCreate resets the preference to "no" and
	 * cancels that notification.
	 */
	String notification = "no";
	
	/**
	 * Blocks both a second send and the polling round while a send is in flight.
	 */
	boolean sending_message = false;
	/**
	 * When true, onBackPressed returns RESULT_OK and stores "refresh_list" as "yes".
	 */
	boolean message_created = false;
	DBupdate dbUpdate;
	
	/**
	 * Carried through the intent, the saved state and doRefresh, so a restarted instance keeps it.
	 */
	private boolean task_updated = false;
	
	boolean new_message = false;
	
	
	/************************************************************************************************************************/
	/*********************************************** FECHAS VER SI SE MANTIENEN *********************************************/
	/************************************************************************************************************************/

    int currentYear;
    int currentMonth;
    int currentDay;
    int currentHour;
    int currentMinute;

    private TextView beginDateDisplay;

    int beginYear;
    int beginMonth;
    int beginDay;
    
    int endYear;
    int endMonth;
    int endDay;

	
	ArrayList<String> headers = new ArrayList<String>();
	/**
	 * Both flags are reset in onCreate; while either is set, refreshTask skips its poll.
	 */
	boolean load_inProgress = false;
	boolean refresh_inProgress = false;
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Requests hardware acceleration for the window on API 11 and later.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		setContentView(R.layout.main_show);
	    actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.s_TaskManager));
		}
		
		// SQLCipher's native libraries must be loaded before any encrypted database is opened,
		// which is why this precedes unlockDatabase.
		SQLiteDatabase.loadLibs(this);

		unlockDatabase();
		
		mySynced = new HashMap<Integer,Boolean>();
		
		// sync database adapter
		dbSync = new SyncDB(this);
		progressBar = (RelativeLayout) findViewById(R.id.main_show_layout_linear);	
		
		// The loading layout stays visible while the background loads run.
		progressBar.setVisibility(View.VISIBLE);

		// Recuperamos las preferencias guardadas de la cuenta de usuario
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		
		// Obtenemos el editor de las preferencias
		editor = pref.edit();
		USER_NAME = pref.getString("user_name", "");		
		USER_MAIL = pref.getString("user_mail", "");		
		USER_TEAM = pref.getString("user_team", null);
		
		// Opening animation; onBackPressed plays the matching closing pair.
		overridePendingTransition(R.anim.animation_open_out,R.anim.animation_open_in);
		
		// Get instance of Vibrator from current Context
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		load_inProgress = false;
		refresh_inProgress = false;
								
		dbUpdate = new DBupdate(MessagesViewActivity.this);
		// verificamos si expiro la cache de la tabla tarea
		dbUpdate.isExpiredTime("tarea");

		//----------------------------------------------------------------------------------------
		// detectamos si la tarea fue actualizada desde la pantalla de tarea para hacer el refresh
	    
		
		notification = pref.getString("notification","no");

	    // Intent extras take priority. Saved state is read only when there is no intent, and
	    // list_state is taken from the bundle here only in that branch; onRestoreInstanceState
	    // also sets it.
	    if (getIntent()!= null){
		
			Intent intent = getIntent();
			// tomamos los datos correspondientes
			taskid = intent.getStringExtra("id_tarea");
			task_updated = intent.getBooleanExtra("task_updated", false);

	    } else {
	    	if (savedInstanceState != null){
	    		taskid = savedInstanceState.getString("id_tarea");
				task_updated = savedInstanceState.getBoolean("task_updated",false);
				list_state = savedInstanceState.getParcelable("list_state");
	    	}
	    }

	    // Integer.parseInt needs taskid to be a numeric string, because the task id doubles as the
	    // notification id.
	    if (notification!= null) {
	    	if (notification.equalsIgnoreCase("yes")){
	    		editor.putString("notification","no");
	    		editor.commit();
	    		// se cancela la notificacion
	    		cancelNotification(MessagesViewActivity.this, Integer.parseInt(taskid));
	    	}
	    }
	    
	    // valor new para controlar si se deben actualizar los mensajes sin leer de este chat
	    // para saber el estado del chat desde el servicio
		editor.putString("chat_open", "yes");
		// Committed at once; onBackPressed and onDestroy set the flag back to "no".
		editor.commit();
		    
		Calendar cal = Calendar.getInstance();
	    currentYear = cal.get(Calendar.YEAR);
	    // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12; for example, March is 2 and
	    // becomes 3.
	    currentMonth = cal.get(Calendar.MONTH) + 1;
	    currentDay = cal.get(Calendar.DAY_OF_MONTH);
	    
	    currentHour = cal.get(Calendar.HOUR_OF_DAY);
	    currentMinute = cal.get(Calendar.MINUTE);
	    
	    s_taskTitle = (TextView) findViewById(R.id.main_show_lbl_task_title);
	    s_teamName = (TextView) findViewById(R.id.main_show_lbl_team_detail);
	    s_taskDescription = (TextView) findViewById(R.id.main_show_lbl_task_description);
	    s_endDate = (TextView) findViewById(R.id.main_show_lbl_end_date_detail);
	    s_estimatedTime = (TextView) findViewById(R.id.main_show_lbl_estimated_hours_detail);
	    s_taskPriority = (TextView) findViewById(R.id.main_show_lbl_task_priority_detail);
	    s_assignedName = (TextView) findViewById(R.id.main_show_lbl_task_assigned_detail);
	    s_taskStatus = (TextView) findViewById(R.id.main_show_task_status_detail);
	    message_text = (EditText) findViewById(R.id.main_messages_edit_text_message);
	    
	    // ocultamos el teclado siempre de inicio
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Hides the keyboard on entry so the input does not open it before the user taps.
	    imm.hideSoftInputFromWindow(message_text.getWindowToken(), 0);
	    
	    message_text.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// On gaining focus, the list reapplies any saved scroll and moves past the header
				// row. Normal transcript mode then auto-scrolls only while the last row is
				// visible, replacing the always-scroll mode set in onCreate.
				if (arg1){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// Only a scroll state that was saved can be reapplied.
						if (list_state != null)
							listMessage.onRestoreInstanceState(list_state);

						listMessage.setSelectionAfterHeaderView();

						listMessage.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

					} else {
						listMessage.setSelection(screen_list);						
					}
				}				
			}
		});
	    
	    String version_table = String.valueOf(dbUpdate.getVersionTable("messages_version"));
	    if (version_table.length() > 10){
	    	// iniciamos el numero de version para evitar exception de null
	    	dbUpdate.initVersion("messages_version");
	    }
		
		send_message_button = (TextView) findViewById(R.id.main_messages_button_send_message);
	    
		progressList = new ArrayList<HashMap<String, String>>();
		
		copiedList = new ArrayList<HashMap<String, String>>();

		progressList.clear();
		
		// cargamos el detalle de la tarea y los mensajes guardados
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Send stays disabled and loading_progress keeps refreshTask idle while both loaders
			// run. On Honeycomb and later they go to the thread-pool executor; otherwise they use
			// execute.
			offline_mode = false;
			send_message_button.setEnabled(false);
			loading_progress = true;
			new MessagesViewActivity$LoadTaskDetails(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			new MessagesViewActivity$LoadMessagesOffline(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			offline_mode = false;
			send_message_button.setEnabled(false);
			loading_progress = true;
			new MessagesViewActivity$LoadTaskDetails(this).execute(new String[0]);
			new MessagesViewActivity$LoadMessagesOffline(this).execute(new String[0]);
		}
		
		// The details pane starts hidden, which matches show_task being false, so ShowDetails
		// toggles it correctly.
		show_task = false;
		((ScrollView) findViewById(R.id.main_scrollView_2)).setVisibility(View.GONE);
		
		// boton para enviar el mensaje
		send_message_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sends only when the text is non-empty, no send is in flight, and positionList
				// lacks the text's hashCode as a key.
				if (!positionList.containsKey(message_text.getText().toString().hashCode()) && message_text.getText().length() > 0 && !sending_message) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new LoadMessageToServer(MessagesViewActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
					} else {
						new LoadMessageToServer(MessagesViewActivity.this).execute((String[]) null);						
					}
				}
			}
		});
		
	    listMessage = (ListView) findViewById(R.id.main_task_list);			

	    // Always-scroll keeps the newest message in view as rows arrive, until the input focus
	    // handler switches the list to normal mode.
	    listMessage.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	    listMessage.setFocusable(false);

	    LayoutInflater headerInflater = getLayoutInflater();
		headerInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
		headerView = headerInflater.inflate(R.layout.load_more_show, null, false);
		// The header is not selectable, and it shifts every adapter position by one, e.g. list
		// position 3 is adapter item 2; row clicks read the row's message id label instead.
		listMessage.addHeaderView(headerView, null, false);
		

	    more_button_layout = (RelativeLayout) headerView.findViewById(R.id.more_container);

	    more_button = (TextView) headerView.findViewById(R.id.main_label_see_more);
	    load_progressBar = (ProgressBar) headerView.findViewById(R.id.main_home_progress);


	    // Each tap on the header's label starts one LoadMore_messages_action run.
	    more_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new LoadMore_messages_action(MessagesViewActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
				} else {
					new LoadMore_messages_action(MessagesViewActivity.this).execute((String[]) null);						
				}
			}
		});
	    

	    listMessage.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Integer.valueOf below throws unless this label holds a numeric id.
				String message_id = ((TextView)view.findViewById(R.id.row_delivered_label_message_id)).getText().toString();
				String message_user_id_st = ((TextView)view.findViewById(R.id.row_delivered_label_id_user)).getText().toString();
				// The row label holds the sender's mail; the signed-in user's mail is in "user_mail".
				String id_user_st = pref.getString("user_mail", "");
				
				((TextView) view.findViewById(R.id.row_delivered_label_message_counter)).setVisibility(View.GONE);

				// The unseen counter is cleared in the view and in the adapter before the
				// selection check, so even a plain tap with no action mode marks the row as seen.
				messagesAdapter.setUnseenMsgCounter(Integer.valueOf(message_id), 0);
				

				// A tap acts only while the action mode a long press started is open: it checks or
				// unchecks the row for the mode's Delete, as MessagesViewActivity$MessageItemClick does.
				if (item_selected) {
					
					// Toggling needs all three conditions: a selection is active, the action mode
					// is open, and the adapter holds rows.
					if (! (mMode == null) ) {
						// Toggle selection for the current item
						// after checking the valitidy of adapter.
						if(adapter_initialized){
							if (messagesAdapter.getCount() > 0){
								
								
				            	
								new MessagesViewActivity$MessageItemClick(MessagesViewActivity.this).onItemClick(parent, view, position, id);

							}// END adapter count
						}// END adapter initialized
					}
				}
			}// END onITEM CLICK
			
		});

	     listMessage.setLongClickable(true);
	     // starts the action mode and checks or unchecks the row, filling deleteList for its Delete
	     listMessage.setOnItemLongClickListener(new MessagesViewActivity$MessageItemLongClick(this));
	    
	    // Tracks scroll direction by comparing the first visible index between calls; for example,
	    // going from 4 to 6 sets isScrollingDown true, and staying at 6 sets it false.
	    listMessage.setOnScrollListener(new AbsListView.OnScrollListener() {
	    	  int lastVisibleItem = 0;

	    	  @Override
	    	  public void onScrollStateChanged(AbsListView view, int scrollState) {
	    	  }

	    	  @Override
	    	  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
	    	    if (firstVisibleItem > lastVisibleItem){
	    	      isScrollingDown = true;
	    	    } else {
	    	      isScrollingDown = false;

	    	    }

	    	    lastVisibleItem = firstVisibleItem;
	    	  }

		});
	    
       // control session status
		
		if (getServerStatus()){
			UserFunctions logout = new UserFunctions();
			boolean check_logout = logout.isloggedIn(Constants.url_get_login, this);
			boolean problemas = pref.getBoolean("internet_problem",false);
			// si no existe un login iniciamos la sesion nuevamente
			if (!check_logout && !problemas){
				SessionManager.ReloginUser(MessagesViewActivity.this);
			}
		}

	}

    @SuppressWarnings("deprecation")
	final void updateBeginDisplay() {
        // Writes the begin date as day-month-year followed by a space.
        beginDateDisplay.setText(
        	new StringBuilder()
        			.append(beginDay).append("-")
                    .append(beginMonth).append("-")
                    .append(beginYear).append(" "));
    }
    
    final void updateEndDisplay() {
    	
    	DateConverter converter = new DateConverter();
    	
        // DateConverter.shortToMedDate formats the end date from its separate day, month and year.
        s_endDate.setText(converter.shortToMedDate(endDay, endMonth, endYear));
    }    
    
    private DatePickerDialog.OnDateSetListener beginDateSetListener =
    new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, 
                              int monthOfYear, int dayOfMonth) {
            // The picked values are stored first so that updateBeginDisplay, and onCreateDialog on
            // a later open, both read them.
            beginYear = year;
            beginMonth = monthOfYear;
            beginDay = dayOfMonth;
            updateBeginDisplay();
        }
    };

    
    private DatePickerDialog.OnDateSetListener endDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
           endYear = year;
           endMonth = monthOfYear;
           endDay = dayOfMonth;
           
           updateEndDisplay();
       }
    };    
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	// Each picker opens seeded with the last stored values; an unknown id returns null.
    	DatePickerDialog dialogDate = null;
        switch (id) {
        case BEGIN_DATE_DIALOG_ID:
        	dialogDate = new DatePickerDialog(this,
            		beginDateSetListener,
                    beginYear, beginMonth, beginDay);
        	
        	break;
        	
        case END_DATE_DIALOG_ID:
        	dialogDate = new DatePickerDialog(this,
                    endDateSetListener,
                    endYear, endMonth, endDay);
        	
        	break;
        }
          
 
        return dialogDate;
    }
    
    
	
	/**
	 * The four load*Data setters each write one detail label.
	 */
	final void loadPriorityData (String data){
		s_taskPriority.setText(data);		
	}
    
	final void loadTaskStatusData (String data){
		s_taskStatus.setText(data);		
	}
	
	final void loadTeamNameData (String data){
		s_teamName.setText(data);
	}
	
	final void loadAssignedUserData (String data){
		s_assignedName.setText(data);
	}
	
	/**
	 * Marks each delivered id (the poll lists only those the server has delivered) and shows its
	 * tick if the row is on screen. When positionList knows
	 * the id, the row at that stored index is replaced by copiedList at the same loop index i, so
	 * copiedList must have at least as many entries as deliveredList for matched ids.
	 */
	final void setCheckMessage() {
		String message_id = "";
		for (int i = 0; i<deliveredList.size(); i++) {
			message_id = deliveredList.get(i);
			// Integer.valueOf throws on a non-numeric id; the adapter is marked whether or not the
			// row is on screen.
			messagesAdapter.setDelivered(Integer.valueOf(message_id));
			View v = messagesAdapter.getMsgPosition(Integer.valueOf(message_id));
			if (v != null) {
				((ImageView) v.findViewById(R.id.row_delivered_img_send_message)).setVisibility(View.VISIBLE);
				
				if (positionList.containsKey(message_id)) {
					// The stored index is unboxed to an int, so remove(int) drops the row by
					// position rather than by value. Adding at the same index then replaces it in
					// place; for example, index 7 is removed and refilled, and neighbouring rows
					// keep their positions.
					int new_message = positionList.get(message_id);

					progressList.remove(new_message);
					
					if (copiedList.get(i) != null) {
						progressList.add(new_message,copiedList.get(i));
						messagesAdapter.notifyDataSetChanged();
					}									
				}
			}
		}
	}

	
	/**
	 * Funciones de calback 
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 100 with RESULT_OK restarts this screen with task_updated true, so the new
		// instance reloads the task.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK){
			Intent intent = new Intent(this,MessagesViewActivity.class);
			
			intent.putExtra("task_updated",true);
			intent.putExtra("id_tarea", taskid);
			finish();
			startActivity(intent);
		}
	}
	
	@Override
	public void onBackPressed (){

		// Both branches below commit, so "chat_open" is saved as "no" on every back press.
		editor.putString("chat_open", "no");
		
		// After a new message, "refresh_list" is set to "yes" and RESULT_OK is returned so the
		// caller can refresh.
		if (message_created){
			
			editor.putString("refresh_list", "yes");
			editor.commit();
	        setResult(Activity.RESULT_OK, new Intent());

			finish();
		
		} else {
			
			editor.putString("refresh_list", "no");
			editor.commit();
			
			finish();

		}
		
		overridePendingTransition(R.anim.animation_close_out,R.anim.animation_close_in);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// inicializamos handler para el timer del envio de mensajes
		handler.postDelayed(refreshTask, 5000);
		
		// Setting the adapter again resets the list's scroll, so the current state is captured
		// before and restored after. Clearing list_state makes this happen once per restore.
		if (list_state != null){

			Parcelable listState=listMessage.onSaveInstanceState();
			listMessage.setAdapter(messagesAdapter);
			listMessage.onRestoreInstanceState(listState);
	    }
		
		list_state = null;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Stops polling while the activity is not in the foreground.
		handler.removeCallbacks(refreshTask);
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		
		// After onDestroy has set the handler to null there is nothing to remove, hence the guard.
		if(handler != null){
			handler.removeCallbacks(refreshTask);
		}
		
		// list_state is read both before and after the guarded super call, so it holds the
		// bundle's value even if super throws.
		list_state = savedInstanceState.getParcelable("list_state");
		// para evitar exception EMPTY
		try {
			super.onRestoreInstanceState(savedInstanceState);	
		} catch (Exception e){
			System.out.println("OnRestore Exception");
		}
		
		list_state = savedInstanceState.getParcelable("list_state");

	}
	
	public static String GetTimeStampAsString() {
	    // Whole seconds since the epoch as a decimal string; for example, 12345678 ms gives
	    // "12345".
	    return Long.valueOf(System.currentTimeMillis()/1000).toString();
	}
	
	@Override
	public void onDestroy () {
		// superclass
		super.onDestroy();
		// Marks the chat as closed even when the activity ends without a back press.
		editor.putString("chat_open", "no");
		editor.commit();

		if(handler != null){
			handler.removeCallbacks(refreshTask);
			handler = null;
		}
	}
	
	private void unlockDatabase(){
		// encrypted database adapter
		 db = new CypherDBAdapter(DBpwd,getApplicationContext());
		 
			 try {
				if (db == null){
					CypherDBAdapter.open();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				Toast.makeText(MessagesViewActivity.this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
			}

	}
	
	/**
	 * Stores the result in isServerOk, which refreshTask reads right after calling this method.
	 */
	final boolean getServerStatus(){
		// instanciamos la clase
		ConnectionDetector cd = new ConnectionDetector(MessagesViewActivity.this);
		
		// variable con el estado del servidor
		isServerOk = cd.getServerStatus();
		return isServerOk;
	}
	
	@SuppressWarnings("deprecation")
	private void ShowDetails() {
		ScrollView sv = (ScrollView) findViewById(R.id.main_scrollView_2);
		
		if (show_task == true){
			// seteamos el titulo
			actionBar.setTitle(s_taskTitle.getText());
			sv.setVisibility(View.GONE);
			show_task = false;
		} else {
     		actionBar.setTitle(getResources().getString(R.string.s_TaskManager));
			sv.setVisibility(View.VISIBLE);
			show_task = true;
		}
		updateIconStatus();
	}
 
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void showDeleteDialog (){
		AlertDialog.Builder deleteAlert;
		
		if (Build.VERSION.SDK_INT >= 11) {
			deleteAlert = new AlertDialog.Builder(MessagesViewActivity.this, android.app.AlertDialog.THEME_HOLO_LIGHT );	
		} else {
			deleteAlert = new AlertDialog.Builder(MessagesViewActivity.this);
		}
		
		
		TextView modTitle = new TextView(MessagesViewActivity.this);
		
		modTitle.setText(getResources().getString(R.string.s_alert_delete));
		modTitle.setBackgroundColor(getResources().getColor(R.color.color_accent_light));
		modTitle.setPadding(10, 10, 10, 10);
		modTitle.setGravity(Gravity.CENTER);
		modTitle.setTextColor(Color.WHITE);
		modTitle.setTextSize(20);
		modTitle.setMinHeight(getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height) );
		
		deleteAlert.setCustomTitle(modTitle);
		
		

		deleteAlert.setPositiveButton(R.string.s_delete, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,
					int which) {
				new MessagesViewActivity$DeleteMessage(MessagesViewActivity.this).execute(new String[0]);
				
			} // end on click		

		});
		
		deleteAlert.setNegativeButton(R.string.s_cancel, new DialogInterface.OnClickListener() {
		
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		deleteAlert.show();		
	}
	
    /**
     * Restarts this screen without animation, carrying taskid and task_updated. finish runs before
     * startActivity, so only the new instance remains.
     */
    final void doRefresh () {
    	
    	Intent intent = new Intent(MessagesViewActivity.this, MessagesViewActivity.class);

    	overridePendingTransition(0,0);
     	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    
	    // tomamos los datos correspondientes
	    intent.putExtra("id_tarea", taskid);				   	


	    intent.putExtra("task_updated",task_updated);
	    finish();
	    overridePendingTransition(0,0);
	    startActivity(intent);
    	
    }
    
    @Override
    protected void onSaveInstanceState (Bundle outState) { 
    	// The task id and flag are stored before super; the list's scroll state is captured
    	// afterwards and also kept in list_state.
    	outState.putString("id_tarea", taskid);
		outState.putBoolean("task_updated",task_updated);
        // call superclass to save any view hierarchy
        super.onSaveInstanceState(outState);
        list_state = listMessage.onSaveInstanceState();
        outState.putParcelable("list_state", list_state);
    }
    
	private Runnable refreshTask = new Runnable() {
		
		public void run () {
			getServerStatus();
			
			// A poll runs only when the server answered and no selection, refresh, send, page load
			// or initial load is in progress.
			if (isServerOk && !item_selected && !refresh_inProgress && !sending_message && !load_inProgress && !loading_progress ) {						
				// traemos las nuevas atualizaciones de los mensajes que esten abiertos
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new MessagesViewActivity$LoadDelivered_Messages(MessagesViewActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				} else {
					new MessagesViewActivity$LoadDelivered_Messages(MessagesViewActivity.this).execute(new String[0]);
				}				
			} 
			
			// Reposts itself on every run, whether or not it polled, so polling continues every
			// 5000 ms until onPause or onDestroy removes the callback.
			handler.postDelayed(this,5000);
			
		}
	};

	
	/**
	 * onCreate passes the task id as notifyId, since that is the id it cancels under.
	 */
	public static void cancelNotification(Context ctx, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
		nMgr.cancel(notifyId);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics activity start and stop are paired in onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// expandMenu is kept for updateIconStatus. Its id is the one onOptionsItemSelected routes
		// to ShowDetails.
		getMenuInflater().inflate(2131755015, menu);
		// boton para mostrar u ocultar el detalle de la tarea
		expandMenu = menu.findItem(2131493945);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes through onBackPressed, so it writes the same preferences and result as the
		// back key.
		boolean handled = true;
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == 2131493945) {
			ShowDetails();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	 
	/**
	 * Action mode that puts a Delete action on the bar while rows are being selected.
	 */
	ActionMode.Callback modeCallBack = new ActionMode.Callback() {

		public boolean onCreateActionMode(ActionMode mode, Menu menu) {


			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    // Called when the action mode is created; startActionMode() was called
			    MenuInflater inflater = mode.getMenuInflater();

			    // Here, we can just inflate the same menu that we had used in the non-CAB mode of this activity
			    inflater.inflate(R.menu.main, menu);

			} else {
				this.onCreateActionMode(mode, menu);				
			}
		    

		    return true;

		}
		
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Respond to clicks on the actions in the CAB
			switch (item.getItemId()) {
			
			// Finishing the mode right after showing the dialog triggers onDestroyActionMode,
			// which clears the list's checked rows; deleteList keeps its own ids.
			case R.id.messages_action_delete:
				showDeleteDialog();
				mode.finish(); // Action picked, so close the CAB
				return true;
			
			case R.id.messages_action_info:
				
				return true;	
			
			default:
				return false;
			}
		}
		
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Here you can perform updates to the CAB due to
			// an invalidate() request
			
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		    	// Returning false tells the framework that nothing in the mode's menu changed.
		    	return false;
		    } else {
		    	return this.onPrepareActionMode(mode, menu);
		    }
			
		}
		
		public void onDestroyActionMode(ActionMode mode) {
			// Here you can make any necessary updates to the activity when
			// the CAB is removed. By default, selected items are deselected/unchecked.
			listMessage.clearChoices();
			// the rows the long presses checked (deleteList keeps its own copy for the Delete)
			messagesAdapter.generateChecked();
			messagesAdapter.notifyDataSetChanged();
			
			// item_selected and mMode are reset in a posted runnable, so they change only after
			// the current event has been handled.
			listMessage.post(new Runnable() {
	               public void run() {

	            	   item_selected = false;
	            	   mMode = null;
	               }
	            } );
		}

	};
	
	/**
	 * Needs onCreateOptionsMenu to have run first, because expandMenu is null until then.
	 */
	public void updateIconStatus(){
		if (show_task) {
			expandMenu.setIcon(R.drawable.aa40_add_tasks);
			
		} else {
			expandMenu.setIcon(R.drawable.a40_merge_task);
		}
	}
	
	
	
}
