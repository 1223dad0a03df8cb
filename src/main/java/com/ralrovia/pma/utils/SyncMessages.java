/*
 * Pushes messages queued offline to the server and moves confirmed new ones into the main message
 * table. Each temporary row goes to the delete, delivered, create or update endpoint, chosen by
 * its deleted, mensaje_entregado and new_one columns. A successful create is stored locally under
 * the id the server returns, and then the temporary row is dropped. Delivered messages are also
 * marked, and they set a refresh_chat flag. onPreExecute clears syncDB.sync_finished, and
 * onPostExecute broadcasts UPDATED_MESSAGES when the pass ends.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SyncMessages extends AsyncTask<String, String, String> {
	
	final SyncDB syncDB;
    
	 SyncMessages(SyncDB myActivity) {
		 
        this.syncDB = myActivity;
    }
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        syncDB.sync_finished = false;
       
    }

	protected String doInBackground(String... args) {
		String id_message, id_email, name_complete, id_team, id_task, description, time_hours,
		time_min, message_day, message_month, message_year, newOne, deleted, message_send, message_delivered;
		//reads all sync entries for deleted and created messages
		Cursor cs  = SyncDB.db.getAllMessagesTemp();
		cs.moveToPosition(0);
		//get number of sync methods to be done
    	int sync_methods = cs.getCount();
    	Log.i("messages COUNTER:", String.valueOf(cs.getCount()));
    	
        String LOG = String.valueOf(cs.getCount());
		boolean zeroSync = LOG.equals("0");
		
		// Every column is read as text. The numeric fields are converted only after a successful
		// response.
		for(int i = 0; i < sync_methods; i++)
		{
		cs.moveToPosition(i);
		id_message  = cs.getString(cs.getColumnIndex("id_mensaje"));	
		id_email  = cs.getString(cs.getColumnIndex("id_correo"));	
		name_complete = cs.getString(cs.getColumnIndex("nombre_completo"));
		id_team  = cs.getString(cs.getColumnIndex("id_equipo"));
		id_task   = cs.getString(cs.getColumnIndex("id_tarea"));
		description  = cs.getString(cs.getColumnIndex("descripcion"));
		time_hours = cs.getString(cs.getColumnIndex("tiempo_horas"));
		time_min  = cs.getString(cs.getColumnIndex("tiempo_minutos"));
		message_day = cs.getString(cs.getColumnIndex("mensaje_dia"));
		message_month = cs.getString(cs.getColumnIndex("mensaje_mes"));
		message_year  = cs.getString(cs.getColumnIndex("mensaje_ano"));
		newOne  = cs.getString(cs.getColumnIndex("new_one"));
		deleted = cs.getString(cs.getColumnIndex("deleted"));
		message_send = cs.getString(cs.getColumnIndex("mensaje_enviado"));
		message_delivered = cs.getString(cs.getColumnIndex("mensaje_entregado"));
		
		JSONObject json = null;
		if(deleted.equalsIgnoreCase("yes")) {
			// a synced message deleted offline (SyncDB$DeleteMessage): the server deletes it too
			List<NameValuePair> del = new ArrayList<NameValuePair>();
			del.add(new BasicNameValuePair("id_mensaje", id_message));
			// Any non-null response removes the queued row; its content is not checked, unlike the
			// other branches.
			if (syncDB.jsonParserSSL.makeHttpRequest(Constants.url_delete_message, "POST", del, SyncDB.context) != null)
				SyncDB.db.deleteMessageTemp(Integer.parseInt(id_message));
			// Without this continue, the row would also fall into the create/update logic below
			// and be sent again.
			continue;
		}
		//create or update
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id_correo", id_email));
		params.add(new BasicNameValuePair("nombre_completo", name_complete));
		params.add(new BasicNameValuePair("id_equipo", id_team));
		params.add(new BasicNameValuePair("id_tarea", id_task));
		params.add(new BasicNameValuePair("descripcion", description));
		params.add(new BasicNameValuePair("tiempo_horas", time_hours));
		params.add(new BasicNameValuePair("tiempo_minutos", time_min));
		params.add(new BasicNameValuePair("mensaje_dia", message_day));
		params.add(new BasicNameValuePair("mensaje_mes", message_month));
		params.add(new BasicNameValuePair("mensaje_ano", message_year));
		params.add(new BasicNameValuePair("mensaje_enviado", message_send));
		params.add(new BasicNameValuePair("mensaje_entregado", message_delivered));
		params.add(new BasicNameValuePair("deleted", deleted));
		
		String votes = params.toString();
		boolean newmessage = false;
		
		// A delivered "yes" takes priority, because the first two branches exclude it. For
		// example, new_one "yes" with delivered "yes" goes to the delivered endpoint, not to
		// create. An undelivered row whose new_one is neither value sends nothing.
		if(newOne.equalsIgnoreCase("yes") && !message_delivered.equalsIgnoreCase("yes"))
		{
			// This marks the only case whose response carries a server id to read.
			newmessage = true;
			//new message
		  json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_create_message, "POST", params, SyncDB.context);		 
		}
		else if(newOne.equalsIgnoreCase("no") && !message_delivered.equalsIgnoreCase("yes")) {
			//existing message update	        
	      params.add(new BasicNameValuePair("id_mensaje", id_message));	      
	      json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_update_message, "POST", params, SyncDB.context);
		}
		else if(message_delivered.equalsIgnoreCase("yes")) {
			//if message is marked as delivered this overrides any other action
			params.add(new BasicNameValuePair("id_mensaje", id_message));	
			json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_delivered_message, "POST", params, SyncDB.context);
		}
		
		
		if(json != null){
          String json_string = json.toString();
          // These locals are fresh for each response. newid stays 0 unless a create returned
          // id_mensaje, and that gates the insert below.
          int newid = 0;
          int relative_id = 0;
          int success = 0;
          int error = 0;
          String mString = "";
          if(newmessage) {
        	  try {
					newid = json.getInt("id_mensaje");
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
        	  try {
					relative_id = json.getInt("relative_id");
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
        	  mString = String.valueOf(newid);
          }
		  // Read separately, so a missing key does not hide the other value.
		  try {
			success = json.getInt("success");
		  } catch (JSONException e) {
			
			e.printStackTrace();
		  }
		  try {
			error = json.getInt("error");
		  } catch (JSONException e) {
			
			e.printStackTrace();
      	}
          if (success == 1) {
        	  // Example: local row 5 answered with id_mensaje 42 and success 1 is inserted under
        	  // 42, and queued row 5 is deleted. id_tarea, the time fields and the date fields
        	  // must hold numeric text, or Integer.valueOf throws.
        	  if(newid != 0) {  SyncDB.db.insertMessage(newid, id_email, name_complete, id_team, Integer.valueOf(id_task), description,
    			  Integer.valueOf(time_hours), Integer.valueOf(time_min), Integer.valueOf(message_day), Integer.valueOf(message_month),
    			  Integer.valueOf(message_year), "yes", message_send, message_delivered, deleted);
        	  
        	  }
        	  SyncDB.db.deleteMessageTemp(Integer.parseInt(id_message));
        	  // Delivered rows are marked by their local id, and the refresh_chat flag is set and
        	  // committed through syncDB.editor.
        	  if(message_delivered.equalsIgnoreCase("yes")) {
        		  SyncDB.db.markDeliveredMessage(Integer.parseInt(id_message));
    				    syncDB.editor.putBoolean("refresh_chat", true);
    				    syncDB.editor.commit();
        	  }
          }
          else if(error == 2) {
        		SyncDB.db.deleteMessageTemp(Integer.parseInt(id_message));
          }
        	      
          } 
		}
		
		cs.close();
		return null;
	}

	protected void onPostExecute(String file_url) {
		
		 // Sent after every run, including one with no queued rows or with only failed requests.
		 syncDB.sendBroadCast(SyncDB.context, "UPDATED_MESSAGES");
		
	}
	
}
