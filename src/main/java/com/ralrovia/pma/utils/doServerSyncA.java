/*
 * Starts the first group of server downloads: teams, users, customers and projects. onPreExecute
 * calls syncDB.needServerSyncA on the UI thread. doInBackground then reads syncDB.serverOK,
 * lastOnly and the per-table item counts to decide which loader tasks to launch.
 */
package com.ralrovia.pma.utils;

import android.os.AsyncTask;
import android.os.Build;

/*
** Ejecuta la sincronizacion con el servidor Parte   A
*/
	class doServerSyncA extends AsyncTask<String, String, String> {
		final SyncDB syncDB;
		
		doServerSyncA(SyncDB syncDB) {
		super();
		this.syncDB = syncDB;
	}

		@Override 
		protected void onPreExecute() {
			super.onPreExecute(); 

			syncDB.needServerSyncA();
		}
		@Override
		protected String doInBackground(String... args) {

			if (syncDB.serverOK) {      

				// A loader is launched when its table has server items or when lastOnly is false.
				// With lastOnly true, teams_items 0 and users_items 3, only LoadUsers starts. The
				// loaders are not waited for, so this method returns at once.
				if (((syncDB.teams_items>0) || (syncDB.lastOnly==false))){
					if (Build.VERSION.SDK_INT >= 11)
						new SyncDB$LoadTeams(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						new SyncDB$LoadTeams(syncDB).execute();
				}

				if (((syncDB.users_items>0) || (syncDB.lastOnly==false))){
					if (Build.VERSION.SDK_INT >= 11)
						new LoadUsers(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						new LoadUsers(syncDB).execute();
				}

				if (((syncDB.customer_items>0) || (syncDB.lastOnly==false))){
					if (Build.VERSION.SDK_INT >= 11)
						new LoadCustomers(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						new LoadCustomers(syncDB).execute();
				}

				if (((syncDB.projects_items>0) || (syncDB.lastOnly==false))){
					if (Build.VERSION.SDK_INT >= 11)
						new SyncDB$LoadProjects(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						new SyncDB$LoadProjects(syncDB).execute();
				}
			}
			return null;
		}
		protected void onPostExecute(String file_url) {	  }
	}
