/*
 * Copies one note from the main note tables into the temporary sync tables on a background thread.
 * doInBackground takes the note id, reads the note with SyncDB.db.getNote, and spreads its columns
 * over five temp writes: the note itself, its event and alarm fields, its sharing and author
 * details, its colour, and its relative id. The note row is written with the literal values "Move"
 * and "no", and many text columns are parsed to int or long along the way.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.os.AsyncTask;

/*
 ** Copia una nota a las tablas temporales de sincronizacion
 */
class UpdateTempNote extends AsyncTask<String, String, String> {
	final SyncDB syncDB;
	
	UpdateTempNote(SyncDB syncDB) {
		super();
		this.syncDB = syncDB;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... args) {

		String				id_nota;

		id_nota 						= args[0];  // id_nota

		// A null id does nothing. The database is not unlocked and no cursor is opened.
		if (id_nota!=null) {
			syncDB.unlockDatabase();

			// A non-numeric id throws NumberFormatException here, before any write happens.
			Cursor mA		 		=  SyncDB.db.getNote(Integer.parseInt(id_nota));
			int nota_row =  0;

			if (mA !=null ){  

				try {
				// Only the first row of the cursor is copied.
				mA.moveToPosition(nota_row) ;

				int				pos_id_nota					= mA.getInt(mA.getColumnIndex("id_nota"));		
				int				pos_relative_id				= mA.getInt(mA.getColumnIndex("relative_id"));		
				String			pos_id_correo				= mA.getString(mA.getColumnIndex("id_correo"));	
				// The source_id column is later passed to insertNoteDetailsTemp as the project id,
				// parsed as a long.
				String			pos_proyect_id				= mA.getString(mA.getColumnIndex("source_id"));	
				String			pos_nombre_completo			= mA.getString(mA.getColumnIndex("nombre_completo"));		
				String			pos_nota_titulo				= mA.getString(mA.getColumnIndex("nota_titulo"));		
				String			pos_nota_cuerpo				= mA.getString(mA.getColumnIndex("nota_cuerpo"));		
				String			pos_id_libreta				= mA.getString(mA.getColumnIndex("id_libreta"));		
				String			pos_libreta_titulo			= mA.getString(mA.getColumnIndex("libreta_titulo"));
				String 			pos_prioridad				= mA.getString(mA.getColumnIndex("prioridad"));
				String 			pos_created					= mA.getString(mA.getColumnIndex("created"));			
				String 			pos_modified				= mA.getString(mA.getColumnIndex("modified"));
				String 			pos_fecha_inicio			= mA.getString(mA.getColumnIndex("fecha_inicio"));	
				String 			pos_fecha_fin				= mA.getString(mA.getColumnIndex("fecha_fin"));
				String 			pos_alarm_enable			= mA.getString(mA.getColumnIndex("alarm_enable"));			
				String 			pos_alarm_time				= mA.getString(mA.getColumnIndex("alarm_time"));
				String 			pos_event_id				= mA.getString(mA.getColumnIndex("event_id"));		
				String 			pos_calendar_id				= mA.getString(mA.getColumnIndex("calendar_id"));			
				String 			pos_note_color				= mA.getString(mA.getColumnIndex("note_color"));			
				String 			pos_shared_enable			= mA.getString(mA.getColumnIndex("shared_enable"));		
				String 			pos_shared_group			= mA.getString(mA.getColumnIndex("shared_group"));		
				String 			pos_shared_permission		= mA.getString(mA.getColumnIndex("shared_permission"));			
				String 			pos_modified_by_id			= mA.getString(mA.getColumnIndex("modified_by_id"));		
				String 			pos_modified_by_name		= mA.getString(mA.getColumnIndex("modified_by_name"));			
				String 			pos_created_by_id			= mA.getString(mA.getColumnIndex("created_by_id"));			
				String 			pos_created_by_name			= mA.getString(mA.getColumnIndex("created_by_name"));		
				String 			pos_deleted					= mA.getString(mA.getColumnIndex("deleted"));			

				//------------------------------------
				//Insert over temp sync db note
				//------------------------------------
				SyncDB.db.insertNoteTemp(pos_id_nota, pos_relative_id, pos_id_correo, pos_nombre_completo,
						Integer.parseInt(pos_id_libreta) , pos_libreta_titulo, pos_nota_titulo, pos_nota_cuerpo , pos_prioridad,
						Long.parseLong(pos_created) , Long.parseLong(pos_modified) , "Move" , pos_deleted , "no");  
				// The writes run in order, and each one's parses happen just before its call, so
				// an unparseable value stops the remaining writes. For example, if alarm_time is
				// null or not a number, insertNoteTemp has already run but the event, details,
				// colour and relative-id writes never happen.
				SyncDB.db.insertNoteEventTemp(pos_id_nota, pos_fecha_inicio,  pos_fecha_fin, Long.parseLong(pos_event_id), 
						Integer.parseInt(pos_calendar_id), pos_alarm_enable, Long.parseLong(pos_alarm_time));

				SyncDB.db.insertNoteDetailsTemp(pos_id_nota, pos_shared_enable, Integer.parseInt(pos_shared_group) , Long.parseLong(pos_proyect_id), 
						Integer.parseInt(pos_shared_permission), pos_modified_by_id, pos_modified_by_name, pos_created_by_id, pos_created_by_name);

				SyncDB.db.markNoteColorTemp(pos_id_nota, Integer.parseInt(pos_note_color));

				SyncDB.db.markNoteRelativeIdTemp(pos_id_nota, pos_relative_id);

				// The cursor is closed after the temp writes finish or one of them throws.
				} finally {
					mA.close();
				}
			}
		}
		// Returns null in every case, and onPostExecute does nothing.
		return null;
	}

	protected void onPostExecute(String file_url) {
	}
}
