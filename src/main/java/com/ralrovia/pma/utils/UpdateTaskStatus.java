/*
 * Changes a task's status on a background thread and stamps today's date as its finish date.
 * doInBackground takes the task id and new status, asks SyncDB.db.validTask which table holds the
 * task, reads the whole row, and rewrites it with only the status and the finish day, month and
 * year changed. A task accepted by validTask is written to both the temp sync table and the main
 * table, and the average progress of its project is then stored in the id_project and
 * new_project_progress fields. Any other id is rewritten in the temp table only, and only when a
 * temp row exists.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.Calendar;

public class UpdateTaskStatus extends AsyncTask<String, String, String> {
	final SyncDB syncDB;
	
	public UpdateTaskStatus(SyncDB syncDB) {
		super();
		this.syncDB = syncDB;
	}

	/**
	 * Only the validTask branch sets these two fields, so for a temp-only task they keep "" and
	 * "0".
	 */
	String id_project = "";
	String new_project_progress = "0";

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... args) {
		// Expects args[0] to be a numeric task id and args[1] the new status. Fewer than two
		// arguments throws ArrayIndexOutOfBoundsException, and a non-numeric id throws
		// NumberFormatException at the first parse.
		String id_tarea = args[0];
		String new_status = args[1];
		// Runs before any SyncDB.db read or write in this task.
		syncDB.unlockDatabase();

		boolean is_original_task = SyncDB.db.validTask(id_tarea);
		if(is_original_task){

			Cursor oA = SyncDB.db.getTask(Integer.valueOf(id_tarea));
			oA.moveToFirst();	

			int				pos_relative_id			= oA.getInt(oA.getColumnIndex("relative_id"));			
			String			pos_id_correo			= oA.getString(oA.getColumnIndex("id_correo"));		
			String			pos_id_equipo			= oA.getString(oA.getColumnIndex("id_equipo"));		
			int				pos_id_proyecto			= oA.getInt(oA.getColumnIndex("id_proyecto"));			
			int				pos_id_cliente			= oA.getInt(oA.getColumnIndex("id_cliente"));			
			String			pos_titulo				= oA.getString(oA.getColumnIndex("titulo"));		
			String			pos_descripcion			= oA.getString(oA.getColumnIndex("descripcion"));		
			int				pos_inicio_dia			= oA.getInt(oA.getColumnIndex("inicio_dia"));		
			int				pos_inicio_mes			= oA.getInt(oA.getColumnIndex("inicio_mes"));		
			int				pos_inicio_ano			= oA.getInt(oA.getColumnIndex("inicio_ano"));		
			String 			pos_prioridad			= oA.getString(oA.getColumnIndex("prioridad"));	
			int				pos_avance				= oA.getInt(oA.getColumnIndex("avance"));		
			int				pos_estimado_horas		= oA.getInt(oA.getColumnIndex("estimado_horas"));	
			int				pos_tarea_padre			= oA.getInt(oA.getColumnIndex("tarea_padre"));		
			// The mail is taken from SyncDB, not from the row, so the rewritten row carries the
			// current user's mail.
			String 			pos_usermail			= syncDB.USER_MAIL;		
			String 			pos_creado_por			= oA.getString(oA.getColumnIndex("created_by"));		
			String 			pos_deleted				= oA.getString(oA.getColumnIndex("deleted"));	

			Calendar			calendar      = Calendar.getInstance();
			int					pos_fin_ano   = calendar.get(Calendar.YEAR);		
			// Calendar.MONTH counts from 0, so March is read as 2 and stored as 3.
			int					pos_fin_mes   = calendar.get(Calendar.MONTH) + 1;	
			int					pos_fin_dia   = calendar.get(Calendar.DATE);

			//----------- actualizaTarea ---------------------      

			SyncDB.db.updateTaskTemp(Integer.parseInt(id_tarea), pos_relative_id, pos_id_correo, pos_id_equipo, pos_id_proyecto,
					pos_id_cliente, pos_titulo, pos_descripcion, pos_inicio_dia, pos_inicio_mes, pos_inicio_ano, pos_fin_dia,
					pos_fin_mes, pos_fin_ano, pos_avance, pos_prioridad, new_status, pos_estimado_horas, pos_tarea_padre, pos_usermail , pos_creado_por , pos_deleted,"no");						    
			//----------- end actualizaTarea -----------------             

			SyncDB.db.updateTask(Integer.parseInt(id_tarea), pos_relative_id, pos_id_correo, pos_id_equipo, pos_id_proyecto, 
					pos_id_cliente, pos_titulo, pos_descripcion, pos_inicio_dia, pos_inicio_mes, pos_inicio_ano, pos_fin_dia, pos_fin_mes, pos_fin_ano, 
					pos_avance, pos_prioridad, new_status, pos_estimado_horas, pos_tarea_padre, pos_usermail , pos_creado_por , pos_deleted);						    

			//--------------- Update project progress ----------------               
			Cursor pA						= SyncDB.db.getAllTasksByProject(pos_id_proyecto);

			// This is the number of the project's tasks. The loop adds up their avance values, and
			// the stored progress is the integer quotient: avance 10, 15 and 20 add to 45 and give
			// 15, while 10 and 15 give 25/2 = 12. The sum is taken after updateTask has run, and
			// that call writes this task's avance back unchanged.
			int pos_new_project_progress 	= pA.getCount();
			int	pos_new_project__progress	= 0;

			for(int ix=0; ix<pos_new_project_progress; ix++) {
				pA.moveToPosition(ix);
				int	pos_new_project_progress2	= pA.getInt(pA.getColumnIndex("avance"));		
				pos_new_project__progress	= pos_new_project__progress + pos_new_project_progress2;  
			}                    
			// With no rows the division is skipped and progress is set to "0", so an empty project
			// never divides by zero.
			if (pos_new_project_progress>0)
				new_project_progress = String.valueOf((pos_new_project__progress / pos_new_project_progress));
			else
				new_project_progress = "0";

			id_project = String.valueOf(pos_id_proyecto);

			oA.close();
			pA.close();
		} else {
			// For an id that validTask rejects, only the temp table is read. With no temp row
			// moveToFirst returns false and nothing is written.
			Cursor oA = SyncDB.db.getTaskTemp(Integer.valueOf(id_tarea));
			if(oA.moveToFirst()){

				oA.moveToFirst();	

				int				pos_relative_id			= oA.getInt(oA.getColumnIndex("relative_id"));			
				String			pos_id_correo			= oA.getString(oA.getColumnIndex("id_correo"));		
				String			pos_id_equipo			= oA.getString(oA.getColumnIndex("id_equipo"));		
				int				pos_id_proyecto			= oA.getInt(oA.getColumnIndex("id_proyecto"));			
				int				pos_id_cliente			= oA.getInt(oA.getColumnIndex("id_cliente"));			
				String			pos_titulo				= oA.getString(oA.getColumnIndex("titulo"));		
				String			pos_descripcion			= oA.getString(oA.getColumnIndex("descripcion"));		
				int				pos_inicio_dia			= oA.getInt(oA.getColumnIndex("inicio_dia"));		
				int				pos_inicio_mes			= oA.getInt(oA.getColumnIndex("inicio_mes"));		
				int				pos_inicio_ano			= oA.getInt(oA.getColumnIndex("inicio_ano"));		
				int				pos_avance				= oA.getInt(oA.getColumnIndex("avance"));		
				String 			pos_prioridad			= oA.getString(oA.getColumnIndex("prioridad"));	
				int				pos_estimado_horas		= oA.getInt(oA.getColumnIndex("estimado_horas"));	
				int				pos_tarea_padre			= oA.getInt(oA.getColumnIndex("tarea_padre"));		
				String 			pos_usermail			= syncDB.USER_MAIL;		
				String 			pos_creado_por			= oA.getString(oA.getColumnIndex("created_by"));		
				String 			pos_deleted				= oA.getString(oA.getColumnIndex("deleted"));	

				Calendar			calendar      = Calendar.getInstance();
				int					pos_fin_ano   = calendar.get(Calendar.YEAR);		
				int					pos_fin_mes   = calendar.get(Calendar.MONTH) + 1;	
				// The finish date is stamped the same way as in the first branch. The
				// updateTaskTemp call below passes on the row's own new_one value instead of "no",
				// and the main table is not touched.
				int					pos_fin_dia   = calendar.get(Calendar.DATE);

				//----------- actualizaTarea ---------------------      

				SyncDB.db.updateTaskTemp(Integer.parseInt(id_tarea), pos_relative_id, pos_id_correo, pos_id_equipo, pos_id_proyecto,
						pos_id_cliente, pos_titulo, pos_descripcion, pos_inicio_dia, pos_inicio_mes, pos_inicio_ano, pos_fin_dia,
						pos_fin_mes, pos_fin_ano, pos_avance, pos_prioridad, new_status, pos_estimado_horas, pos_tarea_padre, pos_usermail , pos_creado_por , pos_deleted, oA.getString(oA.getColumnIndex("new_one")));						    
			}
			oA.close();
		}

		// Returns null in every case. Results stay in the fields and the database, and
		// onPostExecute does nothing.
		return null;
	}

	protected void onPostExecute(String file_url) {
	}
}
