/*
 * Pushes note changes queued in a local temporary table up to the server on a background thread,
 * one cursor row at a time. Rows whose deleted column isn't "yes" are posted to the create URL
 * when new_one is "yes" and to the update URL otherwise. On success the server's note id is used
 * to write the note, its event, details, colour and relative id into the main tables; then the
 * temp row is removed and the reminder is re-pointed. Rows flagged deleted are posted to the
 * delete URL and, on success, removed locally. onPreExecute clears syncDB.sync_finished, and
 * onPostExecute broadcasts "UPDATED_NOTES" without setting that flag back.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.util.Log;

import com.ralrovia.pma.taskreminder.ReminderEditor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SyncDB$SyncNotes extends AsyncTask<String, String, String> {

		/**
		 * Back-reference to the SyncDB that started this task; gives access to its HTTP parser,
		 * its shared sync_finished flag and its broadcast helper.
		 */
		final SyncDB syncDB;

		SyncDB$SyncNotes(SyncDB syncDB) {
			this.syncDB = syncDB;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Runs on the UI thread before doInBackground, so the flag already reads false by the
			// time any background work starts.
			syncDB.sync_finished = false;
			
		}

		@Override
		protected String doInBackground(String... args) {
				
			// Cursor over every queued note row; it stays open for the whole loop and is closed
			// just before returning.
			Cursor databaseNotesSync = SyncDB.db.getAllNotesTemp();
			
			// Row count taken once and used as the loop bound; with zero rows the loop body never
			// runs.
			int y = databaseNotesSync.getCount();
			  
			Log.i("notes COUNTER:", String.valueOf(databaseNotesSync.getCount()));
				
			if(String.valueOf(databaseNotesSync.getCount()).equals("0"))
			{
			   
				  
			}
			else
			{
					
				 for(int i = 0; i < y;i++)
				 {	
				    
				     // Positions by index rather than moveToNext, so each pass reads exactly row
				     // i.
				     databaseNotesSync.moveToPosition(i);
				     
					 // Local temp id of the note: it is the key sent on update and delete, and the
					 // key used to remove the temp row afterwards.
					 String id_nota = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("id_nota"));
					 
					 //JSON NEW NOTE DETAILS
					 
					 String relative_id = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("relative_id"));
					 
					 String id_correo = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("id_correo"));
						
				     String source_id = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("source_id"));
				     
				     String nombre_completo = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("nombre_completo"));
				     
				     String nota_titulo = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("nota_titulo"));
				     
				     String nota_cuerpo = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("nota_cuerpo"));
				     
				     String id_libreta = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("id_libreta"));
				     
				     String libreta_titulo = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("libreta_titulo"));
				     	 
					 String prioridad = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("prioridad"));
					 
					 String created = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("created"));
					 String modified = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("modified"));
					 
					 String fecha_inicio = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("fecha_inicio"));
					 
					 String fecha_fin = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("fecha_fin"));
					 
					 String alarm_enable = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("alarm_enable"));
					 
					 String alarm_time = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("alarm_time"));
					 
					 String event_id = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("event_id"));
					 String calendar_id = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("calendar_id"));
					 
					 String estado = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("estado"));
					 
					 String note_color = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("note_color"));
					 
					 //shared details
					 
					 String shared_enable = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("shared_enable"));
				     String shared_group = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("shared_group"));
				     String shared_permission = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("shared_permission"));
				     	 
				     String modified_by_id = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("modified_by_id"));
				     String modified_by_name = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("modified_by_name"));
				     String created_by_id = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("created_by_id"));
				     String created_by_name = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("created_by_name"));						 
				     
				     //borrado
				     
				     String deleted = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("deleted"));
				     	 
					 // Chooses between create and update; only a case-insensitive "yes" means
					 // create, and any other value, including "no", goes down the update path.
					 String new_one = databaseNotesSync.getString(databaseNotesSync.getColumnIndex("new_one"));
			
					 Log.i("Note sync thread status is:", estado);
					 
					//primero escapar caracteres especiales
		        	
				    String escaped_Value = StringUtils.encodeString(nota_cuerpo);
				     
				 // Non-deleted rows are uploaded with their full data; deleted rows only need
				 // their id sent to the delete URL.
				 if(!deleted.equalsIgnoreCase("yes")){	 
				     
					 // Building Parameters
			         List<NameValuePair> params = new ArrayList<NameValuePair>();
			         
			         params.add(new BasicNameValuePair("relative_id", relative_id));
			         
			         params.add(new BasicNameValuePair("source_id", source_id));
			         params.add(new BasicNameValuePair("id_correo", id_correo));
			         params.add(new BasicNameValuePair("nombre_completo", nombre_completo));
			         
			         params.add(new BasicNameValuePair("nota_titulo", nota_titulo));
			         // The server receives the encoded body, while the main-table insert after a
			         // successful sync stores the raw nota_cuerpo.
			         params.add(new BasicNameValuePair("nota_cuerpo", escaped_Value));
			         params.add(new BasicNameValuePair("id_libreta", id_libreta));
			         params.add(new BasicNameValuePair("libreta_titulo", libreta_titulo));
			         params.add(new BasicNameValuePair("prioridad", prioridad));
			         params.add(new BasicNameValuePair("created", created));
			         params.add(new BasicNameValuePair("modified", modified));
			         
			         params.add(new BasicNameValuePair("fecha_inicio", fecha_inicio));
			         params.add(new BasicNameValuePair("fecha_fin", fecha_fin));
			         
			         params.add(new BasicNameValuePair("alarm_enable", alarm_enable));
			         params.add(new BasicNameValuePair("alarm_time", alarm_time));
			         
			         params.add(new BasicNameValuePair("event_id", event_id));
			         params.add(new BasicNameValuePair("calendar_id", calendar_id));
			         
			         params.add(new BasicNameValuePair("note_color", note_color));
			         
			         params.add(new BasicNameValuePair("shared_enable", shared_enable));
			         params.add(new BasicNameValuePair("shared_group", shared_group)); //string de grupos
			         params.add(new BasicNameValuePair("shared_permission", shared_permission));
			         
			         params.add(new BasicNameValuePair("modified_by_id", modified_by_id));
			         params.add(new BasicNameValuePair("modified_by_name", modified_by_name));
			         
			         params.add(new BasicNameValuePair("created_by_id", created_by_id));
			         params.add(new BasicNameValuePair("created_by_name", created_by_name));
			         
			         params.add(new BasicNameValuePair("deleted", deleted));
			       
			         // Mirando a ver si tiene que ir a updateNote o a createNote
			         
			         JSONObject json = null;
					
			         // Records which request was sent, so the response handling knows whether to
			         // take a server-assigned id or keep the local one.
			         int flag_new = 0;
			         
			         if(new_one.equalsIgnoreCase("yes"))
			         {	
			        	 // A create request carries no id_nota; the server is expected to return
			        	 // the new id in its response.
			        	 json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_create_note,
			        	            "POST", params, SyncDB.context.getApplicationContext());
			        	 flag_new = 1;
			         }
			         else
			         {
			        	 // Only updates send the local id, appended after all the other fields.
			        	 params.add(new BasicNameValuePair("id_nota", id_nota));
			        	 
			        	 json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_update_note,
			        	            "POST", params, SyncDB.context);
			        	 flag_new = 0;
			         }
			         
			         // "0" means no usable id; the check further down requires a value above zero
			         // before anything is written locally.
			         String updatedNoteTaskID = "0";
			         
			         int success = 0;
			         
			         
			         // With no response the row is left in the temp table, so the next sync run
			         // tries it again.
			         if(json != null)
			         {
						
				         
				        try 
				        {
					         	
				        	 // If "success" is missing, the JSONException leaves success at 0 and
				        	 // resets the id to "0", so no local writes happen.
				        	 success = json.getInt("success");
				        	 
				        	 // Example: a create answered with success 1 and id_nota "57" gives
				        	 // updatedNoteTaskID "57"; an update keeps the local id_nota.
				        	 if(flag_new!=0) updatedNoteTaskID = json.getString("id_nota");
				        	 else updatedNoteTaskID = id_nota;
				        	 
				        }
				        catch (JSONException e) 
				        {
				        	e.printStackTrace();
				        	updatedNoteTaskID = "0";
				        }
						
				        // Read in its own try so a missing "error" key cannot disturb the success
				        // value already parsed; it then defaults to 0.
				        int error = 0;
				        
				        try 
				        {
				        	error = json.getInt("error");
				        } 
				        catch (JSONException e) {
							
							e.printStackTrace();
							error = 0;
						}
				        
				        //en el caso de que success sea 1 quiere decir que se ha actualizado correctamente y por tanto hay que borrar el evento de la base de datos
				         
				        if(success == 1)
					     {
								 // Example: an id of "0" parses to 0, fails this test, and leaves
								 // the temp row in place. Above zero, all main-table rows are
								 // written under the server id before the temp row is deleted
								 // under the local id_nota, and the reminder is updated last.
								 if(Long.parseLong(updatedNoteTaskID) > 0)
								 {
								   
									 //por ultimo hay que insertar en las BBDD principales el nuevo evento
									 //una vez que tenemos todo eso podemos borrar el registro de la tabla temporal
									 
									 //NOTE
									 
									 SyncDB.db.insertNote(Long.parseLong(updatedNoteTaskID), id_correo, nombre_completo, Integer.parseInt(id_libreta), libreta_titulo, nota_titulo, nota_cuerpo, prioridad, Long.parseLong(created), Long.parseLong(modified), "Sync", deleted);
									 
									 //EVENT
									 
									 //insertar datos evento de una nota									 
									 SyncDB.db.insertNoteEvent(Long.parseLong(updatedNoteTaskID), fecha_inicio, fecha_fin, Long.parseLong(event_id), Integer.parseInt(calendar_id), alarm_enable, Long.parseLong(alarm_time));
									 
									 //USER
									 
									 //insertar datos usuario de una nota
									 SyncDB.db.insertNoteDetails(Long.parseLong(updatedNoteTaskID), shared_enable, Integer.parseInt(shared_group), Long.parseLong(source_id), Integer.parseInt(shared_permission), modified_by_id, modified_by_name, created_by_id, created_by_name);
									 
									 //COLOR
									 
									 //insertar color local
									 SyncDB.db.markNoteColor(Long.parseLong(updatedNoteTaskID), Integer.parseInt(note_color));
									 
									 //RELATIVE ID
									 
									 SyncDB.db.markNoteRelativeId(Long.parseLong(updatedNoteTaskID), Integer.parseInt(relative_id));
						        	 
									 //DELETE TEMPORAL NOTE
									 
						        	 SyncDB.db.deleteNoteTemp(Long.parseLong(id_nota));
									 
									 //point the reminder at the synced note id
						        	 
						        	 ReminderEditor re = new ReminderEditor(SyncDB.context);
						        	 
						    		 // Moves the reminder identified by the row's event_id over to
						    		 // the synced note id.
						    		 re.updateReminder(Long.parseLong(event_id), Long.parseLong(updatedNoteTaskID));
								 }
					     }
				        else if(error == 2)
					    {
				        	//delete temporal entry
				        	
				        	SyncDB.db.deleteNoteTemp(Long.parseLong(id_nota));
					    }
				        
			         }
				 }
				 else if(deleted.equalsIgnoreCase("yes"))
				 {
				     //hemos borrado una nota y hay que informar de ese hecho al servidor
					 
					 Log.i("Note json delete sync thread status is:", deleted);
					 
				     // A JSONException from either key below skips all local deletion, so the temp
				     // row survives for another attempt.
				     try {
		
				         List<NameValuePair> params = new ArrayList<NameValuePair>();
				   		 
				         // posting all values to selected url
				         params.add(new BasicNameValuePair("id_nota", id_nota));
				         
				         // The delete request carries only the note id.
				         JSONObject json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_delete_note, "POST", params, SyncDB.context);
				         
				         if(json != null)
				         {
							
				    
							 // Unlike the create/update path, both "success" and "error" must be
							 // present here, or the catch below is reached.
							 int success = json.getInt("success");
							
							 int error = json.getInt("error");
							
							 if(success == 1)
							 {
							   
								 //delete entries on local database
								 
								 if(SyncDB.db.validNote(id_nota))
								 {
							        // Each delete is guarded by an existence check, so a note
							        // missing from either table is simply skipped.
							        SyncDB.db.deleteNote(Long.parseLong(id_nota));
								 }
								 
								 if(SyncDB.db.validNoteTemp(id_nota))
								 {
									 //borra la nota de esta tabla temporal
									 
									 SyncDB.db.deleteNoteTemp(Long.parseLong(id_nota));
								 }
								 
							 }
							 else if(error == 2)
							 {
								//delete temp entry
								 
								if(SyncDB.db.validNoteTemp(id_nota))
								{
									//borra la nota de esta tabla temporal
									
									SyncDB.db.deleteNoteTemp(Long.parseLong(id_nota));
								}
							 }
							
				         }
				     }
				     catch (JSONException e) {
				         // Only JSON parse failures are caught here; the loop then continues with
				         // the next row.
				         e.printStackTrace();
				   	}
				 }
			}
			}

		   // Closed after all rows are processed, on both the empty and non-empty paths.
		   databaseNotesSync.close();
		   
		   // The result is never used; onPostExecute ignores its argument.
		   return null;
		}

		/**
		 * Runs on the UI thread after the whole loop, so the broadcast goes out once per run, not
		 * once per note.
		 */
		@Override
		protected void onPostExecute(String result) {
			
		 	//Send broadcast message
		 	 		                     	                            	    
		    syncDB.sendBroadCast(SyncDB.context, "UPDATED_NOTES");
		}
	}
