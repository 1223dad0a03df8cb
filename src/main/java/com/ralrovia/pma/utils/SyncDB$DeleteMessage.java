/*
 * Marks the message whose id is in args[0] for deletion. unlockDatabase runs, the row is read, and
 * its values go back through updateMessageTemp. Only the cursor's first row is used.
 */
package com.ralrovia.pma.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;

/**
 * Rewrites a message row through updateMessageTemp, passing "yes" as read and deleted and the sent
 * and delivered flags as stored, so the sync deletes it on the server.
 */
public class SyncDB$DeleteMessage extends AsyncTask<String, String, String> {
	final SyncDB syncDB;

	public SyncDB$DeleteMessage(SyncDB paramSyncDB) {
		this.syncDB = paramSyncDB;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressLint({ "UseValueOf", "UseValueOf" })
	@Override
	protected String doInBackground(String... args) {
		
		// new Integer parses args[0]; non-numeric text throws NumberFormatException.
		String id_message = args[0];
		
		syncDB.unlockDatabase();
		
		Cursor i = SyncDB.db.getMessage(new Integer(id_message));
		
		
		if (i != null){
			i.moveToPosition(0);
			// Numeric columns such as hours, minutes, the date parts and the task id are read as
			// strings and parsed again with Integer.parseInt below. A null or non-numeric value in
			// any of them throws NumberFormatException there.
			String id_mensaje = i.getString(i.getColumnIndex("id_mensaje"));
			String usuario = i.getString(i.getColumnIndex("id_correo"));
			String nombre = i.getString(i.getColumnIndex("nombre_completo"));
			String id_equipo = i.getString(i.getColumnIndex("id_equipo"));
			String id_tarea = i.getString(i.getColumnIndex("id_tarea"));
			String descripcion = i.getString(i.getColumnIndex("descripcion"));
			String mensaje_horas = i.getString(i.getColumnIndex("tiempo_horas"));
			String mensaje_minutos = i.getString(i.getColumnIndex("tiempo_minutos"));
			String mensaje_dia = i.getString(i.getColumnIndex("mensaje_dia"));
			String mensaje_mes = i.getString(i.getColumnIndex("mensaje_mes"));
			String mensaje_ano = i.getString(i.getColumnIndex("mensaje_ano"));
			String deleted = i.getString(i.getColumnIndex("deleted"));			
			String message_in = i.getString(i.getColumnIndex("mensaje_enviado"));
			String message_out = i.getString(i.getColumnIndex("mensaje_entregado"));
			
			
			
			
			// The message id sent to the update is the one stored in the row's id_mensaje column,
			// not args[0]. usuario, nombre, id_equipo and descripcion pass through unchanged.
			SyncDB.db.updateMessageTemp(Integer.parseInt(id_mensaje) , usuario , nombre, id_equipo,
					Integer.parseInt(id_tarea), descripcion, Integer.parseInt(mensaje_horas), Integer.parseInt(mensaje_minutos), 
					Integer.parseInt(mensaje_dia), Integer.parseInt(mensaje_mes), Integer.parseInt(mensaje_ano), "yes", message_in, message_out,"yes");
			
			
		}

		i.close();
		
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		
	}

}
