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

			// The four count tasks run concurrently on the pool from API 11. Each call returns as
			// soon as its task is queued.
			if (Build.VERSION.SDK_INT >= 11){
				new SyncDB$CountTeams(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				new SyncDB$CountUsers(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				new SyncDB$CountCustomers(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				new SyncDB$CountProjects(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
		 * Runs once the count tasks have been started, not when they finish. doServerSyncA may
		 * therefore read counts that are still arriving.
		 */
		protected void onPostExecute(String file_url) {

			if (Build.VERSION.SDK_INT >= 11)
				new doServerSyncA(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new doServerSyncA(syncDB).execute();

		}
	}
