package com.ralrovia.pma.notes;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.SpinnerNavItem;
import com.ralrovia.pma.taskreminder.ReminderEditor;
import com.ralrovia.pma.utils.ArrayAdapterWithIcon;
import com.ralrovia.pma.utils.BitmapHelper;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.DateConverter;
import com.ralrovia.pma.utils.FileUtils;
import com.ralrovia.pma.utils.ImageHelper;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;
import com.ralrovia.pma.utils.WBEditText;
import com.ralrovia.pma.utils.WBEditText.EditTextImeBackListener;
import com.ralrovia.pma.utils.WBEditText.OnSelectionChangedListener;
import com.ralrovia.pma.utils.WBImageSpan;
import com.ralrovia.pma.utils.WBUnderlineSpan;
import com.ralrovia.pma.utils.generateUUID;
import com.ralrovia.pma.utils.pathFromUri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringEscapeUtils;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class EditNoteActivity extends FragmentActivity implements TextWatcher, OnClickListener, OnTouchListener, OnMenuItemClickListener, EditTextImeBackListener, OnSelectionChangedListener {

	static int counter = 0;
	/**
	 * Set to the current activity in onCreate; the static HTML writer reads it to resolve media
	 * URIs, and the back and edit handlers use it to build dialogs and animations, so none of them
	 * may run before onCreate.
	 */
	static Context context;
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_INTERNET = "internet_status";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the five
	 * values must stay distinct, and the first three cases there fall through into one another
	 * when the result is not RESULT_OK.
	 */
	private static final int ACTIVITY_REQUEST_CODE_PICTURE_LIBRARY = 0;
	private static final int ACTIVITY_REQUEST_CODE_TAKE_PHOTO = 1;
	private static final int ACTIVITY_REQUEST_CODE_VIDEO_LIBRARY = 2;
	private static final int ACTIVITY_REQUEST_CODE_TAKE_VIDEO = 3;
	private static final int ACTIVITY_REQUEST_CODE_CREATE_LINK = 4;

	/* Whether the last paragraph written to html was a bullet item */
	private static boolean last_bullet = false;

	private static String iip = "m.notesapp.example";
	
	/**
	 * Root editor layout whose background setNoteColor repaints for each of the eight color
	 * indexes.
	 */
	private LinearLayout note_editor_layout;
	EditText inputNoteTitle;
	WBEditText inputNoteBody;
	TextView mNoteDate;
	private TextView endDateDisplay;
	String titulo_nota;
	String descripcion;
	LinearLayout format_bar;
	
	/* Start Date Variables */
	LinearLayout schedule_bar;

	/* End Date Variables */
	Calendar selectedEndDate;
	/**
	 * Formats the reminder date shown in the due-date dialog; the two picker fragments reach it
	 * through the hosting activity.
	 */
	DateConverter mDateConverter;
	/**
	 * Reminder date parts. endMonth is 1-based, so March is 3; DatePickerFragment subtracts one
	 * before opening DatePickerDialog and adds one back in onDateSet.
	 */
	int endYear;
	int endMonth;
	int endDay;
	
	/* End Time Variables */
	int endHour = 0;
	/**
	 * Reminder minute, 0 to 59, taken from the clock in onCreate and from TimePickerFragment; it
	 * is shown zero-padded, so 7 appears as 07.
	 */
	int endMin = 0;

	/* IDS OF ELEMENTS */
	private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
	private static final String FRAG_TAG_TIME_PICKER = "timePickerDialogFragment";
	
	/* DATABASE VARIABLES */
	CypherDBAdapter db;
	SyncDB dbSync;
	ProgressDialog pDialog;

	/* BUTTONS */
	private ToggleButton mBoldToggleButton;
	private ToggleButton mEmToggleButton;
	private ToggleButton mBquoteToggleButton;
	private ToggleButton mUnderlineToggleButton;
	private ToggleButton mStrikeToggleButton;
	private Button mLinkButton;
	private ToggleButton mBulletToggleButton;
	/**
	 * URL field of the open link dialog, kept so onActivityResult can write the URI picked with
	 * ACTION_GET_CONTENT into it; null until showLinkDialog has run once.
	 */
	private EditText mLinkUrlField;
	private ImageButton setAlarm;
	private ImageButton paintNote;
	private ImageButton shareNote;
	private ImageButton setFolder;
	private ImageButton mAddPictureButton;

	private ArrayList<SpinnerNavItem> navSpinner;
	private Spinner spinnerTeam;
	private LinearLayout btnCreateTeam;
	
	private EditText inputChiefDivision;
	private EditText inputConfirmPwd;
	
	/* VARIOS */
	private Handler mHandler = new Handler();
	SSLJSONParser jsonParserSSL = new SSLJSONParser();
	String plainNoteTitle = "";
	String plainBodyContent = "";
	private String mOption = "";
	/**
	 * File path the camera app writes the photo to; set by launchCamera, kept across re-creation
	 * by onSaveInstanceState, and read by galleryAddPic and addMedia when the photo result comes
	 * back.
	 */
	private String mMediaCapturePath = "";
	/**
	 * File URI of mMediaCapturePath, handed to the camera as EXTRA_OUTPUT and later to addMedia as
	 * the span source.
	 */
	private android.net.Uri mMediaCaptureURI = null;
	private String CAPTURED_PHOTO_PATH_KEY = "CAPTURED_PHOTO_PATH_KEY";
	private String CAPTURED_PHOTO_URI_KEY = "CAPTURED_PHOTO_URI_KEY";
	/**
	 * Caret offset seen by the previous afterTextChanged pass; a pass at the same offset returns
	 * early, so spans are not added twice. -1 means no pass yet.
	 */
	private int mLastPosition = -1;
	/**
	 * Request code of the last picker or camera launched from the launch methods.
	 */
	private int mCurrentActivityRequest = -1;
	/**
	 * Set by text edits and media insertion; onBackPressed offers save or discard only while it is
	 * true.
	 */
	boolean mNoteChanged = false;
	boolean mNoteDateChanged = false;
	/**
	 * Set to true in onCreate. While true, formatting is stored as spans; while false,
	 * formatBtnClick writes literal html tags and afterTextChanged and onSelectionChanged skip
	 * their work.
	 */
	boolean mLocalDraft = false;
	/**
	 * Set by beforeTextChanged when the pending edit removes one character, and read by
	 * afterTextChanged to skip style extension.
	 */
	private boolean mIsBackspace = false;
	/**
	 * Set when the keyboard is closed with back or after opening a tapped image; the next
	 * onBackPressed then neither prompts nor finishes, and clears it.
	 */
	private boolean mImeBackPressed = false;
	/**
	 * Set in onTouch once a gesture moves more than 2 pixels vertically, so the following
	 * ACTION_UP is not treated as a tap on a link or image.
	 */
	private boolean mScrollDetected = false;
	private boolean mIsNewDraft = false;

	String created = null;
	String startDate = "0";
	String dueDate = "0";

	String alarm_enable;
	String alarm_time = "0";
	String event_id = "0";
	String calendar_id = "0";
	String shared_enable = null;
	String shared_group = null;
	String shared_perm = null;

	String source_id = null;
	int id_relative = 0;
	String modified_bid = null;
	String modified_bname = null;
	String created_bid = null;
	String created_bname = null;

	/**
	 * Y position of the previous touch event, used to measure vertical movement between events in
	 * onTouch.
	 */
	private float mLastYPos = 0;
	String USER_NAME = null;
	String USER_MAIL = null;
	private String USER_TEAM = null;
	/**
	 * Set just before each CreateNewNoteOffline task starts: true from the save menu and the back
	 * dialog, false from color and reminder changes.
	 */
	boolean save_and_exit = false;
	/**
	 * Set when a color or reminder change has been saved in the background; onBackPressed then
	 * sets RESULT_OK before closing.
	 */
	private boolean colorChanged = false;
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	private FileUtils fileUtils;

	// SharedPreferences
	private SharedPreferences pref;
	SharedPreferences.Editor editor;
	int minLines = 10;
	
	/**
	 * Menu captured in onCreateOptionsMenu; hideOption and showOption dereference it, so they must
	 * not run before the menu exists.
	 */
	private Menu mMenu;

	String id_correo;
	long current_date = 0;

	private boolean isServerOk = false;
	private int timeoutMs = 500;
	private int port = 443;
	/**
	 * Id of the note as a string; "0" marks a new note and selects the editable layout in
	 * onCreateOptionsMenu and the keyboard request in onResume.
	 */
	String note_id = "0";
	/**
	 * "Offline" makes onCreate check the note with validNoteTemp; any other status uses validNote.
	 */
	String itemStatus = "Sync";
	// new_one of the queued copy of an "Offline" note; "no" for a "Sync" one
	String newOne = "no";
	/**
	 * Color index as a string; onCreate passes it to Integer.parseInt, which throws on null or
	 * non-numeric text, so callers must send a number such as "3".
	 */
	private String itemColor = "0";
	ActionBar actionBar;
	/**
	 * Index 0 to 7 of the swatch picked in the color dialog; it is updated on each swatch tap and
	 * applied only by the insert button.
	 */
	int color_note_selected = 0;

	DBupdate dbUpdate;
	/**
	 * Caller tag from the intent; "viewPhoto", "viewImage" or "viewVideo" make onCreate launch the
	 * camera or a picker right after setup.
	 */
	private String last_activity = "viewNotes";
	private String TeamNumber;
	/**
	 * Link dialog range, ordered so start is not greater than end before showLinkDialog reads the
	 * selected text.
	 */
	int mSelectionStart;
	int mSelectionEnd;
	/**
	 * Offset where the style being typed begins; reset to the caret by onSelectionChanged,
	 * formatBtnClick, the link button and addMedia, and used by afterTextChanged as the start of
	 * each new span.
	 */
	private int mStyleStart;
	private String tagContent = "empty";
	private String user_name;
	private String id_equipo;
	private int relative_id;
	FragmentManager fm;
	/**
	 * Value handed to updateEndDisplay: 0 clears the reminder display, 1 shows the passed-alarm
	 * text, and any other value is shown as a date.
	 */
	long dueDateMillis;
	Handler handler = new Handler();
	DateConverter dateConverter;
	/**
	 * Lets the action bar background animate on API levels below 17, where changeColor sets this
	 * as the TransitionDrawable's callback: each invalidation sets the drawable again as the
	 * background, and frame runnables are scheduled on handler.
	 */
	private Drawable.Callback drawableCallback = new android.graphics.drawable.Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			getActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// The drawable serves as the token, so unscheduleDrawable removes only the runnables
			// posted for that drawable.
			handler.postAtTime(what, who, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what, who);
		}
	};

	/**
	 * Builds the editor: sets up the action bar, opens the database, reads user data from
	 * preferences, reads the note parameters from the intent, wires all views and listeners,
	 * applies the note color, and then loads an existing note or titles a new one. Last it may
	 * launch the camera or a picker when the caller asked for new media.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Main layout of Edit Note Activity */
		setContentView(R.layout.note_edit_activity);

		actionBar = getActionBar();

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
		}

		/* 
		 * Alarm Bar and Date Convertion
		 */
		dateConverter = new DateConverter();
		
		// Instantiation of SyncDB class
		dbSync = new SyncDB(this);

		// SQLCipher's native libraries must be loaded before unlockDatabase opens the database,
		// and the database must be open before validNote or validNoteTemp run further down.
		SQLiteDatabase.loadLibs(this);
		unlockDatabase();
		
		fileUtils = new FileUtils(this);

		// The static context is assigned before any dialog or HTML conversion can run.
		context = this;

		// Private "workBox" preferences hold the user's name, mail and team and the new_content
		// flag that controls the one-time media launch below.
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();

		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);
		USER_TEAM = pref.getString("user_team", null);
		mDateConverter = new DateConverter();

		Intent i;
		String action = getIntent().getAction();
		boolean shareAction = false;

		// Share intents skip the extras; their text or media is filled in by setContent once the
		// body view and its listeners exist.
		if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			shareAction = true;
		} else {
			if (getIntent() != null) {
				i = getIntent();

				Bundle extras = i.getExtras();

				// A relative_id extra arrives as a long and becomes the string id; the status
				// comes from item_status and the color is forced to "0". Otherwise all four values
				// are read as string extras, and any extra that is missing becomes null.
				if (extras != null && extras.containsKey("relative_id")) {
					note_id = String.valueOf(extras.getLong("relative_id"));
					itemStatus = extras.getString("item_status");
					itemColor = "0";
					last_activity = "viewNotes";
				} else {
					note_id = i.getStringExtra("id_nota");
					itemStatus = i.getStringExtra("item_status");
					itemColor = i.getStringExtra("note_color");
					last_activity = i.getStringExtra("last_activity");
				}
			} else {
				// Getting data from BUNDLE
				if (savedInstanceState != null) {
					note_id = savedInstanceState.getString("id_nota");
					itemStatus = savedInstanceState.getString("item_status");
					itemColor = savedInstanceState.getString("note_color");
					last_activity = savedInstanceState.getString("last_activity");
				}
			}
		}

		// Recovery Animation Transition from List to Note
		overridePendingTransition(2130968579, 2130968576);
		
		/* Instantion of WBUpdate class to synchronize with SQLite OffLine */
		dbUpdate = new DBupdate(this);
		
		/* Getting the URI file path */
		String uriPathVideo = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/test.jpg";

		inputNoteTitle = ((EditText) findViewById(R.id.editText_title));
		inputNoteTitle.setHintTextColor(getResources().getColor(R.color.text_color_3));
		
		/* Applying Customize Fonts ROBOTO to Title and Body Note*/
		Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/Roboto-Bold.ttf");
		inputNoteTitle.setTypeface(typeFace);
		// The title gets its own watcher, separate from the body watcher that this activity
		// implements.
		inputNoteTitle.addTextChangedListener(new EditNoteActivity$TitleChangeWatcher(this));
		/* Body of Note */
		inputNoteBody = ((WBEditText) findViewById(R.id.editText_body));
		inputNoteBody.setHint(getResources().getString(R.string.dialog_title_option_insert));
	    inputNoteBody.setHintTextColor(getResources().getColor(R.color.text_color_3));

		// Scrolling movement lets the body scroll while it is read-only; onTouch switches to
		// ArrowKeyMovementMethod on a plain tap so the caret can be placed.
		inputNoteBody.setMovementMethod(new ScrollingMovementMethod());
		mNoteDate = (TextView) findViewById(R.id.note_date);

		DateConverter d = new DateConverter();
		
		mNoteDate.setText(d.getDateShort(System.currentTimeMillis()));
		current_date = System.currentTimeMillis();

		schedule_bar = (LinearLayout) findViewById(R.id.schedule_bar);
		format_bar = (LinearLayout) findViewById(R.id.format_bar);
		
		// From here on formatting works on spans; the format handlers and text callbacks all check
		// this flag.
		mLocalDraft = true;
		// setup our simple formatting bar
		note_editor_layout = (LinearLayout) findViewById(R.id.note_editor_layout);

		mBoldToggleButton = (ToggleButton) findViewById(R.id.bold);
		mEmToggleButton = (ToggleButton) findViewById(R.id.em);
		mBquoteToggleButton = (ToggleButton) findViewById(R.id.blockquote);
		mUnderlineToggleButton = (ToggleButton) findViewById(R.id.underline);
		mStrikeToggleButton = (ToggleButton) findViewById(R.id.strike);
		mAddPictureButton = (ImageButton) findViewById(R.id.add_picture);
		mLinkButton = (Button) findViewById(R.id.link);
		mBulletToggleButton = (ToggleButton) findViewById(R.id.bullet);
		setAlarm = (ImageButton) findViewById(R.id.ib_set_alarm);
		paintNote = (ImageButton) findViewById(R.id.ib_paint);
		shareNote = (ImageButton) findViewById(R.id.ib_share);
		setFolder = (ImageButton) findViewById(R.id.ib_set_folder);

		setAlarm.setOnClickListener(this);
		paintNote.setOnClickListener(this);
		shareNote.setOnClickListener(this);
		setFolder.setOnClickListener(this);

		// The body feeds selection changes, keyboard-back events, touches and text changes to this
		// activity, so afterTextChanged, onSelectionChanged and onTouch share mStyleStart, the
		// toggle states and the touch flags.
		inputNoteBody.setOnSelectionChangedListener(this);
		inputNoteBody.setOnEditTextImeBackListener(this);
		inputNoteBody.setOnTouchListener(this);
		inputNoteBody.addTextChangedListener(this);
		mAddPictureButton.setOnClickListener(this);
		mLinkButton.setOnClickListener(this);

		mBoldToggleButton.setOnClickListener(this);
		mEmToggleButton.setOnClickListener(this);
		mUnderlineToggleButton.setOnClickListener(this);
		mStrikeToggleButton.setOnClickListener(this);
		mBquoteToggleButton.setOnClickListener(this);
		mBulletToggleButton.setOnClickListener(this);
		// Long-press selection uses the StyleCallback action mode in place of the default one.
		inputNoteBody.setCustomSelectionActionModeCallback(new StyleCallback(this));
		
		// Initiated End Date Value
		endDateDisplay = (TextView) findViewById(R.id.dueDate);
		selectedEndDate = Calendar.getInstance();
		selectedEndDate.setTimeInMillis(System.currentTimeMillis());
		
		// Setting Color
		setNoteColor(Integer.parseInt(itemColor), false);
		// Share content is filled only after the body view, its listeners and the color are set
		// up; setContent may start processAttachmentsTask for streamed media.
		if (shareAction)
			setContent();
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		endYear = c.get(Calendar.YEAR);
		// Calendar months are 0-based, so one is added to keep endMonth 1-based; in June the month
		// field is 5 and endMonth becomes 6.
		endMonth = c.get(Calendar.MONTH) + 1;
		endDay = c.get(Calendar.DAY_OF_MONTH);
		endHour = c.get(Calendar.HOUR_OF_DAY);
		endMin = c.get(Calendar.MINUTE);
		
		/* Load the note if one is opened */
		if (!note_id.equalsIgnoreCase("0")) {
			
			/* Checking if the note is valid and not deleted could be found on SQLite Offline */
			boolean validNote = false;
			
			// itemStatus must be non-null here, since equalsIgnoreCase is called on it.
			if (itemStatus.equalsIgnoreCase("Offline")) {
				validNote = db.validNoteTemp(note_id);
			} else {
				validNote = db.validNote(note_id);
			}
			
			// An existing note opens read-only: both fields lose focus and the keyboard is hidden
			// until the edit menu item makes them focusable again.
			if (validNote) {
				// Lock title and body until editing is chosen
				inputNoteTitle.setFocusable(false);
				inputNoteBody.setFocusable(false);
						
				// Hide soft keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputNoteTitle.getWindowToken(), 0);
						
				// Then Load the data 
				actionBar.setTitle(" "+ this.getResources().getString(R.string.title_activity_live_note_editor));
				
				// From API 11 AsyncTask.execute runs tasks one at a time on a single background
				// thread; executeOnExecutor with THREAD_POOL_EXECUTOR lets loading start without
				// waiting behind other queued tasks.
				if (Build.VERSION.SDK_INT >= 11) {
					new LoadNoteDetails(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new LoadNoteDetails(this).execute();
				}
			} else {
				// A note the database reports as not valid closes the editor at once with
				// RESULT_OK.
				saveNoteAndExit();
			}
		} else {
			// a brand new note to populate tags to and save
			actionBar.setTitle(" "+ this.getResources().getString(R.string.title_activity_create_note));
		}

		// Recovery for internal photo, video audio added as attachment note
		String newContent=pref.getString("new_content", "yes");
		// new_content defaults to "yes" and is set to "no" before launching, and again in onPause
		// and onDestroy, so one request opens the camera or a picker once. An empty body is first
		// filled from fromHtml("</n>") and the caret moved to its end, so addMedia has a position
		// to insert at.
		if (last_activity.equalsIgnoreCase("viewPhoto") && newContent.equalsIgnoreCase("yes")){
			if (inputNoteBody.getText().toString().length() == 0) {
				inputNoteBody.setText(fromHtml("</n>",null,null,EditNoteActivity.this,true));
				inputNoteBody.setSelection(inputNoteBody.getText().length());
			}
			editor.putString("new_content", "no");
			editor.commit();
			launchCamera();
		}else if (last_activity.equalsIgnoreCase("viewImage") && newContent.equalsIgnoreCase("yes")){
			// The image and video branches reset last_activity to "viewNotes" before launching,
			// while the photo branch keeps "viewPhoto".
			last_activity = "viewNotes";
			if (inputNoteBody.getText().toString().length() == 0) {
				inputNoteBody.setText(fromHtml("</n>",null,null,EditNoteActivity.this,true));
				inputNoteBody.setSelection(inputNoteBody.getText().length());
			}
			editor.putString("new_content", "no");
			editor.commit();				
			launchPictureLibrary();
		}else if (last_activity.equalsIgnoreCase("viewVideo") && newContent.equalsIgnoreCase("yes")){
			last_activity = "viewNotes";
			if (inputNoteBody.getText().toString().length() == 0) {
				inputNoteBody.setText(fromHtml("</n>",null,null,EditNoteActivity.this,true));
				inputNoteBody.setSelection(inputNoteBody.getText().length());
			}
			editor.putString("new_content", "no");
			editor.commit();				
			launchVideoLibrary();
		}
	}
	
	/**
	 * Shows a three-entry attach dialog whose row index picks the action: 0 picks from the image
	 * store, 1 takes a photo with launchCamera, and 2 picks a video. Each choice returns through
	 * onActivityResult under its own request code.
	 */
	private void attachFile(Context mContext) {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK);
		} else {
			builder = new AlertDialog.Builder(mContext);
		}
		
		TextView myMSG = new TextView(mContext);
		myMSG.setText(getResources().getString(R.string.dashboardattachinfo));
		myMSG.setBackgroundColor(getResources().getColor(R.color.dark_cyan));
		myMSG.setPadding(10, 10, 10, 10);
		myMSG.setGravity(Gravity.CENTER);
		myMSG.setTextColor(Color.WHITE);
		myMSG.setTextSize(20);
		myMSG.setHeight(getResources().getDimensionPixelSize(R.dimen.title_height_alertdialog));
		builder.setCustomTitle(myMSG);
		
		final String[] options = { getResources().getString(R.string.choose_photo_library), getResources().getString(R.string.take_photo),
				"Video" };

		Integer[] imgid = { R.drawable.iv_photos, R.drawable.iv_camera, R.drawable.iv_videos };
		ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(getBaseContext(), options, imgid);
		
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					String action;
					action = Intent.ACTION_PICK;
					EditNoteActivity.this.startActivityForResult(new Intent(action, Media.EXTERNAL_CONTENT_URI), ACTIVITY_REQUEST_CODE_PICTURE_LIBRARY);
					break;
				case 1:
					launchCamera();
					break;
				case 2:
					Intent intent = new Intent();
					intent.setType("video/*");
					intent.setAction(Intent.ACTION_PICK);
					EditNoteActivity.this.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_VIDEO_LIBRARY);
					break;
				}
			}
		});
		builder.show();

	}
	
	/**
	 * Opens an image picker; the chosen URI comes back to onActivityResult under
	 * ACTIVITY_REQUEST_CODE_PICTURE_LIBRARY and is inserted by addMedia.
	 */
	final void launchPictureLibrary() {
		String action;
		action = Intent.ACTION_PICK;
		Intent intent = new Intent(action);
		intent.setType("image/*");
		mCurrentActivityRequest = ACTIVITY_REQUEST_CODE_PICTURE_LIBRARY;
		EditNoteActivity.this.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_PICTURE_LIBRARY);
	}

	/**
	 * Starts the camera with a fixed output file. Without mounted external storage only an
	 * informational dialog is shown. Otherwise the path is external storage, then DCIM, Camera and
	 * "wb-" plus the current millisecond count with ".jpg", and both path and URI are kept in
	 * fields, because onActivityResult accepts this request code even with null data and reads the
	 * fields instead.
	 */
	final void launchCamera() {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED) ) {
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("In sd card");
			dialog.setMessage("Select photo");
			dialog.setPositiveButton("Ok", new DismissDialogListener(this));
			dialog.setCancelable(true);
			dialog.create().show();
		} else {
			String storageDir = Environment.DIRECTORY_DCIM;
			if (storageDir == null) {
				storageDir = "DCIM";
			}
			// Environment.DIRECTORY_DCIM is a constant, so the "DCIM" fallback above matters only
			// if it were null; the file name stays unique per millisecond.
			mMediaCapturePath = Environment.getExternalStorageDirectory() + java.io.File.separator + storageDir + java.io.File.separator + "Camera"
					+ java.io.File.separator + "wb-" + System.currentTimeMillis() + ".jpg";
			mMediaCaptureURI = Uri.fromFile(new File(mMediaCapturePath));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mMediaCaptureURI);
			File file = new File(mMediaCapturePath);
			File parentDirectory = file.getParentFile();
			// The Camera folder is created when missing; a failed mkdirs is only logged and the
			// camera is still launched.
			if (!parentDirectory.exists()) {
				if (!parentDirectory.mkdirs()) {
					try {
						throw new IOException("Path to file could not be created.");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			mCurrentActivityRequest = ACTIVITY_REQUEST_CODE_TAKE_PHOTO;
			EditNoteActivity.this.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_TAKE_PHOTO);
		}
	}
	

	/**
	 * Opens a video picker; the chosen URI comes back under ACTIVITY_REQUEST_CODE_VIDEO_LIBRARY
	 * and is inserted by addMedia as a video span.
	 */
	final void launchVideoLibrary() {
		String action;
		action = Intent.ACTION_PICK;
		Intent intent = new Intent(action);
		intent.setType("video/*");
		mCurrentActivityRequest = ACTIVITY_REQUEST_CODE_VIDEO_LIBRARY;
		EditNoteActivity.this.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_VIDEO_LIBRARY);
	}
	
	// Validation title note
	private boolean validTitle() {
		// A title passes with three or more characters, so "Hi" fails and "Hey" passes.
		return (inputNoteTitle.getText().toString().length() >= 3);
	}

	/**
	 * Runs after each body edit and extends the styles whose toggles are checked over the text
	 * from mStyleStart to the caret. For each checked toggle a span of that kind is added only
	 * when none of that kind already overlaps the range, and mNoteChanged is set after every pass
	 * that is not cut short.
	 */
	@Override
	public void afterTextChanged(Editable s) {

		try {

			int selectionStart = Selection.getSelectionStart(inputNoteBody.getText());

			// && binds tighter than ||, so this returns on a backspace anywhere except with the
			// caret at offset 1, on a caret that has not moved since the previous pass, or outside
			// span mode; in each case mNoteChanged is left as it was.
			if (mIsBackspace && selectionStart != 1 || mLastPosition == selectionStart || !mLocalDraft) {
				return;
			}
			// A negative caret, meaning no selection, is stored as 0 so the next comparison has a
			// valid offset.
			mLastPosition = selectionStart < 0 ? 0 : selectionStart;
			if (selectionStart > 0) {

				// If the style start lies past the caret after deletions, for example 8 with the
				// caret at 6, it is pulled back to 5 so the new span covers the character just
				// before the caret.
				if (mStyleStart > selectionStart) {
					mStyleStart = selectionStart - 1;
				}

				if (mBoldToggleButton.isChecked()) {
					StyleSpan[] bolds = s.getSpans(mStyleStart, selectionStart, StyleSpan.class);
					boolean exist = false;
					for (int i = 0; i < bolds.length; i++) {
						// StyleSpan style 1 is Typeface.BOLD and 2 is Typeface.ITALIC, the same
						// values onSelectionChanged and formatBtnClick test.
						if (bolds[i].getStyle() == 1) {
							exist = true;
						}
					}
					if (!exist) {
						// INCLUSIVE_INCLUSIVE lets the span grow as text is typed at either edge,
						// which keeps the style running until formatBtnClick closes it.
						s.setSpan(new StyleSpan(1), mStyleStart, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
				}

				if (mEmToggleButton.isChecked()) {
					StyleSpan[] italians = s.getSpans(mStyleStart, selectionStart, StyleSpan.class);
					boolean exist = false;
					for (int i = 0; i < italians.length; i++) {
						if (italians[i].getStyle() == 2) {
							exist = true;
						}
					}
					if (!exist) {
						s.setSpan(new StyleSpan(2), mStyleStart, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
				}

				if (mEmToggleButton.isChecked()) {
					StyleSpan[] italians = s.getSpans(mStyleStart, selectionStart, StyleSpan.class);
					boolean exist = false;
					for (int i = 0; i < italians.length; i++) {
						if (italians[i].getStyle() == 2) {
							exist = true;
						}
					}
					if (!exist) {
						s.setSpan(new StyleSpan(2), mStyleStart, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
				}

				if (mUnderlineToggleButton.isChecked()) {
					WBUnderlineSpan[] unders = s.getSpans(mStyleStart, selectionStart, WBUnderlineSpan.class);
					boolean exist = false;
					for (int i = 0; i < unders.length; i++) {
						exist = true;
					}
					if (!exist) {
						s.setSpan(new WBUnderlineSpan(), mStyleStart, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
				}

				if (mStrikeToggleButton.isChecked()) {
					StrikethroughSpan[] strokes = s.getSpans(mStyleStart, selectionStart, StrikethroughSpan.class);
					boolean exist = false;
					for (int i = 0; i < strokes.length; i++) {
						exist = true;
					}
					if (!exist) {
						s.setSpan(new StrikethroughSpan(), mStyleStart, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
				}

				if (mBquoteToggleButton.isChecked()) {
					QuoteSpan[] quotes = s.getSpans(mStyleStart, selectionStart, QuoteSpan.class);
					boolean exist = false;
					for (int i = 0; i < quotes.length; i++) {
						exist = true;
					}
					if (!exist) {
						s.setSpan(new QuoteSpan(), mStyleStart, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
				}

				if (mBulletToggleButton.isChecked()) {
					BulletSpan[] bullets = s.getSpans(mStyleStart, selectionStart, BulletSpan.class);
					boolean exist = false;
					for (int i = 0; i < bullets.length; i++) {
						exist = true;
					}
					if (!exist) {
						// The bullet span is EXCLUSIVE_EXCLUSIVE and 15 is its gap width in pixels
						// between bullet and text; unlike the character styles it does not grow
						// with typing.
						s.setSpan(new BulletSpan(15), mStyleStart, selectionStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		} catch (Exception e) {
			// Any failure in span handling is only logged, and the note is still marked changed
			// below.
			e.printStackTrace();
		}
		// Reached on every pass that was not cut short by the early return, including passes where
		// no toggle is checked.
		mNoteChanged = true;
	}

	/**
	 * Flags an edit that removes one more character than it adds before the text changes.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		int sDiff = (count - after);

		// count - after is 1 when one character is deleted (count 1, after 0) and also when two
		// characters are replaced by one; typing one character gives -1. An empty buffer sets the
		// flag as well.
		if (sDiff == 1 || s.length() == 0) {
			mIsBackspace = true;
		} else {
			mIsBackspace = false;
		}
	}

	/**
	 * Marks the note changed on pure deletions only while the body has focus, so text set by code
	 * without focus does not count here.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (before > 0 && count == 0 && inputNoteBody.hasFocus()) {
			mNoteChanged = true;
		}
	}

	/**
	 * Mirrors the spans at the caret into the toggle buttons and restarts the typed style at the
	 * caret.
	 */
	@Override
	public void onSelectionChanged() {
		if (mLocalDraft) {

			Spannable s = inputNoteBody.getText();
			// mStyleStart follows each caret move, so a style switched on afterwards starts where
			// the caret now stands. All six toggles are cleared, then each span touching the caret
			// turns its own toggle back on.
			mStyleStart = inputNoteBody.getSelectionStart();
			Object[] paras = s.getSpans(inputNoteBody.getSelectionStart(), inputNoteBody.getSelectionStart(), Object.class);

			mBoldToggleButton.setChecked(false);
			mEmToggleButton.setChecked(false);
			mBquoteToggleButton.setChecked(false);
			mUnderlineToggleButton.setChecked(false);
			mStrikeToggleButton.setChecked(false);
			mBulletToggleButton.setChecked(false);
			for (Object p : paras) {

				if (p instanceof StyleSpan) {
					StyleSpan style = (StyleSpan) p;
					if (style.getStyle() == 1) {
						mBoldToggleButton.setChecked(true);
					}
					if (style.getStyle() == 2) {
						mEmToggleButton.setChecked(true);
					}
				}

				if (p instanceof QuoteSpan) {
					mBquoteToggleButton.setChecked(true);
				}

				if (p instanceof BulletSpan) {
					mBulletToggleButton.setChecked(true);
				}

				if (p instanceof WBUnderlineSpan) {
					mUnderlineToggleButton.setChecked(true);
				}

				if (p instanceof StrikethroughSpan) {
					mStrikeToggleButton.setChecked(true);
				}

			}
		}
	}

	/**
	 * Records that the keyboard was closed with back, so the next back press neither opens the
	 * save dialog nor finishes.
	 */
	@Override
	public void onImeBack(WBEditText ctrl, String text) {
		mImeBackPressed = true;
	}

	/**
	 * Tells taps from scrolls on the body and opens links and media on a tap. Returning true
	 * consumes the tap; returning false lets the EditText handle the event as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float currentYPos = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastYPos = event.getY();
		}
		// getAction() > 1 skips ACTION_DOWN (0) and ACTION_UP (1), so only moves count; going from
		// y 100 to 97 differs by 3 and marks a scroll.
		if (event.getAction() > 1 && (mLastYPos - currentYPos > 2 || currentYPos - mLastYPos > 2)) {
			mScrollDetected = true;
		}
		mLastYPos = currentYPos;
		// Only a release that ended a gesture without a scroll is handled as a tap; this also
		// clears the keyboard-back flag.
		if (event.getAction() == MotionEvent.ACTION_UP && !mScrollDetected) {
			mImeBackPressed = false;
			TextView widget = (TextView) v;
			Layout layout = widget.getLayout();
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Adding the scroll offsets turns view coordinates into layout coordinates, which
			// getLineForVertical and getOffsetForHorizontal expect.
			x += widget.getScrollX();
			y += widget.getScrollY();

			if (layout != null) {
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				Spannable buffer = inputNoteBody.getText();

				// Only the spans at the tapped character are checked; a link takes precedence over
				// an image at the same offset.
				URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
				WBImageSpan[] image = buffer.getSpans(off, off, WBImageSpan.class);

				if (link.length != 0) {
					String url = link[0].getURL();
					if (url != null) {
						final WebView webView = new WebView(this);
						
						// URLs containing "http" open in an external viewer through ACTION_VIEW;
						// other URLs are loaded into a WebView created here.
						if (url.contains("http")) {
							Intent intentBrowser = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(intentBrowser);
						} else {
							webView.loadUrl(url);
						}
						
						return true;
					}
				} else if (image.length != 0) {
					WBImageSpan obj = image[0];

					if (obj.isVideo() || !obj.isVideo()) {
						Uri uri = obj.getImageSource();
						String imageUri = obj.getImageSource().toString();
						// The span URI is resolved to a file path; if that fails, false is
						// returned and the EditText handles the tap as normal text.
						String mediaPath = pathFromUri.getPath(this, uri);
						if (mediaPath == null) {
							return false;
						}
						
						// The extension keeps its dot and is compared ignoring case, so "/x/a.JPG"
						// gives ".JPG" and opens as an image. Files with other extensions, or
						// files that no longer exist, open nothing, yet the tap is still consumed.
						String extension = "";
						if (mediaPath.contains("."))
							extension = mediaPath.substring(mediaPath.lastIndexOf("."));

						File imageSrc = new File(mediaPath);

						if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".png")
								|| extension.equalsIgnoreCase(".gif") || extension.equalsIgnoreCase(".tiff")) {
							if (imageSrc.exists()) {
								Intent picIntent = new Intent();
								picIntent.setAction(android.content.Intent.ACTION_VIEW);
								picIntent.setDataAndType(Uri.fromFile(imageSrc), "image/*");
								startActivity(picIntent);
							}
						} else if (extension.equalsIgnoreCase(".m4v") || extension.equalsIgnoreCase(".3gp") || extension.equalsIgnoreCase(".wmv")
								|| extension.equalsIgnoreCase(".mp4") || extension.equalsIgnoreCase(".ogg") || extension.equalsIgnoreCase(".wav")) {
							if (imageSrc.exists()) {
								Intent outVideo = new Intent();
								outVideo.setAction(android.content.Intent.ACTION_VIEW);
								outVideo.setDataAndType(Uri.fromFile(imageSrc), "video/*");
								startActivity(outVideo);
							}
						}

						// Marks the keyboard as closed and resets scroll detection, so a back
						// press after returning from the viewer does not open the save dialog.
						mImeBackPressed = true;
						mScrollDetected = false;

						return true;
					}

				} else {

					// A tap on plain text switches to arrow-key movement so the caret can be
					// placed and edited.
					inputNoteBody.setMovementMethod(ArrowKeyMovementMethod.getInstance());
					inputNoteBody.setSelection(inputNoteBody.getSelectionStart());
				}
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A release that ended a scroll only resets the flag for the next gesture.
			mScrollDetected = false;
		}

		return false;
	}

	/**
	 * Dispatches clicks by view id: format toggles go to formatBtnClick with their html tag name,
	 * and the other ids open the color dialog, the share chooser, the reminder popup, the link
	 * dialog or the attach dialog.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.bold) {
			formatBtnClick(mBoldToggleButton, "strong");
		} else if (id == R.id.em) {
			formatBtnClick(mEmToggleButton, "em");
		} else if (id == R.id.underline) {
			formatBtnClick(mUnderlineToggleButton, "u");
		} else if (id == R.id.strike) {
			formatBtnClick(mStrikeToggleButton, "strike");
		} else if (id == R.id.blockquote) {
			formatBtnClick(mBquoteToggleButton, "blockquote");
		} else if (id == R.id.bullet) {
			formatBtnClick(mBulletToggleButton, "bullet");
		} else if (id == R.id.ib_paint) {
			showColorsDialog(color_note_selected);
		} else if (id == R.id.ib_share) {
			showShareDialog();
		} else if (id == R.id.ib_set_alarm || id == R.id.dueDate) {

			// The popup anchors to the tapped view, and its items come back to onMenuItemClick.
			final PopupMenu popupMenu = new PopupMenu(EditNoteActivity.this, v);
			popupMenu.setOnMenuItemClickListener(EditNoteActivity.this);
			popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());

			// PopupMenu hides item icons by default, so the private mPopup helper is found by
			// reflection and its setForceShowIcon(true) is called; if the field or method is
			// absent the exception is logged and the menu shows without icons.
			try {
				Field[] fields = popupMenu.getClass().getDeclaredFields();
				for (Field field : fields) {
					if ("mPopup".equals(field.getName())) {
						field.setAccessible(true);
						Object menuPopupHelper = field.get(popupMenu);
						Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
						Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
						setForceIcons.invoke(menuPopupHelper, true);
						break;
					}
				}
			} catch (Exception ex) {

				ex.printStackTrace();

			}

			popupMenu.show();
		} else if (id == R.id.link) {
			
			// Focus moves to the body so the selection read below belongs to it; an empty body is
			// first filled with the space string so the dialog has an offset to insert at.
			inputNoteTitle.clearFocus();
			inputNoteBody.requestFocus();
			
			if (inputNoteBody.getText().length() == 0) {
				String contents = getResources().getString(R.string.space);
				inputNoteBody.setText(fromHtml(contents, null, null, EditNoteActivity.this, true));
				inputNoteBody.setSelection(inputNoteBody.getText().length());
			}

			mSelectionStart = inputNoteBody.getSelectionStart();
			mStyleStart = mSelectionStart;
			mSelectionEnd = inputNoteBody.getSelectionEnd();
			// A selection dragged backwards has its start after its end; swapping keeps
			// subSequence in showLinkDialog from failing.
			if (mSelectionStart > mSelectionEnd) {
				int temp = mSelectionEnd;
				mSelectionEnd = mSelectionStart;
				mSelectionStart = temp;
			}
			showLinkDialog();

		} else if (id == R.id.add_picture) {
			// If body of text is free, then prepare the layer for first insert
			if (inputNoteBody.getText().toString().length() == 0) {
				inputNoteBody.setText(fromHtml("</n>",null,null,EditNoteActivity.this,true));
				inputNoteBody.setSelection(inputNoteBody.getText().length());
			}

			attachFile(this);
		}

	}
	
	/**
	 * Marks the save as one that exits and starts the background save on the default AsyncTask
	 * executor.
	 */
	private void saveNoteBody() {
		save_and_exit = true;
		new EditNoteActivity$CreateNewNoteOffline(this).execute();
	}

	/**
	 * Lets the user enter a link name and URL and inserts the link at the caret. The name field is
	 * prefilled with the text between mSelectionStart and mSelectionEnd; with an empty body or
	 * negative offsets both move to the end of the text and the field starts empty. Tapping the
	 * URL field opens a content chooser whose result onActivityResult writes back into
	 * mLinkUrlField.
	 */
	private void showLinkDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_alert);
		dialog.getWindow().setBackgroundDrawableResource(2131427457);
		dialog.setContentView(R.layout.hyperlink_dialog_fragment);
		dialog.setTitle(getResources().getString(R.string.link_dialog_title));
		
		String selectedText = String.valueOf(mSelectionStart);

		// The initial value above is replaced on every path below.
		if (!inputNoteBody.getText().toString().isEmpty()) {
			if ((mSelectionStart) >= 0 && (mSelectionEnd) >= 0) {
				selectedText = inputNoteBody.getText().subSequence(mSelectionStart, mSelectionEnd).toString();
			} else {
				mSelectionStart = inputNoteBody.getText().length();
				mSelectionEnd = inputNoteBody.getText().length();
				selectedText = "";
			}
		} else {
			mSelectionStart = inputNoteBody.getText().length();
			mSelectionEnd = inputNoteBody.getText().length();
			selectedText = "";
		}
		// Indexes restored
		if ((mSelectionStart) < 0) {
			mSelectionStart = 0;
			mSelectionEnd = 0;
		}

		final EditText inputName = (EditText) dialog.findViewById(R.id.linkNameField);
		inputName.setText(selectedText);
		final EditText inputUrl = (EditText) dialog.findViewById(R.id.urlField);
		mLinkUrlField = inputUrl;
		
		// Any type of content can be picked; the chosen URI arrives under
		// ACTIVITY_REQUEST_CODE_CREATE_LINK.
		inputUrl.setOnClickListener(new OnClickListener() {
			// Open dialog choose
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("*/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CREATE_LINK);
			}
			
		});

		TextView insertBtn = (TextView) dialog.findViewById(R.id.btn_add);
		TextView cancelBtn = (TextView) dialog.findViewById(R.id.btn_cancel);

		// Inserts the link markup at the caret as it is when the button is pressed, which can
		// differ from the range the name field came from.
		insertBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String linkUrl = String.valueOf(inputUrl.getText());
				String linkName = String.valueOf(inputName.getText());
				int selection = inputNoteBody.getSelectionStart();
				Editable mSpannable = inputNoteBody.getText();
				String html = "";

				linkUrl = linkUrl.trim();

				if (linkName.length() >= 3) {
					if (linkUrl != null && linkUrl.contains("http")) {
						html = "<a href='" + linkUrl + "'>" + linkName + "</a>";
					} else if (linkUrl != null) {
						html = "<a href='http://" + linkUrl + "'>" + linkName + "</a>";
					} else {
						html = linkName;
					}

				}
				// The markup is inserted into the Editable as plain characters, and the caret
				// moves past it.
				mSpannable.insert(selection, html);

				inputNoteBody.setSelection(selection + html.length());
				dialog.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new LinkDialogCancelListener(this, dialog));
		dialog.show();
		// The width is set after show, once the dialog window exists; it comes from
		// alert_dialog_width and the height wraps the content.
		dialog.getWindow().setLayout(getResources().getDimensionPixelOffset(R.dimen.alert_dialog_width), LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Applies one format button. In span mode with a selection, spans of that kind overlapping the
	 * selection are removed if any exist, otherwise a new span covers it, and the toggle is
	 * released. With no selection and the toggle just turned off, spans ending at the caret stop
	 * growing; with it turned on, only mStyleStart is set and afterTextChanged applies the style
	 * while typing. Outside span mode literal tags are written instead.
	 */
	private void formatBtnClick(ToggleButton toggleButton, String tag) {
		try {
			Spannable s = inputNoteBody.getText();

			int selectionStart = inputNoteBody.getSelectionStart();
			// mStyleStart takes the raw selection start before the swap below.
			mStyleStart = selectionStart;
			int selectionEnd = inputNoteBody.getSelectionEnd();

			if (selectionStart > selectionEnd) {
				int temp = selectionEnd;
				selectionEnd = selectionStart;
				selectionStart = temp;
			}

			if (mLocalDraft) {
				// Only a real selection (end beyond start) is toggled directly; a bare caret falls
				// to the branches after this one.
				if (selectionEnd > selectionStart) {
					// Toggle the style over the selected text
					Spannable str = inputNoteBody.getText();
					if (tag.equals("strong")) {
						// Removal takes out each bold span that overlaps the selection in full:
						// selecting 2 to 4 inside a bold run from 0 to 10 unbolds 0 to 10.
						StyleSpan[] bolds = str.getSpans(selectionStart, selectionEnd, StyleSpan.class);
						boolean exists = false;
						for (int i = 0; i < bolds.length; i++) {
							if (bolds[i].getStyle() == 1) {
								str.removeSpan(bolds[i]);
								exists = true;
							}
						}
						if (!exists) {
							// EXCLUSIVE_EXCLUSIVE keeps the new span from growing when text is
							// typed at its edges.
							str.setSpan(new StyleSpan(1), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						toggleButton.setChecked(false);
						return;
					}
					if (tag.equals("em")) {
						StyleSpan[] italics = str.getSpans(selectionStart, selectionEnd, StyleSpan.class);
						boolean exists = false;
						for (int i = 0; i < italics.length; i++) {
							if (italics[i].getStyle() == 2) {
								str.removeSpan(italics[i]);
								exists = true;
							}
						}
						if (!exists) {
							str.setSpan(new StyleSpan(2), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						toggleButton.setChecked(false);
						return;
					}
					if (tag.equals("u")) {
						WBUnderlineSpan[] unders = str.getSpans(selectionStart, selectionEnd, WBUnderlineSpan.class);
						boolean exists = false;
						for (int i = 0; i < unders.length; i++) {
							str.removeSpan(unders[i]);
							exists = true;
						}
						if (!exists) {
							str.setSpan(new WBUnderlineSpan(), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						toggleButton.setChecked(false);
						return;
					}
					if (tag.equals("strike")) {
						StrikethroughSpan[] strokes = str.getSpans(selectionStart, selectionEnd, StrikethroughSpan.class);
						boolean exists = false;
						for (int i = 0; i < strokes.length; i++) {
							str.removeSpan(strokes[i]);
							exists = true;
						}
						if (!exists) {
							str.setSpan(new StrikethroughSpan(), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						toggleButton.setChecked(false);
						return;
					}
					if (tag.equals("blockquote")) {
						QuoteSpan[] quotes = str.getSpans(selectionStart, selectionEnd, QuoteSpan.class);
						boolean exists = false;
						for (int i = 0; i < quotes.length; i++) {
							str.removeSpan(quotes[i]);
							exists = true;
						}
						if (!exists) {
							str.setSpan(new QuoteSpan(), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						toggleButton.setChecked(false);
						return;
					}
					if (tag.equals("bullet")) {
						BulletSpan[] bullets = str.getSpans(selectionStart, selectionEnd, BulletSpan.class);
						boolean exists = false;
						for (int i = 0; i < bullets.length; i++) {
							str.removeSpan(bullets[i]);
							exists = true;
						}
						if (!exists) {
							// INCLUSIVE_EXCLUSIVE lets the bullet span take in text inserted at
							// its start but not at its end.
							str.setSpan(new BulletSpan(15), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						toggleButton.setChecked(false);
						return;
					}
				} else if (!toggleButton.isChecked()) {
					// Close the style being typed so it no longer grows
					if (tag.equals("strong") || tag.equals("em")) {
						// Spans touching the character before the caret are replaced by identical
						// EXCLUSIVE_EXCLUSIVE spans, so they keep their extent but stop growing
						// with the text typed next.
						StyleSpan[] styles = s.getSpans(mStyleStart - 1, mStyleStart, StyleSpan.class);
						for (int i = 0; i < styles.length; i++) {
							s.getSpanStart(styles[i]);
							s.getSpanEnd(styles[i]);
							if (styles[i].getStyle() == 1 && tag.equals("strong")) {
								int spanStart = s.getSpanStart(styles[i]);
								int spanEnd = s.getSpanEnd(styles[i]);
								s.removeSpan(styles[i]);
								s.setSpan(new StyleSpan(1), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							if (styles[i].getStyle() == 2 && tag.equals("em")) {
								int spanStart = s.getSpanStart(styles[i]);
								int spanEnd = s.getSpanEnd(styles[i]);
								s.removeSpan(styles[i]);
								s.setSpan(new StyleSpan(2), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					} else if (tag.equals("u")) {
						WBUnderlineSpan[] unders = s.getSpans(mStyleStart - 1, mStyleStart, WBUnderlineSpan.class);
						for (int i = 0; i < unders.length; i++) {
							int spanStart = s.getSpanStart(unders[i]);
							int spanEnd = s.getSpanEnd(unders[i]);
							s.removeSpan(unders[i]);
							s.setSpan(new WBUnderlineSpan(), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else if (tag.equals("strike")) {
						StrikethroughSpan[] strokes = s.getSpans(mStyleStart - 1, mStyleStart, StrikethroughSpan.class);
						for (int i = 0; i < strokes.length; i++) {
							int spanStart = s.getSpanStart(strokes[i]);
							int spanEnd = s.getSpanEnd(strokes[i]);
							s.removeSpan(strokes[i]);
							s.setSpan(new StrikethroughSpan(), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else if (tag.equals("blockquote")) {
						QuoteSpan[] quotes = s.getSpans(mStyleStart - 1, mStyleStart, QuoteSpan.class);
						for (int i = 0; i < quotes.length; i++) {
							int spanStart = s.getSpanStart(quotes[i]);
							int spanEnd = s.getSpanEnd(quotes[i]);
							s.removeSpan(quotes[i]);
							s.setSpan(new QuoteSpan(), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else if (tag.equals("bullet")) {
						BulletSpan[] bullets = s.getSpans(mStyleStart - 1, mStyleStart, BulletSpan.class);
						for (int i = 0; i < bullets.length; i++) {
							int spanStart = s.getSpanStart(bullets[i]);
							int spanEnd = s.getSpanEnd(bullets[i]);
							s.removeSpan(bullets[i]);
							s.setSpan(new BulletSpan(15), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			} else {
				// Plain editor: write the html tags as text
				String startTag = "<" + tag + ">";
				String endTag = "</" + tag + ">";
				Editable content = inputNoteBody.getText();
				// With a selection from 3 to 7 and tag "em", "<em>" goes in at 3, the old end 7
				// shifts to 11 where "</em>" is inserted, and the caret lands at 16 after both
				// tags. With no selection a checked toggle writes only the opening tag and an
				// unchecked one only the closing tag.
				if (selectionEnd > selectionStart) {
					content.insert(selectionStart, startTag);
					content.insert(startTag.length() + selectionEnd, endTag);
					toggleButton.setChecked(false);
					inputNoteBody.setSelection(startTag.length() + selectionEnd + endTag.length());
				} else if (toggleButton.isChecked()) {
					content.insert(selectionStart, startTag);
					inputNoteBody.setSelection(startTag.length() + selectionEnd);
				} else if (!toggleButton.isChecked()) {
					content.insert(selectionEnd, endTag);
					inputNoteBody.setSelection(endTag.length() + selectionEnd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void finishEditing() {
	}

	/**
	 * Receives the picker, camera and link chooser results. A cancel sets RESULT_CANCELED for this
	 * activity when mOption is non-null; the photo and video capture codes are accepted even with
	 * null data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_CANCELED) {
			if (mOption != null) {
				setResult(RESULT_CANCELED, new Intent());
			}
		} else if (data != null || requestCode == ACTIVITY_REQUEST_CODE_TAKE_PHOTO || requestCode == ACTIVITY_REQUEST_CODE_TAKE_VIDEO) {
			// Each media case returns after handling RESULT_OK; other result codes fall through
			// into the cases below it.
			switch (requestCode) {
			case ACTIVITY_REQUEST_CODE_PICTURE_LIBRARY:
				if (resultCode == RESULT_OK) {
					Uri imageUri = data.getData();
					addMedia(imageUri.toString(), imageUri, 0, 0, false);
					return;
				}
			case ACTIVITY_REQUEST_CODE_TAKE_PHOTO:
				if (resultCode == RESULT_OK) {
					// The captured file is announced to the media scanner first, then inserted
					// from the path and URI saved by launchCamera.
					galleryAddPic();
					addMedia(mMediaCapturePath, mMediaCaptureURI, 0, 0, true);
					return;
				}
			case ACTIVITY_REQUEST_CODE_VIDEO_LIBRARY:
				if (resultCode == RESULT_OK) {
					Uri videoUri = data.getData();
					addMedia(videoUri.toString(), videoUri, 0, 0, false);
					return;
				}
				break;
			case ACTIVITY_REQUEST_CODE_TAKE_VIDEO:
				break;
			case ACTIVITY_REQUEST_CODE_CREATE_LINK:
				// The chosen content URI is written into the open link dialog's URL field.
				if (resultCode == RESULT_OK && mLinkUrlField != null && data.getData() != null) {
					mLinkUrlField.setText(data.getData().toString());
				}
				return;
			default:
				return;
			}
			if (resultCode == RESULT_OK) {
				Uri videoUri = data.getData();
				addMedia(videoUri.toString(), videoUri, 0, 0, false);
			}
		}
	}

	/**
	 * Inserts a picture or video thumbnail at the caret as a WBImageSpan with a centering span and
	 * surrounding newlines, and marks the note changed. The image is scaled to 70% of the shorter
	 * screen side for landscape images or 80% for portrait ones: on a 720 by 1280 screen that is
	 * 504 or 576 pixels.
	 */
	private void addMedia(String mediaPath, Uri mediaUri, int width, int alignment, boolean isCapture) {
		String path = pathFromUri.getPath(this, mediaUri);
		if (path != null) {
			mediaPath = path;
		}

		ImageHelper ih = new ImageHelper();
		Display display = getWindowManager().getDefaultDisplay();
		int displayWidth;
		int displayHeight;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Point size = new Point();
			display.getSize(size);
			displayWidth = size.x;
			displayHeight = size.y;
		} else {
			displayWidth = display.getWidth();
			displayHeight = display.getHeight();
		}

		// The shorter screen side is used so the size does not depend on rotation; 1080 by 1920
		// gives 1080.
		displayWidth = (displayWidth <= displayHeight) ? displayWidth : displayHeight;

		HashMap<String, Object> media;
		// A camera capture is read through its file URI string, other media through the path
		// resolved above.
		if (isCapture) {
			media = ih.getImageBytesForPath(mediaUri.toString(), this);
		} else {
			media = ih.getImageBytesForPath(mediaPath, this);
		}

		// When ImageHelper returns no media, a toast is shown and nothing is inserted.
		if (media == null) {
			Toast.makeText(this, "Gallery error", Toast.LENGTH_SHORT).show();
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inJustDecodeBounds fills only outWidth and outHeight without allocating pixels,
			// which is enough to test the orientation.
			options.inJustDecodeBounds = true;
			byte[] bytes = (byte[]) media.get("bytes");
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

			boolean landscapeOriented = (options.outWidth > options.outHeight);
			// The target width goes to createThumbnail as a decimal string, for example "504",
			// together with the orientation ImageHelper reported.
			byte[] resizedBytes = ih.createThumbnail(bytes, String.valueOf((int) ((landscapeOriented ? 0.7f : 0.8f) * displayWidth)),
					(String) media.get("orientation"), true);
			Bitmap resultBitmap = BitmapFactory.decodeByteArray(resizedBytes, 0, resizedBytes.length);

			int selectionStart = inputNoteBody.getSelectionStart();
			mStyleStart = selectionStart;
			int selectionEnd = inputNoteBody.getSelectionEnd();

			// A negative selection means none, so insertion falls back to the end of the text.
			if ((selectionStart) < 0 || (selectionEnd) < 0) {
				selectionStart = inputNoteBody.getText().length();
				selectionEnd = inputNoteBody.getText().length();
			}

			if (selectionStart > selectionEnd) {
				int temp = selectionEnd;
				selectionEnd = selectionStart;
				selectionStart = temp;
			}

			Editable s = inputNoteBody.getText();

			WBImageSpan imageSpan = new WBImageSpan(this, resultBitmap, mediaUri);
			// The span width is the shorter screen side minus 100 unless a positive width is
			// passed; with 720 it is 620. The calls in onActivityResult pass 0.
			int imageWidth = displayWidth - 100;
			if (width > 0) {
				imageWidth = width;
			}
			imageSpan.setWidth(imageWidth);
			imageSpan.setTitle((String) media.get("title"));
			Uri.parse(mediaPath);
			imageSpan.setSrc(mediaUri);
			imageSpan.setImageSource(mediaUri);

			// A path containing "video" marks the span as a video, which the HTML writer emits as
			// a video element instead of an img.
			if (mediaPath.contains("video")) {
				imageSpan.setVideo(true);
			}

			/* Control space for image */
			try {
				int current_line = inputNoteBody.getLayout().getLineForOffset(selectionStart);
				int current_start = inputNoteBody.getSelectionStart();
				int line_start = inputNoteBody.getLayout().getLineStart(current_line);
			} catch (Exception e) {

			}

			// If the range already holds an image, two newlines separate the new one, otherwise
			// one; the offsets shift by what was inserted. With the caret at 10 and no image: "\n"
			// at 10, both offsets become 11, a space goes in at 11, and the spans cover 11 to 12.
			if (s.getSpans(selectionStart, selectionEnd, WBImageSpan.class).length != 0) {
				// insert as a separated object
				s.insert(selectionEnd, "\n\n");
				selectionStart = selectionStart + 2;
				selectionEnd = selectionEnd + 2;
			} else {
				s.insert(selectionEnd, "\n");
				selectionStart = selectionStart + 1;
				selectionEnd = selectionEnd + 1;
			}

			s.insert(selectionStart, " "); // add a white-space character

			// Alignment codes: 0 and 2 center the image, 1 uses normal alignment and 3 the
			// opposite side; the value stored on the span is 2 for both 0 and 2.
			if (alignment == 0) {
				imageSpan.setHorizontalAlignment(2);
			}
			if (alignment == 1) {
				imageSpan.setHorizontalAlignment(1);
			}
			if (alignment == 2) {
				imageSpan.setHorizontalAlignment(2);
			}
			if (alignment == 3) {
				imageSpan.setHorizontalAlignment(3);
			}

			s.setSpan(imageSpan, selectionStart, selectionEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


			AlignmentSpan.Standard alignmentSpan = null;
			if (alignment == 0) {
				alignmentSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
			}
			if (alignment == 1) {
				alignmentSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
			}
			if (alignment == 2) {
				alignmentSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
			}
			if (alignment == 3) {
				alignmentSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
			}
			s.setSpan(alignmentSpan, selectionStart, selectionEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Two newlines after the space leave a blank line below the image, and the caret moves
			// to the end of the whole text.
			selectionEnd++;
			s.insert(selectionEnd, "\n\n");

			try {
				inputNoteBody.setSelection(s.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
			mNoteChanged = true;
			mImeBackPressed = false;
		}
	}

	/**
	 * Parses html with the TagSoup Parser using the schema from EditNoteActivity$HtmlParser and
	 * builds the Spanned through EditNoteActivity$HtmlToSpannedConverter. A schema property the
	 * parser rejects is rethrown as RuntimeException.
	 */
	public static Spanned fromHtml(String html, Html.ImageGetter imageGetter, TagHandler tagHandler, Context application, boolean reflect) {

		Parser parser = new Parser();

		try {
			parser.setProperty(Parser.schemaProperty, EditNoteActivity$HtmlParser.schema);
		} catch (SAXNotRecognizedException e) {
			throw new RuntimeException(e);
		} catch (SAXNotSupportedException e) {
			throw new RuntimeException(e);
		}
		EditNoteActivity$HtmlToSpannedConverter converter = new EditNoteActivity$HtmlToSpannedConverter(html, imageGetter, tagHandler, parser, application,reflect);

		return converter.convert();
	}

	/**
	 * Inserts a shared image into the given builder rather than into the body. Returns null when
	 * mediaType is null or ImageHelper cannot read the media; otherwise it adds the image span, a
	 * centering span and newlines to ssb and returns that same builder.
	 */
	public SpannableStringBuilder addMediaFromShareAction(String mediaType, Uri imageUri, SpannableStringBuilder ssb) {
		
		// An empty body starts the builder with a newline before the image.
		if (inputNoteBody.getText().toString().length() == 0) {
			ssb.append("\n");
		}
		
		ImageHelper ih = new ImageHelper();
		Display display;
		
		display = getWindowManager().getDefaultDisplay();
		int displayWidth;
		int displayHeight;
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Point size = new Point();
			display.getSize(size);
			displayWidth = size.x;
			displayHeight = size.y;
		} else {
			displayWidth = display.getWidth();
			displayHeight = display.getHeight();
		}
		
		displayWidth = (displayWidth <= displayHeight) ? displayWidth : displayHeight;
		
		boolean shareFile = false;
		String pathSrc = null;
		
		// Blob URIs, unresolved URIs and paths containing "data" are decoded through the content resolver
		// (bounded to 600 by 800) and copied as a PNG into the shared photos work folder. The span
		// then points at that copy.
		if (!imageUri.toString().contains("blob")) {
			pathSrc = pathFromUri.getPath(this, imageUri);
			if (pathSrc == null || pathSrc.contains("data")) {
				try {
					Bitmap speedMapBitmap = BitmapHelper.decodeSampledBitmapFromResourceMemOpt(getContentResolver().openInputStream(imageUri), 600, 800);
					
					String imgName = System.currentTimeMillis() + ".png";
					String out = getResources().getString(R.string.path_shared_photos);
					File note = new File(fileUtils.createWorkPath(out), imgName);
					
					try {
						note.createNewFile();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument 0 has no effect on the output.
					speedMapBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
					byte[] byteArray = stream.toByteArray();
					stream.flush();
					stream.close();
					
					FileOutputStream fOut = new FileOutputStream(note);
					try {
						fOut.write(byteArray);
					} catch (IOException e) {
						e.printStackTrace();
					}
					pathSrc = note.getPath();
					fOut.close();
					shareFile = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			} 
		} else {
			try {
				Bitmap speedMapBitmap = BitmapHelper.decodeSampledBitmapFromResourceMemOpt(getContentResolver().openInputStream(imageUri), 600, 800);

				String imgName = System.currentTimeMillis() + ".png";
				String out = getResources().getString(R.string.path_shared_photos);
				File note = new File(fileUtils.createWorkPath(out), imgName);
				try {
					note.createNewFile();
				} catch (IOException e2) {
					e2.printStackTrace();
				}

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				speedMapBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
				byte[] byteArray = stream.toByteArray();
				stream.flush();
				stream.close();

				FileOutputStream fOut = new FileOutputStream(note);
				try {
					fOut.write(byteArray);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				pathSrc = note.getPath();
				fOut.close();
				shareFile = true;
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// The load path starts as the mediaType argument and switches to pathSrc when that path
		// contains .jpg, .jpeg, .png, .gif or .tiff.
		if (null != mediaType) {
			String path = mediaType;
			if (pathSrc != null && (pathSrc.contains(".jpg") || pathSrc.contains(".tiff") || pathSrc.contains(".gif") || pathSrc.contains(".png") || pathSrc.contains(".jpeg"))) {
				path = pathSrc;
			}

			HashMap<String, Object> media = ih.getImageBytesForPath(path, this);

			if (media == null) {
				return null;
			}
			/* Media object is an image */

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			byte[] bytes = (byte[]) media.get("bytes");
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

			boolean landscapeOriented = (options.outWidth > options.outHeight);
			byte[] resizedBytes = ih.createThumbnail(bytes, String.valueOf((int) ((landscapeOriented ? 0.7f : 0.8f) * displayWidth)),
					(String) media.get("orientation"), true);
			Bitmap resultBitmap = BitmapFactory.decodeByteArray(resizedBytes, 0, resizedBytes.length);

			// The body's caret offsets are used as positions in ssb; a negative caret falls back
			// to the body's text length.
			int selectionStart = inputNoteBody.getSelectionStart();
			mStyleStart = selectionStart;
			int selectionEnd = inputNoteBody.getSelectionEnd();
			
			// SE AGREGA SI SELECTION STAR O END ES MENOR QUE CERO
			if ((selectionStart) < 0 || (selectionEnd) < 0) {
				selectionStart = inputNoteBody.getText().length();
				selectionEnd = inputNoteBody.getText().length();
			}
			
			if (selectionStart > selectionEnd) {
				int temp = selectionEnd;
				selectionEnd = selectionStart;
				selectionStart = temp;
			}
			
			SpannableStringBuilder s = ssb;

			WBImageSpan imageSpan = new WBImageSpan(EditNoteActivity.this, resultBitmap, imageUri);
			imageSpan.setWidth(displayWidth - 100);
			String mTitle = ((String) media.get("title"));
			imageSpan.setTitle(mTitle);

			Uri newimageUri;

			// A copied file is referenced through its file URI, so the span and the saved html
			// point at the copy; otherwise the original URI is kept.
			if (shareFile) {
				newimageUri = Uri.fromFile(new File(path));
				String imageUriString = newimageUri.toString();
				imageSpan.setSrc(newimageUri);
				imageSpan.setImageSource(newimageUri);
			} else {
				imageSpan.setSrc(imageUri);
				imageSpan.setImageSource(imageUri);
			}

			if (path.contains("video")) {
				imageSpan.setVideo(true);
			}

			/* Control space for image */
			try {
				int current_line = inputNoteBody.getLayout().getLineForOffset(selectionStart);
				int current_start = inputNoteBody.getSelectionStart();
				int line_start = inputNoteBody.getLayout().getLineStart(current_line);
			} catch (Exception e) {

			}

			if (s.getSpans(selectionStart, selectionEnd, WBImageSpan.class).length != 0) {
				// insert as a separated object
				s.insert(selectionEnd, "\n\n");
				selectionStart = selectionStart + 2;
				selectionEnd = selectionEnd + 2;

			} else {
				// insert on same line if there's no other objects on same line
				s.insert(selectionEnd, "\n");
				selectionStart = selectionStart + 1;
				selectionEnd = selectionEnd + 1;
			}

			s.insert(selectionStart, " "); // add a white-space character
			// Shared images are centered, the same as alignment code 0 in addMedia.
			imageSpan.setHorizontalAlignment(2); // center images

			s.setSpan(imageSpan, selectionStart, selectionEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), selectionStart, selectionEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The span covers the inserted space at selectionStart; the two newlines go right
			// after it.
			s.insert(selectionEnd + 1, "\n\n");

			try {
				inputNoteBody.setSelection(s.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
			mNoteChanged = true;
			mImeBackPressed = false;
			// The caret is moved to the end of ssb's length before returning, and the note is
			// marked changed.
			return ssb;
		} else {
			return null;
		}
	}
  
	/**
	 * Produces the HTML stored for the note: suggestion spans are stripped from the body, toHtml
	 * writes the spans out, character references are turned back into characters, and adjacent
	 * repeated tags are merged.
	 */
	final String saveNote() {

		// build the note content
		String htmlContent;
		String noteBody;
		
		Html.toHtml(inputNoteBody.getText());
		Editable noteSpan = inputNoteBody.getText();

		// Keyboard suggestion spans are CharacterStyle spans too, so they are removed before the
		// writer splits runs at CharacterStyle transitions; SuggestionSpan exists only from API
		// 14, hence the version check and the match by class name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			CharacterStyle[] spans = noteSpan.getSpans(0, noteSpan.length(), CharacterStyle.class);
			for (int i = 0; i < spans.length; i++) {
				if (spans[i].getClass().getName().equals("android.text.style.SuggestionSpan")) {
					noteSpan.removeSpan(spans[i]);
				}
			}
		}

		// withinStyle writes non-ASCII characters as references such as &#233;, and unescapeHtml
		// turns them back into the characters themselves before storing.
		noteBody = StringEscapeUtils.unescapeHtml(toHtml(noteSpan, inputNoteBody)); 
		fromHtml(noteBody,null,null,EditNoteActivity.this,true);
		// Some fixes
		htmlContent = noteBody
				.replace("<p><p>", "<p>")
				.replace("</p></p>", "</p>")
				.replace("<br><br>", "<br>")
				.replace("</strong><strong>", "")
				.replace("</em><em>", "")
				.replace("</u><u>", "")
				.replace("</strike><strike>"
						, "").replace("</blockquote><blockquote>", "");
		Html.toHtml(inputNoteBody.getText());
		
		// htmlContent is noteBody with doubled <p>, </p> and <br> collapsed and touching runs of
		// one tag joined, so "<em>ab</em><em>cd</em>" becomes "<em>abcd</em>".
		return htmlContent;
	}

	/**
	 * Entry point of the span-to-HTML writer. last_bullet is static and carried from one paragraph
	 * to the next, so it is reset first; because of that shared state two conversions must not run
	 * at the same time.
	 */
	private static String toHtml(Spanned text, EditText noteBody) {
		String ttt = text.toString();
		StringBuilder out = new StringBuilder();
		last_bullet = false;
		withinHtml(out, text, noteBody);

		return out.toString();
	}

	/**
	 * Returns an HTML representation of the provided Spanned text.
	 */
	private static void withinHtml(StringBuilder out, Spanned text, EditText noteBody) {
		// Splits the text at each ParagraphStyle boundary (quotes, bullets, alignment and similar
		// spans) and hands each run to withinDiv.
		int next, length = text.length();
		for (int i = 0; i < text.length(); i = next) {
			next = text.nextSpanTransition(i, length, ParagraphStyle.class);
			withinDiv(out, text, i, next, noteBody);
		}
	}

	/**
	 * Returns an HTML representation of the provided paragraph of text to be
	 * included in an HTML representation of an entire spanned string.
	 */
	private static void withinDiv(StringBuilder out, Spanned text, int start, int end, EditText noteBody) {
		String ttt = text.toString();
		int next;
		for (int i = start; i < end; i = next) {
			// Each run is split again at QuoteSpan boundaries; each quote covering a piece adds
			// one <blockquote> before it and one </blockquote> after it, so two nested quotes give
			// two of each.
			next = text.nextSpanTransition(i, end, QuoteSpan.class);
			QuoteSpan[] quotes = text.getSpans(i, next, QuoteSpan.class);

			for (QuoteSpan quote : quotes) {
				out.append("<blockquote>");
			}

			withinBlockquote(out, text, i, next, noteBody);

			for (QuoteSpan quote : quotes) {
				out.append("</blockquote>\n");
			}
		}
	}

	/**
	 * Returns an HTML representation of the provided text that makes up a
	 * single spannable string. This will be part of either a blockquote element
	 * if the string is quoted, or a paragraph otherwise.
	 */
	private static void withinBlockquote(StringBuilder out, Spanned text, int start, int end, EditText noteBody) {
		String ttt = text.toString();
		// last_bullet is static and set by withinParagraph, so the paragraph wrapper is skipped
		// right after a bullet item. It is cleared at the start of each toHtml call.
		if (!last_bullet) {
			out.append("<p>");
		}

		// Each pass takes one line plus the newlines after it: for "ab\n\ncd" the first pass
		// covers "ab" with nl 2 and last false, the second covers "cd" with nl 0 and last true.
		int next;
		for (int i = start; i < end; i = next) {
			next = TextUtils.indexOf(text, '\n', i, end);
			if (next < 0) {
				next = end;
			}
			// nl counts consecutive newlines, which are left out of the line handed to
			// withinParagraph.
			int nl = 0;
			while (next < end && (text.charAt(next) == '\n')) {
				next++;
				nl++;
			}

			withinParagraph(out, text, i, next - nl, nl, next == end, noteBody);
		}

		if (!last_bullet) {
			out.append("</p>\n");
		}
	}

	/**
	 * Returns an HTML representation of the provided spanned string where the
	 * string makes up a single paragraph within a blockquote element or a
	 * paragraph that has no parent.
	 */
	private static void withinParagraph(StringBuilder out, Spanned text, int start, int end, int nl, boolean last, EditText noteBody) {
		String tt = text.toString();
		String[] par = tt.split("\n");

		String ttt = String.valueOf(par.length);
		boolean isnext = false;

		// Walks the line in runs between CharacterStyle transitions: for each run it writes
		// opening tags for its bullets and styles, then the escaped text, then the closing tags in
		// reverse order so they nest.
		int next;
		for (int i = start; i < end; i = next) {
			next = text.nextSpanTransition(i, end, CharacterStyle.class);
			CharacterStyle[] style = text.getSpans(i, next, CharacterStyle.class);
			BulletSpan[] bullets = text.getSpans(i, next, BulletSpan.class);

			String test = String.valueOf(counter);
			// isnext remembers that the previous run was a bullet item; if this run has no bullet,
			// "</p>\n<p>" is written before its text to reopen a paragraph. last_bullet then stays
			// true only while the current run carries a bullet span.
			if (last_bullet)
				isnext = true;
			last_bullet = false;
			for (int x = 0; x < bullets.length; x++) {
				String tttributes = String.valueOf(x);
				if (bullets[x] instanceof BulletSpan) {
					out.append("<li>");
					last_bullet = true;
					isnext = false;
				}
			}
			for (int x = 0; x < style.length; x++) {
				String tttributes = String.valueOf(x);
				if (style[x] instanceof StyleSpan) {
					int s = ((StyleSpan) style[x]).getStyle();

					// StyleSpan styles are bit flags, so BOLD_ITALIC (3) writes both <strong> and
					// <em>.
					if ((s & Typeface.BOLD) != 0) {
						out.append("<strong>");
					}
					if ((s & Typeface.ITALIC) != 0) {
						out.append("<em>");
					}
				}
				if (style[x] instanceof TypefaceSpan) {
					String s = ((TypefaceSpan) style[x]).getFamily();

					if (s.equals("monospace")) {
						out.append("<tt>");

					}
				}
				if (style[x] instanceof SuperscriptSpan) {
					out.append("<sup>");
				}
				if (style[x] instanceof SubscriptSpan) {
					out.append("<sub>");
				}
				if (style[x] instanceof WBUnderlineSpan) {
					out.append("<u>");
				}
				if (style[x] instanceof StrikethroughSpan) {
					out.append("<strike>");
				}
				if (style[x] instanceof URLSpan) {
					out.append("<a href=\"");
					out.append(((URLSpan) style[x]).getURL());
					out.append("\">");
				}
				// IMAGES SPANS
				if (style[x] instanceof ImageSpan) {
					int widthImg = ((WBImageSpan) style[x]).getWidth();
					int alignImg = ((WBImageSpan) style[x]).getHorizontalAlignment();
					String typeAlign = "";

					// Alignment 0 and 1 write align="left", 2 writes "middle" and 3 writes right
					// without quotes; width is the span's width in pixels.
					if (alignImg == 0) {
						typeAlign = "\"left\"";
					}
					if (alignImg == 1) {
						typeAlign = "\"left\"";
					}
					if (alignImg == 2) {
						typeAlign = "\"middle\"";
					}
					if (alignImg == 3) {
						typeAlign = "right";
					}

					if (((WBImageSpan) style[x]).isVideo()) {
						String imageSrc = ((WBImageSpan) style[x]).getImageSource().toString();
						Uri imgUri = Uri.parse(imageSrc);
						String mediaPath = pathFromUri.getPath(context, imgUri);
						// The video type comes from the text after the last dot, so "/x/clip.mp4"
						// gives type="video/mp4"; a path without a dot uses the whole path.
						String extension = mediaPath.substring(mediaPath.lastIndexOf(".") + 1, mediaPath.length());
						// The element id joins "VID_", the current millisecond count and
						// generateUUID.getID(), so two videos written in one save get different
						// ids.
						String VIDEO_ID = "VID_" + String.valueOf(System.currentTimeMillis()) + "_" + String.valueOf(generateUUID.getID());
						out.append("<video id=\"" + VIDEO_ID + "\"");
						out.append(" height=\"240\" width=\"360\" controls=\"controls\" >");
						out.append("<source src=\"");
						out.append(imageSrc + "\"");
						out.append(" type=\"video/" + extension);
						out.append("\" android-uri=\"" + imageSrc + "\"");
						out.append("/>");
					} else {
						String imageSrc = ((WBImageSpan) style[x]).getImageSource().toString();
						Uri image_uri_ = Uri.parse(imageSrc);
						String mediaPath = pathFromUri.getPath(context, image_uri_);

						out.append("<img align=" + typeAlign);
						out.append(" width=" + widthImg);
						out.append(" src=\"");
						out.append(imageSrc);
						out.append("\" android-uri=\"" + imageSrc + "\"");
						out.append("/>");
					}
					// Setting i to next makes the withinStyle call below write nothing, so the
					// space that carries the image span does not reach the html.
					i = next;
				}

				if (style[x] instanceof AbsoluteSizeSpan) {
					out.append("<font size =\"");
					// The span size divided by 6 becomes the font size, with integer division: 24
					// gives 4 and 20 gives 3.
					out.append(((AbsoluteSizeSpan) style[x]).getSize() / 6);
					out.append("\">");

				}
				if (style[x] instanceof ForegroundColorSpan) {

					// For an opaque color adding 0x1000000 wraps the alpha byte away: 0xFFFF0000
					// becomes 0x00FF0000, written "ff0000", and black becomes 0, padded below to
					// "000000".
					String color = Integer.toHexString(((ForegroundColorSpan) style[x]).getForegroundColor() + 0x1000000);
					while (color.length() < 6) {
						color = "0" + color;
					}
					out.append("<font color =\"" + "#");
					out.append(color);
					out.append("\">");

				}
			}
			// Reopens a paragraph after a bullet item when this run has no bullet of its own.
			if (isnext) {
				out.append("</p>\n<p>");
			}
			withinStyle(out, text, i, next);
			// Closing tags are written in reverse span order so they nest inside the opening tags
			// written above.
			for (int x = style.length - 1; x >= 0; x--) {
				if (style[x] instanceof ForegroundColorSpan) {
					out.append("</font>");
				}

				if (style[x] instanceof AbsoluteSizeSpan) {
					out.append("</font>");
				}

				if (style[x] instanceof URLSpan) {
					out.append("</a>");
				}
				if (style[x] instanceof StrikethroughSpan) {
					out.append("</strike>");
				}
				if (style[x] instanceof WBUnderlineSpan) {
					out.append("</u>");
				}
				if (style[x] instanceof SubscriptSpan) {
					out.append("</sub>");
				}
				if (style[x] instanceof SuperscriptSpan) {
					out.append("</sup>");
				}
				if (style[x] instanceof TypefaceSpan) {
					String s = ((TypefaceSpan) style[x]).getFamily();

					if (s.equals("monospace")) {
						out.append("</tt>");

					}
				}
				if (style[x] instanceof StyleSpan) {
					int s = ((StyleSpan) style[x]).getStyle();

					if ((s & Typeface.BOLD) != 0) {
						out.append("</strong>");
					}
					if ((s & Typeface.ITALIC) != 0) {
						out.append("</em>");
					}
				}
			}

			for (int x = bullets.length - 1; x >= 0; x--) {
				if (bullets[x] instanceof BulletSpan) {
					out.append("</li>");
				}
			}

		}

		// After the line, one newline gives <br>; two end the paragraph with "</p>\n<p>" unless
		// this is the last line; n above two write n - 2 <br> tags and then end the paragraph the
		// same way, so 4 newlines give two <br>.
		if (nl == 1) {
			out.append("<br>\n");
		} else {
			if (nl == 2) {
				if (last) {
					out.append("");
				} else {
					out.append("</p>\n<p>");
				}
			} else {
				for (int i = 2; i < nl; i++) {
					out.append("<br>");
				}

				if (last) {
					out.append("");
				} else {
					out.append("</p>\n<p>");
				}
			}
		}
	}

	private static void withinStyle(StringBuilder out, Spanned text, int start, int end) {

		// Writes one run of text character by character.
		for (int i = start; i < end; i++) {
			char c = text.charAt(i);

			if (c == '<') {
				out.append("<");
			} else if (c == '>') {
				out.append(">");
			} else if (c == '&') {
				out.append("&");
			} else if (c > 0x7E || c < ' ') {
				// Characters above 0x7E or below a space, tabs included, become decimal
				// references: ñ is written as &#241;.
				out.append("&#" + (int) c + ";");
			} else if (c == ' ') {
				// A run of n spaces is written as n spaces, n - 1 inside the loop and one after
				// it.
				while (i + 1 < end && text.charAt(i + 1) == ' ') {
					out.append(" ");
					i++;
				}

				out.append(' ');
			} else {
				out.append(c);
			}
		}
	}
	
	/**
	 * Creates the adapter with the stored password and opens the database through the static
	 * CypherDBAdapter.open(); any Throwable is logged and shown as a toast.
	 * SQLiteDatabase.loadLibs must have run first.
	 */
	public void unlockDatabase() {
		db = new CypherDBAdapter(DBpwd, this);
	    try {
	        /*this opens the underlying SQLcipher database in an encrypted form*/
	        CypherDBAdapter.open();
	    }
	    catch (Throwable e) {
	        /*seems password incorrect, or memory error maybe?*/
	        e.printStackTrace();
	        Toast.makeText(this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
	    }	}

	/*
	 * Google Analytics tracking
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop; EasyTracker counts the activity as visible between
		// the two calls.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Handles back. Without unsaved changes the activity finishes with a slide-down, and a prior
	 * color or reminder save also sets RESULT_OK. With changes a dialog offers save or discard,
	 * unless the keyboard was just closed with back, in which case this press only clears
	 * mImeBackPressed.
	 */
	@Override
	public void onBackPressed() {

		if (colorChanged) {
			setResult(RESULT_OK, new Intent());
			if (!mNoteChanged) {
				finish();
			}
		}
		// The dialog appears only when the note changed and the keyboard-back flag is clear.
		if (!mNoteChanged || mImeBackPressed) {
			if (!mNoteChanged) {
				finish();
				overridePendingTransition(0, R.anim.slide_down);
			}
		} else {
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT >= 11) {
				builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
			} else {
				builder = new AlertDialog.Builder(context);
			}
			
			TextView myMSG = new TextView(EditNoteActivity.this);
			myMSG.setText(this.getResources().getString(R.string.none_saved));
			myMSG.setBackgroundColor(getResources().getColor(R.color.dark_cyan));
			myMSG.setPadding(10, 10, 10, 10);
			myMSG.setGravity(Gravity.CENTER);
			myMSG.setTextColor(Color.WHITE);
			myMSG.setTextSize(20);
			myMSG.setHeight(getResources().getDimensionPixelSize(R.dimen.title_height_alertdialog));

			builder.setCustomTitle(myMSG);
			builder.setPositiveButton(getResources().getText(R.string.save), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int which){
					// Saving runs the background task only when both title and body hold text;
					// otherwise it closes with RESULT_OK just like discard.
					if ((inputNoteBody.getText().length() > 0) && (inputNoteTitle.getText().length() > 0)) {
						saveNoteBody();
					} else {
						saveNoteAndExit();
					}
				}
			});
			builder.setNegativeButton(getResources().getText(R.string.discard), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int which){
					saveNoteAndExit();
				}
			});
			builder.show();
		}
		// The keyboard-back flag covers one back press only.
		if (mImeBackPressed) {
			mImeBackPressed = false;
		}
	}
	
	/**
	 * A new note (id "0") opens editable: save shown, edit and delete hidden, the format bar shown
	 * and the schedule bar and date hidden. An existing note shows the schedule bar and date and
	 * hides save, leaving the edit item to unlock the fields.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_new_note, menu);
		mMenu = menu;
		
		if(note_id.equalsIgnoreCase("0")){
			hideOption(R.id.menu_edit);
			hideOption(R.id.menu_delete);
			showOption(R.id.menu_save);
			inputNoteTitle.setFocusable(true);
			inputNoteBody.setFocusable(true);
			inputNoteTitle.setFocusableInTouchMode(true);
			inputNoteBody.setFocusableInTouchMode(true);
			format_bar.setVisibility(View.VISIBLE);
			schedule_bar.setVisibility(View.GONE);
			mNoteDate.setVisibility(View.GONE);
			findViewById(2131493238).setVisibility(View.VISIBLE);
		}else{
			hideOption(R.id.menu_save);
			format_bar.setVisibility(View.GONE);
			schedule_bar.setVisibility(View.VISIBLE);
			mNoteDate.setVisibility(View.VISIBLE);
			findViewById(2131493238).setVisibility(View.GONE);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Menu.findItem returns null for an id that is not in the menu, and setVisible would then
	 * throw.
	 */
	private void hideOption(int id) {
		MenuItem item = mMenu.findItem(id);
		item.setVisible(false);
	}
	
	private void showOption(int id) { 
		MenuItem item = mMenu.findItem(id);
		item.setVisible(true);
	}
	
	/**
	 * Handles the action bar items; menu_edit switches an opened note into the same editable
	 * layout a new note gets in onCreateOptionsMenu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// The home arrow goes through onBackPressed so the same save prompt applies.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			handled = true;
		} else if (item.getItemId() == R.id.menu_edit) {
			hideOption(R.id.menu_edit);
			showOption(R.id.menu_save);
			inputNoteTitle.setFocusable(true);
			inputNoteTitle.setFocusableInTouchMode(true);
			inputNoteBody.setFocusable(true);
			inputNoteBody.setFocusableInTouchMode(true);			
			Animation push_down_in = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
			format_bar.setAnimation(push_down_in);
			schedule_bar.setVisibility(View.GONE);
			Animation push_left_in = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
			format_bar.setAnimation(push_left_in);
			format_bar.setVisibility(View.VISIBLE);
			mNoteDate.setVisibility(View.GONE);
			findViewById(2131493238).setVisibility(View.VISIBLE);
			actionBar.setTitle(" "+getString(R.string.title_activity_live_note_editor));
			handled = true;
		} else if (item.getItemId() == R.id.menu_save) { 
			saveNoteBody();
			handled = true;
		} else if (item.getItemId() == R.id.menu_delete) { 
			showDeleteDialog();
			handled = true;
		}else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	// Show dialog to choose the note color
		private void showColorsDialog(int colorID) {
			// Shows eight color swatches with the one matching colorID labelled as selected. A tap
			// moves the label and stores that swatch's index in color_note_selected; insert
			// applies and saves it through setNoteColor, cancel only dismisses and leaves the
			// stored index as last tapped.
			final Dialog dialog = new Dialog(this, R.style.dialog_alert);
			dialog.getWindow().setBackgroundDrawableResource(R.color.dark_cyan);
			dialog.setContentView(R.layout.change_colors_dialog_fragment);
			dialog.setTitle(getResources().getString(R.string.dialog_title_color));
			
			final RelativeLayout bg_color_1 = (RelativeLayout) dialog.findViewById(R.id.bg_color_1);
			final RelativeLayout bg_color_2 = (RelativeLayout) dialog.findViewById(R.id.bg_color_2);
			final RelativeLayout bg_color_3 = (RelativeLayout) dialog.findViewById(R.id.bg_color_3);
			final RelativeLayout bg_color_4 = (RelativeLayout) dialog.findViewById(R.id.bg_color_4);
			final RelativeLayout bg_color_6 = (RelativeLayout) dialog.findViewById(R.id.bg_color_6);
			final RelativeLayout bg_color_7 = (RelativeLayout) dialog.findViewById(R.id.bg_color_7);
			final RelativeLayout bg_color_8 = (RelativeLayout) dialog.findViewById(R.id.bg_color_8);
			final RelativeLayout bg_color_5 = (RelativeLayout) dialog.findViewById(R.id.bg_color_5);
			
			final TextView txt_bg_color_1 = (TextView) dialog.findViewById(R.id.txt_bg_color_1);
			final TextView txt_bg_color_2 = (TextView) dialog.findViewById(R.id.txt_bg_color_2);
			final TextView txt_bg_color_3 = (TextView) dialog.findViewById(R.id.txt_bg_color_3);
			final TextView txt_bg_color_4 = (TextView) dialog.findViewById(R.id.txt_bg_color_4);
			final TextView txt_bg_color_6 = (TextView) dialog.findViewById(R.id.txt_bg_color_6);
			final TextView txt_bg_color_7 = (TextView) dialog.findViewById(R.id.txt_bg_color_7);
			final TextView txt_bg_color_8 = (TextView) dialog.findViewById(R.id.txt_bg_color_8);
			final TextView txt_bg_color_5 = (TextView) dialog.findViewById(R.id.txt_bg_color_5);
			
			txt_bg_color_1.setText("");
			txt_bg_color_2.setText("");
			txt_bg_color_3.setText("");
			txt_bg_color_4.setText("");
			txt_bg_color_5.setText("");
			txt_bg_color_6.setText("");
			txt_bg_color_7.setText("");
			txt_bg_color_8.setText("");
			// colorID 0 to 7 maps to swatches 1 to 8; any other value leaves all labels empty.
			switch (colorID) {
				case 0:
					txt_bg_color_1.setText(getResources().getString(
							R.string.color_selected_dialog));
					break;
				case 1:
					txt_bg_color_2.setText(getResources().getString(
							R.string.color_selected_dialog));
					break;
				case 2:
					txt_bg_color_3.setText(getResources().getString(
							R.string.color_selected_dialog));
					break;
				case 3:
					txt_bg_color_4.setText(getResources().getString(
							R.string.color_selected_dialog));
					break;
				case 4:
					txt_bg_color_5.setText(getResources().getString(
							R.string.color_selected_dialog));
					break;
				case 5:
					txt_bg_color_6.setText(getResources().getString(
							R.string.color_selected_dialog));
					break;
				case 6:
					txt_bg_color_7.setText(getResources().getString(
							R.string.color_selected_dialog));
					break;
				case 7:
					txt_bg_color_8.setText(getResources().getString(
							R.string.color_selected_dialog));
					break;
				default:
					break;
			}

			TextView insertBtn = (TextView) dialog.findViewById(R.id.btn_add);
			TextView cancelBtn = (TextView) dialog.findViewById(R.id.btn_cancel);

			bg_color_1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					txt_bg_color_1.setText(getResources().getString(R.string.color_selected_dialog));
					txt_bg_color_2.setText("");
					txt_bg_color_3.setText("");
					txt_bg_color_4.setText("");
					txt_bg_color_5.setText("");
					txt_bg_color_6.setText("");
					txt_bg_color_7.setText("");
					txt_bg_color_8.setText("");
					color_note_selected = 0;
				}
			});

			bg_color_2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					txt_bg_color_1.setText("");
					txt_bg_color_2.setText(getResources().getString(R.string.color_selected_dialog));
					txt_bg_color_3.setText("");
					txt_bg_color_4.setText("");
					txt_bg_color_5.setText("");
					txt_bg_color_6.setText("");
					txt_bg_color_7.setText("");
					txt_bg_color_8.setText("");
					color_note_selected = 1;

				}
			});

			bg_color_3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					txt_bg_color_1.setText("");
					txt_bg_color_2.setText("");
					txt_bg_color_3.setText(getResources().getString(R.string.color_selected_dialog));
					txt_bg_color_4.setText("");
					txt_bg_color_5.setText("");
					txt_bg_color_6.setText("");
					txt_bg_color_7.setText("");
					txt_bg_color_8.setText("");
					color_note_selected=2;

				}
			});
			
			bg_color_4.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					txt_bg_color_1.setText("");
					txt_bg_color_2.setText("");
					txt_bg_color_3.setText("");
					txt_bg_color_4.setText(getResources().getString(R.string.color_selected_dialog));
					txt_bg_color_5.setText("");
					txt_bg_color_6.setText("");
					txt_bg_color_7.setText("");
					txt_bg_color_8.setText("");
					color_note_selected = 3;

				}
			});
			
			bg_color_5.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					txt_bg_color_1.setText("");
					txt_bg_color_2.setText("");
					txt_bg_color_3.setText("");
					txt_bg_color_4.setText("");
					txt_bg_color_5.setText(getResources().getString(R.string.color_selected_dialog));
					txt_bg_color_6.setText("");
					txt_bg_color_7.setText("");
					txt_bg_color_8.setText("");
					color_note_selected=4;

				}
			});
			
			bg_color_6.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					txt_bg_color_1.setText("");
					txt_bg_color_2.setText("");
					txt_bg_color_3.setText("");
					txt_bg_color_4.setText("");
					txt_bg_color_5.setText("");
					txt_bg_color_6.setText(getResources().getString(R.string.color_selected_dialog));
					txt_bg_color_7.setText("");
					txt_bg_color_8.setText("");
					color_note_selected=5;

				}
			});
			
			bg_color_7.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
		
					txt_bg_color_1.setText("");
					txt_bg_color_2.setText("");
					txt_bg_color_3.setText("");
					txt_bg_color_4.setText("");
					txt_bg_color_5.setText("");
					txt_bg_color_6.setText("");
					txt_bg_color_7.setText(getResources().getString(R.string.color_selected_dialog));
					txt_bg_color_8.setText("");
					color_note_selected=6;

				}
			});
			
			bg_color_8.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					txt_bg_color_1.setText("");
					txt_bg_color_2.setText("");
					txt_bg_color_3.setText("");
					txt_bg_color_4.setText("");
					txt_bg_color_5.setText("");
					txt_bg_color_6.setText("");
					txt_bg_color_7.setText("");
					txt_bg_color_8.setText(getResources().getString(R.string.color_selected_dialog));
					color_note_selected=7;

				}
			});

			// Applies the tapped color with save set, which starts a background save that does not
			// exit.
			insertBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setNoteColor(color_note_selected, true);
					dialog.dismiss();
				}
			});

			// Cancel does not undo the swatch taps already stored in color_note_selected.
			cancelBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			dialog.getWindow().setLayout(getResources().getDimensionPixelOffset(R.dimen.alert_dialog_width), LayoutParams.WRAP_CONTENT);
		}
		
		/**
		 * Repaints the editor background, date text, separator line and action bar for color index
		 * 0 to 7; any other index changes nothing. With save true it also sets colorChanged and
		 * starts a background save with save_and_exit false.
		 */
		final void setNoteColor(int color, boolean save) {
			View view_line = findViewById(R.id.note_separator);
			switch (color){
				case 0:
					note_editor_layout.setBackgroundColor(getResources().getColor(R.color.info));
					mNoteDate.setTextColor(getResources().getColor(R.color.dark_cyan));
					note_editor_layout.getBackground().setAlpha(255);
					view_line.setBackgroundColor(getResources().getColor(R.color.lightest_gray));
					changeColor(getResources().getColor(R.color.color_1));
					break;
				case 1:
					note_editor_layout.setBackgroundColor(getResources().getColor(R.color.grey_light));
					mNoteDate.setTextColor(getResources().getColor(R.color.info));
					note_editor_layout.getBackground().setAlpha(255);
					view_line.setBackgroundColor(getResources().getColor(R.color.info));
					changeColor(getResources().getColor(R.color.grey_light));
					break;
				case 2:
					note_editor_layout.setBackgroundColor(getResources().getColor(R.color.grey_ultralight));
					mNoteDate.setTextColor(getResources().getColor(R.color.info));
					note_editor_layout.getBackground().setAlpha(255);
					view_line.setBackgroundColor(getResources().getColor(R.color.info));
					changeColor(getResources().getColor(R.color.grey_ultralight));
					break;
				case 3:
					note_editor_layout.setBackgroundColor(getResources().getColor(R.color.grey_graphite));
					mNoteDate.setTextColor(getResources().getColor(R.color.info));
					note_editor_layout.getBackground().setAlpha(255);
					view_line.setBackgroundColor(getResources().getColor(R.color.info));
					changeColor(getResources().getColor(R.color.grey_graphite));
					break;
				case 4:
					note_editor_layout.setBackgroundColor(getResources().getColor(R.color.ivory));
					mNoteDate.setTextColor(getResources().getColor(R.color.info));
					note_editor_layout.getBackground().setAlpha(255);
					view_line.setBackgroundColor(getResources().getColor(R.color.info));
					changeColor(getResources().getColor(R.color.ivory));
					break;
				case 5:
					note_editor_layout.setBackgroundColor(getResources().getColor(R.color.green_water_two));
					mNoteDate.setTextColor(getResources().getColor(R.color.info));
					note_editor_layout.getBackground().setAlpha(255);
					view_line.setBackgroundColor(getResources().getColor(R.color.info));
					changeColor(getResources().getColor(R.color.green_water_two));
					break;
				case 6:
					note_editor_layout.setBackgroundColor(getResources().getColor(R.color.cornflower_two));
					mNoteDate.setTextColor(getResources().getColor(R.color.info));
					note_editor_layout.getBackground().setAlpha(255);
					view_line.setBackgroundColor(getResources().getColor(R.color.info));
					changeColor(getResources().getColor(R.color.cornflower_two));
					break;
				case 7:
					note_editor_layout.setBackgroundColor(getResources().getColor(R.color.burn_three));
					mNoteDate.setTextColor(getResources().getColor(R.color.info));
					note_editor_layout.getBackground().setAlpha(255);
					view_line.setBackgroundColor(getResources().getColor(R.color.info));
					changeColor(getResources().getColor(R.color.burn_three));
					break;
				default:
					break;
			}
			
			// onCreate calls this with save false, so opening a note does not start a save.
			if(save){
				save_and_exit = false;
				colorChanged=true;
				new EditNoteActivity$CreateNewNoteOffline(this).execute();
			}
		}
		
		/*
		 * ALARM MANAGER
		 */

		/**
		 * DATE PICKER PART
		 * 
		 * */
		public void setDueDate(){
			// Opens the reminder dialog seeded from endDay, endMonth, endYear, endHour and endMin;
			// the date and time rows open picker fragments that write back into those fields and
			// into the row text.
			final Dialog dialog = new Dialog(EditNoteActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			dialog.setContentView(R.layout.choose_due_date);
			dialog.setTitle(getResources().getString(R.string.show_reminder));
			final TextView tvDue_date = (TextView) dialog.findViewById(R.id.tv_due_date);
			final TextView tvDue_time = (TextView) dialog.findViewById(R.id.tv_due_time);
			
			tvDue_date.setFocusable(false);
			tvDue_date.setClickable(true);
			tvDue_time.setFocusable(false);
			tvDue_time.setClickable(true);
			
			TextView insertBtn = (TextView) dialog.findViewById(R.id.btn_add);
			TextView cancelBtn = (TextView) dialog.findViewById(R.id.btn_cancel);		
			
			tvDue_date.setText(mDateConverter.shortToMedDate(endDay, endMonth, endYear));
			
			// Minutes below 10 are padded, so 9 hours and 5 minutes show as "9:05 hrs".
			if (endMin < 10)
				tvDue_time.setText(endHour + ":" + "0" + endMin + " hrs");
			else
				tvDue_time.setText(endHour + ":" + endMin + " hrs");
			
			tvDue_date.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentManager fm = getSupportFragmentManager();
					DatePickerFragment fragmentDate = new DatePickerFragment(tvDue_date, "due");
					fragmentDate.show(fm, FRAG_TAG_DATE_PICKER);
				}
			});
			
			tvDue_time.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentManager fm = getSupportFragmentManager();
					TimePickerFragment fragmentTime = new TimePickerFragment(tvDue_time, "due");
					fragmentTime.show(fm, FRAG_TAG_TIME_PICKER);
				}
			});
			
			// Add and cancel are handled by the EditNoteActivity$DueDateDialogAdd and
			// EditNoteActivity$DueDateDialogCancel listeners, which get the dialog to close.
			insertBtn.setOnClickListener(new EditNoteActivity$DueDateDialogAdd(this, dialog));

			cancelBtn.setOnClickListener(new EditNoteActivity$DueDateDialogCancel(this, dialog));
			dialog.show();
			dialog.getWindow().setLayout(getResources().getDimensionPixelOffset(R.dimen.alert_dialog_width), LayoutParams.WRAP_CONTENT);
			
		}
		
		/**
		 * Date picker bound to one row of the reminder dialog; it reads and writes the hosting
		 * EditNoteActivity's end date fields, so it works only while attached to that activity.
		 */
		public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

			TextView tDate;
			int tDay, tMonth, tYear;
			String typeDate;

			@SuppressLint("ValidFragment")
			public DatePickerFragment(TextView tDate, String type) {
				this.tDate = tDate;
				this.typeDate = type;
			}

			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				// The picker starts from the activity's current reminder date.
				tDay = ((EditNoteActivity)this.getActivity()).endDay;
				tMonth = ((EditNoteActivity)this.getActivity()).endMonth;
				// DatePickerDialog takes a 0-based month, so endMonth 3 (March) is passed on as 2;
				// theme 0 selects the context's default dialog theme.
				tYear = ((EditNoteActivity)this.getActivity()).endYear;
				// Create a new instance of DatePickerDialog and return it
				return new DatePickerDialog(getActivity(), 0, this, tYear, tMonth - 1, tDay);
			}

			/**
			 * The picker reports a 0-based month, stored 1-based again, and the row text is
			 * refreshed from the updated fields.
			 */
			public void onDateSet(DatePicker view, int year, int month, int day) {
				EditNoteActivity activity = (EditNoteActivity) getActivity();
				activity.endDay = day;
				activity.endMonth = month + 1;
				activity.endYear = year;
				tDate.setText(activity.mDateConverter.shortToMedDate(activity.endDay, activity.endMonth, activity.endYear));
			}
		}

		/**
		 * TIME PICKER PART
		 * 
		 * */

		public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

			/**
			 * Time picker bound to one row of the reminder dialog; it reads and writes the hosting
			 * activity's endHour and endMin.
			 */
			TextView tTime;
			int tMinute, tHour;
			String typeDate;

			@SuppressLint("ValidFragment")
			public TimePickerFragment(TextView tTime, String type) {
				this.tTime = tTime;
				this.typeDate = type;
			}

			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				tMinute = ((EditNoteActivity)this.getActivity()).endMin;
				// The false argument shows a 12-hour picker, while the hour stored and reported is
				// 0 to 23.
				tHour = ((EditNoteActivity)this.getActivity()).endHour;

				// Create a new instance of TimePickerDialog and return it
				return new TimePickerDialog(getActivity(), 0, this, tHour, tMinute, false);
			}

			/**
			 * Stores the picked hour and minute on the activity, where DueDateDialogAdd can read
			 * them.
			 */
			public void onTimeSet(TimePicker view, int hour, int minute) {
				((EditNoteActivity)getActivity()).endHour = hour;
				((EditNoteActivity)getActivity()).endMin = minute;

				// A minute below 10 is padded, so 14 hours and 7 minutes show as "14:07 hrs".
				if (minute < 10)
					tTime.setText(hour + ":" + "0" + minute + " hrs");
				else
					tTime.setText(hour + ":" + minute + " hrs");
			}
		}
		

		/**
		 * Updates the reminder label and alarm icon: 0 clears the text and shows the plain icon, 1
		 * shows the passed-alarm text in red with the red icon, and any other value is formatted
		 * by DateConverter.getDate in red. With save true it starts a background save that does
		 * not exit and sets colorChanged.
		 */
		final void updateEndDisplay(long dueDate, boolean save) {
			DateConverter smd = new DateConverter();
			if (dueDate == 0) {
				endDateDisplay.setText("");
				setAlarm.setImageResource(R.drawable.iv_alarm_preview_style);
			} else if(dueDate == 1){
				endDateDisplay.setText(getResources().getString(R.string.alarm_passed));
				endDateDisplay.setTextColor(getResources().getColor(R.color.red_claro_two));
				setAlarm.setImageResource(R.drawable.iv_alarm_preview_style_red);
			}else {
				endDateDisplay.setText(smd.getDate(dueDate));
				endDateDisplay.setTextColor(getResources().getColor(R.color.red_claro_two));
				setAlarm.setImageResource(R.drawable.iv_alarm_preview_style_red);
			}
			
			// colorChanged makes onBackPressed return RESULT_OK after a reminder change as well.
			if(save){
				save_and_exit = false;
				colorChanged=true;
				new EditNoteActivity$CreateNewNoteOffline(this).execute();
			}
		}
		
		/**
		 * Closes with RESULT_OK and the slide-down transition without saving.
		 */
		final void saveNoteAndExit() {
			setResult(RESULT_OK, new Intent());
			finish();
			overridePendingTransition(0, R.anim.slide_down);
		}
		
		/**
		 * Clearing new_content on each pause keeps a later onCreate from launching the camera or a
		 * picker again for the same request.
		 */
		@Override
		protected void onPause() {
	        super.onPause();
			overridePendingTransition(0, R.anim.slide_down);
			editor.putString("new_content", "no");
			editor.commit();
	    }
		
		/**
		 * For a new note the title takes focus and the keyboard is requested after a 100 ms delay.
		 */
		@Override
		public void onResume() {
			if(note_id.equalsIgnoreCase("0")){
				inputNoteTitle.requestFocus();
				inputNoteTitle.postDelayed(new Runnable() {
				    @Override
				    public void run()
				    {
				        InputMethodManager keyboard = (InputMethodManager) EditNoteActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				        keyboard.showSoftInput(inputNoteTitle, 0);
				    }
				}
				, 100);
			}
	            	             
	         super.onResume();
	    }
		
		
		/*
		 * Fills the note with the content of a share intent
		 */
		protected void setContent() {
			// Get intent data
			String summary, name;

			// Fills the note from a share intent: text shares set the title from EXTRA_SUBJECT and
			// the body from EXTRA_TEXT, while streamed media go to processAttachmentsTask with the
			// URI list and MIME type.
			Intent intent = getIntent();
			summary = intent.getStringExtra(Intent.EXTRA_TEXT);
			name = intent.getStringExtra(Intent.EXTRA_SUBJECT);

			// Pipes and backslashes in the subject are turned into dashes by cleanString.
			if (name != null) {
				name = cleanString(name);
			}

			if (summary != null) {
				// Cleaning some strings
				if (name != null){
					inputNoteTitle.setText(name);
				}	
				
				// A link tagged youtube_gdata loses the tag, ampersands and "_player", and
				// "watch?v=" becomes "v/", so "watch?v=ID&feature=youtube_gdata" becomes "v/ID";
				// the object markup around it is set on the body as plain text.
				if (summary.contains("youtube_gdata")){
					summary = summary.replace("feature=youtube_gdata", "");
					summary = summary.replace("&", "");
					summary = summary.replace("_player", "");
					summary = summary.replace("watch?v=", "v/");
					summary = "<object width=\"480\" height=\"385\"><param name=\"movie\" value=\""+summary+"\"></param><param name=\"allowFullScreen\" value=\"true\"></param><param name=\"allowscriptaccess\" value=\"always\"></param><embed src=\""+summary+"\" type=\"application/x-shockwave-flash\" allowscriptaccess=\"always\" allowfullscreen=\"true\" width=\"480\" height=\"385\"></embed></object>";
					inputNoteBody.setText(summary);
				} else {
					// Each http, https, ftp or mailto token up to the next whitespace is wrapped
					// in an anchor whose text is the URL itself; the result is wrapped by
					// StringHelper.addPTags and parsed into spans by fromHtml.
					String contpath = summary.replaceAll("((http|https|ftp|mailto):\\S+)", "<a href=\"$1\">$1</a>");
					
					// If path contains url link Stringhelper just wrapping the text between <p></p> tags
					if (contpath != null) {
						String contents = StringHelper.addPTags(contpath);
						if (contents != null)
							inputNoteBody.setText(fromHtml(contents,null,null,EditNoteActivity.this,true));
					}
				}
			} else {
				String action = intent.getAction();
				String type = intent.getType();

				ArrayList<Uri> selectedMedia = new ArrayList<Uri>();

				// SEND_MULTIPLE carries a list of stream URIs, SEND a single one, which is put
				// into a one-item list.
				if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
					selectedMedia = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				} else {
					selectedMedia.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
				}

				Vector<Object> typeAndFile = new Vector<Object>();
				typeAndFile.add(selectedMedia);
				typeAndFile.add(type);

				new processAttachmentsTask(this).execute(typeAndFile);
			}
		}
		
		/**
		 * Shares the title and body as plain text; toString drops the body's formatting and media
		 * spans.
		 */
		private void showShareDialog() {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// The chooser is cleared from the task when the task is reset, so returning to the app
			// lands back in the editor.
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			// set the subject and content for the share intent
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, inputNoteTitle.getText().toString());
			shareIntent.putExtra(Intent.EXTRA_TEXT, inputNoteBody.getText().toString());
			startActivity(Intent.createChooser(shareIntent,getResources().getString(R.string.share_dialog_title)));
		}

		// Show alert dialog to confirm deletion
		private void showDeleteDialog() {
			// Asks for delete confirmation with a custom title; the OK and cancel buttons go to
			// EditNoteActivity$DeleteDialogYes and EditNoteActivity$DeleteDialogNo.
			TextView myMSG = new TextView(this);
			myMSG.setText(getResources().getString(R.string.removingnote));
			myMSG.setBackgroundColor(getResources().getColor(R.color.dark_cyan));
			myMSG.setPadding(10, 10, 10, 10);
			myMSG.setGravity(Gravity.CENTER);
			myMSG.setTextColor(Color.WHITE);
			myMSG.setTextSize(20);
			myMSG.setHeight(getResources().getDimensionPixelSize(R.dimen.title_height_alertdialog));

			AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
			alert.setCustomTitle(myMSG).setPositiveButton(getString(R.string.ok), new EditNoteActivity$DeleteDialogYes(this))
					.setNegativeButton(getString(R.string.cancel), new EditNoteActivity$DeleteDialogNo(this)).create().show();

		}
		
		
		/**
		 * Handles the reminder popup: set_reminder opens setDueDate. Both delete items remove the
		 * reminder through ReminderEditor, reset event_id and calendar_id to "0" and save without
		 * exiting; delete_reminder then shows the passed-alarm text (1), delete_reminder_and_close
		 * clears the display (0).
		 */
		@Override
		public boolean onMenuItemClick(MenuItem item) {
		    switch (item.getItemId()) {
		        case R.id.set_reminder:
		        	setDueDate();
		            return true;
		        case R.id.delete_reminder:
		        	ReminderEditor o = new ReminderEditor(this);
		        	// Long.parseLong throws on a non-numeric event_id, so the field must hold a
		        	// number, "0" included.
		        	o.deleteReminder(Long.parseLong(event_id));
		        	dueDateMillis = 1;
		        	event_id = "0";
		        	calendar_id = "0";
		        	mNoteDateChanged = true;
		        	save_and_exit = false;
					updateEndDisplay(dueDateMillis, true);
		        	
		            return true;
		        case R.id.delete_reminder_and_close:
		        	ReminderEditor ob = new ReminderEditor(this);
		        	ob.deleteReminder(Long.parseLong(event_id));
		        	dueDateMillis = 0;
		        	event_id = "0";
		        	calendar_id = "0";
		        	mNoteDateChanged = true;
		        	save_and_exit = false;
					updateEndDisplay(dueDateMillis, true);
		        	return true;
		        default:
		            return false;
		    }
	    }
		
		/**
		 * Replaces each "|" and "\" with "-", so "a|b\c" becomes "a-b-c"; null and empty names
		 * come back unchanged.
		 */
		final String cleanString(String name) {

			if (name != null) {

				if (!name.isEmpty() && (name.contains("|") || name.contains("\\"))) {
					name = name.replace("|", "-");
					name = name.replace("\\", "-");
				}

				return name;
			} else {
				return name;
			}
		}
		
		/**
		 * Resets new_content and note_id_open in the shared preferences when the editor goes away.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			
			editor.putString("new_content", "no");
			editor.putString("note_id_open", "0");
			editor.commit();
		}
		
		// Auxiliary Functions
		private void galleryAddPic() {
		    // Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the captured photo so the media store
		    // indexes it.
		    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    File f = new File(mMediaCapturePath);
		    Uri contentUri = Uri.fromFile(f);
		    mediaScanIntent.setData(contentUri);
		    this.sendBroadcast(mediaScanIntent);
		}
		
		/**
		 * Keeps the capture path and URI across re-creation, so a photo result that arrives in a
		 * new instance can still be inserted; last_activity is stored as "viewNotes".
		 */
		@Override
		public void onSaveInstanceState(Bundle savedInstanceState) {
			if (mMediaCapturePath != null) {
				savedInstanceState.putString(CAPTURED_PHOTO_PATH_KEY, mMediaCapturePath);
			}
			if (mMediaCaptureURI != null) {
				savedInstanceState.putString(CAPTURED_PHOTO_URI_KEY, mMediaCaptureURI.toString());
			}
			savedInstanceState.putString("last_activity", "viewNotes");
			super.onSaveInstanceState(savedInstanceState);
		}

		/**
		 * Restores the capture path and URI only when they were saved, leaving the defaults
		 * otherwise.
		 */
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			if (savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY))
				mMediaCapturePath = savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY);
			if (savedInstanceState.containsKey(CAPTURED_PHOTO_URI_KEY))
				mMediaCaptureURI = android.net.Uri.parse(savedInstanceState.getString(CAPTURED_PHOTO_URI_KEY));
			super.onRestoreInstanceState(savedInstanceState);
		}
		
		
		/**
		 * From API 11, sets the action bar background to a TransitionDrawable that fades from a
		 * plain color to a two-layer drawable of the same color over 200 ms. Below API 17 the
		 * drawable reaches the action bar through drawableCallback instead of being set directly.
		 */
		private void changeColor(int newColor) {

		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

		    ColorDrawable colorDrawable = new ColorDrawable(newColor);
		    ColorDrawable bottomDrawable = new ColorDrawable(newColor);
		    LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

		   ColorDrawable allDrawable = new ColorDrawable(newColor);
		   TransitionDrawable td = new TransitionDrawable(new Drawable[]{allDrawable,ld});

		    // make sure you call these lines of code if you develop for APILevel < 17
		    if (Build.VERSION.SDK_INT < 17) {
		        td.setCallback(drawableCallback);
		    } else {
		        getActionBar().setBackgroundDrawable(td);
		    }

		    // The transition starts only after the drawable is installed or has its callback, so
		    // its frames have a target.
		    td.startTransition(200);

		    // Turning the title off and on again forces the action bar to refresh with the new
		    // background.
		    getActionBar().setDisplayShowTitleEnabled(false);
		    getActionBar().setDisplayShowTitleEnabled(true);
		    
		    }
		}
		
	/*************************************************************************************************************/
	/*                                       	    Background Jobs														 */
	/*************************************************************************************************************/
	
}
