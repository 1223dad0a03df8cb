package com.ralrovia.pma.utils;

import android.os.AsyncTask;
import android.os.Build;

/*
** Cuenta los registros del servidor y lanza la sincronizacion Parte B
*/
	class getServerCountB extends AsyncTask<String, String, String> {

		final SyncDB syncDB;
		
		getServerCountB(SyncDB syncDB) {
			super();
			this.syncDB = syncDB;
		}

		@Override 
		protected void onPreExecute() {
			super.onPreExecute(); 
		}
		@Override
		protected String doInBackground(String... args) {

			// The five count tasks run concurrently on the pool from API 11. Each call returns as
			// soon as its task is queued.
			if (Build.VERSION.SDK_INT >= 11){
				new SyncDB$CountTasks(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				new SyncDB$CountProgress(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				new SyncDB$CountMessages(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				new SyncDB$CountPermissions(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				new SyncDB$CountNotes(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else{
				new SyncDB$CountTasks(syncDB).execute();
				new SyncDB$CountProgress(syncDB).execute();
				new SyncDB$CountMessages(syncDB).execute();
				new SyncDB$CountPermissions(syncDB).execute();
				new SyncDB$CountNotes(syncDB).execute();
			}
			return null;
		}
		/**
		 * Runs once the count tasks have been started, not when they finish. doServerSyncB may
		 * therefore see counts that are still arriving.
		 */
		protected void onPostExecute(String file_url) {

			if (Build.VERSION.SDK_INT >= 11)
				new doServerSyncB(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else             
				new doServerSyncB(syncDB).execute();

		}
	}
