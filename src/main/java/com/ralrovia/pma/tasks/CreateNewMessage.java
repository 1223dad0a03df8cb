/*
 * Sends one message to the server on a worker thread and reports the outcome on the UI thread,
 * reading every input from fields of the NewMessageActivity it was built with. onPreExecute shows
 * a progress dialog stored in that activity's pDialog. doInBackground posts the form and sets the
 * three outcome flags. onPostExecute then dismisses the dialog, shows toasts according to the
 * flags and closes the activity with RESULT_OK. When the request yields no JSON at all, it starts
 * CreateNewMessageOffline instead, which reuses the same activity fields and dialog slot.
 */
package com.ralrovia.pma.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a message to the server and, on success, stores it locally under the returned id. With no
 * response at all it falls back to CreateNewMessageOffline.
 */
class CreateNewMessage extends AsyncTask<String, String, String> {
	
	final NewMessageActivity task;
	
	  CreateNewMessage(NewMessageActivity task) {
		super();
		this.task = task;
	}
	  
	/**
	 * Written only in doInBackground and read in onPostExecute; AsyncTask makes the background
	 * writes visible on the UI thread. connection_problem overrides the other two, which may both
	 * be true at once.
	 */
	boolean create_success = false, no_permission = false, connection_problem = false;
	  
	@Override
	
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The constructor taking the Holo light theme exists only from API 11 on, so older devices
		// get the default dialog style.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.pDialog = new ProgressDialog(task, AlertDialog.THEME_HOLO_LIGHT);
		 } else {
			 task.pDialog = new ProgressDialog(task);
		 }	    	
	    	task.pDialog.setMessage(task.getResources().getString(R.string.creating_task));
	    	task.pDialog.setIndeterminate(false);
	    	task.pDialog.setCancelable(true);
	    	task.pDialog.show();
	}
	
	@Override
	protected String doInBackground(String... args) {
		String correo_usuario = task.USER_MAIL;
		
		// Takes the user's first team; get(0) throws if the list is empty, which aborts the
		// background work.
		List<String> equipo_usuario = task.db.getUserTeam(task.USER_MAIL);
		String id_equipo = equipo_usuario.get(0);
		String tarea_id = task.act_TaskID;
		String descripcion = task.inputDescription.getText().toString();
		String tiempo_horas = String.valueOf(task.currentHour);
		String tiempo_minutos = String.valueOf(task.currentMinute);
		String mensaje_dia = String.valueOf(task.currentDay);
		String mensaje_mes = String.valueOf(task.currentMonth);
		String mensaje_ano = String.valueOf(task.currentYear);
		
		// Building Parameters
		List<NameValuePair> parametros = new ArrayList<NameValuePair>();
		parametros.add(new BasicNameValuePair("id_correo", correo_usuario));
		parametros.add(new BasicNameValuePair("nombre_completo", task.USER_NAME));
		parametros.add(new BasicNameValuePair("id_equipo", id_equipo));
		parametros.add(new BasicNameValuePair("id_tarea", tarea_id));
		parametros.add(new BasicNameValuePair("descripcion", descripcion));
		parametros.add(new BasicNameValuePair("tiempo_horas", tiempo_horas));
		parametros.add(new BasicNameValuePair("tiempo_minutos", tiempo_minutos));
		parametros.add(new BasicNameValuePair("mensaje_dia", mensaje_dia));
		parametros.add(new BasicNameValuePair("mensaje_mes", mensaje_mes));
		parametros.add(new BasicNameValuePair("mensaje_ano", mensaje_ano));
		parametros.add(new BasicNameValuePair("mensaje_enviado", "yes"));
		parametros.add(new BasicNameValuePair("mensaje_entregado", "no"));

			String s = parametros.toString();
	
			// getting JSON Object
			JSONObject json = task.jsonParserSSL.makeHttpRequest(Constants.url_create_message, "POST", parametros, task.getApplicationContext());
			// A null result is treated as no response from the server, and it is the only case
			// that leads to the offline save.
			if(json != null){
				
				String x = json.toString();
				
				int success = 0, error = 0, id_mensaje = 0, relative_id = 0;
				
				// Keys are read in order and the first missing one throws, leaving it and every
				// later key at 0; for example, a reply without "error" also leaves id_mensaje and
				// relative_id at 0.
				try {
	// Checking for SUCCESS TAG
						success = json.getInt("success");	
						error = json.getInt("error");
						id_mensaje = json.getInt("id_mensaje");
						relative_id = json.getInt("relative_id");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				Cursor cursor = task.db.getAllTasks();	
				int tasknum = cursor.getCount();
				cursor.close();		
				
				if (success == 1) {   //Status = success desde el servidor
					create_success = true;
					String registroexitoso = "EXITO y ID = " + String.valueOf(id_mensaje);					
	// successfully created message
				
				List<String> mensajes_id = task.db.getMessageIds();
				int num_mensajes = mensajes_id.size();
				String valor = String.valueOf(id_mensaje);
				// the server returned no id: use the next local one
				if(num_mensajes > 0 && valor.equalsIgnoreCase("0")){
					
					// Reached only when id_mensaje is 0 (the string test is the same as that) and
					// local ids exist. Example: local ids ["3", "7"] give 7 + 1 = 8; with no local
					// ids the 0 is kept.
					id_mensaje = Integer.parseInt(mensajes_id.get(num_mensajes - 1)) + 1;
					    		
				}	
				
				// The stored row takes the numbers parsed back from the strings that were sent, so
				// it matches the posted values; tarea_id must be numeric or Integer.valueOf
				// throws.
				task.db.insertMessage(id_mensaje, correo_usuario, task.USER_NAME, id_equipo, Integer.valueOf(tarea_id), descripcion, Integer.valueOf(tiempo_horas), Integer.valueOf(tiempo_minutos), Integer.valueOf(mensaje_dia), Integer.valueOf(mensaje_mes), Integer.valueOf(mensaje_ano), "no", "yes", "no", "no");
				}				
				// Checked independently of success, so a reply with success 1 and error 2 sets
				// both flags and shows both toasts.
				if(error == 2){
					no_permission = true;
				}				
				
			}else{
				//NO RESPONSE FROM THE SERVER
				connection_problem = true;
			}
			
		return null;
		}



		@Override
		protected void onPostExecute(String file_url) {
		// dismiss the dialog once done
			 task.pDialog.dismiss();	
			
			// Only a null reply skips the toasts below; otherwise the activity always finishes
			// here. In the offline branch the new task opens its own progress dialog in its
			// onPreExecute, after this one has been dismissed.
			if (connection_problem == false){
			
				if(create_success == true){
					Toast toast = Toast.makeText(task.getBaseContext(), task.getResources().getString(R.string.message_saved), Toast.LENGTH_SHORT); 
		 	      	toast.show();	
				}				
				if(no_permission == true){
					Toast toast = Toast.makeText(task.getBaseContext(), task.getResources().getString(R.string.no_permission_denied), Toast.LENGTH_SHORT); 
		 	      	toast.show();	
				}
				if(create_success == false && no_permission == false){
					Toast toast = Toast.makeText(task.getBaseContext(), task.getResources().getString(R.string.message_not_sent), Toast.LENGTH_SHORT); 
		 	      	toast.show();	
				}
						
				// Coming from quick tasks, the result carries the launch task id and marks it
				// updated; every other caller gets an empty RESULT_OK intent.
				if(task.last_activity.equalsIgnoreCase("quick_tasks") == true){
					Intent returnIntent = new Intent();
			    	returnIntent.putExtra("id_tarea", task.taskid);	
			    	returnIntent.putExtra("last_activity", "tasks");
			    	returnIntent.putExtra("task_updated", true);
	    			task.setResult(task.RESULT_OK, returnIntent);	    					
					task.finish();
				}else{
					Intent returnIntent = new Intent();
	    			task.setResult(task.RESULT_OK, returnIntent);	    					
					task.finish();
				}
				
				
			}else{
				//NO INTERNET, PERFORM SAVE ACTION OFFLINE MODE
				new CreateNewMessageOffline(task).execute();
			}			 
	
		}
	
	}
