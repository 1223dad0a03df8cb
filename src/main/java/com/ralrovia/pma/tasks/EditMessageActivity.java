/*
 * Lets the user edit one stored message tied to a task, save the change to the local encrypted
 * database and go back to the messages list. onCreate takes the message id from the launching
 * intent or saved state, reads filter settings from shared preferences and starts
 * LoadMessageDetails. That task opens the database through unlockDatabase and fills the activity's
 * fields from the message row and from task, team, user and project lookups. It then shows those
 * fields and enables the save button. Saving runs UpdateMessageOffline, which writes the fields
 * back through updateMessageTemp, while UpdateMessage posts the same fields to a server URL. Both
 * end by finishing the activity and reopening ViewTasksMessagesActivity with filter extras.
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
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.SSLJSONParser;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditMessageActivity extends Activity {

	/**
	 * Set by unlockDatabase for each background task and closed by that task when it is done; it
	 * is null after a failed open.
	 */
	CypherDBAdapter db;

	//Task Details Parameters
	private ActionBar actionBar;
	TextView CustomerTitle;
	TextView TaskTitle;
	EditText inputDescription;
	EditText messageTime;
	LinearLayout btnSaveNote;

	//Edit Task Parameters
	String USER_NAME = null;

	/**
	 * act_assignedID, act_teamID and act_TaskID are filled by LoadMessageDetails and sent back
	 * unchanged on save.
	 */
	String act_assignedID;
	String act_teamID;
	int act_TaskID;
	String user_name;

	/**
	 * Loaded from the message and saved as loaded: the save tasks read these fields, not the text
	 * in messageTime.
	 */
	int working_hours;
	int working_minutes;

	String responsable;

	String selected_task;
	String act_projectID;
	String project;
	String titulo_actividad;
	String descripcion;

	//Message ID
	String messageid;

	//Progress Dialog
	Handler handler = new Handler();
	ProgressDialog pDialog;
	// JSON parser class
	SSLJSONParser jsonParser = new SSLJSONParser();

	//Storage configuration
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	//Filter Storage tag
	private String PROGRESS_ORDER_FILTER = "order_filter";
	private String KEY_PROGRESS_OWNER = "owner";
	/**
	 * Read in onCreate with the defaults "none" and "all", and handed back to the list screen
	 * after a save.
	 */
	String MESSAGES_ORDER;
	String MESSAGES_OWNER;

	//Date
	TextView currentDateDisplay;
	/**
	 * currentMonth is kept 1-based, so it goes between the 0-based picker month and the stored
	 * month with a single +1 or -1.
	 */
	int currentDay;
	int currentMonth;
	int currentYear;
	private static final int END_DATE_DIALOG_ID = 1;
	/**
	 * No code in this class changes it, so the offline save always sends "no" as the deleted flag.
	 */
	String deleted = "no"; 
	
	/**
	 * Nothing in this class sets it to true; it is only forwarded as the "internet_status" extra.
	 */
	boolean isServerOk = false;
	
	private DBupdate dbUpdate;
	
	// socket timeout in milliseconds
	private int timeoutMs = 500;	
	
	// Secure connection port
	private int port = 443;
	
	//Database access key
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";	

	//Draws the action bar background and schedules its animation frames
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			// Setting the drawable again as the bar background makes the action bar redraw it on
			// each animation frame.
			getActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// The Drawable.Callback contract gives 'when' in uptime milliseconds, which is the
			// clock that Handler.postAtTime uses.
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	/**
	 * Reads the message id and starts loading before any view is looked up. This works because
	 * onPostExecute is posted to the main thread and can only run after onCreate returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_message);

		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.title_edit_task));
		}

		//Carga las librerias de cifrado de SQLCypher
		SQLiteDatabase.loadLibs(this);

		//Storage setup
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();

		//Load Saved Filters
		SharedPreferences MejorandoLaUnidadFilters = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE); 
		// Reads the same "workBox" preferences file as pref.
		MESSAGES_ORDER = MejorandoLaUnidadFilters.getString(PROGRESS_ORDER_FILTER,"none");
		MESSAGES_OWNER = MejorandoLaUnidadFilters.getString(KEY_PROGRESS_OWNER,"all");
		USER_NAME = MejorandoLaUnidadFilters.getString("user_name", null);

		dbUpdate = new DBupdate(this); 				

		// The saved bundle is read only when getIntent returns null.
		if (getIntent() != null){
			messageid = getIntent().getStringExtra("id_mensaje");
			messageid = messageid;
		} else if (savedInstanceState != null) {
			messageid = savedInstanceState.getString("id_mensaje");
		}

		new LoadMessageDetails().execute();

		//Task Details Parameters
		TaskTitle = (TextView) findViewById(R.id.task_title);
		CustomerTitle = (TextView) findViewById(R.id.customer_name);
		inputDescription = (EditText) findViewById(R.id.task_description);
		messageTime = (EditText) findViewById(R.id.message_time);
		currentDateDisplay = (TextView) findViewById(R.id.currentDateDisplay);

		//Return Focus to the Main Screen
		ScrollView mainLayout = (ScrollView) findViewById(R.id.taskdet);
		mainLayout.setFocusable(false);
		mainLayout.setAnimation(null);

		//Hide KeyBoard
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(TaskTitle.getWindowToken(), 0);

		//Date Picker Listener   
		currentDateDisplay.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(END_DATE_DIALOG_ID);
				return false;
			}
		});

		btnSaveNote = (LinearLayout) findViewById(R.id.btnSaveNote);
		// Enabled once the message details have loaded.
		btnSaveNote.setEnabled(false);

		// Save Task event
		btnSaveNote.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The button stays disabled while the save runs, so repeated taps cannot start a
				// second write.
				btnSaveNote.setEnabled(false);
				btnSaveNote.setClickable(false);
				// From API 11 on, execute() queues tasks on one serial executor, so the thread
				// pool lets the save start at once.
				if (Build.VERSION.SDK_INT >= 11){
					new UpdateMessageOffline().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				}else{
					new UpdateMessageOffline().execute();
				}	
			}
		});

		//Return to Menu Screen
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.button_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				EditMessageActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * Each background task opens its own adapter here and closes it when done. A failed open is
	 * reported with a toast on the main thread and leaves db null, so the calling task stops.
	 */
	public void unlockDatabase(){
		// A new adapter is built on each call, so each task holds its own connection.
		db = new CypherDBAdapter(DBpwd, this);
		try {
			db.open();
		} catch (Exception e) {
			e.printStackTrace();
			db = null;
			// Posted to the handler because this runs inside doInBackground, and a toast must be
			// shown on the main thread where the handler was created.
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(EditMessageActivity.this,"DB UNLOCK ERROR",Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	//Show the selected date
	final void updateDateDisplay() {
		// Numbers are not padded. For example, day 7 and month 3 give "7-3-", then the year and a
		// trailing space.
		currentDateDisplay.setText(new StringBuilder().append(currentDay).append("-").append(currentMonth).append("-")
				.append(currentYear).append(" "));
	}  

	//Selector de fecha
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only END_DATE_DIALOG_ID is handled; any other id gets null.
		switch (id) {
		case END_DATE_DIALOG_ID:
			// The picker wants a 0-based month, so the stored 1-based month is lowered by one.
			return new DatePickerDialog(this, currentDateSetListener, currentYear, currentMonth-1, currentDay);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener currentDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			currentYear = year;
			// Turns the picker's 0-based month back into the 1-based month used for display and
			// storage.
			currentMonth = monthOfYear +1;
			currentDay = dayOfMonth; 
			updateDateDisplay();
		}
	};    

	/**
	 * Returns to the list with the customer, priority and type filters reset. Unlike the save
	 * path, it sends no order or owner extras. REORDER_TO_FRONT brings an existing list screen to
	 * the front instead of stacking a new one.
	 */
	@Override
	public void onBackPressed() {
		//Return to the messages list
		Intent viewtask = new Intent(EditMessageActivity.this, ViewTasksMessagesActivity.class);
		viewtask.putExtra("internet_status", isServerOk);	
		//Initialize Message Filters
		viewtask.putExtra("customer_filter", "Todos");
		viewtask.putExtra("customer_selected", "All");
		viewtask.putExtra("priority_filter", "Todos");
		viewtask.putExtra("priority_selected", "All");
		viewtask.putExtra("type_filter", "Mensaje");
		viewtask.putExtra("type_selected", "Mensajes");
		viewtask.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		finish();
		startActivity(viewtask);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Lets the saved-state branch in onCreate restore the same message.
		outState.putString("id_mensaje", messageid);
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
		// Starts analytics for this screen; onStop ends it.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	//If you want to put a help option in the actionbar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	//To active actionbar elements
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch(item.getItemId()){
		// The home button goes through onBackPressed, so both ways out send the same extras.
		case android.R.id.home:
			EditMessageActivity.this.onBackPressed();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}  
		return ret;  
	}  

	/**
	 * Save path that writes the edited message to the local database only.
	 */
	class UpdateMessageOffline extends AsyncTask<String, String, String> {
		/**
		 * Set in doInBackground and read in onPostExecute on the main thread.
		 */
		boolean create_success = false;
		boolean no_permission = false;

		/**
		 * Muestra el dialogo de progreso
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(EditMessageActivity.this);
			pDialog.setMessage(getResources().getString(R.string.update_message));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}
		
		/**
		 * Editar Mensaje
		 * */
		protected String doInBackground(String... args) {

			String assigned_id = act_assignedID;
			String teamID = String.valueOf(act_teamID);
			String task_id = String.valueOf(act_TaskID);	
			String description = inputDescription.getText().toString();
			String working_hrs = String.valueOf(working_hours);
			String working_min = String.valueOf(working_minutes);
			String dia = String.valueOf(currentDay);
			String mes = String.valueOf(currentMonth);
			String ano = String.valueOf(currentYear);
			String message_deleted = deleted;
			
			unlockDatabase();
			// After a failed open the task returns with create_success still false. The user then
			// sees the failure toast and is still sent back to the list.
			if (db == null) return null;
			// Integer.valueOf throws NumberFormatException if messageid is not a decimal number.
			// The description is taken from the text field, and every other value is the loaded
			// value.
			int result =(int) db.updateMessageTemp(Integer.valueOf(messageid),assigned_id, USER_NAME, teamID,Integer.valueOf(task_id),description,Integer.valueOf(working_hrs),
					Integer.valueOf(working_min), Integer.valueOf(dia), Integer.valueOf(mes), Integer.valueOf(ano),"yes","yes","no", message_deleted);
			// Any positive return value counts as success; zero or a negative value shows the
			// failure toast.
			if(result > 0){
				create_success = true;		
			}		
			// Closes the connection that unlockDatabase opened, so the next task opens a fresh
			// one.
			db.close();			
			return null;	
		}

		/**
		 * Despues de terminar la tarea
		 * */
		protected void onPostExecute(String file_url) {
			//Stop loading DB activity
			pDialog.dismiss();

			//Muestra el resultado
			if (create_success){
				Toast.makeText(getBaseContext(), getResources().getString(R.string.update_message_created), Toast.LENGTH_SHORT).show();
			}else{					
				Toast.makeText(getBaseContext(), getResources().getString(R.string.update_message_failed), Toast.LENGTH_SHORT).show();
			}

			//Return to Tasks Screen
			Intent viewtask = new Intent(EditMessageActivity.this, ViewTasksMessagesActivity.class);
			//Send Task Filters
			viewtask.putExtra("internet_status", isServerOk);
			
			viewtask.putExtra("customer_filter","Todos");
			viewtask.putExtra("customer_selected","All");
			viewtask.putExtra("priority_filter", "Todos");
			viewtask.putExtra("priority_selected","All");
			viewtask.putExtra("type_filter", "Mensaje");
			viewtask.putExtra("type_selected", "Mensajes");
			
			// Unlike onBackPressed, this path keeps the user's saved order and owner filters.
			viewtask.putExtra("order_filter", MESSAGES_ORDER);
			viewtask.putExtra("order_selected", MESSAGES_ORDER);
			viewtask.putExtra("owner",MESSAGES_OWNER);
			viewtask.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			finish();
			startActivity(viewtask);
		}
	}  

	/**
	 * Actualiza el mensaje en el servidor
	 * */
	class UpdateMessage extends AsyncTask<String, String, String> {
		boolean create_success = false;
		boolean no_permission = false;

		/**
		 * Muestra el dialogo de progreso
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(EditMessageActivity.this);
			pDialog.setMessage(getResources().getString(R.string.update_message));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Editar Mensaje
		 * */
		protected String doInBackground(String... args) {

			String assigned_id = act_assignedID;
			String teamID = String.valueOf(act_teamID);
			String task_id = String.valueOf(act_TaskID);	
			String description = inputDescription.getText().toString();
			String working_hrs = String.valueOf(working_hours);
			String working_min = String.valueOf(working_minutes);
			String dia = String.valueOf(currentDay);
			String mes = String.valueOf(currentMonth);
			String ano = String.valueOf(currentYear);

			//Url, Metodo, Datos
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id_mensaje", messageid));
			params.add(new BasicNameValuePair("id_correo", assigned_id));
			params.add(new BasicNameValuePair("id_equipo", teamID));

			params.add(new BasicNameValuePair("id_tarea", task_id));
			params.add(new BasicNameValuePair("descripcion", description));	

			params.add(new BasicNameValuePair("tiempo_horas", working_hrs));
			params.add(new BasicNameValuePair("tiempo_minutos", working_min));
			params.add(new BasicNameValuePair("mensaje_dia", dia));
			params.add(new BasicNameValuePair("mensaje_mes", mes));
			params.add(new BasicNameValuePair("mensaje_ano", ano));

			// The server request always marks the message as not deleted.
			params.add(new BasicNameValuePair("deleted", "no"));
			

			JSONObject json = jsonParser.makeHttpRequest(Constants.url_update_message,"POST", params, EditMessageActivity.this);
			try {
				// The server's "success" value is read here but not stored.
				json.getInt("success");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Despues de terminar la tarea
		 * */
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();

			//Muestra el resultado
			if (create_success){
				Toast.makeText(getBaseContext(), getResources().getString(R.string.update_message_created), Toast.LENGTH_SHORT).show();
			}
			// Shown in addition to the success toast if both flags are set.
			if(no_permission){
				Toast.makeText(getBaseContext(), getResources().getString(R.string.new_project_permission), Toast.LENGTH_SHORT).show();
			}
			// The failure toast appears only when neither flag is set.
			if (!create_success && !no_permission){					
				Toast.makeText(getBaseContext(), getResources().getString(R.string.update_message_failed), Toast.LENGTH_SHORT).show();
			}

			//Return to Messages Screen
			Intent viewtask = new Intent(EditMessageActivity.this, ViewTasksMessagesActivity.class);
			//Send Task Filters
			viewtask.putExtra("internet_status", isServerOk);
			
			viewtask.putExtra("customer_filter","Todos");
			viewtask.putExtra("customer_selected","All");
			viewtask.putExtra("priority_filter", "Todos");
			viewtask.putExtra("priority_selected","All");
			viewtask.putExtra("type_filter", "Mensaje");
			viewtask.putExtra("type_selected", "Mensajes");
			
			viewtask.putExtra("order_filter", MESSAGES_ORDER);
			viewtask.putExtra("order_selected", MESSAGES_ORDER);
			viewtask.putExtra("owner",MESSAGES_OWNER);
			viewtask.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			finish();
			startActivity(viewtask);
		}
	}	

	/**
	 * Reads the message row and related names from the database into the activity's fields, then
	 * puts them on screen.
	 */
	class LoadMessageDetails extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();  
		}

		protected String doInBackground(String... params) {	
			
			unlockDatabase();
			if (db == null) return null;
			// parseInt needs a numeric messageid. The cursor is moved to its first row on the
			// assumption that the message exists.
			Cursor message = db.getMessage(Integer.parseInt(messageid));
			message.moveToPosition(0);	
			
			act_assignedID = message.getString(message.getColumnIndex("id_correo"));
			act_teamID = message.getString(message.getColumnIndex("id_equipo"));
			act_TaskID = message.getInt(message.getColumnIndex("id_tarea"));
			
			// The first entry of the returned list is used as the task title.
			List<String> kpi_task = db.getTaskName(act_TaskID);
			titulo_actividad = kpi_task.get(0);
			descripcion = message.getString(message.getColumnIndex("descripcion"));
					
			working_hours = message.getInt(message.getColumnIndex("tiempo_horas"));
			working_minutes = message.getInt(message.getColumnIndex("tiempo_minutos"));
			currentDay = message.getInt(message.getColumnIndex("mensaje_dia"));
			currentMonth = message.getInt(message.getColumnIndex("mensaje_mes"));
			currentYear = message.getInt(message.getColumnIndex("mensaje_ano"));
			
			List<String> projects = db.getTaskProjectID(act_TaskID);
			act_projectID = projects.get(0);
			
			// The first entry of the team list later becomes responsable. The project id list is
			// fetched again here so it can be turned into a name below.
			List<String> person_team = db.getTeamName(act_teamID);
			List<String> projectName = db.getTaskProjectID(act_TaskID);
			Cursor user = db.getUser(act_assignedID);
			user_name = user.getString(user.getColumnIndex("nombre_completo"));
			
			// The task's project id is replaced by that project's name.
			project = projectName.get(0);
			// For example, if the first project entry is "12", it is parsed to 12 and replaced by
			// the first name that getProjectName returns.
			projectName = db.getProjectName(Integer.parseInt(project));
			project = projectName.get(0);
										
			responsable = person_team.get(0);						
			
			// Both cursors and the adapter are closed before returning, since each task opens its
			// own connection.
			user.close();
			message.close();
			db.close();
			return null;
		}

		/**
		 * Despues de terminar la tarea
		 * **/
		protected void onPostExecute(String file_url) {

			// Runs on the main thread. If the database failed to open, the fields keep their
			// defaults (null or 0) and are shown as they are.
			selected_task = titulo_actividad; 
			//Task Details Title
			CustomerTitle.setText(project);
			//Task Title
			TaskTitle.setText(selected_task);
			//Task Working Date 
			updateDateDisplay();
			//Task Description
			inputDescription.setText(descripcion);
			//Task Working Hours
			messageTime.setText(working_hours+":"+working_minutes);
			// Enabled here, after the load has finished, even when the database could not be
			// opened.
			btnSaveNote.setEnabled(true);
		}
	}
}
