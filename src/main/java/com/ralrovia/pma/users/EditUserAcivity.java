/*
 * Edits one user's record, held in an encrypted local database, and can also delete that user or
 * change their profile photo. onCreate opens the database, reads the target user's keys from the
 * launching intent, starts the GetUserDetails task and wires listeners. The spinner listeners and
 * photo flow write shared fields (new_team_id, user_role, bitmap, userIsAssigned) that the Save
 * handler reads to pick one of several save tasks. Whether a save or delete goes online or offline
 * depends on item_status being "Sync" and on getServerStatus. A photo goes from gallery or camera
 * into a temp file, then through CropImage, before it becomes the bitmap.
 */
package com.ralrovia.pma.users;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.ImageLoaderSSL;
import com.ralrovia.pma.adapters.UsersLocalImageLoader;
import com.ralrovia.pma.utils.ArrayAdapterWithIcon;
import com.ralrovia.pma.utils.BitmapHelper;
import com.ralrovia.pma.utils.ConnectionDetector;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.FileUtils;
import com.ralrovia.pma.utils.ImageHelper;
import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;
import com.ralrovia.pma.utils.pathFromUri;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EditUserAcivity extends Activity{

	EditText txtName;
	EditText txtEmail;
	EditText txtPhone;
	EditText txtPassword;
	EditText txtConfirmPassword;

	Spinner spinnerEquipo;
	Spinner spinnerPermission;

	LinearLayout btnSave;
	private LinearLayout btnDelete;

	private Handler handler = new Handler();
	
	ProgressDialog pDialog;
	public ImageLoaderSSL imageLoader;
	UsersLocalImageLoader localImageLoader;

	/**
	 * Mail of the user being edited, taken from the "id_correo" extra; userDataChanged uses it as
	 * the old mail and the delete check compares it with the signed-in user's mail.
	 */
	String userid;
	String original_user_role;
	/**
	 * Compared case-insensitively with "Sync" to choose the online task variants; it must be
	 * non-null before Save or the delete dialog's Yes is used.
	 */
	String itemStatus;

	String id_permission;
	String deleted ="no";

	private ProgressDialog dialog;
	private DBupdate dbUpdate;

	private ActionBar actionBar;

	private PhoneStateListener phoneStateListener;

	//delete data
	String deleteOwn_perm ;
	String deleteTeam_perm; 
	String deleteOthers_perm ;

	String editOwn_perm ;
	String editTeam_perm ; 
	String editOthers_perm ;

	private static String serverHost = "m.teamboard.example";
	private int timeoutMs = 500;
	private int port = 443;

	private SharedPreferences pref;
	SharedPreferences.Editor editor;

	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	CypherDBAdapter db;
	//*************** Edit User Data **********************************************************************

	String original_team_name;
	String actual_team_name;
	String new_team_id;
	String original_team_id;

	String user_name;
	String phone;
	String user_role;

	String password;
	String original_password;
	/**
	 * Matches the keys of the intent extras and saved-state bundle, so onSaveInstanceState and
	 * onCreate stay in step.
	 */
	boolean password_changed = false;

	private ArrayAdapter<String> dataAdapter;
	private ArrayList<HashMap<String, String>> teamList;
	SyncDB dbSync;

	SSLJSONParser jsonParserSSL = new SSLJSONParser();
	private List<NameValuePair> user_params;
	private List<NameValuePair> team_params;
	private JSONArray team_info = null;
	private int team_option;
	private String teamid;
	private String selectedTab;
	String teamID;

	//*************** Add User Data **********************************************************************

	String createOwn_perm;
	String createTeam_perm;
	String createOthers_perm;
	String viewOwn_perm;
	String viewTeam_perm;
	String viewOthers_perm ;

	boolean isServerOk = false;

	private String USER_NAME = null;
	String USER_MAIL ="none";
	private String USER_TEAM = null;
	String USER_PHOTO ="none";

	private String last_activity ="users";

	/**
	 * Non-null only after a successful crop in onActivityResult; Save uses it to tell a photo-only
	 * change from no change at all.
	 */
	Bitmap bitmap;
	boolean showDialog = false;
	MCrypt mcrypt = new MCrypt();



	// change photo
	private static final int PICK_IMAGE = 1;
	public static final String TEMP_PHOTO_FILE_NAME = "wb_profile_photo.jpg";
	public static final int REQUEST_CODE_CROP_IMAGE = 1099;
	ImageView userPhoto;
	private Menu mMenu;
	/**
	 * Scratch copy of the chosen picture that CropImage reads; it is deleted and rewritten on each
	 * pick.
	 */
	private File mFileTemp;
	private String imageName;
	/**
	 * Holds the camera output URI across the camera round trip, because onActivityResult reads the
	 * photo from this field rather than from the result intent.
	 */
	Uri imageUri;
	String mImagePath;
	private static final int PICK_Camera_IMAGE = 2;
	String finalName;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_edit_user_view);

		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.share_item_title));
		}

		// The SQLCipher native libraries must be loaded before unlockDatabase opens the adapter,
		// and db must be open before the user count and the team spinner lookups below.
		SQLiteDatabase.loadLibs(this);
		unlockDatabase();

		dbSync = new SyncDB(this);

		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE); 
		editor = pref.edit();

		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", "none");
		USER_TEAM = pref.getString("user_team", null);
		USER_PHOTO = pref.getString("user_photo", "none");

		// change photo
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);

		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

		dbUpdate = new DBupdate(this);

		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

		imageLoader=new ImageLoaderSSL(this, 200);
		localImageLoader=new UsersLocalImageLoader(this);

		teamList = new ArrayList<HashMap<String, String>>();

		// Get User Details Button
		btnSave = (LinearLayout) findViewById(R.id.user_save);
		btnDelete = (LinearLayout) findViewById(R.id.user_delete);

		userPhoto = (ImageView)findViewById(R.id.user_photo);

		Intent in;
		// The bundle branch runs only when getIntent() returns null; in that case it reads the
		// keys written by onSaveInstanceState.
		if(getIntent() != null){
			in = getIntent();
			userid = in.getStringExtra("id_correo");
			teamid = in.getStringExtra("id_equipo");
			itemStatus = in.getStringExtra("item_status");
			last_activity= in.getStringExtra("last_activity");
			selectedTab = in.getStringExtra("selected_tab");

		}else {
			if (bundle != null) {  
				userid = bundle.getString("id_correo");  
				teamid = bundle.getString("id_equipo"); 
				itemStatus = bundle.getString("item_status");
				last_activity= bundle.getString("last_activity");
				selectedTab = bundle.getString("selected_tab");

			}

		}

		txtName = (EditText) findViewById(R.id.edtName);
		txtEmail = (EditText) findViewById(R.id.edtMail);
		txtPhone=(EditText) findViewById(R.id.edtPhone);
		txtPassword= (EditText) findViewById(R.id.edtPassword);
		txtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);

		spinnerEquipo=(Spinner)findViewById(R.id.team_spinner);
		spinnerPermission=(Spinner)findViewById(R.id.permission_spinner);

		//hide keyboard
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtName.getWindowToken(), 0);

		new EditUserAcivity$GetUserDetails(this).execute();

		//save user details Buttons
		btnSave.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {

				//Este IF evaluara si le ingreso una nueva password

				if(userDataChanged() == true && isEmptyPassword() ==false  ){

					if(!userIsAssigned){
						if(isValidPassword() == true){
							// Both fields must hold at least 8 characters; for example "abc12345"
							// passes and "abc1234" shows the short-password toast.
							if (isShortPassword() == false) {
								// Save is disabled before the task starts so that repeated taps
								// cannot launch a second save.
								btnSave.setEnabled(false);
								btnSave.setClickable(false);

								boolean isSync = false;
								if(itemStatus.equalsIgnoreCase("Sync")){
									isSync = true;
								}

								// The online task is used only when the item is already synced and
								// the server answers; any other case saves offline.
								if(getServerStatus() &&  isSync == true){
									if(android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB){
										new EditUserAcivity$SaveUserDetails(EditUserAcivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									}else{new EditUserAcivity$SaveUserDetails(EditUserAcivity.this).execute();
									}
								}else{
									if(android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB){
										new EditUserAcivity$SaveUserDetailsOffline(EditUserAcivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									}else{new EditUserAcivity$SaveUserDetailsOffline(EditUserAcivity.this).execute();
									}
								}

							} else {
								Toast.makeText(getBaseContext(), getResources().getString(R.string.short_password_error), Toast.LENGTH_LONG).show();
							}
						}else {
							Toast.makeText(getBaseContext(), getResources().getString(R.string.password_mismatch), Toast.LENGTH_LONG).show();
						}//fi isValidPassword()
					}

				} else if(userDataChanged() == true && isEmptyPassword() == true){

					if(!userIsAssigned){
						if(isValidPassword() == true){

							btnSave.setEnabled(false);
							btnSave.setClickable(false);

							boolean isSync = false;
							if(itemStatus.equalsIgnoreCase("Sync")){
								isSync = true;
							}

							if(getServerStatus() && isSync ==true){
								if(android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB){
									new EditUserAcivity$SaveUserDetailsNoPwd(EditUserAcivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}else{new EditUserAcivity$SaveUserDetailsNoPwd(EditUserAcivity.this).execute();
								}
							}else{
								if(android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB){
									new EditUserAcivity$SaveUserDetailsNoPwdOffline(EditUserAcivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}else{new EditUserAcivity$SaveUserDetailsNoPwdOffline(EditUserAcivity.this).execute();
								}
							}


						}else {
							Toast.makeText(getBaseContext(), getResources().getString(R.string.password_mismatch), Toast.LENGTH_LONG).show();
						}//fi isValidPassword()	
					}
				}else if(userDataChanged() == false && bitmap != null){

					showDialog = true;
					btnSave.setEnabled(false);
					btnSave.setClickable(false);

					if(isServerOk){
						if(android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB){
							new EditUserAcivity$ImageUploadOffline(EditUserAcivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else{new EditUserAcivity$ImageUploadOffline(EditUserAcivity.this).execute();
						}
					}else{
						if(android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB){
							new EditUserAcivity$ImageUploadOffline(EditUserAcivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else{new EditUserAcivity$ImageUploadOffline(EditUserAcivity.this).execute();
						}
					}

					Toast.makeText(getBaseContext(), getResources().getString(R.string.updating_msg), Toast.LENGTH_SHORT).show();
					saveSucess();
				}else {

					onBackPressed();

				}


			}
		});


		//delete item buttons
		Cursor cursor = db.getAllUsers();
		int count = cursor.getCount() ;
		cursor.close();

		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Tapping delete on the signed-in user's own account (mail compared
				// case-insensitively) does nothing at all.
				if(userid.equalsIgnoreCase(pref.getString("user_mail", null))){
					//no se puede eliminar al usuario actual
				}else if(count <= 1){
					Toast.makeText(getBaseContext(), "No es posible eliminar el ultimo usuario!", Toast.LENGTH_LONG).show();
				}else if(deleteOwn_perm.equalsIgnoreCase("N") || deleteTeam_perm.equalsIgnoreCase("N") || deleteOthers_perm.equalsIgnoreCase("N") ){

					Toast.makeText(getBaseContext(), "No tienes permisos para eliminar usuarios", Toast.LENGTH_SHORT).show();

				}else {

					showDeleteDialog();

				}	

			}
		});

		// listen for call state changes
		phoneStateListener = new PhoneStateListener();

		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		LinearLayout backgroundLayout = (LinearLayout) findViewById(R.id.edit_view_background_layout);
		backgroundLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		txtPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The confirmation field is enabled only while the password field has text.
				if(txtPassword.getText().toString().isEmpty()){
					txtConfirmPassword.setEnabled(false);

				}else{
					txtConfirmPassword.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		});

		spinnerEquipo.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int position, long arg3) {

				// Maps the selected team name to an id and keeps the first id returned;
				// userDataChanged compares it with original_team_id.
				new_team_id = db.getTeamIdByName((String) spinnerEquipo.getSelectedItem()).get(0);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Do nothing
			}
		});

		spinnerPermission.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int position, long arg3) {

				// Maps the localized role name to a one-letter code (A, O, C or V). A name that
				// matches none of them leaves user_role as it was.
				String selected = spinnerPermission.getSelectedItem().toString();

				if(selected.equalsIgnoreCase(getResources().getString(R.string.administrator))){
					user_role = "A";
				}else if(selected.equalsIgnoreCase(getResources().getString(R.string.operator))){
					user_role = "O";
				}else if(selected.equalsIgnoreCase(getResources().getString(R.string.approver))){
					user_role = "C";
				}else if(selected.equalsIgnoreCase(getResources().getString(R.string.observer))){
					user_role = "V";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Do nothing
			}
		});

		// Only the signed-in user may change their own photo, whether by tapping it or through the
		// menu item hidden in onCreateOptionsMenu.
		if(userid.equalsIgnoreCase(USER_MAIL)){
			userPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					changePhoto();
				}
			});
		}


	}

	//change photo
	final void changePhoto(){

		AlertDialog.Builder build;
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			build=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		} else{build= new AlertDialog.Builder(this);
		}
		TextView text = new TextView(this);
		text.setText(getResources().getString(R.string.import_photo));
		text.setBackgroundColor(getResources().getColor(R.color.default_blue_color));
		text.setPadding(10, 10, 10, 10);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		text.setTextSize(20);
		int h = getResources().getDimensionPixelSize(R.dimen.dialogs_header_height);
		text.setHeight(h);
		build.setCustomTitle(text);

		String[] items = {getResources().getString(R.string.source_gallery), getResources().getString(R.string.source_camera)};
		Integer[] images={R.drawable.ic_action_picture, R.drawable.ic_action_camera};

		build.setAdapter(new ArrayAdapterWithIcon(getBaseContext(), items, images), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) { 

				// Item 0 is the gallery and item 1 is the camera, in the same order as the items
				// array. From KitKat on, the document picker is used so the returned URI can be
				// read through the content resolver.
				if (item == 0){	
					if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
						Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/*");
						startActivityForResult(intent, PICK_IMAGE);
					}else{
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.source_gallery)), PICK_IMAGE);
					}
				}else if(item == 1){

					// A timestamped name gives each capture its own file on external storage, and
					// imageUri points the camera at it.
					String imageName = "IMG_"+ String.valueOf(System.currentTimeMillis()) +".jpg";
					final File photo = new File(Environment.getExternalStorageDirectory(),  imageName);

					Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

					imageUri = Uri.fromFile(photo); // Set Image Path
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(cameraIntent, PICK_Camera_IMAGE);
				}


			}
		});	
		build.show();

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri selectedImagePath = null;

		// Gallery and camera results only set selectedImagePath here; the copy and crop happen
		// after the switch. A crop result instead turns the cropped file into the bitmap.
		switch (requestCode) {
		case PICK_IMAGE:
			if (resultCode == RESULT_OK) {

				// 1. On Photo select return the image Uri
				selectedImagePath = data.getData();

			}

			break;

		case PICK_Camera_IMAGE:
			if (resultCode == RESULT_OK) {

				// 1. On Photo select return the image Uri
				selectedImagePath = imageUri;

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, getResources().getString(R.string.no_photo_error), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_photo_error), Toast.LENGTH_SHORT).show();
			}

			break;

		case REQUEST_CODE_CROP_IMAGE:
			if(resultCode == RESULT_OK){

				String path = data.getStringExtra(CropImage.IMAGE_PATH);

				if (path == null) {

					return;
				}

				String imageName = null;
				String toCompare;
				if(path.contains(".")){ //if the selected image have an extension


					// Takes everything from the last dot, for example
					// "/sdcard/wb_profile_photo.jpg" gives ".jpg". A dot that appears only in a
					// folder name yields a longer string that fails the extension check, so
					// nothing is loaded.
					imageName = path.substring(path.lastIndexOf("."));

					toCompare = imageName;

					File fileToValidate = new File(path);

					if(toCompare.equalsIgnoreCase(".jpeg") || toCompare.equalsIgnoreCase(".jpg") || toCompare.equalsIgnoreCase(".png") || toCompare.equalsIgnoreCase(".gif") || toCompare.equalsIgnoreCase(".tiff")){ //Verify that the extension is an image

						if(fileToValidate.exists()){
							Uri uri = Uri.parse(path);

							if(path.contains("content:")){

								path = pathFromUri.getPath(this, uri);

							}

							bitmap = BitmapFactory.decodeFile(path);

							// The cropped file's path is stored as user_photo in preferences as
							// soon as the crop returns, before any save is run. The preview gets a
							// corner radius of 15.
							editor.putString("user_photo", path);
							editor.commit();
							userPhoto.setImageBitmap(ImageHelper.roundCornerImage(bitmap, 15));
							mImagePath = path;


						}//ends if fileExists


					}//verify extension


				}

			}
			break;

		}

		if (selectedImagePath != null) {
			try {
				String selectedImagePathString = selectedImagePath.getPath();

				boolean kitkat = false;

				// API 19 and later resolve the path with getPath; older versions use
				// getRealPathFromURI.
				if (Build.VERSION.SDK_INT >= 19) { // api 19 and later

					kitkat  = true; //KIT KAT

				}else{
					kitkat  = false; 
				}

				String tempImagePath = "";

				if(kitkat == false){
					tempImagePath = pathFromUri.getRealPathFromURI(this,selectedImagePath);
				}else{
					tempImagePath = pathFromUri.getPath(this,selectedImagePath);
				}


				// The resolved path is used only for the null check and the media scan; the
				// picture itself is copied from the URI through the content resolver.
				if (tempImagePath != null) {
					selectedImagePathString = tempImagePath;

				}else if(selectedImagePathString == null){

					Toast.makeText(getApplicationContext(), "Unknown path", Toast.LENGTH_LONG).show();
					bitmap = null;

				}


				if(selectedImagePathString != null){


					InputStream in = null;
					FileOutputStream fos = null;
					try {
						// Any earlier temp file is removed first so the crop screen never reads a
						// stale picture.
						if(mFileTemp.exists()){
							mFileTemp.delete();
						} 

						in = getContentResolver().openInputStream(selectedImagePath);

						fos = new FileOutputStream(mFileTemp);
						BitmapHelper.copyStream(in, fos);
						fos.close();
						in.close();

					} catch (FileNotFoundException e) {

						e.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.no_photo_error), Toast.LENGTH_SHORT).show();
						return;

					} catch (IOException e) {

						e.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.no_photo_error), Toast.LENGTH_SHORT).show();
						return;
					} finally {
						try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
						try { if (in != null) in.close(); } catch (IOException e) { e.printStackTrace(); }
					}

					FileUtils fupload = new FileUtils(this);
					fupload.scanFile(selectedImagePathString);



					// The crop screen returns to the REQUEST_CODE_CROP_IMAGE case above.
					startCropImage();
				}


			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_LONG).show();
			}
		}

	}


	final void loadSpinnerTeam(String teamName){

		List<String> list = db.getTeamNames("nombre_equipo");

		dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerEquipo.setAdapter(dataAdapter);
		// If teamName is not in the list, getPosition returns -1.
		spinnerEquipo.setSelection(dataAdapter.getPosition(teamName));

	}

	final void loadSpinnerPermission(String permissionName){

		String [] permission = {getResources().getString(R.string.administrator),
				getResources().getString(R.string.operator),
				getResources().getString(R.string.approver), 
				getResources().getString(R.string.observer)
		}; 



		ArrayAdapter<String> permissionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, permission);
		permissionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerPermission.setAdapter(permissionAdapter);
		// permissionName must be one of the localized role names for getPosition to find it.
		spinnerPermission.setSelection(permissionAdapter.getPosition(permissionName));

	}

	/**
	 * Exact, case-sensitive match of the password and its confirmation; two empty fields count as
	 * a match.
	 */
	final boolean isValidPassword(){

		String p1 = txtPassword.getText().toString();
		String p2 = txtConfirmPassword.getText().toString();

		boolean match = false;

		if (p1.contentEquals(p2)) {
			match = true;
		}else{
			match = false;
		}

		return match;
	}

	/**
	 * True when either field is shorter than 8 characters.
	 */
	final boolean isShortPassword(){

		String p1 = txtPassword.getText().toString();
		String p2 = txtConfirmPassword.getText().toString();

		boolean match = false;

		if (p1.length() < 8 || p2.length() < 8) {
			match = true;
		}else{
			match = false;
		}

		return match;
	}

	/**
	 * True only when both fields are empty; if one field has text, this returns false.
	 */
	final boolean isEmptyPassword(){

		String p1 = txtPassword.getText().toString();
		String p2 = txtConfirmPassword.getText().toString();

		boolean empty = false;

		if (p1.isEmpty() && p2.isEmpty()) {
			empty = true;
		}else{
			empty = false;
		}

		return empty;
	}

	/**
	 * Set by userDataChanged: true when the team changed while the user still has tasks, and read
	 * by the Save handler to block the save.
	 */
	boolean userIsAssigned = false;

	/**
	 * Returns true if name, mail, phone, team id or role differs, or if any password was typed.
	 * Every field of the inputs (new_team_id, user_role, user_name, phone, original_team_id,
	 * original_user_role) must be non-null, because each one is trimmed.
	 */
	final boolean userDataChanged(){


		boolean changed = false;

		String new_name = txtName.getText().toString();
		String new_mail =  txtEmail.getText().toString();
		String new_phone = txtPhone.getText().toString();
		String new_id_team = new_team_id;
		String new_pwd = txtPassword.getText().toString() ;
		String new_role = user_role;

		//Trim spaces
		new_name = new_name.trim();
		// Every space is removed, not only the ends, and the comparison ignores case. So "Ana
		// Ruiz" and "anaruiz" count as unchanged.
		new_name = new_name.replace(" ", "");

		new_mail = new_mail.trim();
		new_mail = new_mail.replace(" ", "");

		new_phone = new_phone.trim();
		new_phone = new_phone.replace(" ", "");

		new_id_team = new_id_team.trim();
		new_id_team = new_id_team.replace(" ", "");

		new_role = new_role.trim();
		new_role = new_role.replace(" ", "");


		Log.i("data new_name", new_name);
		Log.i("data new_mail", new_mail);
		Log.i("data new_phone", new_phone);
		Log.i("data new_team_id", new_id_team);
		Log.i("data new_role", new_role);

		String old_name = user_name ;
		String old_mail =  userid;
		String old_phone = phone;
		String old_id_team = original_team_id;
		String old_role = original_user_role;

		//Trim spaces
		old_name = old_name.trim();
		old_name = old_name.replace(" ", "");

		old_mail = old_mail.trim();
		old_mail = old_mail.replace(" ", "");

		old_phone = old_phone.trim();
		old_phone = old_phone.replace(" ", "");

		old_id_team = old_id_team.trim();
		old_id_team = old_id_team.replace(" ", "");

		old_role = old_role.trim();
		old_role = old_role.replace(" ", "");

		Log.i("data old_name", old_name);
		Log.i("data old_mail", old_mail);
		Log.i("data old_new_phone", old_phone);
		Log.i("data old_team_id", old_id_team);
		Log.i("data old_role", old_role);

		if (!new_name.equalsIgnoreCase(old_name) ||
				!new_mail.equalsIgnoreCase(old_mail) ||
				!new_phone.equalsIgnoreCase(old_phone) ||
				!new_id_team.equalsIgnoreCase(old_id_team) ||
				!new_role.equalsIgnoreCase(old_role) ||
				!new_pwd.isEmpty()) {

			changed = true; //Data changed
		}else{

			changed = false; //Data has not been changed
		}

		//verify if the user has task assigned
		userIsAssigned = false;
		// The task lookup runs only on a team change and uses the old mail.
		if (!new_id_team.equalsIgnoreCase(old_id_team)) {

			Cursor c = db.getTasksOfUser(old_mail);

			if(c != null){
				if (c.getCount() > 0){
					Toast.makeText(getBaseContext(), getResources().getString(R.string.error_edituser_have_assignments), Toast.LENGTH_SHORT).show();
					userIsAssigned = true;
				}
				c.close();
			}


		}

		return changed;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void showDeleteDialog(){

		AlertDialog.Builder build;
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			build=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		} else{build= new AlertDialog.Builder(this);
		}
		TextView text = new TextView(this);
		text.setText(getResources().getString(R.string.delete_user_view_message));
		text.setBackgroundColor(getResources().getColor(R.color.default_blue_color));
		text.setPadding(10, 10, 10, 10);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		text.setTextSize(20);
		int h = getResources().getDimensionPixelSize(R.dimen.dialogs_header_height);
		text.setHeight(h);
		build.setCustomTitle(text);

		build.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// On Yes, Save is disabled while the delete runs. A synced item needs the server,
				// and if the server does not answer, a toast is shown and Save is enabled again.
				// An unsynced item is deleted offline without any server check.
				showDialog = true;
				btnSave.setEnabled(false);
				btnSave.setClickable(false);

				if(itemStatus.equalsIgnoreCase("Sync")){
					
					if(!getServerStatus()){
						
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection), Toast.LENGTH_SHORT).show();
						showDialog = false;
						btnSave.setEnabled(true);
						btnSave.setClickable(true);
						
					}else{
					
					if(android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB){
						new EditUserAcivity$DeleteUser(EditUserAcivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}else{new EditUserAcivity$DeleteUser(EditUserAcivity.this).execute();
					}
					
					}
				}else{
					
					if(android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB){
						new EditUserAcivity$DeleteUserOffline(EditUserAcivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}else{new EditUserAcivity$DeleteUserOffline(EditUserAcivity.this).execute();
					}
				}

			}
		});

		build.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});	
		build.show();


	}

	/**
	 * Also stores the result in isServerOk, which the Save handler's photo branch reads
	 * afterwards.
	 */
	final boolean getServerStatus(){

		ConnectionDetector conDetector = new ConnectionDetector(this);

		isServerOk = conDetector.getServerStatus();

		return isServerOk;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);

	}

	/**
	 * Any Throwable from open is only printed, so onCreate keeps going even if the database did
	 * not open.
	 */
	private void unlockDatabase() {

		db= new CypherDBAdapter(DBpwd, getApplicationContext());

		try {
			CypherDBAdapter.open();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the permissions editor for this user, passing id_permission and the user's mail.
	 */
	private void AssignPermissions(){

		Intent in = new Intent(this,EditPermissionsActivity.class);
		in.putExtra("id_permissions", id_permission);
		in.putExtra("id_correo", userid);
		startActivity(in);

	}
	/**
	 * Below API 12 the size is row bytes times height. For example, a 100x200 ARGB_8888 bitmap has
	 * 400 row bytes and gives 80000 bytes.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@SuppressLint("NewApi")
	protected int sizeOf(Bitmap data) {
		if (android.os.Build.VERSION.SDK_INT < 12) {
			return data.getRowBytes() * data.getHeight();
		} else {
			return data.getByteCount();
		}
	}

	/**
	 * Writes EDIT=SUCCESS to preferences and returns RESULT_OK before closing, so the caller can
	 * tell an edit happened.
	 */
	final void saveSucess(){

		editor.putString("EDIT", "SUCCESS");
		editor.commit();

		setResult(Activity.RESULT_OK,new Intent());

		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	/**
	 * Divides by 1048576, so 5242880 bytes gives 5.0.
	 */
	public double byteToMB(double bytes){

		double MB = 0;

		MB = bytes / (1024 * 1024);

		return MB;
	}

	//Change Photo
	private void startCropImage() {

		// Crops the temp copy to a fixed 750:800 aspect and scales it to 750x800, enlarging
		// smaller images if needed.
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
		intent.putExtra(CropImage.SCALE, true);

		intent.putExtra(CropImage.OUTPUT_X, 750);
		intent.putExtra(CropImage.OUTPUT_Y, 800);
		intent.putExtra(CropImage.SCALE_UP_IF_NEEDED, true);
		intent.putExtra(CropImage.ASPECT_X, 750);
		intent.putExtra(CropImage.ASPECT_Y, 800);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {


		// These keys match the extras read in onCreate, so its bundle branch can restore the same
		// user.
		outState.putString("id_correo", userid); 
		outState.putString("id_equipo", teamid); 
		outState.putString("item_status", itemStatus); 
		outState.putString("last_activity", last_activity);
		outState.putString("selected_tab", selectedTab);

		super.onSaveInstanceState(outState);  
	} 

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the call-state listener registered in onCreate.
		if (phoneStateListener != null) {
			((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	//Editar permisos y el icono de editar foto
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_permissions, menu);
		mMenu = menu;

		// mMenu must be set before showOption or hideOption, because both look the item up in it.
		if(userid.equalsIgnoreCase(USER_MAIL)){
			showOption(R.id.edit_user_photo);
		} else{
			hideOption(R.id.edit_user_photo);
		}

		return super.onCreateOptionsMenu(menu);

	}

	private void hideOption(int id) {
		MenuItem item = mMenu.findItem(id);
		item.setVisible(false);
	}

	private void showOption(int id) {
		MenuItem item = mMenu.findItem(id);
		item.setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Up navigation behaves the same as Back, including the slide-out animation.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		else if (item.getItemId() == R.id.edit_permissions_menu_item) {
			AssignPermissions();
		}
		else if (item.getItemId() == R.id.edit_user_photo) {
			changePhoto();
		}else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
