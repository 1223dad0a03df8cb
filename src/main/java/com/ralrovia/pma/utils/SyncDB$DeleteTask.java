/*
 * Marks a task for deletion. After unlockDatabase, it reads the row for the id in args[0] and
 * writes every field back through updateTaskTemp, with USER_MAIL as modifier and "yes", "no" as
 * the final two arguments. Only the first cursor row is used.
 */
package com.ralrovia.pma.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;

 public class SyncDB$DeleteTask extends AsyncTask<String, String, String> {
	final SyncDB syncDB;
    String id_project="";
	public SyncDB$DeleteTask(SyncDB paramSyncDB) {
		this.syncDB = paramSyncDB;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressLint({ "UseValueOf", "UseValueOf" })
	@Override
	protected String doInBackground(String... args) {
		
		// The id is parsed twice, with new Integer for the lookup and Integer.parseInt for the
		// update, so both refer to the same task. Non-numeric text throws NumberFormatException at
		// the lookup.
		String id_task = args[0];
		
		syncDB.unlockDatabase();
		
		Cursor i = SyncDB.db.getTask(new Integer(id_task));
		
		
		if (i != null){
			i.moveToFirst();
			int relative_id = i.getInt(i.getColumnIndex("relative_id"));
			String id_correo = i.getString(i.getColumnIndex("id_correo"));
			String id_equipo = i.getString(i.getColumnIndex("id_equipo"));
			// The project, customer and parent-task ids and the hour estimate are copied as
			// stored, so the task stays attached to the same project and parent.
			int id_proyecto = i.getInt(i.getColumnIndex("id_proyecto"));
			int id_cliente = i.getInt(i.getColumnIndex("id_cliente"));
			String titulo = i.getString(i.getColumnIndex("titulo"));
			String descripcion = i.getString(i.getColumnIndex("descripcion"));
			int inicio_dia = i.getInt(i.getColumnIndex("inicio_dia"));
			int inicio_mes = i.getInt(i.getColumnIndex("inicio_mes"));
			int inicio_ano = i.getInt(i.getColumnIndex("inicio_ano"));
			int fin_dia = i.getInt(i.getColumnIndex("fin_dia"));
			int fin_mes = i.getInt(i.getColumnIndex("fin_mes"));
			int fin_ano = i.getInt(i.getColumnIndex("fin_ano"));
			int avance = i.getInt(i.getColumnIndex("avance"));
			String prioridad = i.getString(i.getColumnIndex("prioridad"));
			String estado = i.getString(i.getColumnIndex("estado"));
			int estimado_horas = i.getInt(i.getColumnIndex("estimado_horas"));
			int tarea_padre = i.getInt(i.getColumnIndex("tarea_padre"));
			// The modifier is USER_MAIL from SyncDB, not a stored column.
			String modified_by = syncDB.USER_MAIL;
			String created_by = i.getString(i.getColumnIndex("created_by"));
			
			SyncDB.db.updateTaskTemp(Integer.parseInt(id_task), relative_id, id_correo, id_equipo, 
					id_proyecto, id_cliente, titulo, descripcion, 
					inicio_dia, inicio_mes, inicio_ano, fin_dia, fin_mes, fin_ano, avance, prioridad, estado, 
					estimado_horas, tarea_padre, modified_by, created_by,"yes", "no" );
			
			
				
		}

		i.close();
		
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		
	}

}
