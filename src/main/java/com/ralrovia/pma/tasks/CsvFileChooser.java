/*
 * Runs a file browser over the app's work folder where the user can open files, delete checked
 * entries, export all tasks from the encrypted database to a CSV in the folder being shown, and
 * import tasks from one checked CSV. fill rebuilds the list for currentDir. It runs again after a
 * delete, an export, the sample-file copy and a successful picture import. The listener and task
 * classes keep a reference to this activity and share its fields: adapter for the checked items,
 * outputStrArr for the selection being acted on, db for lookups and inserts, and csvExampleFile
 * with file_ok for the sample file. onCreate loads SQLCipher and opens db before the list is
 * shown, ahead of any button press that reaches db.
 */
package com.ralrovia.pma.tasks;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.box.FileArrayAdapter;
import com.ralrovia.pma.box.Item;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.FileUtils;
import com.ralrovia.pma.utils.pathFromUri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;

@SuppressLint("NewApi")
public class CsvFileChooser extends Activity {
	/**
	 * Null when the window has no action bar, which is why onCreate guards its setup.
	 */
	private ActionBar actionBar;
	/**
	 * Replaced by a new instance on every fill call. The listeners read the checked items from
	 * whichever instance is current.
	 */
	FileArrayAdapter adapter;
	/**
	 * The folder being shown. onCreate sets it, directory taps change it, and it is reused by
	 * every refill and as the export destination.
	 */
	File currentDir;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	FileUtils fileUtils;
	CypherDBAdapter db;
	/**
	 * Created and shown by DeleteFilesTask.onPreExecute and dismissed in its onPostExecute.
	 */
	ProgressDialog pDialog;
	private Handler handler = new Handler();
	private Bundle extras;

	ListView listview;

	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";

	private String taskId;
	private boolean validPath = false;
	/**
	 * Written by getServerStatus on each probe.
	 */
	private boolean isServerOk = false;
	/**
	 * Connect timeout in milliseconds and TCP port for getServerStatus. 443 is the standard HTTPS
	 * port.
	 */
	private int timeoutMs = 500;
	private int port = 443;
	/**
	 * Folder names, ids and the upload flag come from the launching intent or saved state.
	 * onSaveInstanceState writes them back under the same keys.
	 */
	private String workFolderName = "workBox";
	private String workFolderId ="";
	private String projectFolderId ="";
	private String projectFolderName ="";
	private String taskFolderId ="";
	private String taskFolderName ="";
	private String TAG = "TasksFileChooser";

	/**
	 * Sample CSV copied out by ExampleFileListener. file_ok turns true only when that copy exists,
	 * and ShowExampleListener opens the file only then.
	 */
	File csvExampleFile = null;
	boolean file_ok = false;

	/**
	 * Request codes onActivityResult switches on. NEW_PICTURE saves a captured image, and
	 * PICK_GALLERY copies a gallery pick into the photos folder.
	 */
	static final private int NEW_PICTURE = 1010;
	static final private int PICK_GALLERY = 1020;
	
	private boolean upload_intent = false;
	/**
	 * True until the user first opens a directory from the list. While it is true, fill leaves the
	 * action bar title set in onCreate; afterwards the title shows " / " plus the folder name.
	 */
	boolean task_folder = true;

	/**
	 * Paths the user checked, rewritten by ImportButtonListener or DeleteButtonListener on each
	 * press. DeleteFilesTask clones it before it starts deleting.
	 */
	String[] outputStrArr = null;
	private String USER_NAME = null;
	private String USER_MAIL = null;
	private String USER_TEAM = null;

	

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView. setProgressBar toggles this
		// indeterminate spinner later.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.tasks_file_import_dialog_ui);

		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.select_CSV_file));
		}

		// Name, mail and team are null if they were never stored. readCsv
		// uses mail and team as fallback values.
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();
		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);
		USER_TEAM = pref.getString("user_team", null);

		// SQLCipher's native libraries must be loaded before unlockDatabase opens the encrypted
		// database.
		SQLiteDatabase.loadLibs(this);
		unlockDatabase();

		// FileUtils builds the work folders used as the list root, the photos folder and the
		// sample CSV location.
		fileUtils = new FileUtils(CsvFileChooser.this);

		listview = (ListView) findViewById(R.id.listview);

		// Keeps focus on whole rows rather than on child views, so that row taps reach the item
		// click listener.
		listview.setItemsCanFocus(false);

		// Resolves to the nested listener below. Directory rows navigate, and file rows open
		// through onFileClick.
		listview.setOnItemClickListener(new ItemClickListener(this));

		// Import, export and delete are LinearLayouts used as buttons. Each listener reads this
		// activity's shared fields when tapped.
		LinearLayout importbtn = (LinearLayout) findViewById(R.id.importbtn);
		importbtn.setOnClickListener(new ImportButtonListener(this));

		LinearLayout exportbtn = (LinearLayout) findViewById(R.id.exportbtn);
		exportbtn.setOnClickListener(new ExportButtonListener(this));

		LinearLayout deletebutton = (LinearLayout) findViewById(R.id.deletebutton);
		deletebutton.setOnClickListener(new DeleteButtonListener(this));

		// Intent extras take precedence, and saved state is read only when there is no intent. A
		// missing key keeps the field default above; for example, workFolderName stays "workBox".
		if (getIntent() != null){
			Intent intent = getIntent();
			extras = getIntent().getExtras();
			if (extras != null && extras.containsKey("id_tarea")) {
				taskId = intent.getStringExtra("id_tarea");
			}

			if (extras != null && extras.containsKey("workFolderName")) {
				workFolderName = extras.getString("workFolderName");

			}

			if (extras != null && extras.containsKey("workFolderId")) {
				workFolderId = extras.getString("workFolderId");

			}

			if (extras != null && extras.containsKey("projectFolderId")) {
				projectFolderId = extras.getString("projectFolderId");

			}

			if (extras != null && extras.containsKey("projectFolderName")) {
				projectFolderName = extras.getString("projectFolderName");

			}

			if (extras != null && extras.containsKey("taskFolderId")) {
				taskFolderId = extras.getString("taskFolderId");

			}

			if (extras != null && extras.containsKey("taskFolderName")) {
				taskFolderName = extras.getString("taskFolderName");

			}

			if (extras != null && extras.containsKey("upload_intent")) {
				upload_intent = extras.getBoolean("upload_intent");
			}
		}else if(savedInstanceState != null){
			if (savedInstanceState != null && savedInstanceState.containsKey("id_tarea")) {
				taskId = savedInstanceState.getString("id_tarea");
			}

			if (savedInstanceState != null && savedInstanceState.containsKey("workFolderName")) {
				workFolderName = savedInstanceState.getString("workFolderName");

			}

			if (savedInstanceState != null && savedInstanceState.containsKey("workFolderId")) {
				workFolderId = savedInstanceState.getString("workFolderId");

			}

			if (savedInstanceState != null && savedInstanceState.containsKey("projectFolderId")) {
				projectFolderId = savedInstanceState.getString("projectFolderId");

			}

			if (savedInstanceState != null && savedInstanceState.containsKey("projectFolderName")) {
				projectFolderName = savedInstanceState.getString("projectFolderName");

			}

			if (savedInstanceState != null && savedInstanceState.containsKey("taskFolderId")) {
				taskFolderId = savedInstanceState.getString("taskFolderId");

			}

			if (savedInstanceState != null && savedInstanceState.containsKey("taskFolderName")) {
				taskFolderName = savedInstanceState.getString("taskFolderName");

			}

			if (savedInstanceState != null && savedInstanceState.containsKey("upload_intent")) {
				upload_intent = savedInstanceState.getBoolean("upload_intent");
			}
		}

		// The list starts at the work path FileUtils returns for an empty subfolder name.
		// ExampleFileListener copies the sample CSV into that same folder.
		currentDir = fileUtils.createWorkPath("");

		fill(currentDir);

	}

	//Update the listview with the content of the new directory path
	final void fill(File f) {
		// Every caller runs on the UI thread: onCreate, click handlers and onPostExecute methods.
		// The title-bar spinner is turned on for the rebuild and off at the end.
		setProgressBar(true);

		// listFiles returns null for an unreadable path or a non-directory. The loop then throws,
		// and the empty catch leaves only the ".." entry.
		File[] files = f.listFiles();

		setTitle("Current Dir: "+f.getName());

		String trimDir = f.getName();

		// Once the user has navigated, the action bar shows the name of the current folder.
		if(!task_folder){
			actionBar.setTitle(" / "+f.getName());
		}

		List<Item> dir = new ArrayList<Item>();
		List<Item> fls = new ArrayList<Item>();
		String formated_f_size;

		try{
			for(File ff: files){
				Date lastModDate = new Date(ff.lastModified());
				DateFormat formater = DateFormat.getDateTimeInstance();
				// Each entry's last-modified time is formatted in the device's default date-time
				// style.
				String date_modify = formater.format(lastModDate);

				if(ff.isDirectory()){
					// Count the entries inside the directory
					File[] dirFiles = ff.listFiles();

					int buf = 0;

					// A directory that cannot be listed is shown as holding 0 entries.
					if(dirFiles != null){
						buf = dirFiles.length;
					}else{
						buf = 0;
					}

					String num_item = String.valueOf(buf);
					// The singular label is used only for exactly one entry. Both 0 and 2 or more
					// use the plural label, for example "3 " plus PlurfileList.
					if(num_item.equalsIgnoreCase("1")){
						num_item = num_item + " "+ getResources().getString(R.string.SinfileList);
					}else{
						num_item = num_item + " "+ getResources().getString(R.string.PlurfileList);

					}       
					dir.add(new Item(ff.getName(),num_item,date_modify,ff.getAbsolutePath(),"directory_icon"));
				} else {

					// The thresholds below are strict. Exactly 1024 bytes stays in the byte branch
					// and shows "1024 B". 2048 bytes gives 2.0 KB and shows "2 KB".
					int fileSize = (int) ff.length();

					// Above one mebibyte: 5,242,880 bytes divided by 1,048,576 is 5.0 and shows as
					// "5 MB".
					if(fileSize > (1024 * 1024)){
						int fileSizeMB = (int) byteToMB(fileSize);

						int roundedSize = (int) Math.floor(fileSizeMB+0.5);

						formated_f_size = String.valueOf(roundedSize)+" MB";

					}else if (fileSize > 1024){
						int fileSizeKB = (int) byteToKB(fileSize);
						int roundedSize = (int) Math.floor(fileSizeKB+0.5);

						formated_f_size = String.valueOf(roundedSize)+" KB";

					}else{

						double roundedSize = Math.floor(fileSize+0.5);

						formated_f_size = String.valueOf((int) roundedSize)+" B";
					}

					// The image key, "file_icon" here and "directory_icon" above, is what the
					// click listener uses to tell files from folders.
					fls.add(new Item(ff.getName(),formated_f_size,date_modify,ff.getAbsolutePath(),"file_icon"));
				}
			}
		}catch(Exception e){

		}
		// Folders and files are sorted separately by Item's own ordering. Files are appended after
		// folders, and ".." is inserted at index 0.
		Collections.sort(dir);
		Collections.sort(fls);
		dir.addAll(fls);
		// The ".." row carries f.getParent(), which is null at the filesystem root. A tap on it
		// then opens nothing, because the click listener skips null paths.
		dir.add(0,new Item("..",getResources().getString(R.string.ParentDir),"",f.getParent(),"directory_up"));
		// A new adapter is built on every call, so this code carries no checked state over from
		// the previous listing.
		adapter = new FileArrayAdapter(CsvFileChooser.this,R.layout.file_view_adapter,dir);

		listview.setAdapter(adapter);
		setProgressBar(false);

	}



	/**
	 * Stores the result of a NEW_PICTURE or PICK_GALLERY request in the photos subfolder of the
	 * work folder and refreshes the list on success. Any other request code passes through the
	 * switch untouched.
	 */
	@SuppressWarnings("null")
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent intent )
	{
		super.onActivityResult( requestCode, resultCode, intent );
		String tag = "requestCode=" + String.valueOf(requestCode) + " resultCode=" + String.valueOf(resultCode);
		switch (requestCode) {
		case NEW_PICTURE:
			// Cancelling only shows a toast and writes nothing.
			if(resultCode == Activity.RESULT_CANCELED){
				Toast.makeText(CsvFileChooser.this, getResources().getString(R.string.action_canceled), Toast.LENGTH_SHORT).show();

			}else if (resultCode == Activity.RESULT_OK) {
				Uri mediaUri = null;

				try{

					// First attempt: read the newest mini-thumbnail row and the newest image row
					// from external media, each by sorting _ID descending and taking the first
					// row. The image row's DATA path is then used as the full-size picture.
					String[] img_projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID,
							MediaStore.Images.Thumbnails.KIND};


					Cursor  cursor = managedQuery(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,img_projection,
							MediaStore.Images.Thumbnails.KIND + "=" + MediaStore.Images.Thumbnails.MINI_KIND,null,
							MediaStore.Images.Thumbnails._ID + " DESC");

					cursor.moveToFirst();

					long imageID = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID));
					long thumbnailID = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID));
					String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
					String[] mediaProjection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };

					cursor  = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,mediaProjection,null, null,
							MediaStore.Images.Media._ID + " DESC");

					cursor.moveToFirst();

					String fullPhotoUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

					mediaUri = Uri.fromFile(new File(fullPhotoUrl));

					Uri fullImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
					Uri fullThumbnailUri = Uri.withAppendedPath(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, String.valueOf(thumbnailID));
				}catch(Exception e){
					String exceptError = "inside catch Samsung Phones exception "+ e.toString();
				}


				try{

					// mediaUri is still null if the queries above failed. The exception thrown
					// here is caught below, and the thumbnail fallback runs.
					File file = new File(mediaUri.getPath());


					Date date1 = Calendar.getInstance().getTime();
					DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
					String stringDate = df.format(date1);
					// "yyyy/MM/dd" with its slashes removed gives an eight-digit yyyyMMdd for the
					// file name.
					stringDate = stringDate.replace("/", "");
					// The name is IMG_ plus yyyyMMdd plus the last nine digits of the 13-digit
					// millisecond time. Those nine digits change every millisecond, so pictures
					// taken on the same day get different names.
					String extraStr = String.valueOf(System.currentTimeMillis()); //to get unique number
					extraStr = extraStr.substring(extraStr.length() - 9);
					stringDate =  "IMG_"+ stringDate  +"_"+ extraStr + ".jpg";


					// The photos subfolder, the same destination the gallery import copies into.
					File picDir = fileUtils.createWorkPath("photos");

					File newFile = new File(picDir, stringDate); //this is the new image file destination.
					String msg1 = TAG +" the destination for image file is: "+ newFile;

					// Re-encode the newest full-size image from the media store
					if (intent.getExtras() != null){
						// The full-size file is decoded to a bitmap and compressed again, not
						// copied byte for byte.
						Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						FileOutputStream out = null;

						try {
							out = new FileOutputStream(newFile);
							Bitmap bmp = bitmap;
							// sizeOf measures the decoded bitmap in memory, not the file on disk.
							// A 1920x1080 ARGB_8888 bitmap is 1920*1080*4 = 8,294,400 bytes, about
							// 7.9 MB, so it is written as JPEG at quality 80. Between 1 and 2 MB
							// gives JPEG at 90, and 1 MB or less gives PNG.
							double imageSizeMB = byteToMB(this.sizeOf(bmp));
							String FILE_SIZE = String.valueOf(imageSizeMB);

							boolean compressed = false;

							if(imageSizeMB > 2){ 
								compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
							}else if (imageSizeMB > 1){
								compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

							}else{
								// PNG is lossless, so the quality value does not change the
								// output.
								compressed = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

							}

							out.flush();
							out.close();

						} catch (Exception e) {
							msg1 = TAG +" ERROR:"+ e.toString();  
							if (out != null) {
								try {
									out.close();
								} catch (IOException closeError) {
								}
							}
							newFile.delete();
							throw e;
						}

						msg1 = newFile.getPath();
						String msg2 = newFile.getName();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.FileImportedOK), Toast.LENGTH_SHORT).show();
						fill(currentDir);
						// This break leaves the whole switch. The thumbnail fallback therefore
						// runs only when the block above threw or the intent carried no extras.
						break;
					}

				}
				catch (Exception e) {	
					String exceptionMessage =  "Exception inside Normal URI :" + e.toString();
				}

				// Fall back to the thumbnail bitmap delivered in the intent extras
				if (intent != null) {
					Date date1 = Calendar.getInstance().getTime();
					DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
					String strdate = df.format(date1);
					strdate = strdate.replace("/", "");
					String extraStr = String.valueOf(System.currentTimeMillis()); //to get unique number
					extraStr = extraStr.substring(extraStr.length() - 9);
					strdate =  "IMG_"+ strdate  +"_"+ extraStr + ".jpg";

					File picDir = fileUtils.createWorkPath("photos");

					File newFile = new File(picDir, strdate); //this is the new image file destination.
					String destMsg = TAG +" the destination for image file is: "+ newFile;

					if (intent.getExtras() != null){
						// This bitmap comes straight from the result intent rather than from a
						// file, and gets the same size-based format choice as above.
						Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
						FileOutputStream out = null;

						try {
							out = new FileOutputStream(newFile);
							Bitmap bmp = bitmap;
							double imageSizeMB = byteToMB(this.sizeOf(bmp));
							String FILE_SIZE = String.valueOf(imageSizeMB);

							boolean compressed = false;

							if(imageSizeMB > 2){ 
								compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
							}else if (imageSizeMB > 1){
								compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

							}else{
								compressed = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
							}

							out.flush();
							out.close();

						} catch (Exception e) {
							String ErrorMessage = TAG +" ERROR:"+ e.toString();  
							if (out != null) {
								try {
									out.close();
								} catch (IOException closeError) {
								}
							}
							newFile.delete();
							Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_SHORT).show();
							break;
						}


						String msg1 = newFile.getPath();
						String msg2 = newFile.getName();

						Toast.makeText(getApplicationContext(), getResources().getString(R.string.FileImportedOK), Toast.LENGTH_SHORT).show();

						fill(currentDir);

					}
				}else {
					if (intent != null && intent.hasExtra("data")) {
						Date date1 = Calendar.getInstance().getTime();
						DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
						String strdate = df.format(date1);
						strdate = strdate.replace("/", "");
						String extraStr = String.valueOf(System.currentTimeMillis()); //to get unique number
						extraStr = extraStr.substring(0, 9);
						strdate =  "IMG_"+ strdate  +"_"+ extraStr + ".jpg";

						File picDir = fileUtils.createWorkPath("photos");

						File newFile = new File(picDir, strdate); //this is the new image file destination.
						String destMsg = TAG +" the destination for image file is: "+ newFile;

						if (intent.getExtras() != null){
							Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
							FileOutputStream out = null;

							try {
								out = new FileOutputStream(newFile);
								Bitmap bmp = bitmap;
								double imageSizeMB = byteToMB(this.sizeOf(bmp));
								String FILE_SIZE = String.valueOf(imageSizeMB);

								boolean compressed = false;

								if(imageSizeMB > 2){ 
									compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
								}else if (imageSizeMB > 1){
									compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

								}else{
									compressed = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
								}

								out.flush();
								out.close();

							} catch (Exception e) {
								String ErrorMessage = TAG +" ERROR:"+ e.toString();  
							}


							String msg1 = newFile.getPath();
							String msg2 = newFile.getName();
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.FileImportedOK), Toast.LENGTH_SHORT).show();
							fill(currentDir);
						}
					}
				}

			}else{
				String unknownResult = "Unknown Activity Result from mediaImport: "+ resultCode;
			}
			break;

		case PICK_GALLERY:
			if(resultCode == Activity.RESULT_CANCELED){
				Toast.makeText(CsvFileChooser.this, getResources().getString(R.string.failSelFromGallery), Toast.LENGTH_SHORT).show();

			}else if (resultCode == Activity.RESULT_OK) {
				// The content Uri of the picked image.
				Uri selectedImageURI = intent.getData();

				try{
					String picturePath = null;

					int sdk = android.os.Build.VERSION.SDK_INT; 

					// Before KitKat, the MediaStore DATA column gives the file path. From KitKat
					// on, the pathFromUri helper resolves it instead.
					if(sdk < Build.VERSION_CODES.KITKAT)
					{
						picturePath = this.getRealPathFromURI(this, selectedImageURI);

					} else {
						picturePath = pathFromUri.getPath(this, selectedImageURI);
					}

					if(picturePath != null){
						File picDir = fileUtils.createWorkPath("photos");
						// copyToDirectory keeps the file name and returns 0 on success or -1 on
						// failure. That value picks the toast text.
						int result = copyToDirectory(picturePath,picDir.getPath());

						Toast.makeText(getApplicationContext(), result == 0 ? getResources().getString(R.string.FileImportedOK) : "Internal error", Toast.LENGTH_SHORT).show();

						fill(currentDir);
					}else{
						Toast.makeText(getApplicationContext(), "Unknown path", Toast.LENGTH_SHORT).show();

					}

				}
				catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_SHORT).show();
					e.getClass().getName();
					e.getMessage();
				}
			}
			break;

		}
	}

	/**
	 * Opens a file with an ACTION_VIEW intent whose MIME type comes from the extension. The
	 * extension is taken from the last dot and matched ignoring case, so "notes.backup.TXT" is
	 * handled as ".txt". A name without a dot opens nothing. Every branch except audio first
	 * checks that the file still exists, and an unmatched extension is offered as "text/plain".
	 */
	final void onFileClick(Item o)
	{
		File file = new File(o.getPath());

		boolean hasExt = false;
		String fileExt = null;
		String fileName = file.getName();
		if(fileName.contains(".")){
			fileExt = fileName.substring(fileName.lastIndexOf("."));
			hasExt = true;
		}
		if(hasExt){
			if(fileExt.equalsIgnoreCase(".mp3") || fileExt.equalsIgnoreCase(".m4a")){
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "audio/*");
				startActivity(intent);

			}else if (fileExt.equalsIgnoreCase(".jpeg") || fileExt.equalsIgnoreCase(".jpg") || fileExt.equalsIgnoreCase(".png") || fileExt.equalsIgnoreCase(".gif") || fileExt.equalsIgnoreCase(".tiff")){
				if (file.exists()){
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "image/*");
					startActivity(intent);
				}

			} else if (fileExt.equalsIgnoreCase(".m4v") ||  fileExt.equalsIgnoreCase(".3gp")
					|| fileExt.equalsIgnoreCase(".wmv") || fileExt.equalsIgnoreCase(".mp4")
					|| fileExt.equalsIgnoreCase(".ogg") || fileExt.equalsIgnoreCase(".wav")){

				if (file.exists()){
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "video/*");
					startActivity(intent);
				}

			} else if (fileExt.equalsIgnoreCase(".zip")){
				if (file.exists()){
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/zip");
					// For types a device may have no viewer for, ActivityNotFoundException is
					// caught and a toast is shown instead.
					try{
						startActivity(intent);
					}
					catch (ActivityNotFoundException e) {
						Toast.makeText(this, "Sorry, couldn't find a ZIP uncompressor", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (fileExt.equalsIgnoreCase(".gzip") || fileExt.equalsIgnoreCase(".gz")){
				if (file.exists()){
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/gzip");
					try{
						startActivity(intent);
					}
					catch (ActivityNotFoundException e) {
						Toast.makeText(this, "Sorry, couldn't find a GZIP uncompressor", Toast.LENGTH_SHORT).show();
					}

				}
			} else if (fileExt.equalsIgnoreCase(".rar")){
				if (file.exists()){
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/x-rar-compressed");
					try{
						startActivity(intent);
					}
					catch (ActivityNotFoundException e) {
						Toast.makeText(this, "Sorry, couldn't find a RAR uncompressor", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (fileExt.equalsIgnoreCase(".csv")){
				if (file.exists()){
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "text/plain");
					try{
						startActivity(intent);
					}
					catch (ActivityNotFoundException e) {
						Toast.makeText(this, "Sorry, couldn't find a CSV viewer", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (fileExt.equalsIgnoreCase(".pdf")){
				if (file.exists()){
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/pdf");
					try{
						startActivity(intent);
					}
					catch (ActivityNotFoundException e) {
						Toast.makeText(this, "Sorry, couldn't find a pdf viewer", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (fileExt.equalsIgnoreCase(".apk")){
				if (file.exists()){
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

					startActivity(intent);
				}

			} else if (fileExt.equalsIgnoreCase(".html")){
				if (file.exists()){
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "text/html");
					try{
						startActivity(intent);
					}
					catch (ActivityNotFoundException e) {
						Toast.makeText(this, "Sorry, couldn't find a HTML viewer", Toast.LENGTH_SHORT).show();
					}

				}
			} else if (fileExt.equalsIgnoreCase(".txt")){
				if (file.exists()){
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "text/plain");
					try{
						startActivity(intent);
					}
					catch (ActivityNotFoundException e) {
						intent.setDataAndType(Uri.fromFile(file), "text/*");
						try{
							startActivity(intent);
						}
						catch (ActivityNotFoundException e2) {
							Toast.makeText(this, "Sorry, couldn't find a text viewer", Toast.LENGTH_SHORT).show();
						}
					}

				}
			} else if (fileExt.equalsIgnoreCase(".doc") || fileExt.equalsIgnoreCase(".xls")
					|| fileExt.equalsIgnoreCase(".ppt") || fileExt.equalsIgnoreCase(".docx") 
					|| fileExt.equalsIgnoreCase(".xlsx") || fileExt.equalsIgnoreCase(".pptx")){
				if (file.exists()){
					Intent intent = new Intent();
					String mimeType = "";
					// getFileExtensionFromUrl returns the extension without its dot, for example
					// "docx", and MimeTypeMap maps it to its registered MIME type.
					String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
					MimeTypeMap mime = MimeTypeMap.getSingleton();
					mimeType = mime.getMimeTypeFromExtension(extension);

					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), mimeType);
					try{
						startActivity(intent);
					}
					catch (ActivityNotFoundException e) {
						Toast.makeText(this, "Sorry, couldn't find a Office viewer", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				if (file.exists()){
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "text/plain");
					try{
						startActivity(intent);
					}
					catch (ActivityNotFoundException e) {
						Toast.makeText(this, "Sorry, couldn't find anything to open "+ file.getName(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}


	/**
	 * Imports tasks from the CSV at path and returns how many inserts returned an id above 0. It
	 * runs on ImportDatabaseCsvTask's worker thread. The columns are title, description, project,
	 * stakeholder, team, assignee, begin date, end date, hours, progress, priority, status and
	 * parent, which is the export order. A row with fewer than 13 fields throws
	 * ArrayIndexOutOfBoundsException. A non-numeric number field throws NumberFormatException.
	 * Either way that row is skipped and the remaining rows are still read.
	 */
	final int readCsv(String path){
		// Only inserts that returned an id above 0 are counted. Skipped or rejected rows add
		// nothing.
		int counter = 0;

		try {
			// A missing file throws FileNotFoundException, which the outer catch handles. The
			// method then returns 0, and ImportDatabaseCsvTask reports failure.
			FileInputStream fis= new FileInputStream(path);
			InputStreamReader isr = new InputStreamReader(fis);
			// CSVReader uses its default comma separator and double-quote quoting, so a quoted
			// field may contain commas.
			CSVReader reader = new CSVReader(isr);
			String[] nextLine;
			try {
				// nextLine[] is an array of values from the line
				while ((nextLine = reader.readNext()) != null) {
					// This try is per row: a RuntimeException skips only the current row.
					try {
					String TaskTitle = "";
					String TaskDescription = "";
					// Project and team start from string resources and are replaced by the CSV
					// value when the field is present.
					String ProjectName = getResources().getString(R.string.demo_project);
					String StakeHoldername = "";
					String TeamName = getResources().getString(R.string.generic_team);
					String Assignee = "";
					String begin_date = "";
					String end_date = "";
					String aproxhours = "";
					String task_progress = "";
					String task_priority = "";
					String task_status = "";
					String parent_task = "";
					//assign our string variables to our array data
					if(nextLine[0] != null) TaskTitle = nextLine[0];
					if(nextLine[1] != null) TaskDescription = nextLine[1];
					if(nextLine[2] != null) ProjectName = nextLine[2];
					if(nextLine[3] != null)StakeHoldername = nextLine[3];
					if(nextLine[4] != null) TeamName = nextLine[4];
					if(nextLine[5] != null) Assignee = nextLine[5];
					if(nextLine[6] != null) begin_date = nextLine[6];
					if(nextLine[7] != null) end_date = nextLine[7];
					if(nextLine[8] != null) aproxhours = nextLine[8];
					if(nextLine[9] != null) task_progress = nextLine[9];
					if(nextLine[10] != null) task_priority = nextLine[10];
					if(nextLine[11]!= null) task_status = nextLine[11];
					if(nextLine[12]!= null) parent_task = nextLine[12];

					// Header rows and rows without title, project or stakeholder are skipped
					if(TaskTitle != null && !TaskTitle.equalsIgnoreCase("TaskTitle") && !TaskTitle.equalsIgnoreCase("TituloTarea")
							&& !TaskTitle.isEmpty() && !ProjectName.isEmpty() && !StakeHoldername.isEmpty()){



						boolean ProjectNull = false;
						boolean UserNull = true;
						boolean CustomerNull = false;
						String Email = USER_MAIL;

						String id_proyecto = "";
						String id_correo = "";
						String id_equipo = "";
						String id_cliente = "";
						String id_tarea_padre = "";

						// The first of several same-named matches wins. Each lookup is called
						// again for the size check and for get(0).
						if(db.getProjectIdByName(ProjectName) != null && db.getProjectIdByName(ProjectName).size() > 0){
							//Case: Project Exists, exists one or more matches, take the first one.
							id_proyecto = db.getProjectIdByName(ProjectName).get(0);
							ProjectNull = false;
						}else{
							//Case: Name does not match any existing project, save task with the first known project
							if(db.getProjectIDs() != null){
								// If getProjectIDs returns an empty list, get(0) throws and the
								// row is skipped.
								id_proyecto = db.getProjectIDs().get(0);
								ProjectNull = false;
							}else{
								ProjectNull = true;
								id_proyecto = "0";
							}
						}

						// A matched assignee supplies its user id and clears UserNull. Otherwise
						// the stored user mail is used as the id.
						if(db.getUserIdByName(Assignee) != null && db.getUserIdByName(Assignee).size() > 0){
							id_correo = db.getUserIdByName(Assignee).get(0);
							UserNull = false;
						}else{
							id_correo = USER_MAIL;
						}

						// An unknown assignee falls back to the current user's team
						if(db.getTeamIdByName(TeamName) != null && !UserNull && db.getTeamIdByName(TeamName).size() > 0){
							id_equipo = db.getTeamIdByName(TeamName).get(0);
						}else{
							// This branch is also taken when the assignee matched but TeamName did
							// not. Because it clears UserNull, UserNull is false on every path
							// past this block, and the insert depends only on ProjectNull and
							// CustomerNull.
							id_equipo = USER_TEAM;
							UserNull = false;
						}

						if(db.getCustomerIdByName(StakeHoldername) != null && db.getCustomerIdByName(StakeHoldername).size() > 0){
							id_cliente = db.getCustomerIdByName(StakeHoldername).get(0);
							CustomerNull = false;
						}else{
							//Case: Customer name does not match any customer. Save task with project's customer
							if(db.getProjectCustomerId(Integer.valueOf(id_proyecto)) != null  && 
									db.getProjectCustomerId(Integer.valueOf(id_proyecto)).size() > 0){

								id_cliente = db.getProjectCustomerId(Integer.valueOf(id_proyecto)).get(0);
								CustomerNull = false;
							}else{
								// With no matching customer and no customer on the project,
								// CustomerNull stays true and the row is not inserted.
								id_cliente = "0";
								CustomerNull = true;
							}

						}

						// An unknown or empty parent name stores "0" as both the parent id and the
						// parent name. The parent may be a row imported above, still offline.
						if(db.getTaskIdByNameWithTemp(parent_task) != null && db.getTaskIdByNameWithTemp(parent_task).size() > 0){
							id_tarea_padre = db.getTaskIdByNameWithTemp(parent_task).get(0);
						}else{
							id_tarea_padre = "0";
							parent_task = "0";
						}

						// begin_date is read as year, month, day
						String begin_year = "";
						String begin_month = "";
						String begin_day = "";
						String date_sign1 = "-";

						// For begin text "Y/M/D" the parts are Y, M and D, and "/" is kept as the
						// separator. An empty value, or text with neither "/" nor "-", gives
						// today's date from Calendar, with MONTH + 1 because Calendar months start
						// at 0.
						if(begin_date != null && !begin_date.isEmpty()){
							if(begin_date.contains("/")){
								String[] arr_begin_date  = begin_date.split("/");
								// Fewer than three parts leave index 1 or 2 out of range. The
								// exception skips the row.
								begin_year = arr_begin_date[0];
								begin_month = arr_begin_date[1];
								begin_day = arr_begin_date[2];
								date_sign1 = "/";
							}else if (begin_date.contains("-")){
								String[] arr_begin_date  = begin_date.split("-");

								begin_year = arr_begin_date[0];
								begin_month = arr_begin_date[1];
								begin_day = arr_begin_date[2];
							}else{
								Calendar calendar = Calendar.getInstance();

								begin_year = String.valueOf(calendar.get(Calendar.YEAR));
								begin_month = String.valueOf(calendar.get(Calendar.MONTH)+1);
								begin_day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

							}
						}else{
							Calendar calendar = Calendar.getInstance();

							begin_year = String.valueOf(calendar.get(Calendar.YEAR));
							begin_month = String.valueOf(calendar.get(Calendar.MONTH)+1);
							begin_day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

						}

						// end_date is read as day, month, year
						String end_year = "";
						String end_month = "";
						String end_day = "";
						String date_sign2 = "-";

						// End text "D-M-Y" gives day D, month M and year Y, with "-" kept as the
						// separator. The same today fallback applies.
						if(end_date != null && !end_date.isEmpty()){
							if(end_date.contains("/")){
								String[] arr_end_date  = end_date.split("/");
								end_day = arr_end_date[0];
								end_month = arr_end_date[1];
								end_year = arr_end_date[2];
								date_sign2 = "/";

							}else if (end_date.contains("-")){
								String[] arr_end_date  = end_date.split("-");
								end_day = arr_end_date[0];
								end_month = arr_end_date[1];
								end_year = arr_end_date[2];
							}else{
								Calendar calendar = Calendar.getInstance();

								end_year = String.valueOf(calendar.get(Calendar.YEAR));
								end_month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
								end_day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

							}
						}else{
							Calendar calendar = Calendar.getInstance();

							end_year = String.valueOf(calendar.get(Calendar.YEAR));
							end_month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
							end_day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

						}

						// Integer.valueOf in the insert turns a part such as "06" into 6. A
						// non-numeric part throws and skips the row.
						String calendar_state2dur =  begin_year +  date_sign1 + begin_month +  date_sign1 + begin_day; //fecha inicio tarea

						String calendar_state2dur_end = end_day +  date_sign2 + end_month +  date_sign2 + end_year; // fecha de termino tarea


						TaskTitle = capitalizeFirstLetter(TaskTitle); //Capitaliza string 

						// An empty description is replaced by the capitalized title.
						if(TaskDescription.isEmpty() || TaskDescription == null){
							TaskDescription =  TaskTitle;
						}

						// Progress defaults to 0 and estimated hours to 24 when their fields are
						// empty.
						if(task_progress.isEmpty() || task_progress == null){
							task_progress =  "0";
						}

						if(aproxhours.isEmpty() || aproxhours == null){
							aproxhours =  "24";
						}

						String pendiente = getResources().getString(R.string.Pendiente);
						String en_progreso = getResources().getString(R.string.EnProgreso);
						String terminado = getResources().getString(R.string.Terminado);

						String task_status_options = pendiente +" : "+ en_progreso +" : "+ terminado;

						// The status is trimmed and all spaces are removed from the priority. Anything
						// that does not match one of the three localized status labels (ignoring
						// case) becomes the pending label.
						task_status = task_status.trim();
						task_priority = task_priority.replace(" ", "");

						if(task_status.isEmpty()){
							task_status = getResources().getString(R.string.Pendiente);  //valor predeterminado
						}

						if(!task_status.equalsIgnoreCase(pendiente) && !task_status.equalsIgnoreCase(terminado) &&
								!task_status.equalsIgnoreCase(en_progreso) ){
							task_status = getResources().getString(R.string.Pendiente);
						}


						String prioridad_baja = getResources().getString(R.string.prioridad_baja);
						String prioridad_media = getResources().getString(R.string.prioridad_media);
						String prioridad_alta = getResources().getString(R.string.prioridad_alta);

						String task_priority_options = prioridad_baja +" : "+ prioridad_media +" : "+ prioridad_alta;

						// Priority works the same way as status. Spaces are removed, then anything
						// not equal, ignoring case, to one of the three prioridad_* labels is
						// replaced by the Baja label.
						if(task_priority.isEmpty()){
							task_priority = getResources().getString(R.string.Baja);  //valor predeterminado
						}

						if(!task_priority.equalsIgnoreCase(prioridad_baja) && !task_priority.equalsIgnoreCase(prioridad_media) &&
								!task_priority.equalsIgnoreCase(prioridad_alta) ){
							task_priority = getResources().getString(R.string.Baja);
						}


						// Only rows with a resolved project and customer reach the insert.
						if(!ProjectNull && !CustomerNull && !UserNull) {

							List<String> Values = new ArrayList<String>();

							Values.add(TaskTitle);
							Values.add(TaskDescription);
							Values.add(id_proyecto);
							Values.add(id_cliente);  
							Values.add(id_equipo);
							Values.add(id_correo);
							Values.add(calendar_state2dur);
							Values.add(calendar_state2dur_end);
							Values.add(aproxhours);
							Values.add(task_progress);
							Values.add(task_priority);
							Values.add(task_status);
							Values.add(parent_task);
							Values.add("none");
							Values.add(Email);
							Values.add("no");


							long TaskID = -1;


							// insertTaskTemp receives the parsed ids, date parts, progress and
							// hours. id_tarea_padre is the parent id found above, or 0.
							TaskID = db.insertTaskTemp(id_correo, id_equipo, Integer.valueOf(id_proyecto), Integer.valueOf(id_cliente), TaskTitle, TaskDescription, Integer.valueOf(begin_day), Integer.valueOf(begin_month),
									Integer.valueOf(begin_year), Integer.valueOf(end_day), Integer.valueOf(end_month), Integer.valueOf(end_year),
									Integer.valueOf(task_progress), task_priority, task_status, Integer.valueOf(aproxhours),  Integer.valueOf(id_tarea_padre), "none", Email, "no");


							// The long id is cast to int before the check. An insert that returns
							// -1 or 0 is not counted.
							if((int) TaskID > 0)
								counter++;
						}

					}

					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}


			reader.close();



		} catch (IOException e) {
			e.printStackTrace();
		}

		return counter;


	}


	/**
	 * Divides by 1024: 3,072 bytes gives 3.0.
	 */
	public double byteToKB(double size) {
		return size / 1024.0;
	}

	/**
	 * Divides by 1,048,576: 2,097,152 bytes gives 2.0.
	 */
	public double byteToMB(double size) {
		return size / (1024.0*1024.0);
	}

	/**
	 * Uses the same keys that the saved-state branch of onCreate reads.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("id_tarea", taskId);
		outState.putString("workFolderName", workFolderName);
		outState.putString("workFolderId", workFolderId);
		outState.putString("projectFolderId", projectFolderId);
		outState.putString("projectFolderName", projectFolderName);
		outState.putString("taskFolderId", taskFolderId);
		outState.putString("taskFolderName", taskFolderName);
		outState.putBoolean("upload_intent", upload_intent);
		super.onSaveInstanceState(outState);
	}



	/**
	 * Creates one folder named folder inside base_dir and returns 0. It returns -1 if base_dir is
	 * empty or if mkdir fails, which happens when the folder already exists or its parent is
	 * missing, since mkdir makes only one level. A missing trailing slash is added: "a/b" plus "c"
	 * gives "a/b/c".
	 */
	public int createDir(String base_dir, final String folder ){
		int exitCode = -1;
		int fd = base_dir.length();
		char dirCheck;
		String wd = base_dir;
		if(fd > 0 ){
			int ld = wd.length()-1;
			dirCheck = wd.charAt(ld);
			if(dirCheck != '/' ){
				wd = wd + "/";
			}



			File f = new File(wd + folder);

			if(f.mkdir()) {
				return 0;
			}
			else
				return exitCode;
		}
		else
			return exitCode;
	}

	/**
	 * Returns the bytes the bitmap's pixels take in memory. From API 12, getByteCount is used.
	 * Earlier versions multiply bytes per row by height: a 100-pixel-wide ARGB_8888 row is 400
	 * bytes, and 50 rows give 20,000.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected int sizeOf(Bitmap data) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			return data.getByteCount();
		}
		// earlier version
		return data.getRowBytes() * data.getHeight();
	}


	/**
	 * Opens a plain TCP connection to the server on port and reports whether it connected within
	 * timeoutMs, storing the answer in isServerOk. The connect blocks the calling thread. On API
	 * 11 and later the thread policy is first set to permitAll, so StrictMode does not stop a call
	 * made from the main thread.
	 */
	public boolean getServerStatus(){
		if (android.os.Build.VERSION.SDK_INT > 10) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		try {
			InetSocketAddress sockaddr = new InetSocketAddress("api.server.example", port);
			// Create an unbound socket
			Socket sock = new Socket();


			sock.connect(sockaddr, timeoutMs);
			isServerOk = true;
			sock.close();
		} catch(Exception e) {
			isServerOk = false;
		}

		return isServerOk;

	}

	/**
	 * Chunk size for the read/write loop in copyToDirectory.
	 */
	private static final int BUFFER = 2048;

	/**
	 * Copies a file, or a folder recursively, into targetLocation and returns 0. It returns -1
	 * when a file copy fails, when the target is not writable, or when the new subfolder cannot be
	 * made. The copy keeps the source's last path segment, so "/a/b/pic.jpg" copied into "/t"
	 * becomes "/t/pic.jpg".
	 */
	public int copyToDirectory (String sourceLocation, String targetLocation) {

		File source = new File(sourceLocation);
		File target = new File(targetLocation);

		int result = -1;
		String destino ="";

		byte data[] = new byte[BUFFER];

		if (source.isFile() && target.isDirectory() && target.canWrite()){
			// The substring from the last "/" keeps the slash, so appending it to targetLocation
			// needs no extra separator.
			String ruta_base = sourceLocation.substring(sourceLocation.lastIndexOf("/"), sourceLocation.length());

			destino = targetLocation + ruta_base;

			File final_file = new File(destino);

			FileOutputStream fos;
			BufferedOutputStream out_dest = null;
			BufferedInputStream origin = null;
			try {
				fos = new FileOutputStream(final_file);
				out_dest = new BufferedOutputStream(fos);
				origin = new BufferedInputStream(new FileInputStream(source));
				int count;

				// Reads up to 2048 bytes per pass until read returns -1.
				while ((count = origin.read(data, 0, BUFFER)) != -1) {
					out_dest.write(data, 0, count);
				}
				out_dest.flush();
				origin.close();
				out_dest.close();
			} catch (FileNotFoundException e) {
				e.getMessage();
				return result;
			} catch (IOException e) {
				e.getMessage();
				return result;
			} finally {
				// Closes whichever streams were opened, also after a catch has already returned.
				try {
					if (origin != null) origin.close();
				} catch (IOException e) {
				}
				try {
					if (out_dest != null) out_dest.close();
				} catch (IOException e) {
				}
			}


		}else if (source.isDirectory() && target.isDirectory() && target.canWrite()){

			String[] children = source.list();

			String ruta_base = sourceLocation.substring(sourceLocation.lastIndexOf("/"), sourceLocation.length());

			String source_path = targetLocation + ruta_base;



			int nro_archivos = children.length;

			String new_dest = source_path;


			// The copy's folder is created first. If it already exists, mkdir fails and -1 is
			// returned before anything is copied.
			File directory = new File(source_path);
			if(!directory.mkdir()){
				return result;
			}
			// Copy the whole folder recursively
			for(int i = 0 ; i < nro_archivos ; i++){
				// Each child is copied into the new folder, so nested folders are rebuilt one
				// level at a time.
				String source_str = sourceLocation + "/" + children[i]; 

				copyToDirectory(source_str, new_dest);
			}
		}else if (!target.canWrite()) {
			return result;
		}

		return 0;
	}

	/**
	 * Deletes a file, or a folder and everything below it, and returns 0 when the target was
	 * removed or -1 otherwise. A file needs write permission, and a folder needs read permission
	 * to be listed. For a folder holding one file and one subfolder, the file is deleted, the
	 * subfolder is handled recursively, and then the folder itself is deleted.
	 */
	public int deleteTarget(String base_path){

		int exitCode = -1;
		File base_folder = new File(base_path);
		if(base_folder.exists() && base_folder.isFile() && base_folder.canWrite()){
			base_folder.delete();
			return 0;
		}
		else if(base_folder.exists() && base_folder.isDirectory() && base_folder.canRead()){
			String[] children = base_folder.list();

			// An empty folder is removed at once.
			if(children  != null && children.length == 0){
				base_folder.delete();
				return 0;
			}
			else if(children  != null && children.length > 0){
				for(int i=0 ; i< children.length ; i++){
					File child = new File(base_folder.getAbsolutePath() + "/" + children[i]);
					if(child.isDirectory()){
						deleteTarget(child.getAbsolutePath());    
					}
					else if(child.isFile()){
						child.delete();
					}
				}
			}

			// The folder itself goes last, after its children. If any child was left behind,
			// delete fails and -1 is returned.
			if(base_folder.exists() &&  base_folder.delete()){
				return 0;
			}
		}

		return exitCode;
	}

	/**
	 * Asks for confirmation before the paths in outputStrArr are deleted. DeleteConfirmListener
	 * handles the positive button and DeleteCancelListener the negative one. A TextView in the
	 * app's colours replaces the standard title, and from Honeycomb on the Holo light theme is
	 * used.
	 */
	final void showDeleteDialog (){

		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder =new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		}else{
			builder =new AlertDialog.Builder(this);

		}

		TextView dialogTitle = new TextView(this);
		dialogTitle.setText(getResources().getString(R.string.delete_selected_item_msg));
		dialogTitle.setBackgroundColor(getResources().getColor(R.color.Beige));
		dialogTitle.setPadding(10, 10, 10, 10);
		dialogTitle.setGravity(Gravity.CENTER);
		dialogTitle.setTextColor(Color.WHITE);
		dialogTitle.setTextSize(20);
		int titleHeight = getResources().getDimensionPixelSize(R.dimen.custom_title_height);
		dialogTitle.setHeight(titleHeight);



		builder.setCustomTitle(dialogTitle);
		builder.setPositiveButton(R.string.Confirmar, new DeleteConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, new DeleteCancelListener(this));

		builder.show();
	}

	/**
	 * Reads the MediaStore DATA column for contentUri and returns the path from the first row. The
	 * finally block closes the cursor whether or not the read succeeds. The PICK_GALLERY branch
	 * uses this below KitKat.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try { 
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Shows the sample-CSV help dialog with three controls. One copies the sample file out of the
	 * assets through ExampleFileListener, a second opens it through ShowExampleListener, and a
	 * third closes the dialog.
	 */
	private void CopyReadAssets()
	{
		Dialog customDialog = null;
		customDialog = new Dialog(CsvFileChooser.this, R.style.Theme_Transparent);
		customDialog.getWindow().setBackgroundDrawableResource(R.color.Beige);
		customDialog.setContentView(R.layout.show_help_ui);
		customDialog.setTitle(getResources().getString(R.string.sample_csv_file));

		TextView Examplebtn = (TextView) customDialog.findViewById(R.id.create_example_csv);
		TextView exitbtn = (TextView) customDialog.findViewById(R.id.closeWelcHelpbtn);

		Button show_sample_file = (Button) customDialog.findViewById(R.id.show_sample_file);
		TextView sample_description = (TextView) customDialog.findViewById(R.id.sample_description);

		Examplebtn.setOnClickListener(new ExampleFileListener(this, sample_description, show_sample_file));

		show_sample_file.setOnClickListener(new ShowExampleListener(this, customDialog));

		exitbtn.setOnClickListener(new DismissListener(this, customDialog));

		customDialog.show();
		// setLayout is called after show(), so the window exists when its size is set. The width
		// comes from a dimension resource and the height wraps the content.
		customDialog.getWindow().setLayout(getResources().getDimensionPixelOffset(R.dimen.dialog_width), LayoutParams.WRAP_CONTENT);


	}

	/** Copies the whole input stream to the output stream. */
	final void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks. Neither stream is closed here, so the caller must close
		// both.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Starts analytics tracking for this screen. onStop ends it, and the two calls must stay
	 * paired.
	 */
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


	/**
	 * The inflated menu supplies the create_example_help_folder item that onOptionsItemSelected
	 * handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_calendar_main, menu);
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * Closes without setting a result, so the caller receives RESULT_CANCELED. Only a finished
	 * import sets RESULT_OK.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}

	/**
	 * Up navigation behaves like Back, the help item opens the sample-CSV dialog, and all other
	 * items get the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Take appropriate action for each action item click

		if ( item.getItemId() == android.R.id.home) {
			onBackPressed();
			handled = true;

		}else if(item.getItemId() == R.id.create_example_help_folder){
			CopyReadAssets();
			handled = true;

		}else{
			// in some other case which can happen, do not override default
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Uppercases only the first character, using the default locale, so "report" becomes "Report".
	 * An empty string is returned unchanged.
	 */
	private String capitalizeFirstLetter(String original){
		if(original.length() == 0)
			return original;
		return original.substring(0, 1).toUpperCase() + original.substring(1);
	}

	/**
	 * Shows or hides the title-bar spinner requested in onCreate. runOnUiThread applies the change
	 * at once on the UI thread and posts it from any other thread.
	 */
	private void setProgressBar(boolean connected) {
		runOnUiThread(new ProgressVisibilityRunnable(this, connected));
	}

	/**
	 * Creates the database adapter with the stored password and opens it. db is assigned before
	 * the open attempt. Any Throwable from open() is printed and swallowed, so the activity still
	 * starts.
	 */
	private void unlockDatabase() {
		db = new CypherDBAdapter(DBpwd, getApplicationContext());

		try {
			CypherDBAdapter.open();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

/**
 * Handles a list tap. Rows whose image key is "directory_icon" or "directory_up" open that folder;
 * anything else goes to onFileClick. Opening a folder clears task_folder, so fill then shows the
 * folder name in the action bar.
 */
static class ItemClickListener implements AdapterView.OnItemClickListener {
	final CsvFileChooser activity;

	 ItemClickListener(CsvFileChooser csvFileChooser) {
		activity = csvFileChooser;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		int x = activity.adapter.getCheckedItems().size();
		
		Item o = activity.adapter.getItem(position);
		if(o.getImage().equalsIgnoreCase("directory_icon")||o.getImage().equalsIgnoreCase("directory_up")){
			if(o.getPath() != null){
				activity.task_folder = false;

				activity.currentDir = new File(o.getPath());
				activity.fill(activity.currentDir);

			}
		}else{
			activity.onFileClick(o);
		}
	}
}
}
