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

			// From API 11 the five count tasks run on the pool, each waited for before the next
			// starts.
			if (Build.VERSION.SDK_INT >= 11){
				try {
					new SyncDB$CountTasks(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
					new SyncDB$CountProgress(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
					new SyncDB$CountMessages(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
					new SyncDB$CountPermissions(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
					new SyncDB$CountNotes(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
				} catch (Exception e) {
					e.printStackTrace();
				}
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
		 * Runs once the count tasks have finished, so doServerSyncB reads the counts they stored.
		 */
		protected void onPostExecute(String file_url) {

			if (Build.VERSION.SDK_INT >= 11)
				new doServerSyncB(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else             
				new doServerSyncB(syncDB).execute();

		}
	}
