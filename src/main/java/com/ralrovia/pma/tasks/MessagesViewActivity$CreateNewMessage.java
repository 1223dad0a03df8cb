/*
 * Sends a new chat message for the activity's current task to the server, stores it in the local
 * database, then reloads the message list from local storage. onPreExecute updates the activity's
 * counters and flags on the UI thread. doInBackground reads the typed text and the activity's
 * current time fields, posts them, and writes either a synced row or a temp row. onPostExecute
 * clears the input and starts MessagesViewActivity$LoadMessagesOffline when msg_created is set.
 */
package com.ralrovia.pma.tasks;

import android.os.Build;

import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

	class MessagesViewActivity$CreateNewMessage
	extends AsyncTask<String, String, String> {
	/**
	 * Activity whose fields this task reads and writes from both the UI thread and the background
	 * thread.
	 */
	final MessagesViewActivity activity;
	/**
	 * Written in doInBackground and read in onPostExecute to decide whether the list is reloaded.
	 */
	boolean msg_created = false;

	MessagesViewActivity$CreateNewMessage(MessagesViewActivity activity) {
		this.activity = activity;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		activity.message_created = true;
		// The counter goes up before the request is made, so it counts send attempts whether or
		// not the server accepts them.
		activity.messages_today = (1 + activity.messages_today);
		activity.sending_message = true;
	}

	protected String doInBackground(String... args) {
		String myid1 = activity.USER_MAIL;
		String myid2 = activity.USER_TEAM;
		String myid3 = activity.taskid;
		// The EditText is read on the background thread; whatever it holds at that moment becomes
		// the descripcion sent.
		String myid5 = activity.message_text.getText().toString();
		String myid6 = String.valueOf(activity.currentHour);
		String myid7 = String.valueOf(activity.currentMinute);
		String myid8 = String.valueOf(activity.currentDay);
		String myid9 = String.valueOf(activity.currentMonth);
		String myid10 = String.valueOf(activity.currentYear);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id_correo", myid1));
		params.add(new BasicNameValuePair("nombre_completo", activity.USER_NAME));
		params.add(new BasicNameValuePair("id_equipo", myid2));
		params.add(new BasicNameValuePair("id_tarea", myid3));
		params.add(new BasicNameValuePair("descripcion", myid5));
		params.add(new BasicNameValuePair("tiempo_horas", myid6));
		params.add(new BasicNameValuePair("tiempo_minutos", myid7));
		params.add(new BasicNameValuePair("mensaje_dia", myid8));
		params.add(new BasicNameValuePair("mensaje_mes", myid9));
		params.add(new BasicNameValuePair("mensaje_ano", myid10));
		params.add(new BasicNameValuePair("mensaje_enviado", "yes"));
		params.add(new BasicNameValuePair("mensaje_entregado", "no"));
		JSONObject json = activity.jsonParserSSL.makeHttpRequest(Constants.url_create_message, "POST", params, activity.getApplicationContext());
		// Both stay 0 if parsing fails: a JSONException before success is read leaves success at 0
		// and leads to the temp-table branch, while a failure on id_mensaje after success is 1
		// leaves id_msg at 0.
		int success = 0;
		int id_msg = 0;
		if(json != null){
			try {
				success = json.getInt("success");
				id_msg = json.getInt("id_mensaje");
				json.getInt("relative_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (success == 1) {
				// With a server id of 0, no local synced row is written, but msg_created is still
				// set below.
				if(id_msg!=0){
					// The time and task strings are parsed back to Integer, so taskid must hold a
					// number or Integer.valueOf throws.
					activity.db.insertMessage(Integer.valueOf(id_msg), myid1, activity.USER_NAME, myid2, Integer.valueOf(myid3), myid5, 
							Integer.valueOf(myid6), Integer.valueOf(myid7), Integer.valueOf(myid8), Integer.valueOf(myid9), 
							Integer.valueOf(myid10), "yes", "yes","no","no");
				}
				msg_created = true;
			}else{
				// server refused the message: keep it locally for a later sync
				activity.db.insertNewMessageTemp(myid1, activity.USER_NAME, myid2, Integer.valueOf(myid3), 
						myid5, Integer.valueOf(myid6), Integer.valueOf(myid7),
						Integer.valueOf(myid8), Integer.valueOf(myid9), Integer.valueOf(myid10), "no", "yes","no","no","yes");
				msg_created = true;
			}
		}else{
			// No response from the server: the same temp row is written as in the refusal branch.
			activity.db.insertNewMessageTemp(myid1, activity.USER_NAME, myid2, Integer.valueOf(myid3), 
					myid5, Integer.valueOf(myid6), Integer.valueOf(myid7),
					Integer.valueOf(myid8), Integer.valueOf(myid9), Integer.valueOf(myid10), "no", "yes","no","no","yes");
			msg_created = true;
		}
		return null;
	}

	protected void onPostExecute(String result) {
		activity.message_text.setText("");
		activity.send_message_button.setEnabled(true);
		if(msg_created){
			activity.sending_message = true;
			activity.offline_mode = true;
			activity.new_message = true;
			// executeOnExecutor first exists at API 11, so older devices fall back to execute.
			if (Build.VERSION.SDK_INT >= 11)
				new MessagesViewActivity$LoadMessagesOffline(activity).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			else
				new MessagesViewActivity$LoadMessagesOffline(activity).execute(new String[0]);
		}

	}
}
