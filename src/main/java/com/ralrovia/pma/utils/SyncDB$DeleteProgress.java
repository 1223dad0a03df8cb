/*
 * Marks a progress entry for deletion. After unlockDatabase, it reads the row for the id in
 * args[0] and writes it back through updateProgressTemp with the stored values and the flags
 * "yes", "yes" and "no" in the positions shown.
 */
package com.ralrovia.pma.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;

class SyncDB$DeleteProgress extends AsyncTask<String, String, String> {
	final SyncDB syncDB;

	SyncDB$DeleteProgress(SyncDB paramSyncDB) {
		this.syncDB = paramSyncDB;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressLint({ "UseValueOf", "UseValueOf" })
	@Override
	protected String doInBackground(String... args) {
		
		// Parsed by new Integer; non-numeric text throws NumberFormatException.
		String id_progress = args[0];
		
		syncDB.unlockDatabase();
		
		Cursor i = SyncDB.db.getProgress(new Integer(id_progress));
		// Only the first row is read.
		i.moveToPosition(0);		
			
			String id_correo = i.getString(i.getColumnIndex("id_correo"));
			String id_equipo = i.getString(i.getColumnIndex("id_equipo"));
			int id_tarea = i.getInt(i.getColumnIndex("id_tarea"));
			int relative_id = i.getInt(i.getColumnIndex("relative_id"));
			String descripcion = i.getString(i.getColumnIndex("descripcion"));
			String id_avance = i.getString(i.getColumnIndex("id_avance"));
			// Hours, minutes, the date parts and porcentaje are read as strings and parsed with
			// Integer.parseInt in the update, so a null or non-numeric value throws
			// NumberFormatException there.
			String avance_horas = i.getString(i.getColumnIndex("tiempo_horas"));
			String avance_minutos = i.getString(i.getColumnIndex("tiempo_minutos"));
			String avance_dia = i.getString(i.getColumnIndex("avance_dia"));
			String avance_mes = i.getString(i.getColumnIndex("avance_mes"));
			String avance_ano = i.getString(i.getColumnIndex("avance_ano"));
			String porcentaje = i.getString(i.getColumnIndex("porcentaje"));
			String modified_by = i.getString(i.getColumnIndex("modified_by"));
			String created_by = i.getString(i.getColumnIndex("created_by"));			
			
			
			// The record id is id_avance from the row. relative_id, id_tarea and the author
			// columns are copied as stored.
			SyncDB.db.updateProgressTemp(Integer.parseInt(id_avance), relative_id, id_correo, id_equipo, id_tarea,
				descripcion, Integer.parseInt(avance_horas), Integer.parseInt(avance_minutos), 
				Integer.parseInt(avance_dia), Integer.parseInt(avance_mes), Integer.parseInt(avance_ano), 
				Integer.parseInt(porcentaje), "yes", modified_by, created_by, "yes", "no");
			
			

		i.close();
		
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		
	}

}
