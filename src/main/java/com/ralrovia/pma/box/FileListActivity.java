/*
 * Reads the task's extras, makes sure a Box client exists (running the Box sign-in first if not),
 * and then runs LoadTaskFolder. The task's main-thread steps read and write the kept folder id,
 * and its background step resolves the folder and lists its entries. That background step sets
 * taskFolderId and the owner fields, which the upload and collaborator buttons and boxIntent read
 * afterwards; until it has run, both buttons do nothing. A picked file's local path goes to
 * FilesUploadActivity through boxIntent, and a successful upload or sign-in runs LoadTaskFolder
 * again to refresh the list.
 */
package com.ralrovia.pma.box;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.activities.OAuthActivity;
import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxjavalibv2.dao.BoxCollection;
import com.box.boxjavalibv2.dao.BoxFolder;
import com.box.boxjavalibv2.dao.BoxItem;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.requests.requestobjects.BoxDefaultRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.restclientv2.exceptions.BoxSDKException;
import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.pathFromUri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The Box files of one task, started from QuickTaskViewActivity. The task's folder is
 * workBox/&lt;project&gt;/&lt;task&gt; in the user's Box account: it is looked up (or made) once, and its id
 * kept in the box_tasks table, so later visits go straight to it. From here the user uploads
 * files to the folder (FilesUploadActivity) and manages its collaborators (CollabsListActivity).
 */
public class FileListActivity extends Activity {

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the three results apart by
	 * them, so they must stay distinct.
	 */
	private static final int ACTIVITY_PICK_FILE = 1;
	private static final int ACTIVITY_UPLOAD = 2;
	private static final int ACTIVITY_SIGN_IN = 3;

	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";

	protected BoxAndroidClient mClient;

	/**
	 * Read in onCreate from the launching intent's extras, or from the saved state after a
	 * restart; onSaveInstanceState writes back the same five keys.
	 */
	String taskId;
	String taskFolderName;
	String projectFolderName;
	String internet_status;
	String last_activity;

	/** Box id of the task's folder, known once LoadTaskFolder has run. */
	String taskFolderId;
	/**
	 * Filled from the folder's owner when Box returns one, else left empty, and passed on to
	 * CollabsListActivity as they stand.
	 */
	String folderOwnerId = "";
	String folderOwnerMail = "";

	private ListView mListView;
	private ProgressBar progressBar;
	private TextView folderPath;
	/**
	 * Replaced as a whole by each successful load, never changed in place.
	 */
	private List<Item> items = new ArrayList<Item>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_file_list);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.uploadActivity_title));
		}

		// After a restart the saved state is used instead of the intent, since onSaveInstanceState
		// stores the same keys.
		Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		if (extras != null) {
			taskId = extras.getString("id_tarea");
			taskFolderName = extras.getString("taskFolderName");
			projectFolderName = extras.getString("projectFolderName");
			internet_status = extras.getString("internet_status");
			last_activity = extras.getString("last_activity");
		}

		mListView = (ListView) findViewById(R.id.box_file_listView);
		progressBar = (ProgressBar) findViewById(R.id.box_loading);
		folderPath = (TextView) findViewById(R.id.box_folder_path);

		// SQLCipher's native libraries must be loaded before the database holding box_tasks opens.
		SQLiteDatabase.loadLibs(this);

		LinearLayout upload = (LinearLayout) findViewById(R.id.box_upload_button);
		upload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Picking does nothing until a folder id is known, because the upload needs a
				// target folder.
				if (taskFolderId != null) {
					Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
					pick.setType("*/*");
					pick.addCategory(Intent.CATEGORY_OPENABLE);
					startActivityForResult(pick, ACTIVITY_PICK_FILE);
				}
			}
		});

		LinearLayout collabs = (LinearLayout) findViewById(R.id.box_collabs_button);
		collabs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (taskFolderId != null) {
					Intent intent = boxIntent(CollabsListActivity.class);
					intent.putExtra("folderOwnerId", folderOwnerId);
					intent.putExtra("folderOwnerMail", folderOwnerMail);
					startActivity(intent);
				}
			}
		});

		mClient = ((BoxSDKApplication) getApplication()).getClient();
		if (mClient == null) {
			// no Box session yet: the Box sign-in comes first, and its result goes on to the folder
			startActivityForResult(OAuthActivity.createOAuthActivityIntent(this, BoxSDKApplication.CLIENT_ID,
					BoxSDKApplication.CLIENT_SECRET), ACTIVITY_SIGN_IN);
			// Returning here leaves the folder load to the sign-in branch of onActivityResult.
			return;
		}
		new LoadTaskFolder().execute();
	}

	/** An intent to another Box screen, carrying the client keys, its OAuth data and the folder. */
	final Intent boxIntent(Class<?> screen) {
		Intent intent = new Intent(this, screen);
		intent.putExtra(CollabsListActivity.EXTRA_BOX_CLIENT_ID, BoxSDKApplication.CLIENT_ID);
		intent.putExtra(CollabsListActivity.EXTRA_BOX_CLIENT_SECRET, BoxSDKApplication.CLIENT_SECRET);
		try {
			intent.putExtra(CollabsListActivity.EXTRA_BOX_CLIENT_OAUTH, mClient.getAuthData());
		} catch (AuthFatalFailureException e) {
			// the next screen then has no session and says so
		}
		// The buttons and the pick result reach this only after the folder is loaded, so the id is
		// set by then.
		intent.putExtra(CollabsListActivity.EXTRA_FOLDER_ID, taskFolderId);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no data or a failed result uploads nothing; a Uri that pathFromUri
		// cannot turn into a path is dropped too.
		if (requestCode == ACTIVITY_PICK_FILE && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			String path = pathFromUri.getPath(this, uri);
			if (path != null) {
				Intent upload = boxIntent(FilesUploadActivity.class);
				// A one-element array, since the upload screen takes a list of paths under
				// files_list.
				upload.putExtra("files_list", new String[] { path });
				startActivityForResult(upload, ACTIVITY_UPLOAD);
			}
		} else if (requestCode == ACTIVITY_UPLOAD && resultCode == RESULT_OK) {
			// Reloads so the new file shows; taskFolderId is already known, so the load fetches
			// that folder directly.
			new LoadTaskFolder().execute();
		} else if (requestCode == ACTIVITY_SIGN_IN && resultCode == RESULT_OK) {
			BoxSDKApplication app = (BoxSDKApplication) getApplication();
			// The sign-in result is handed to the application first, and the client is read back
			// from it afterwards.
			app.saveAuth((BoxAndroidOAuthData) data.getParcelableExtra(OAuthActivity.BOX_CLIENT_OAUTH));
			mClient = app.getClient();
			new LoadTaskFolder().execute();
		} else if (requestCode == ACTIVITY_SIGN_IN) {
			Toast.makeText(this, getResources().getString(R.string.box_no_session), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * The folder with this name (case ignored) in the parent folder, made there when missing.
	 */
	final BoxFolder findOrCreateFolder(String parentId, String name) throws BoxSDKException {
		// Only the first page of up to 1000 entries at offset 0 is searched, so a match beyond it
		// is not found and another folder is made.
		BoxCollection children = mClient.getFoldersManager().getFolderItems(parentId,
				BoxFolderRequestObject.getFolderItemsRequestObject(1000, 0));
		for (BoxTypedObject obj : children.getEntries()) {
			// Files with the same name are skipped; folders compare without case, so "Docs" finds
			// an existing "docs".
			if (obj instanceof BoxFolder && name.equalsIgnoreCase(((BoxFolder) obj).getName())) {
				return (BoxFolder) obj;
			}
		}
		// For example, with parent "0", the Box account root, and no work folder yet, this creates
		// the work folder there.
		return mClient.getFoldersManager().createFolder(BoxFolderRequestObject.createFolderRequestObject(name, parentId));
	}

	/**
	 * Finds the task's folder (the id kept in box_tasks, or workBox/project/task, made as needed),
	 * then lists its files and subfolders.
	 */
	class LoadTaskFolder extends AsyncTask<Void, Void, Boolean> {

		/**
		 * The id this load starts from: the one already known or the one read from box_tasks.
		 * onPostExecute compares it with the result to decide whether to write the table.
		 */
		private String storedId;
		private final List<Item> loaded = new ArrayList<Item>();

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			storedId = taskFolderId;
			// The database is read only while no id is known, which is on the first load of the
			// screen.
			if (storedId == null && taskId != null) {
				CypherDBAdapter db = new CypherDBAdapter(DBpwd, getApplicationContext());
				db.open();
				List<String> ready = db.getBoxTaskReady(Long.parseLong(taskId));
				List<String> ids = db.getBoxTaskId(Long.parseLong(taskId));
				// A kept id counts only when the task is marked "yes" and its first id is neither
				// null nor "0"; otherwise the folder is looked up by name.
				if (ready.contains("yes") && !ids.isEmpty() && ids.get(0) != null && !ids.get(0).equals("0")) {
					storedId = ids.get(0);
				}
				db.close();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			BoxFolder folder = null;
			try {
				if (storedId != null) {
					try {
						folder = mClient.getFoldersManager().getFolder(storedId, new BoxDefaultRequestObject());
					} catch (BoxSDKException e) {
						// the kept folder is gone from Box: it is looked up by name again
						folder = null;
					}
				}
				if (folder == null) {
					// Walks root, work folder, project (when named) and task, creating each
					// missing level; project "Web" and task "Login" give workFolder/Web/Login.
					String parentId = findOrCreateFolder("0", Constants.workFolderName).getId();
					if (projectFolderName != null && projectFolderName.length() > 0) {
						parentId = findOrCreateFolder(parentId, projectFolderName).getId();
					}
					// Without a task folder name, the task id is used as the name.
					String name = taskFolderName != null && taskFolderName.length() > 0 ? taskFolderName : taskId;
					// Re-read by id, as on the stored-id path, before its owner is read below.
					folder = mClient.getFoldersManager().getFolder(findOrCreateFolder(parentId, name).getId(), new BoxDefaultRequestObject());
				}
				// Set on the background thread; the buttons read it on the main thread only after
				// this load.
				taskFolderId = folder.getId();
				if (folder.getOwnedBy() != null) {
					folderOwnerId = folder.getOwnedBy().getId();
					folderOwnerMail = folder.getOwnedBy().getLogin();
				}
				// As in findOrCreateFolder, only the first 1000 entries are listed.
				BoxCollection entries = mClient.getFoldersManager().getFolderItems(taskFolderId,
						BoxFolderRequestObject.getFolderItemsRequestObject(1000, 0));
				List<Item> folders = new ArrayList<Item>();
				List<Item> files = new ArrayList<Item>();
				for (BoxTypedObject obj : entries.getEntries()) {
					// Each entry is cast to BoxItem; entries that are neither a BoxAndroidFile nor
					// a BoxFolder are left out of the list.
					BoxItem item = (BoxItem) obj;
					// Keeps the first ten characters, the YYYY-MM-DD part of the ISO timestamp;
					// missing or shorter values show as empty.
					String date = item.getModifiedAt() != null && item.getModifiedAt().length() >= 10
							? item.getModifiedAt().substring(0, 10) : "";
					if (obj instanceof BoxAndroidFile) {
						// A missing size counts as 0 and shows as "0 B".
						double size = item.getSize() != null ? item.getSize() : 0;
						files.add(new Item(item.getName(), formatSize(size), date, item.getId(), "file_icon"));
					} else if (obj instanceof BoxFolder) {
						folders.add(new Item(item.getName(), "", date, item.getId(), "directory_icon"));
					}
				}
				// Folders come first, then files, each group sorted by name without case through
				// Item.compareTo.
				Collections.sort(folders);
				Collections.sort(files);
				loaded.addAll(folders);
				loaded.addAll(files);
				return true;
			} catch (BoxSDKException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressBar.setVisibility(View.GONE);
			if (!result) {
				Toast.makeText(FileListActivity.this, getResources().getString(R.string.box_folder_error), Toast.LENGTH_SHORT).show();
				return;
			}
			// The task's row is written only when the resolved id differs from the starting one,
			// as on a first visit or when the kept folder was gone; a repeat visit writes nothing.
			if (taskId != null && !taskFolderId.equals(storedId)) {
				CypherDBAdapter db = new CypherDBAdapter(DBpwd, getApplicationContext());
				db.open();
				db.insertBoxTask(Integer.parseInt(taskId), "yes", taskFolderId, taskFolderName);
				db.close();
			}
			// For project "Web", task "Login" and 3 entries this shows the work folder name, then
			// "/Web/Login - " and the count text.
			folderPath.setText(Constants.workFolderName + "/" + (projectFolderName != null ? projectFolderName + "/" : "")
					+ (taskFolderName != null ? taskFolderName : taskId) + " - "
					+ (loaded.isEmpty() ? getResources().getString(R.string.box_empty_folder)
							: getResources().getString(R.string.box_files_count, loaded.size())));
			// Each load gets a new adapter over its own list.
			items = loaded;
			mListView.setAdapter(new FolderArrayAdapter(FileListActivity.this, R.layout.box_file_row, items));
		}
	}

	/** Bytes as B, KB or MB, rounded. */
	static String formatSize(double bytes) {
		// Thresholds are strictly greater: 1024 bytes show "1024 B", 1536 show "2 KB" (1.5 rounded
		// up), 1048576 show "1024 KB" and 5000000 show "5 MB" (4.77 rounded).
		if (bytes > 1024 * 1024) {
			return Math.round(bytes / (1024 * 1024)) + " MB";
		} else if (bytes > 1024) {
			return Math.round(bytes / 1024) + " KB";
		}
		return Math.round(bytes) + " B";
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// taskFolderId is not saved, so after a restart the first load reads box_tasks again.
		outState.putString("id_tarea", taskId);
		outState.putString("taskFolderName", taskFolderName);
		outState.putString("projectFolderName", projectFolderName);
		outState.putString("internet_status", internet_status);
		outState.putString("last_activity", last_activity);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with this screen's onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
