/*
 * Builds one task's message list from the local database on a background thread, then refreshes
 * the list view. doInBackground reads synced messages and, if the offline table exists, queued
 * offline ones, and treats them as one run of positions: synced rows first, then offline rows. It
 * shows either the last max_items positions or, when the activity's send or new-message flags are
 * set, only the positions added since the previous run. Each shown row becomes a map in
 * progressList, with its id recorded in positionList and mySynced. onPostExecute binds or
 * refreshes the adapter, restores tick states and clears the flags that chose the window.
 */
package com.ralrovia.pma.tasks;

import android.database.Cursor;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.View;

import com.ralrovia.pma.adapters.MessageListAdapter;
import com.ralrovia.pma.utils.AsyncTask;

import java.util.Calendar;
import java.util.HashMap;

/**Background Async Task to Load messages from the local database.*/
class MessagesViewActivity$LoadMessagesOffline extends AsyncTask<String, String, String>
{

	/**
	 * Set in doInBackground when the whole list fits in one window; onPostExecute then removes the
	 * list's header view.
	 */
	boolean no_more_messages = false;
	/**
	 * The activity whose lists, counters and flags this task reads and changes from both the
	 * background thread and the UI thread.
	 */
	final MessagesViewActivity messagesActivity;

	MessagesViewActivity$LoadMessagesOffline(MessagesViewActivity messages_activity )
	{
		messagesActivity = messages_activity ;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

	}

	/** Get messages from the SQLite db */
	protected String doInBackground(String... args) {


		//Set thread priority
		android.os.Process.setThreadPriority(9);

		// Both cursors are read by position in the loop below and closed once it ends.
		Cursor messages_queue = messagesActivity.db.getMessageByTaskId(Integer.parseInt(messagesActivity.taskid));
		Cursor messages_queue_offline = null;


		//Verify if exist table to get messages from queue
		if (messagesActivity.dbUpdate.isValidTable("mensaje_offline")) {
			// Stays null when the offline table is missing, and then every position comes from the
			// synced cursor.
			messages_queue_offline = messagesActivity.db.getMessageByTaskIdTemp(Integer.parseInt(messagesActivity.taskid));

		}

		//Obtain last item to display
		int synced_count = 0, offline_count;
		int final_counter = 0;
		int partial_counter = 0;

		// Example: 30 synced and 5 offline rows give final_counter 35 and partial_counter 5, so
		// positions 0-29 are synced and 30-34 are offline.
		if (messages_queue_offline != null)
		{
			synced_count = messages_queue.getCount();
			offline_count = messages_queue_offline.getCount();
			final_counter = synced_count + offline_count;

			partial_counter = messages_queue_offline.getCount();
		}
		else
		{
			synced_count = messages_queue.getCount();
			final_counter = synced_count + 0;
		}

		int start_point = 0;


		//Configurando el inicio del indice de los mensajes
		if (messagesActivity.sending_message == false && messagesActivity.new_message == false && messagesActivity.new_messages_arrived == false) {
			// With the numbers above and max_items 20, start_point is 15, so positions 15-34 are
			// loaded. With 12 rows in all it would be -8, so it is clamped to 0 and the whole list
			// is shown.
			start_point = final_counter - messagesActivity.max_items;
			if (start_point <= 0 ) {
				//Lista fija
				start_point = 0;
				no_more_messages = true;

			}

		}
		else {
			//Ultimo
			start_point = messagesActivity.messageCounter;
			// Resuming from messageCounter loads only positions past the end of the previous run.
			// The send flag is cleared here so the next run can use the window again.
			messagesActivity.sending_message = false;
		}


		//Load messages
		for (int i = start_point; i < final_counter; i++)
		{

			//Create the hashmap list to display the fields in the expandable list

			HashMap<String, String> map = new HashMap<String, String>();

			// moveToPosition fails once i passes the last synced row, and that is how control
			// reaches the offline branch.
			if (messages_queue.moveToPosition(i)) {

				// Retrieve and process the results
				String arhived_status = messages_queue.getString(messages_queue.getColumnIndex("deleted"));
				// A deleted row still uses up its position, so a window can show fewer than
				// max_items rows.
				if (arhived_status.equalsIgnoreCase("yes"))
					continue;

				String id_user = messages_queue.getString(messages_queue.getColumnIndex("id_correo"));

				String user_name = messages_queue.getString(messages_queue.getColumnIndex("nombre_completo"));

				String id_team = messages_queue.getString(messages_queue.getColumnIndex("id_equipo"));
				int id_task = messages_queue.getInt(messages_queue.getColumnIndex("id_tarea"));
				String description = messages_queue.getString(messages_queue.getColumnIndex("descripcion"));
				String messageid = messages_queue.getString(messages_queue.getColumnIndex("id_mensaje"));

				// Synced rows are marked true in mySynced; offline rows below are marked false.
				messagesActivity.db.markReadMessage(Integer.parseInt(messageid));  //Seleccionar mensaje y marcarlo como leido en la bd local de sqlite
				messagesActivity.mySynced.put(Integer.parseInt(messageid), true);

				String hour = messages_queue.getString(messages_queue.getColumnIndex("tiempo_horas"));

				String minutes = messages_queue.getString(messages_queue.getColumnIndex("tiempo_minutos"));
				// Pads to two digits, so 7 minutes shows as "07" and the time reads "9:07".
				if (minutes.length() == 1)
					minutes = "0" + minutes;


				String day = messages_queue.getString(messages_queue.getColumnIndex("mensaje_dia"));
				if (day.length() == 1)
					day = "0" + day;

				String month = messages_queue.getString(messages_queue.getColumnIndex("mensaje_mes"));
				if (month.length() == 1)
					month = "0" + month;


				String year = messages_queue.getString(messages_queue.getColumnIndex("mensaje_ano"));

				String tiempo = hour + ":" + minutes;
				String fecha = day + "-" + month + "-" + year;

				// item_status tells the adapter whether the row came from the synced table or the
				// offline queue.
				map.put("item_status", "Sync"); //Online
				map.put("tiempo_horas", tiempo);
				map.put("fecha", fecha);
				map.put("id_mensaje", messageid);

				String message_sent = messages_queue.getString(messages_queue.getColumnIndex("mensaje_enviado"));
				String message_delivered = messages_queue.getString(messages_queue.getColumnIndex("mensaje_entregado"));
				map.put("mensaje_enviado", message_sent);
				map.put("mensaje_entregado", message_delivered);

				// Get current date
				// Get the date today using Calendar object.
				Calendar currentdate = Calendar.getInstance();

				// Create a calendar object with today date. Calendar is in java.util pakage.
				Calendar calendar = Calendar.getInstance();
				// Set the message date

				calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day));
				// Calendar months start at 0, so a stored month "03" becomes 2.
				calendar.set(Calendar.MONTH, Integer.valueOf(month)-1);
				calendar.set(Calendar.YEAR, Integer.valueOf(year));

				String currentdate_string = String.valueOf(DateFormat.format("dd MMMM yyyy", calendar)); //Date and time
				long diff = currentdate.getTimeInMillis() - calendar.getTimeInMillis();
				// Both calendars have the current time of day, so the difference is close to whole
				// days, and integer division truncates it, for example to 1 for yesterday.
				long daysdiff = diff / (24 * 60 * 60 * 1000);

				String tag_daysdiff = String.valueOf(id_task) + " " + String.valueOf(daysdiff);
				String tag_currentdate_string = String.valueOf(DateFormat.format("dd MMMM yyyy", calendar)); //Date and time

				map.put("TAG_UPDATE_DATE", tag_currentdate_string);
				map.put("TAG_UPDATE_DAY", String.valueOf(daysdiff));

				messagesActivity.headers.add(tag_currentdate_string);
				map.put("TAG_HEADER", "no");
				// TAG_HEADER "yes" draws a date separator above the row. That happens only while
				// messages_today is 0. This row's date is the last entry of headers and is compared
				// with the entry added before it, whatever the window's start_point.
				int h = messagesActivity.headers.size() - 1;
				if (h == 0 && messagesActivity.messages_today == 0) {
					map.put("TAG_HEADER", "yes");
					String tag_msg_header = "message " + messageid + ": " + tag_currentdate_string;
				}

				if (h > 0) {


					String current_fecha = messagesActivity.headers.get(h);
					String old_fecha = messagesActivity.headers.get(h-1);
					if (!messagesActivity.headers.get(h).equalsIgnoreCase(messagesActivity.headers.get(h-1))) {
						//Agregar separador del dia correspondiente
						if (messagesActivity.messages_today == 0) {
							map.put("TAG_HEADER", "yes");
							String tag_msg_header = "message " + messageid + ":" + tag_currentdate_string;
						}

					}
				}

				// Keeps at most the first two words of the name: "w1 w2 w3" becomes "w1 w2". A
				// one-word name is kept as it is.
				String[] parts = user_name.split(" ");
				String id_correo = user_name;
				if (parts.length < 2) {
					id_correo = user_name;
				} else {
					id_correo = parts[0] + " " + parts[1];
				}

				map.put("id_correo", id_correo);
				map.put("user_mail", id_user);
				map.put("descripcion", description);

				//Marcar mensaje leido
				messagesActivity.db.markReadMessage(Integer.parseInt(messageid));

				// progressList is the list the adapter is built over, so new rows are appended
				// after those from earlier runs.
				messagesActivity.progressList.add(map);

				// itemCounter is never reset here, so each id maps to its row index across runs.
				messagesActivity.positionList.put(messageid, messagesActivity.itemCounter);
				messagesActivity.itemCounter++;
				String item = String.valueOf(messagesActivity.positionList.size());

			}
			else
			{
				//Obtener datos y colocarlos en el map y adaptador
				if (messages_queue_offline != null) {

					// Offline rows are read through the activity's own counter, not i. Because
					// that counter persists, a later run continues from the next unread offline
					// row.
					if (messagesActivity.offline_items_counter < partial_counter) {
						if (messages_queue_offline.moveToPosition(messagesActivity.offline_items_counter)) {
							HashMap<String, String> map2 = new HashMap<String, String>();

							String arhived_status2 = messages_queue_offline.getString(messages_queue.getColumnIndex("deleted"));
							if (arhived_status2.equalsIgnoreCase("yes")) {
								// Incremented before continue because continue skips the increment
								// at the end of this block.
								messagesActivity.offline_items_counter++;
								continue;
							}

							String id_user2 = messages_queue_offline.getString(messages_queue_offline.getColumnIndex("id_correo"));

							String user_name2 = messages_queue_offline.getString(messages_queue_offline.getColumnIndex("nombre_completo"));

							String id_team2 = messages_queue_offline.getString(messages_queue_offline.getColumnIndex("id_equipo"));
							// The offline row carries the same columns as a synced row and goes
							// through the same formatting steps.
							int id_task2 = messages_queue_offline.getInt(messages_queue_offline.getColumnIndex("id_tarea"));
							String description2 = messages_queue_offline.getString(messages_queue_offline.getColumnIndex("descripcion"));
							String messageid2 = messages_queue_offline.getString(messages_queue_offline.getColumnIndex("id_mensaje"));

							messagesActivity.db.markReadMessageTemp(Integer.parseInt(messageid2));  //Seleccionar mensaje y marcarlo como leido en la bd local de sqlite

							String hour2 = messages_queue_offline.getString(messages_queue_offline.getColumnIndex("tiempo_horas"));

							String minutes2 = messages_queue_offline.getString(messages_queue_offline.getColumnIndex("tiempo_minutos"));
							if (minutes2.length() == 1)
								minutes2 = "0" + minutes2;


							String day2 = messages_queue_offline.getString(messages_queue_offline.getColumnIndex("mensaje_dia"));
							if (day2.length() == 1)
								day2 = "0" + day2;

							String month2 = messages_queue_offline.getString(messages_queue_offline.getColumnIndex("mensaje_mes"));
							if (month2.length() == 1)
								month2 = "0" + month2;


							String year2 = messages_queue_offline.getString(messages_queue_offline.getColumnIndex("mensaje_ano"));

							String tiempo2 = hour2 + ":" + minutes2;
							String fecha2 = day2 + "-" + month2 + "-" + year2;

							map2.put("item_status", "Offline"); //Offline
							map2.put("tiempo_horas", tiempo2);
							map2.put("fecha", fecha2);
							map2.put("id_mensaje", messageid2);

							String message_sent2 = messages_queue_offline.getString(messages_queue_offline.getColumnIndex("mensaje_enviado"));
							String message_delivered2 = messages_queue_offline.getString(messages_queue_offline.getColumnIndex("mensaje_entregado"));
							map2.put("mensaje_enviado", message_sent2);
							map2.put("mensaje_entregado", message_delivered2);

							// Get current date
							// Get the date today using Calendar object.
							Calendar currentdate = Calendar.getInstance();

							// Create a calendar object with today date. Calendar is in java.util pakage.
							Calendar calendar = Calendar.getInstance();
							// Set the message date

							calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day2));
							calendar.set(Calendar.MONTH, Integer.valueOf(month2)-1);
							calendar.set(Calendar.YEAR, Integer.valueOf(year2));

							String currentdate_string = String.valueOf(DateFormat.format("dd MMMM yyyy", calendar)); //Date and time
							long diff = currentdate.getTimeInMillis() - calendar.getTimeInMillis();
							long daysdiff = diff / (24 * 60 * 60 * 1000);

							String tag_daysdiff = String.valueOf(id_task2) + " " + String.valueOf(daysdiff);
							String tag_currentdate_string = String.valueOf(DateFormat.format("dd MMMM yyyy", calendar)); //Date and time

							map2.put("TAG_UPDATE_DATE", tag_currentdate_string);
							map2.put("TAG_UPDATE_DAY", String.valueOf(daysdiff));

							messagesActivity.headers.add(tag_currentdate_string);
							map2.put("TAG_HEADER", "no");
							int h2 = messagesActivity.headers.size() - 1;
							if (h2 == 0 && messagesActivity.messages_today == 0) {
								map2.put("TAG_HEADER", "yes");
								String tag_msg_header = "message " + messageid2 + ": " + tag_currentdate_string;
							}

							if (h2 > 0) {


								String current_fecha = messagesActivity.headers.get(h2);
								String old_fecha = messagesActivity.headers.get(h2-1);
								if (!messagesActivity.headers.get(h2).equalsIgnoreCase(messagesActivity.headers.get(h2-1))) {
									//Agregar separador del dia correspondiente
									if (messagesActivity.messages_today == 0) {
										map2.put("TAG_HEADER", "yes");
										String tag_msg_header = "message " + messageid2 + ":" + tag_currentdate_string;
									}

								}
							}

							String[] parts = user_name2.split(" ");
							String id_correo = user_name2;
							if (parts.length < 2) {
								id_correo = user_name2;
							} else {
								id_correo = parts[0] + " " + parts[1];
							}

							map2.put("id_correo", id_correo);
							map2.put("user_mail", id_user2);
							map2.put("descripcion", description2);

							messagesActivity.progressList.add(map2);

							messagesActivity.positionList.put(messageid2, messagesActivity.itemCounter);
							messagesActivity.itemCounter++;

							//Agregar a mySynced para validar si sigue en cola de actualizacion
							messagesActivity.mySynced.put(Integer.parseInt(messageid2), false);
						}
						// Advances even when moveToPosition fails, so a bad position is not
						// retried.
						messagesActivity.offline_items_counter++;
					}
				}

			}

		}

		// Saved as the start point for the next incremental run.
		messagesActivity.messageCounter = final_counter;

		// Closing is needed because the loop can end early on a continue without consuming every
		// row.
		if (messages_queue != null) {
			// Close the cursor
			messages_queue.close();
		}

		if (messages_queue_offline != null) {
			// Close the cursor
			messages_queue_offline.close();
		}

		return null;
	}

	/** After completing background task refresh the message list and restore the controls.**/
	protected void onPostExecute(String file_url)
	{
		// Enables sending again once the list has been reloaded.
		messagesActivity.send_message_button.setEnabled(true);

		// A new adapter is created on the first load or when a full list is requested. Otherwise
		// the existing adapter only gets notified of the rows appended to progressList.
		if (messagesActivity.adapter_initialized == false || messagesActivity.show_full_list) {
			messagesActivity.show_full_list = false;
			messagesActivity.adapter_initialized = true;
			// Saving and then restoring the list state keeps the scroll position when the adapter
			// is replaced.
			Parcelable state = messagesActivity.listMessage.onSaveInstanceState();
			messagesActivity.messagesAdapter = new MessageListAdapter(messagesActivity, messagesActivity.progressList);
			messagesActivity.listMessage.setAdapter(messagesActivity.messagesAdapter);
			messagesActivity.listMessage.onRestoreInstanceState(state);  //Restore last position of the listview

			if (!messagesActivity.item_selected) {
				// If the user has not selected a row, the list jumps to its newest, last item.
				messagesActivity.listMessage.setSelection(messagesActivity.messagesAdapter.getCount() - 1);
				messagesActivity.isScrollingDown = false;
			}

		} else {
			messagesActivity.show_full_list = false;
			messagesActivity.messagesAdapter.notifyDataSetChanged();
			if (!messagesActivity.item_selected)
				messagesActivity.listMessage.setSelection(messagesActivity.messagesAdapter.getCount() - 1);
		}
			// Tick states are rebuilt from the adapter's data, and only when the list has rows.
			if (messagesActivity.listMessage.getCount() > 0) {
				messagesActivity.messagesAdapter.generateChecked();
				messagesActivity.messagesAdapter.generateDelivered();
			}
			// while the long-press bar is open, the rows it holds for its Delete stay checked
			if (messagesActivity.mMode != null)
				for (String id : messagesActivity.deleteList)
					messagesActivity.messagesAdapter.setChecked(Integer.parseInt(id));

			// LoadDelivered_Messages sets this flag when the server returned messages, and the
			// delivered ticks are then applied.
			if (messagesActivity.new_messages_arrived) {
				messagesActivity.setCheckMessage();
			}

		messagesActivity.show_full_list = false;

		// Clearing these flags makes the next run use the last-max_items window again unless a
		// send or new message sets them first.
		messagesActivity.new_messages_arrived = false;

		messagesActivity.new_message = false;
		messagesActivity.sending_message = false;
		messagesActivity.loading_progress = false;
		// Restores the controls that were shown or hidden while the load ran.
		messagesActivity.more_button.setVisibility(View.VISIBLE);
		messagesActivity.load_progressBar.setVisibility(View.GONE);
		messagesActivity.more_button_layout.setVisibility(View.VISIBLE);

		// Once every message fits in the window, there is nothing older to load, so the header
		// view is removed.
		if (no_more_messages) {
			messagesActivity.listMessage.removeHeaderView(messagesActivity.headerView);
		}

		messagesActivity.progressBar.setVisibility(View.GONE);


	}



}
