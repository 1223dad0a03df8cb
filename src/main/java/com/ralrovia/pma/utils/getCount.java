/*
 * Counts the pending rows in each local offline table, then starts the local sync. onPreExecute
 * zeroes ten counters on syncDB on the UI thread. doInBackground sets each counter to the size of
 * its table when validTable finds that table, and to 0 otherwise. onPostExecute then calls
 * syncDB.needLocalSync, so that call sees the counts from this run.
 */
package com.ralrovia.pma.utils;

import android.os.AsyncTask;

/*
 ** Cuenta los registros locales pendientes y lanza la sincronizacion local
 */
class getCount extends AsyncTask<String, String, String> {
	final SyncDB syncDB;
	
	/**
	 * Created by SyncDB.doSync.
	 */
	getCount(SyncDB syncDB) {
		super();
		this.syncDB = syncDB;
	}

	@Override 
	protected void onPreExecute() {

		super.onPreExecute(); 
		// The reset matters for profiles_counter. doInBackground leaves it untouched when
		// profiles_temp is missing, so it stays 0 instead of keeping an earlier run's value.
		syncDB.profiles_counter = 0;
		syncDB.teams_counter = 0;
		syncDB.users_counter = 0;
		syncDB.projects_counter = 0;
		syncDB.tasks_counter = 0;
		syncDB.progress_counter = 0;
		syncDB.messages_counter = 0;
		syncDB.customer_counter =  0;
		syncDB.permissions_counter =  0;
		syncDB.notes_counter = 0;

	} 

	@Override
	protected String doInBackground(String... args) {

		// Every table follows the same pattern: a missing tarea_offline, for example, leaves
		// tasks_counter at 0, and an existing one with 5 rows sets it to 5.
		if (SyncDB.db.validTable("equipo_offline")){
			syncDB.teams_counter = (int) SyncDB.db.getTableSize("equipo_offline");    
		}
		else
			syncDB.teams_counter = 0;      	
		
		Integer.valueOf(syncDB.teams_counter).toString();

		if (SyncDB.db.validTable("usuario_offline")) {
			syncDB.users_counter = (int) SyncDB.db.getTableSize("usuario_offline");
	    }
		else
			syncDB.users_counter = 0;     
		Integer.valueOf(syncDB.users_counter).toString();

		if (SyncDB.db.validTable("customer_offline")) {
			syncDB.customer_counter = (int) SyncDB.db.getTableSize("customer_offline");
	    }
		else
			syncDB.customer_counter = 0;      
		Integer.valueOf(syncDB.customer_counter).toString();

		if (SyncDB.db.validTable("profiles_temp"))
			syncDB.profiles_counter =   (int) SyncDB.db.getTableSize("profiles_temp");     
		Integer.valueOf(syncDB.profiles_counter).toString();

		if (SyncDB.db.validTable("proyecto_offline")) {
			syncDB.projects_counter = (int) SyncDB.db.getTableSize("proyecto_offline");
	    }
		else
			syncDB.projects_counter = 0;     
		Integer.valueOf(syncDB.projects_counter).toString();

		if (SyncDB.db.validTable("tarea_offline")) {
			syncDB.tasks_counter = (int) SyncDB.db.getTableSize("tarea_offline");
	    }
		else 
			syncDB.tasks_counter = 0;     
		Integer.valueOf(syncDB.tasks_counter).toString();

		if (SyncDB.db.validTable("avance_offline")) {
			syncDB.progress_counter = (int) SyncDB.db.getTableSize("avance_offline");
	    }
		else
			syncDB.progress_counter = 0;     
		Integer.valueOf(syncDB.progress_counter).toString();

		if (SyncDB.db.validTable("mensaje_offline")) {
			syncDB.messages_counter = (int) SyncDB.db.getTableSize("mensaje_offline");
	    }
		else 
			syncDB.messages_counter = 0;     
		Integer.valueOf(syncDB.messages_counter).toString();
		
		if (SyncDB.db.validTable("permissions_offline")) {
			syncDB.permissions_counter = (int) SyncDB.db.getTableSize("permissions_offline");
			}
			else 
			syncDB.permissions_counter = 0;     
		Integer.valueOf(syncDB.permissions_counter).toString();
		
		if (SyncDB.db.validTable("nota_offline")) {
			syncDB.notes_counter = (int) SyncDB.db.getTableSize("nota_offline");
	    }
		else 
			syncDB.notes_counter = 0;     
		Integer.valueOf(syncDB.notes_counter).toString();

		return null;
	}

	protected void onPostExecute(String file_url) {

		// This runs on the UI thread, after doInBackground has written every counter.
		syncDB.needLocalSync();
	}
}
