package com.ralrovia.pma.google_tasks;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.ralrovia.pma.R;
import com.ralrovia.pma.taskreminder.ReminderEditor;
import com.ralrovia.pma.utils.DateConverter;
import com.ralrovia.pma.utils.WBEditText;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

/**
 * Screen for creating or editing one task. A task_id of "0" means a new task: the bottom panel,
 * the delete action and the last-update line are hidden, and saving inserts rather than updates.
 */
public class TaskDetailsActivity extends FragmentActivity implements PopupMenu.OnMenuItemClickListener {

	private ActionBar actionBar;
	private String title="";
	String task_id = "0", plainNoteTitle = "", plainBodyContent = "";
	String itemStatus = "Sync";
	int endHour = 0, endMin = 0;
	private String startDate = "0", dueDate = "0", alarm_time = "0";
	private ImageButton setAlarm;
	private TextView endDateDisplay;
	Calendar selectedEndDate;
	long dueDateMillis;
	DateConverter mDateConverter;
	int endYear, endMonth, endDay;
	WBEditText task_description;
	EditText task_title;
	private TextView update_time;
	String event_id = "0", calendar_id = "0";
	private boolean mNoteChanged = false;
	boolean mNoteDateChanged = false;
	boolean save_and_exit = false;
	private String timeagoString = "";
	private String task_notes = "";
	private String idNotes="";
	private Handler handler = new Handler();

	private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
	private static final String FRAG_TAG_TIME_PICKER = "timePickerDialogFragment";

	@SuppressLint("NewApi")
	@TargetApi(11)
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_task_detail);

		actionBar = getActionBar();
		if(actionBar!=null){
			actionBar.setDisplayHomeAsUpEnabled(true); //Show the up indicator on the home button
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);//remove APP icon from Action Bar

			String mEventTitle = getResources().getString(R.string.app_name_tasks);
			actionBar.setTitle(" "+mEventTitle);
		}

		task_title = (EditText)findViewById(R.id.task_title);
		task_description = (WBEditText)findViewById(R.id.task_description);
		update_time = (TextView)findViewById(R.id.update_message);
		setAlarm = (ImageButton)findViewById(R.id.due_time_button);
		endDateDisplay = (TextView)findViewById(R.id.date_shown);

		setAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setTaskDue(v);
			}
		});

		//Initialize the dateConverter class to process the dates
		mDateConverter = new DateConverter();
		//Get a Calendar object with the current Date and Time
		selectedEndDate = Calendar.getInstance();
		selectedEndDate.setTimeInMillis(System.currentTimeMillis());
		//get current year, month and day of the month
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		endYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, but endMonth is kept one-based (January = 1). Every place
		// that hands it back to Calendar or a picker subtracts 1 again.
		endMonth = c.get(Calendar.MONTH)+1;
		endDay = c.get(Calendar.DATE);
		endHour = c.get(Calendar.HOUR_OF_DAY);
		endMin = c.get(Calendar.MINUTE);

		task_title.setVisibility(View.VISIBLE);
		update_time.setVisibility(View.VISIBLE);
		//Get the information sent to this activity if there is some
		if(getIntent() != null){
			Bundle bundle = getIntent().getExtras();
			if(bundle != null){
				if(bundle.containsKey("taskTitle")){
					title = bundle.getString("taskTitle");
				}if(bundle.containsKey("taskID")){
					task_id = bundle.getString("taskID");
				}
				if(bundle.containsKey("taskNotes")){
					task_notes = bundle.getString("taskNotes");
				}
					
				// Helper to access the locally stored tasks
				final TaskLocalUtils taskLocalServiceHandler = new TaskLocalUtils(this);
				//Load the task data from local storage when a relative id is given
				if(bundle.containsKey("relative_id")){
					// relative_id takes precedence over taskID, and title and notes are then
					// reloaded from local storage. The id is later parsed with Integer.parseInt,
					// so a long outside the int range throws.
					task_id = String.valueOf(bundle.getLong("relative_id"));
					itemStatus = bundle.getString("item_status");
					//Get the task title
					title = taskLocalServiceHandler.getTitleById(Integer.parseInt(task_id));
					//Get the task notes
					task_notes = taskLocalServiceHandler.getNotesById(Integer.parseInt(task_id));
				}
				if(bundle.containsKey("taskUpdate")){
					// taskUpdate must be a string of epoch millis. A non-numeric value throws
					// NumberFormatException and stops onCreate.
					this.timeagoString = (DateUtils.getRelativeTimeSpanString(Long.parseLong(bundle.getString("taskUpdate")))).toString();
				}
				//Populate the title text field
				task_title.setText(title);
				//Populate the notes field
				task_description.setText(task_notes);
				update_time.setText(timeagoString);
				//Check if the task has due date and set it if needed
				String dueDate = taskLocalServiceHandler.getTaskDueByID(Integer.parseInt(task_id));
				if(dueDate != null && !dueDate.isEmpty()){
					// dateToMillis returns the millis as a string, which is parsed again here.
					String dueDateText = taskLocalServiceHandler.dateToMillis(dueDate);
					updateEndDisplay(Long.parseLong(dueDateText), false);
					c.setTimeInMillis(Long.parseLong(dueDateText));
					endYear = c.get(Calendar.YEAR);
					endMonth = c.get(Calendar.MONTH)+1;
					endDay = c.get(Calendar.DATE);
					endHour = c.get(Calendar.HOUR_OF_DAY);
					endMin = c.get(Calendar.MINUTE);
				}
				//Load the id of the task's reminder, if it has one
				event_id = String.valueOf(new ReminderEditor(this).getReminderId(task_id, "GTASK"));
			}
		}
		//Hide the bottom panel for a new task
		if(task_id.equalsIgnoreCase("0")){
			LinearLayout bottom_panel = (LinearLayout)findViewById(R.id.note_bottom_panel);
			bottom_panel.setVisibility(View.GONE);
			task_description.setHint(getResources().getString(R.string.address_content));
		}
	}

	private boolean isEditing = false;
	private Menu mMenu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		//Load the menu
		getMenuInflater().inflate(R.menu.actions_menu_tasks, menu);
		mMenu = menu;

		// isEditing is only decided here, so the menu must exist before onOptionsItemSelected can
		// tell an update from an insert.
		if(task_id.equalsIgnoreCase("0")){
			hideOption(R.id.action_discard_changes_tasks);
			hideOption(R.id.action_delete_tasks);
			showOption(R.id.action_save_tasks);
			//Hide last update message
			update_time.setVisibility(View.GONE);
			//Set title of actionBar
			String mEventTitle = getResources().getString(R.string.add_title);
			actionBar.setTitle(" "+ mEventTitle);
			isEditing = false;
		}else{
			hideOption(R.id.action_discard_changes_tasks);
			showOption(R.id.action_delete_tasks);
			showOption(R.id.action_save_tasks);
			//Show last update message
			update_time.setVisibility(View.VISIBLE);

			isEditing = true;
		}
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * Hides the specified action (or other items) from the action bar.
	 */
	private void hideOption(int id) {

		// Requires mMenu to be set by onCreateOptionsMenu and the id to exist in the inflated
		// menu. findItem returns null otherwise.
		MenuItem item = mMenu.findItem(id);
		item.setVisible(false);

	}

	private void showOption(int id) {

		MenuItem item = mMenu.findItem(id);
		item.setVisible(true);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean handled = true;		
		
		// Handle item selection
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		
		}else if(item.getItemId() == R.id.action_discard_changes_tasks){
			//Show the save menu item
			hideOption(R.id.action_discard_changes_tasks);
			showOption(R.id.action_save_tasks);
			
		}else if(item.getItemId() == R.id.action_save_tasks){
			//Save value if it is on editText
			if(task_title.getText().toString().equals("")){
				Toast.makeText(this, getString(R.string.task_title_required), Toast.LENGTH_SHORT).show();
			}else{
				final String taskTitle = task_title.getText().toString();
				final String taskNotes = task_description.getText().toString();
				if(isEditing){
					//Update the task
					new TaskLocalUtils(this).setTaskById(Integer.parseInt(task_id), taskTitle, taskNotes);
					//Notify the activity of an updated item
					mNoteDateChanged = true;
				}else{
					//Insert the task
					new TaskLocalUtils(this).addNewTask(taskTitle, taskNotes);
					//Notify the activity of an inserted item
					mNoteDateChanged = true;
				}
				//Save data and finish
				saveNoteAndExit();
			}
		}else if(item.getItemId() ==  R.id.action_delete_tasks){
			// Delete only flags the row in the local database. It is acted on only for an existing
			// task.
			if(isEditing){
				//Flag the task as deleted in the local database and remove its reminder
				new TaskLocalUtils(this).deleteTaskInDBFlagByID(Integer.parseInt(task_id));
				new ReminderEditor(this).deleteReminder(Long.parseLong(event_id));
				//Notify the activity of a deleted item
				mNoteDateChanged = true;

				//Save data and finish
				saveNoteAndExit();
			}	
		}else{
			handled = super.onOptionsItemSelected(item);
			
		}		
		
		return handled;		
	}

	final void setTaskDue(View v){

		//Creating the instance of PopupMenu
		android.widget.PopupMenu popup = new android.widget.PopupMenu(TaskDetailsActivity.this, v);
		//This activity handles the clicks on the popup items
		popup.setOnMenuItemClickListener(this);
		//Inflating the Popup using xml file.
		popup.getMenuInflater().inflate(R.menu.date_set_option, popup.getMenu());
		//Force the icons to be shown through reflection
		try {
			Field[] fields_options_menu = popup.getClass().getDeclaredFields();
			for (Field field : fields_options_menu) {
				// PopupMenu offers no public way to show icons. The private mPopup helper is
				// reached by reflection and its setForceShowIcon is called. Any failure is caught,
				// and the popup is still shown, just without icons.
				if ("mPopup".equals(field.getName())) {
					field.setAccessible(true);
					Object menuPopupHelper = field.get(popup);
					Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
					Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
					setForceIcons.invoke(menuPopupHelper, true);

					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		popup.show(); //Show the menu immediately.
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) { //handle the selected popup menu item

		switch (item.getItemId()) {
			case R.id.date_set_menu_id:
				setDueDate();
				return true;
			case R.id.complete_task_set:
				//Remove the reminder and mark the task as completed
				ReminderEditor remind = new ReminderEditor(this);
				// With no reminder, event_id is "0", so deleteReminder is called with 0.
				remind.deleteReminder(Long.parseLong(event_id));
				// The values 0 and 1 are sentinels read by updateEndDisplay: 1 shows the task as
				// completed and 0 clears the due date. A real due date is always a larger epoch
				// value.
				dueDateMillis = 1;
				event_id = "0";
				calendar_id = "0";
				save_and_exit = false;
				updateEndDisplay(dueDateMillis, true);
				new TaskLocalUtils(this).setCompletedByID(Integer.parseInt(task_id), true);
				//Notify the activity of an updated item
				mNoteDateChanged = true;
				return true;
			case R.id.remove_task_set:
				//Here we want to remove the saved due date of the task
				ReminderEditor removeReminder = new ReminderEditor(this);
				removeReminder.deleteReminder(Long.parseLong(event_id));
				dueDateMillis = 0;
				event_id = "0";
				calendar_id = "0";
				save_and_exit = false;
				updateEndDisplay(dueDateMillis, true);
				new TaskLocalUtils(this).resetTaskDueById(Integer.parseInt(task_id));
				//Notify the activity of an updated item
				mNoteDateChanged = true;
				return true;
			default:
				return false;
		}

	}

	public void setDueDate(){

		final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		dialog.setContentView(R.layout.task_expiration_dialog);
		dialog.setTitle(getResources().getString(R.string.event_date));
		final TextView dateView = (TextView)dialog.findViewById(R.id.date_text);
		final TextView timeView = (TextView)dialog.findViewById(R.id.time_text);
		dateView.setFocusable(false);
		dateView.setClickable(true);
		timeView.setFocusable(false);
		timeView.setClickable(true);
		TextView doneBtn = (TextView)dialog.findViewById(R.id.contact_done);
		TextView cancelBtn = (TextView)dialog.findViewById(R.id.contact_cancel);

		dateView.setText(mDateConverter.shortToMedDate(endDay, endMonth, endYear));
		// Minutes are zero-padded and hours are not. For example, 9 and 5 show as "9:05 hrs", and
		// 14 and 30 as "14:30 hrs".
		if(endMin<10){
			timeView.setText(endHour+":0"+endMin+" hrs");
		}else{
			timeView.setText(endHour+":"+endMin+" hrs");
		}

		//A handler for linking the date picker with the Actual Date and Time
		dateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//Start the date picker
				FragmentManager fm = getSupportFragmentManager();
				CalendarDatePickerDialog calendarDatePickerDialog = CalendarDatePickerDialog.newInstance(new CalendarDatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear,
										  int dayOfMonth) {
						endYear = year;
						endMonth = monthOfYear + 1;
						endDay = dayOfMonth;
						dateView.setText(mDateConverter.shortToMedDate(endDay, endMonth, endYear));
					}
				}, endYear, endMonth-1, endDay);
				calendarDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
			}
		});

		//A handler for linking the time picker with the Actual Date and Time
		timeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//Start the time picker
				FragmentManager fm = getSupportFragmentManager();
				RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog.newInstance(new RadialTimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
						endHour = hourOfDay;
						endMin = minute;
						if(endMin<10){
							timeView.setText(endHour+":0"+endMin+" hrs");
						}else{
							timeView.setText(endHour+":"+endMin+" hrs");
						}
					}
				}, endHour, endMin, DateFormat.is24HourFormat(TaskDetailsActivity.this));
				timePickerDialog.show(fm, FRAG_TAG_TIME_PICKER);
			}
		});

		//Set a handler to take actions on click the save button
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//Set the values selected to the Calendar object
				selectedEndDate.set(endYear, endMonth-1, endDay, endHour, endMin);
				dueDateMillis = selectedEndDate.getTimeInMillis();

				long new_event_id;
				// An event_id of "0" means no reminder exists yet. The current time in millis
				// becomes the new reminder id, so two reminders created in the same millisecond
				// would share an id.
				if(event_id.equalsIgnoreCase("0")){
					//Use the current time as the new reminder id
					long timeInMillis = System.currentTimeMillis();
					event_id = String.valueOf(timeInMillis);
					calendar_id = String.valueOf(0);
				}else{
					new_event_id = Long.parseLong(event_id);
					event_id = String.valueOf(new_event_id);
					calendar_id = String.valueOf(0);
				}

				Calendar rightNow = Calendar.getInstance();
				long offset = rightNow.getTimeInMillis();

				//Negative when the due date lies in the future
				long alertTime = offset - dueDateMillis;

				if(alertTime<0){
					//Create a new bundle for sending data
					Bundle bundle = new Bundle();
					//Set the unique reminder id
					bundle.putString("reminder_id", event_id);
					//Set the unique id of the original task
					bundle.putString("relative_id", String.valueOf(task_id));
					//Save the items that have changed
					plainNoteTitle = task_title.getText().toString();
					plainBodyContent = task_description.getText().toString();
					bundle.putString("title_text", plainNoteTitle);
					bundle.putString("body_text", plainBodyContent);
					//Set the status of the task
					bundle.putString("item_status", itemStatus);
					//Set the type
					bundle.putString("type_id", "GTASK");
					//Set the happening time in millis
					bundle.putString("time_millis", String.valueOf(dueDateMillis));

					ReminderEditor remind = new ReminderEditor(TaskDetailsActivity.this);
					remind.setReminder(bundle);
				}
				//Store the due date of the task
				int taskId = Integer.parseInt(task_id);
				// The due date is written on every Done, whether or not a reminder was scheduled.
				new TaskLocalUtils(TaskDetailsActivity.this).setTaskDueById(taskId, selectedEndDate.getTime());
				//Notify the activity of an updated item
				mNoteDateChanged = true;
				save_and_exit = false;
				updateEndDisplay(dueDateMillis, true);
				dialog.dismiss();
			}
		});
		//Set a handler to take actions on click the cancel button
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//Nothing has happened
				dialog.dismiss();

			}
		});

		dialog.show();
		//Set the dialog size manually, otherwise it has no proper width
		int mDatePickerDialogWidth = getResources().getDimensionPixelOffset(R.dimen.styled_dialog_width_size);
		// The width only takes effect once the window exists, so this must run after show().
		dialog.getWindow().setLayout(mDatePickerDialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	//Method created for updating the display with the end date
	final void updateEndDisplay(long responseDate, boolean fromUser){
		DateConverter eDateConverter = new DateConverter();
		// Checked before the general case because 0 and 1 are sentinels, not dates. Note that the
		// 0 branch keeps whatever text color was set earlier.
		if(responseDate == 0){
			endDateDisplay.setText("");
			setAlarm.setImageResource(R.drawable.overflow_date_set_blue);

		}else if(responseDate == 1){
			//Show the task as completed
			endDateDisplay.setText(getResources().getString(R.string.task_state_completed));
			endDateDisplay.setTextColor(getResources().getColor(R.color.bluegray600));
			setAlarm.setImageResource(R.drawable.overflow_date_set_bluegray);
		}else{
			//Set the date on the editText
			endDateDisplay.setText(eDateConverter.getDate(responseDate));
			endDateDisplay.setTextColor(getResources().getColor(R.color.bluegray600));
			setAlarm.setImageResource(R.drawable.overflow_date_set_bluegray);
		}
		if(fromUser){
			save_and_exit = false;
		}
	}

	private void saveNoteAndExit(){
		Intent myIntent = new Intent();
		//Notify the underlying activity if the listview needs to be refreshed
		if(mNoteDateChanged){
			setResult(Activity.RESULT_OK, myIntent);
		}else{
			setResult(Activity.RESULT_CANCELED, myIntent);
		}
		//Finish the activity
		finish();
		// Called right after finish() so the closing animation is a fade-out.
		overridePendingTransition(0, R.anim.fade_out);

	}

	@Override
	public void onBackPressed(){
		// Back only reports the result and closes. Title and notes are written only by the save
		// action.
		saveNoteAndExit();
	}
	
	// SHA-1 hex digest of the given string
	public String getHash(String password) throws NoSuchAlgorithmException {
		// The digest is taken over password.getBytes(), which uses the platform default charset.
		MessageDigest md = MessageDigest.getInstance("SHA1");
		md.reset();
		md.update(password.getBytes());
		byte[] mdbytes = md.digest();

		String hashword="";
		for (int i = 0; i < mdbytes.length; i++) {
			// Adding 0x100 and dropping the first character always yields two hex digits. For
			// example, byte 0x0a becomes "10a" and then "0a", so the result is 40 characters for
			// SHA-1.
			hashword=hashword+Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1);
		}
		return hashword;
	}

}
