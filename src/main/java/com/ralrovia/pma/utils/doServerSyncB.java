/*
 * Starts the second group of server downloads: tasks, progress, messages, permissions and notes.
 * It follows the same steps as doServerSyncA: syncDB.needServerSyncB runs in onPreExecute, and
 * doInBackground then reads serverOK, lastOnly and the item counts. A loader starts when its count
 * is above zero or when lastOnly is false.
 */
package com.ralrovia.pma.utils;

import android.os.AsyncTask;
import android.os.Build;

/*
 ** Ejecuta la sincronizacion con el servidor Parte B
 */
class doServerSyncB extends AsyncTask<String, String, String> {

	final SyncDB syncDB;
	
	doServerSyncB(SyncDB syncDB) {
		super();
		this.syncDB = syncDB;
	}

	@Override 
	protected void onPreExecute() {
		super.onPreExecute(); 

		syncDB.needServerSyncB();
	}
	@Override
	protected String doInBackground(String... args) {

		// When serverOK is false nothing is launched, and the task just returns null.
		if (syncDB.serverOK){

			if (((syncDB.tasks_items>0) || (syncDB.lastOnly==false)))
			{
				// From API 11 each loader runs on the shared thread pool, so the five can overlap.
				// Below API 11 execute() is used. None of them is waited for, so loaders may still
				// be running after onPostExecute.
				if (Build.VERSION.SDK_INT >= 11)
					new SyncDB$LoadTasks(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					new SyncDB$LoadTasks(syncDB).execute();
			}

			if (((syncDB.progress_items>0) || (syncDB.lastOnly==false)))
			{
				if (Build.VERSION.SDK_INT >= 11)
					new SyncDB$LoadProgress(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					new SyncDB$LoadProgress(syncDB).execute();
			}

			if (((syncDB.messages_items>0) || (syncDB.lastOnly==false)))
			{
				if (Build.VERSION.SDK_INT >= 11)
					new LoadMessages(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					new LoadMessages(syncDB).execute();
			}

			if (((syncDB.permissions_items>0) || (syncDB.lastOnly==false)))
			{
				if (Build.VERSION.SDK_INT >= 11)
					new SyncDB$LoadPermissions(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					new SyncDB$LoadPermissions(syncDB).execute();
			}

			if (((syncDB.notes_items>0) || (syncDB.lastOnly==false)))
			{
				if (Build.VERSION.SDK_INT >= 11)
					new SyncDB$LoadNotes(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					new SyncDB$LoadNotes(syncDB).execute();
			}
		}
		return null;
	}
	protected void onPostExecute(String file_url) {	}
}
