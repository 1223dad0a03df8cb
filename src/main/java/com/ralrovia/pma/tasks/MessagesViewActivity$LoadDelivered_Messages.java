package com.ralrovia.pma.tasks;

import android.os.Build;
import android.text.format.DateFormat;

import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**Background Async Task to Load all messages delivered*/
class MessagesViewActivity$LoadDelivered_Messages extends AsyncTask<String, String, String>
{

	String id_user, id_task, description, user_name;
	String message_version = "0";
	final MessagesViewActivity messagesActivity ;

	MessagesViewActivity$LoadDelivered_Messages(MessagesViewActivity messages_activity )
	{
		messagesActivity = messages_activity;
	}

	/** Before starting background thread flag the load and clear the lists*/
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();


		// Set before any list is touched and cleared only in onPostExecute, after the follow-up
		// task has been started.
		messagesActivity.load_inProgress = true;

		messagesActivity.new_messages_arrived = false;
		messagesActivity.deliveredList.clear();
		messagesActivity.copiedList.clear();

	}

	/** Get all messages list from url */
	protected String doInBackground(String... args)
	{
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id_tarea", messagesActivity.taskid));

		// The server returns only changes newer than this stored version. The version advances
		// only when at least one message arrives, so an empty reply leaves it unchanged and the
		// same window is asked for again next time.
		String current_messages_version = String.valueOf(messagesActivity.dbUpdate.getVersionTable("messages_version"));
		params.add(new BasicNameValuePair("version", current_messages_version));

		// getting JSON string from URL
		JSONObject json = messagesActivity.task_jsonParser.makeHttpRequest(Constants.url_get_messages_by_version, "GET", params, messagesActivity);
		// A null response skips all parsing. The lists stay cleared from onPreExecute, and
		// onPostExecute still starts the next task.
		if (json != null)
		{
			String JSON_String = json.toString();
			try {
				// Checking for SUCCESS TAG
				int success = json.getInt("success");

				// Any success value other than 1 leaves the stored version unchanged.
				if (success == 1)
				{
					// messages found
					// Getting Array of messages

					JSONArray jTasks = json.getJSONArray("mensaje");

					if (jTasks != null)
					{
						// looping through All messages fetched
						int length = jTasks.length();
						for (int i = 0; i < length; i++)
						{
							//Create the hashmap list to display the fields in the expandable list
							JSONObject c = jTasks.getJSONObject(i);

							// Storing each json item in variable
							id_user = c.getString("id_correo");

							String user_name = c.getString("nombre_completo");


							String id_team = c.getString("id_equipo");
							id_task = c.getString("id_tarea");
							description = c.getString("descripcion");
							String messageid = c.getString("id_mensaje");
							String hour = c.getString("tiempo_horas");

							String minutes = c.getString("tiempo_minutos");
							// Single-digit parts are zero-padded: minutes "7" becomes "07", so the
							// time reads like "14:07". Day and month are padded the same way.
							if (minutes.length() == 1)
								minutes = "0" + minutes;


							String day = c.getString("mensaje_dia");
							if (day.length() == 1)
								day = "0" + day;

							String month = c.getString("mensaje_mes");
							if (month.length() == 1)
								month = "0" + month;

							String year = c.getString("mensaje_ano");

							String message_sent = c.getString("mensaje_enviado");
							String message_delivered = c.getString("mensaje_entregado");

							message_version = c.getString("version");

							String is_deleted = c.getString("deleted");

							// The Integer.valueOf calls throw NumberFormatException on non-numeric
							// fields, and this try catches only JSONException.
							int retorno = (int) messagesActivity.db.insertMessage(Integer.valueOf(messageid), id_user, user_name, id_team, Integer.valueOf(id_task), description,
									Integer.valueOf(hour), Integer.valueOf(minutes), Integer.valueOf(day), Integer.valueOf(month), Integer.valueOf(year), "yes", message_sent, message_delivered, is_deleted);
							// A return of 0 sets both flags. Nothing here clears them, so they
							// show whether any message was inserted.
							if (retorno == 0) {
								messagesActivity.new_message = true;
								messagesActivity.message_created = true;

							}

							// creating new HashMap
							HashMap<String, String> map = new HashMap<String, String>();

							String tiempo = hour + ":" + minutes;
							String fecha = day + "-" + month + "-" + year;

							map.put("tiempo_horas", tiempo);
							map.put("fecha", fecha);
							map.put("id_mensaje", messageid);

							// Get current date
							// Get the date today using Calendar object.
							Calendar currentdate = Calendar.getInstance();

							// Create a calendar object with today date. Calendar is in java.util pakage.
							Calendar calendar = Calendar.getInstance();
							// Set the message date

							calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day));
							// Calendar.MONTH is zero-based, so month "03" becomes 2. The other
							// fields keep the current time of day.
							calendar.set(Calendar.MONTH, Integer.valueOf(month)-1);
							calendar.set(Calendar.YEAR, Integer.valueOf(year));

							String currentdate_string = String.valueOf(DateFormat.format("dd MMMM yyyy", calendar)); //Date and time
							long diff = currentdate.getTimeInMillis() - calendar.getTimeInMillis();
							// 86,400,000 ms per day, truncated toward zero: 36 hours gives 1. A
							// future-dated message gives a negative count.
							long daysdiff = diff / (24 * 60 * 60 * 1000);

							String tag_daysdiff = String.valueOf(id_task) + " " + String.valueOf(daysdiff);
							String tag_currentdate_string = String.valueOf(DateFormat.format("dd MMMM yyyy", calendar)); //Date and time

							map.put("TAG_UPDATE_DATE", tag_currentdate_string);
							map.put("TAG_UPDATE_DAY", String.valueOf(daysdiff));
							messagesActivity.headers.add(tag_currentdate_string);
							map.put("TAG_HEADER", "no");

							// The display name keeps only the first two space-separated words ("A
							// B C" becomes "A B"). A one-word name is kept whole.
							String[] parts = user_name.split(" ");
							String id_correo = user_name;
							if (parts.length < 2) {
								id_correo = user_name;
							} else {
								id_correo = parts[0] + " " + parts[1];
							}

							map.put("mensaje_enviado", message_sent);
							map.put("mensaje_entregado", message_delivered);
							map.put("id_correo", id_correo);
							map.put("user_mail", id_user);
							map.put("descripcion", description);

							boolean test = id_user.equalsIgnoreCase(messagesActivity.USER_MAIL);
							// "yes" and "no" are plain flags. Any other value is parsed as the id
							// of a queued offline message, and that temp row is deleted if it
							// still exists.
							if (message_delivered.equalsIgnoreCase("yes") || message_delivered.equalsIgnoreCase("no")) {
							} else {
								//Message delivered, verify if exist a message temp to be deleted
								String message_delivered_tag_id = message_delivered;
								boolean valid_temp = messagesActivity.db.validMessageTempByUID(Integer.parseInt(message_delivered_tag_id));
								if (valid_temp)
									messagesActivity.db.deleteMessageTemp(Integer.parseInt(message_delivered_tag_id));

							}

							// only a message the server has delivered gets its tick (setCheckMessage)
							if (message_delivered.equalsIgnoreCase("yes")) {
								messagesActivity.deliveredList.add(messageid);
								messagesActivity.copiedList.add(map);
							}

							messagesActivity.new_messages_arrived = true;
						}
					}

					// The stored version is the server "version" field of the last message read.
					if (messagesActivity.new_messages_arrived) {
						messagesActivity.dbUpdate.storeVersion("messages_version", message_version);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;

	}

	/** After completing background task Launch new Task*/
	protected void onPostExecute(String file_url)
	{
		// From Honeycomb on, the next task goes to the thread pool executor rather than the plain
		// execute() path.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			new MessagesViewActivity$LoadNew_Messages(messagesActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new MessagesViewActivity$LoadNew_Messages(messagesActivity).execute();

		messagesActivity.load_inProgress = false;
	}


}
