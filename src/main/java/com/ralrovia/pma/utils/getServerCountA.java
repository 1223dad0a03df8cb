package com.ralrovia.pma.utils;

import android.os.AsyncTask;
import android.os.Build;

/*
** Cuenta los registros del servidor y lanza la sincronizacion Parte A
*/
	class getServerCountA extends AsyncTask<String, String, String> {

		final SyncDB syncDB;
		
		getServerCountA(SyncDB syncDB) {
			super();
			this.syncDB = syncDB;
		}

		@Override 
		protected void onPreExecute() {
			super.onPreExecute(); 
		}
		@Override
		protected String doInBackground(String... args) {

			// From API 11 the four count tasks run on the pool, each waited for before the next
			// starts.
			if (Build.VERSION.SDK_INT >= 11){
				try {
					new SyncDB$CountTeams(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
					new SyncDB$CountUsers(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
					new SyncDB$CountCustomers(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
					new SyncDB$CountProjects(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{
				new SyncDB$CountTeams(syncDB).execute();
				new SyncDB$CountUsers(syncDB).execute();
				new SyncDB$CountCustomers(syncDB).execute();
				new SyncDB$CountProjects(syncDB).execute();
			}
			return null;
		}
		/**
		 * Runs once the count tasks have finished, so doServerSyncA reads the counts they stored.
		 */
		protected void onPostExecute(String file_url) {

			if (Build.VERSION.SDK_INT >= 11)
				new doServerSyncA(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new doServerSyncA(syncDB).execute();

		}
	}
