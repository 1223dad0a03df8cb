/*
 * Pushes each task change queued in the local temp table to the server and, when the server
 * confirms it, copies the result into the main task store. doInBackground walks the temp rows in
 * an order that can put a child behind its parent when the parent is still unsent. For each row,
 * the deleted and new_one flags choose a delete, create or update request. On success it writes
 * the task and its calendar event locally, recomputes the project's progress, refreshes the
 * reminder and removes the temp row. onPreExecute clears syncDB.sync_finished and onPostExecute
 * broadcasts UPDATED_TASKS.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;

import com.ralrovia.pma.taskreminder.ReminderEditor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SyncDB$SyncTasks extends AsyncTask<String, String, String> {

	/**
	 * Outer SyncDB whose sync_finished flag, jsonParserSSL request helper and
	 * mUpdateProjectProgress callback this task uses.
	 */
	final SyncDB syncDB;

	SyncDB$SyncTasks(SyncDB syncDB) {
		this.syncDB = syncDB;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Marks a sync as running; nothing in this class sets it back to true.
		syncDB.sync_finished = false;
	}

	protected String doInBackground(String... args) {

		Cursor tasks = null;

		int success, error;
		tasks = SyncDB.db.getAllTasksTemp();
		tasks.moveToPosition(0);

		if(String.valueOf(tasks.getCount()).equals("0"))
		{

		}

		int count = tasks.getCount();
		int t_relative_id, calendar_id;
		String t_id_task;
		// rows pointed at a created task's server id in this run, kept from the later tasks' moves
		java.util.Set<String> moved = new java.util.HashSet<String>();
		String id_task, relative_id, id_correo, id_equipo, id_cliente, id_proyecto, titulo, descripcion, inicio_dia, inicio_mes, inicio_ano, fin_dia, fin_mes, fin_ano, avance, prioridad, estado, estimado_horas, tarea_padre, new_one, modified_by, created_by, deleted, alarm_enable, fecha_inicio, fecha_fin, event_id, alarm_time;

		// order starts as 0..count-1 and only grows at its end, so a deferred row is retried after
		// every row queued before it; with count 3 and row 0 waiting on row 2, order becomes
		// [0,1,2,0] and row 0 is sent at k = 3.
		List<Integer> order = new ArrayList<Integer>();
		for(int i = 0; i < count; i++)
			order.add(i);
		for(int k = 0; k < order.size(); k++)
		{
			int i = order.get(k);
			tasks.moveToPosition(i);
			id_task = tasks.getString(tasks.getColumnIndex("id_tarea"));
			relative_id = tasks.getString(tasks.getColumnIndex("relative_id"));

			id_cliente = tasks.getString(tasks.getColumnIndex("id_cliente"));
			id_equipo = tasks.getString(tasks.getColumnIndex("id_equipo"));

			id_correo = tasks.getString(tasks.getColumnIndex("id_correo"));
			id_proyecto = tasks.getString(tasks.getColumnIndex("id_proyecto"));
			titulo = tasks.getString(tasks.getColumnIndex("titulo"));
			descripcion = tasks.getString(tasks.getColumnIndex("descripcion"));
			inicio_dia = tasks.getString(tasks.getColumnIndex("inicio_dia"));
			inicio_mes = tasks.getString(tasks.getColumnIndex("inicio_mes"));
			inicio_ano = tasks.getString(tasks.getColumnIndex("inicio_ano"));
			fin_dia = tasks.getString(tasks.getColumnIndex("fin_dia"));
			fin_mes = tasks.getString(tasks.getColumnIndex("fin_mes"));
			fin_ano = tasks.getString(tasks.getColumnIndex("fin_ano"));
			avance = tasks.getString(tasks.getColumnIndex("avance"));
			prioridad = tasks.getString(tasks.getColumnIndex("prioridad"));
			estado = tasks.getString(tasks.getColumnIndex("estado"));
			estimado_horas = tasks.getString(tasks.getColumnIndex("estimado_horas"));
			// read from the row as it is now: a parent created earlier in this run gave it its server id
			Cursor row = SyncDB.db.getTaskTemp(Long.parseLong(id_task));
			// The parent id must parse as a long in the lookup that follows, and the child is sent
			// with this value.
			tarea_padre = row.getString(row.getColumnIndex("tarea_padre"));
			row.close();
			// a task under a task made offline that is still to be sent goes after it, to be sent
			// with its parent's server id (a loop of parents is sent once each has waited count times);
			// a parent id that a move wrote is already a server id, even where it equals a queued offline id
			row = SyncDB.db.getTaskTemp(Long.parseLong(tarea_padre));
			// A parent with no queued temp row, or one already sent, does not hold the child back,
			// and a row that is its own parent never waits.
			boolean waits = row.getCount() > 0 && row.getString(row.getColumnIndex("new_one")).equalsIgnoreCase("yes") && !tarea_padre.equals(id_task) && !moved.contains("tarea_offline " + id_task);
			row.close();
			// The k < count*count bound stops any row from being deferred once k reaches that
			// value (9 for count 3), so order stops growing and the loop ends even if a wait never
			// clears.
			if(waits && k < count * count)
			{
				order.add(i);
				continue;
			}

			new_one = tasks.getString(tasks.getColumnIndex("new_one"));
			modified_by = tasks.getString(tasks.getColumnIndex("modified_by"));
			created_by = tasks.getString(tasks.getColumnIndex("created_by"));
			deleted = tasks.getString(tasks.getColumnIndex("deleted"));




			fecha_inicio = tasks.getString(tasks.getColumnIndex("fecha_inicio"));
			fecha_fin = tasks.getString(tasks.getColumnIndex("fecha_fin"));
			alarm_enable = tasks.getString(tasks.getColumnIndex("alarm_enable"));
			alarm_time = tasks.getString(tasks.getColumnIndex("alarm_time"));

			event_id = tasks.getString(tasks.getColumnIndex("event_id"));
			calendar_id = tasks.getInt(tasks.getColumnIndex("calendar_id"));

			JSONObject jObj = null;

			// A deleted row only needs its id on the server, so the other fields are not sent.
			if(deleted.equalsIgnoreCase("yes"))
			{
				success = 0;
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("id_tarea", id_task));
					// On a null response success stays 0 and error becomes 0, so the row stays
					// queued for a later run.
					jObj = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_delete_task, "POST", params, SyncDB.context);

					if (jObj != null) {
						// success is read before error, so a response without an "error" key still
						// keeps its success value.
						success = jObj.getInt("success");
						error = jObj.getInt("error");
					}
					else
					{
						error = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error = 0;
				}

				// Success removes the temp row, and also the local task if validTask finds it;
				// error code 2 drops only the temp row; any other answer leaves the row queued.
				if (success == 1) {
					SyncDB.db.deleteTaskTemp(Integer.parseInt(id_task));

					if(SyncDB.db.validTask(id_task))
					{
						SyncDB.db.deleteTask(Integer.valueOf(id_task));
					}
				}
				else if (error == 2)
				{
					SyncDB.db.deleteTaskTemp(Integer.parseInt(id_task));
				}
			}
			else
			{
				// Every column of the row is sent; tarea_padre is the value re-read from the temp
				// row above.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("relative_id", relative_id));

				params.add(new BasicNameValuePair("id_correo", id_correo));
				params.add(new BasicNameValuePair("id_equipo", id_equipo));
				params.add(new BasicNameValuePair("id_proyecto", id_proyecto));
				params.add(new BasicNameValuePair("id_cliente", id_cliente));
				params.add(new BasicNameValuePair("titulo", titulo));
				params.add(new BasicNameValuePair("descripcion", descripcion));
				params.add(new BasicNameValuePair("inicio_dia", inicio_dia));
				params.add(new BasicNameValuePair("inicio_mes", inicio_mes));
				params.add(new BasicNameValuePair("inicio_ano", inicio_ano));
				params.add(new BasicNameValuePair("fin_dia", fin_dia));
				params.add(new BasicNameValuePair("fin_mes", fin_mes));
				params.add(new BasicNameValuePair("fin_ano", fin_ano));

				params.add(new BasicNameValuePair("fecha_inicio", fecha_inicio));
				params.add(new BasicNameValuePair("fecha_fin", fecha_fin));

				params.add(new BasicNameValuePair("avance", avance));
				params.add(new BasicNameValuePair("prioridad", prioridad));
				params.add(new BasicNameValuePair("estado", estado));
				params.add(new BasicNameValuePair("estimado_horas", estimado_horas));
				params.add(new BasicNameValuePair("tarea_padre", tarea_padre));

				params.add(new BasicNameValuePair("modified_by", modified_by));
				params.add(new BasicNameValuePair("created_by", created_by));

				params.add(new BasicNameValuePair("event_id", String.valueOf(event_id)));
				params.add(new BasicNameValuePair("calendar_id", String.valueOf(calendar_id)));

				params.add(new BasicNameValuePair("alarm_enable", String.valueOf(alarm_enable)));
				params.add(new BasicNameValuePair("alarm_time", String.valueOf(alarm_time)));

				params.add(new BasicNameValuePair("deleted", deleted));



				// A new_one value other than yes or no sends nothing, leaves jObj null and keeps
				// the row queued.
				if(new_one.equalsIgnoreCase("yes"))
				{
					jObj = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_create_task, "POST", params, SyncDB.context);

				}
				else if(new_one.equalsIgnoreCase("no"))
				{
					// Only an update names the task, because a create gets its id back from the
					// server.
					params.add(new BasicNameValuePair("id_tarea", id_task));
					jObj = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_update_task, "POST", params, SyncDB.context);
				}

				if (jObj != null) {

					// If "success" or the new id can't be read, these defaults stay: success 0 or
					// t_id_task "0", and nothing is written locally.
					success = 0;
					t_id_task = "0";
					t_relative_id = 0;

					try {
						success = jObj.getInt("success");

						if(new_one.equalsIgnoreCase("yes"))
						{
							// On a create the server assigns both ids; on an update the row's own
							// ids are kept.
							t_id_task = jObj.getString("id_tarea");
							t_relative_id = jObj.getInt("relative_id");
						}
						else if(new_one.equalsIgnoreCase("no"))
						{
							t_id_task = id_task;
							t_relative_id = Integer.valueOf(relative_id);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						error = jObj.getInt("error");
					} catch (JSONException e) {
						e.printStackTrace();
						error = 0;
					}

					// json success tag
					if (success == 1) {

						// A t_id_task of "0" means no id came back, so the local store is not
						// touched and the temp row stays queued.
						if(Integer.parseInt(t_id_task) != 0)
						{
							// The local copy is keyed by the server id. Each Integer.valueOf field
							// must hold integer text, because only JSONException is caught in this
							// method.
							SyncDB.db.insertTask(Integer.valueOf(t_id_task), t_relative_id, id_correo, id_equipo, Integer.valueOf(id_proyecto), Integer.valueOf(id_cliente), titulo, descripcion, Integer.valueOf(inicio_dia), Integer.valueOf(inicio_mes), Integer.valueOf(inicio_ano), Integer.valueOf(fin_dia), Integer.valueOf(fin_mes), Integer.valueOf(fin_ano), Integer.valueOf(avance), prioridad, estado, Integer.valueOf(estimado_horas), Integer.valueOf(tarea_padre), modified_by, created_by, deleted);

							// The calendar event is stored under the server id; event_id must
							// parse as a long and alarm_time as an int.
							SyncDB.db.insertTaskEvent(Integer.valueOf(t_id_task), String.valueOf(fecha_inicio), String.valueOf(fecha_fin), Long.parseLong(event_id), calendar_id, alarm_enable, Integer.parseInt(alarm_time));

							int counter = 0;
							int counter2 = 0;

							Cursor tasks2 = null;
							// Project progress is the integer mean of avance over the project's
							// tasks; for example, 40, 60 and 75 sum to 175, and 175 / 3 gives 58.
							tasks2 = SyncDB.db.getAllTasksByProject(Integer.valueOf(id_proyecto));

							counter2 = tasks2.getCount();

							for(int c = 0; c < counter2; c+=1)
							{
								tasks2.moveToPosition(c);

								counter += tasks2.getInt(tasks2.getColumnIndex("avance"));
							}

							String pump = "";
							int progress_tasks = 0;

							pump = counter2 + " of project_id  " + id_proyecto;
							pump = String.valueOf(counter);

							// A project with no tasks gets 0, which avoids a division by zero.
							if(counter2 > 0)
							{
								progress_tasks = counter / counter2;
								pump = String.valueOf(progress_tasks);
							}
							else
							{
								progress_tasks = 0;
								pump = String.valueOf(0);
							}

							int quack = 0;
							// The same progress is written to the local project row and then
							// passed to syncDB.mUpdateProjectProgress.
							quack = SyncDB.db.updateProjectProgress(Integer.valueOf(id_proyecto), progress_tasks) ? 1 : 0;

							pump = String.valueOf(quack);
							syncDB.mUpdateProjectProgress(id_proyecto, String.valueOf(progress_tasks));

							tasks2.close();

							ReminderEditor reminderEditor = new ReminderEditor(SyncDB.context);
							// The reminder for this calendar event is re-pointed at the server
							// task id.
							reminderEditor.updateReminder(Long.parseLong(event_id), Long.parseLong(t_id_task));

							// The temp row is removed by its local id only after all local writes,
							// so a failure before this point leaves it queued.
							SyncDB.db.deleteTaskTemp(Integer.parseInt(id_task));
							// progress, messages and child tasks queued for a created task follow it to its server id
							if(new_one.equalsIgnoreCase("yes"))
								SyncDB.db.moveTaskChildrenTemp(id_task, t_id_task, moved);
						}


					}
					else if (error == 2)
					{
						// Error code 2 drops the queued change without any local write.
						SyncDB.db.deleteTaskTemp(Integer.parseInt(id_task));
					}
				}

			}




		}

		tasks.close();

		return null;
	}

	protected void onPostExecute(String file_url) {
		// Sent after every run, whatever the results were.
		syncDB.sendBroadCast(SyncDB.context, "UPDATED_TASKS");
	}

}
