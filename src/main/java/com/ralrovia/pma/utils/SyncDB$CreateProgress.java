/*
 * Adds a temporary progress record for the task whose id is in args[0]. The record is built from
 * the task row, today's date and a description naming the current user, and it is passed to
 * insertProgressTemp after unlockDatabase.
 */
package com.ralrovia.pma.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.Html;

import com.ralrovia.pma.R;

import java.util.Calendar;

public class SyncDB$CreateProgress extends AsyncTask<String, String, String> {
	final SyncDB syncDB;

	public SyncDB$CreateProgress(SyncDB paramSyncDB) {
		this.syncDB = paramSyncDB;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressLint({ "UseValueOf", "UseValueOf" })
	@Override
	protected String doInBackground(String... args) {
		
		// args[0] must be a decimal task id; new Integer throws NumberFormatException otherwise.
		String id_task = args[0];
		
		syncDB.unlockDatabase();
		
		Cursor i = SyncDB.db.getTask(new Integer(id_task));
		
		
		if (i != null){
			i.moveToPosition(0);
			int id_tarea = i.getInt(i.getColumnIndex("id_tarea"));
			int relative_id_tarea = i.getInt(i.getColumnIndex("relative_id"));
			String id_correo = i.getString(i.getColumnIndex("id_correo"));
			String id_equipo = i.getString(i.getColumnIndex("id_equipo"));			
			String descripcion = i.getString(i.getColumnIndex("descripcion"));
			int avance = i.getInt(i.getColumnIndex("avance"));
			String modified_by = i.getString(i.getColumnIndex("modified_by"));
			String created_by = i.getString(i.getColumnIndex("created_by"));
			String deleted = i.getString(i.getColumnIndex("deleted"));
			
					
			Calendar calendar = Calendar.getInstance();
			int start_year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so the +1 turns March (2) into 3.
            int start_month = (calendar.get(Calendar.MONTH)+1);
            int start_day = calendar.get(Calendar.DAY_OF_MONTH);
            
            // The name is the first entry returned for USER_MAIL; an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            String userName = SyncDB.db.getUserNameByID(syncDB.USER_MAIL).get(0);
            // An empty description becomes the name followed by the task_progress_new text. A
            // non-empty one has the task_progress_update text and then the name appended.
            // Html.fromHtml drops the resource's markup, so only its text joins the string.
            if (descripcion.isEmpty()){
            	descripcion = userName + Html.fromHtml(SyncDB.context.getResources().getString(R.string.task_progress_new));
            }else{
            	descripcion = descripcion + Html.fromHtml(SyncDB.context.getResources().getString(R.string.task_progress_update)) + userName;
            }
            
    		SyncDB.db.insertProgressTemp(id_correo, id_equipo, id_tarea, descripcion, 0, 0, start_day, start_month, start_year, avance, modified_by, created_by, deleted);
		
					
		}

		i.close();
		
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		
	}

}
