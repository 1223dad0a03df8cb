/*
 * Marks a project for deletion. After unlockDatabase, it reads the row for the id in args[0] and
 * writes the same values back through updateProjectTemp, with USER_MAIL as modifier and "yes",
 * "no" as the last two arguments.
 */
package com.ralrovia.pma.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;

public class SyncDB$DeleteProject extends AsyncTask<String, String, String> {
	final SyncDB syncDB;

	public SyncDB$DeleteProject(SyncDB paramSyncDB) {
		this.syncDB = paramSyncDB;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressLint({ "UseValueOf", "UseValueOf" })
	@Override
	protected String doInBackground(String... args) {
		
		// new Integer parses the id; non-numeric text throws NumberFormatException.
		String id_project = args[0];
		
		syncDB.unlockDatabase();
		
		Cursor p = SyncDB.db.getProjectById(new Integer(id_project));
		
		
		if (p != null){
			// Only the first row is read.
			p.moveToPosition(0);
			int relative_id = p.getInt(p.getColumnIndex("relative_id"));
			String id_equipo = p.getString(p.getColumnIndex("id_equipo"));			
			String titulo = p.getString(p.getColumnIndex("titulo"));
			String descripcion = p.getString(p.getColumnIndex("descripcion"));
			int id_cliente = p.getInt(p.getColumnIndex("id_cliente"));
			int inicio_dia = p.getInt(p.getColumnIndex("inicio_dia"));
			int inicio_mes = p.getInt(p.getColumnIndex("inicio_mes"));
			int inicio_ano = p.getInt(p.getColumnIndex("inicio_ano"));
			int fin_dia = p.getInt(p.getColumnIndex("fin_dia"));
			int fin_mes = p.getInt(p.getColumnIndex("fin_mes"));
			int fin_ano = p.getInt(p.getColumnIndex("fin_ano"));
			int avance = p.getInt(p.getColumnIndex("avance"));
			String prioridad = p.getString(p.getColumnIndex("prioridad"));
			String estado = p.getString(p.getColumnIndex("estado"));
			// The modifier comes from SyncDB's USER_MAIL, not from a stored column, so the update
			// carries the current USER_MAIL instead of the previous modifier.
			String modified_by = syncDB.USER_MAIL;
			String created_by = p.getString(p.getColumnIndex("created_by"));
			
			
			// Integer.valueOf on int values only boxes them. The project id is parsed again from
			// args[0], so the update targets the same id that was looked up.
			SyncDB.db.updateProjectTemp(Integer.valueOf(id_project), relative_id, id_equipo, Integer.valueOf(id_cliente), 
					titulo, descripcion, Integer.valueOf(inicio_dia), Integer.valueOf(inicio_mes), Integer.valueOf(inicio_ano), 
					Integer.valueOf(fin_dia), Integer.valueOf(fin_mes), Integer.valueOf(fin_ano), Integer.valueOf(avance), 
					prioridad, estado, modified_by, created_by, "yes", "no");
			
			
		}

		p.close();
		
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		
	}

}
