package com.ralrovia.pma.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Two-way sync between the local database and the server. doSync counts the rows waiting in the
 * _offline tables (getCount), sends them up (needLocalSync), then compares the server counts and
 * loads the new rows (getServerCountA/B, doServerSyncA/B). The m* methods copy a local change into
 * the _offline tables, so the next doSync sends it.
 */
public class SyncDB {

	private static String DBpwd = "DB_PASSWORD_PLACEHOLDER";

	static CypherDBAdapter db;
	static Context context;

	SSLJSONParser jsonParserSSL;
	DBupdate dbUpdate;
	MCrypt mcrypt;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String USER_MAIL;

	// local rows waiting in the _offline tables (getCount)
	int profiles_counter = 0;
	int teams_counter = 0;
	int users_counter = 0;
	int customer_counter = 0;
	int projects_counter = 0;
	int tasks_counter = 0;
	int progress_counter = 0;
	int messages_counter = 0;
	int permissions_counter = 0;
	int notes_counter = 0;

	// rows reported by the server (SyncDB$Count*)
	int teams_items = 0;
	int users_items = 0;
	int customer_items = 0;
	int projects_items = 0;
	int tasks_items = 0;
	int progress_items = 0;
	int messages_items = 0;
	int permissions_items = 0;
	int notes_items = 0;

	boolean serverOK = false;
	// false: full load of every table (and validateTable), true: only what changed since the
	// stored version
	boolean lastOnly = false;
	boolean sync_finished = true;
	boolean multi_cpu_support = false;

	public SyncDB(Context ctx) {
		context = ctx;
		pref = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();
		USER_MAIL = pref.getString("user_mail", null);
		jsonParserSSL = new SSLJSONParser();
		dbUpdate = new DBupdate(context);
		mcrypt = new MCrypt();
		multi_cpu_support = Runtime.getRuntime().availableProcessors() > 1;
	}

	/***
	 ** Unlock sqlcipher DB
	 */
	public void unlockDatabase() {
		db = new CypherDBAdapter(DBpwd, context);
		try {
			CypherDBAdapter.open();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a sync. The tables are loaded in full while "tarea" holds no rows (new user,
	 * reinstalled app) or its last full load is older than DBupdate allows; otherwise only the
	 * changes since the stored versions come down.
	 */
	public void doSync() {
		unlockDatabase();
		lastOnly = dbUpdate.isValidTable("tarea") && !dbUpdate.isExpiredTime("tarea");
		new getCount(this).execute();
	}

	/**
	 * Called by getCount once the _offline tables are counted: every table with pending rows is
	 * sent up, then the server counts and loads follow. All go through the serial executor, so the
	 * loads start after the uploads.
	 */
	void needLocalSync() {
		if (profiles_counter > 0)
			new SyncDB$SyncProfiles(this).execute();
		if (teams_counter > 0)
			new SyncDB$SyncTeams(this).execute();
		if (users_counter > 0)
			new SyncDB$SyncUsers(this).execute();
		if (customer_counter > 0)
			new SyncCustomers(this).execute();
		if (projects_counter > 0)
			new SyncProjects(this).execute();
		if (tasks_counter > 0)
			new SyncDB$SyncTasks(this).execute();
		if (progress_counter > 0)
			new SyncProgress(this).execute();
		if (messages_counter > 0)
			new SyncMessages(this).execute();
		if (permissions_counter > 0)
			new SyncDB$SyncPermissions(this).execute();
		if (notes_counter > 0)
			new SyncDB$SyncNotes(this).execute();

		new getServerCountA(this).execute();
		new getServerCountB(this).execute();
	}

	/**
	 * Called before doServerSyncA loads teams, users, customers and projects.
	 */
	void needServerSyncA() {
		serverOK = new ConnectionDetector(context).getServerStatus();
	}

	/**
	 * Called before doServerSyncB loads tasks, progress, messages, permissions and notes.
	 */
	void needServerSyncB() {
		serverOK = new ConnectionDetector(context).getServerStatus();
	}

	/**
	 * Tells the open screens that a table changed (UPDATED_TASKS, UPDATED_PROJECTS, ...).
	 */
	public void sendBroadCast(Context ctx, String action) {
		Intent intent = new Intent(action);
		ctx.sendBroadcast(intent);
	}

	/**
	 * New chat message from another user. The notification id is the task id, which
	 * MessagesViewActivity cancels when it opens.
	 */
	void createNotification(String user_name, String description, String id_task) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.ralrovia.pma.tasks.MessagesViewActivity");
		intent.putExtra("id_tarea", id_task);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(id_task), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(user_name)
				.setContentText(description)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(Integer.parseInt(id_task), notification);
	}

	public void mDeleteTask(String id_task) {
		new SyncDB$DeleteTask(this).execute(id_task);
	}

	public void mDeleteProject(String id_project) {
		new SyncDB$DeleteProject(this).execute(id_project);
	}

	public void mDeleteProgress(String id_progress) {
		new SyncDB$DeleteProgress(this).execute(id_progress);
	}

	public void mDeleteMessage(String id_message) {
		new SyncDB$DeleteMessage(this).execute(id_message);
	}

	public void mDeleteStakeHolder(String id_stakeholder) {
		new SyncDB$DeleteStakeHolder(this).execute(id_stakeholder);
	}

	public void mDeleteTeam(String id_team) {
		new DeleteTeam(this).execute(id_team);
	}

	public void mUpdateTask(String id_task, String progress) {
		new UpdateTask(this).execute(id_task, progress);
	}

	public void mUpdateTaskStatus(String id_task, String status) {
		new UpdateTaskStatus(this).execute(id_task, status);
	}

	public void mUpdateProject(String id_project) {
		new UpdateProject(this).execute(id_project);
	}

	public void mUpdateProjectProgress(String id_project, String progress) {
		new UpdateProjectProgress(this).execute(id_project, progress);
	}

	public void mUpdateProgress(String id_progress, String relative_id, String id_task, String id_user) {
		new UpdateProgress(this).execute(id_progress, relative_id, id_task, id_user);
	}

	public void mUpdateNoteToTemp(String id_note) {
		new UpdateTempNote(this).execute(id_note);
	}

	public static String GetTimeStampAsString() {
		return DBupdate.GetTimeStampAsString();
	}

	/**
	 * Reads an image file scaled down by a power of two to about reqWidth x reqHeight.
	 */
	public static Bitmap decodeScaledBitmapFromSdCard(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		int inSampleSize = 1;
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			int halfHeight = options.outHeight / 2;
			int halfWidth = options.outWidth / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
