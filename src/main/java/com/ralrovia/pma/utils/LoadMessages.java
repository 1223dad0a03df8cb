/*
 * Pulls chat messages from Constants.url_get_messages, but only while the chat_open preference is
 * "no". The newest local id is sent as the version, each message is stored through insertMessage,
 * and the highest id seen is saved as the "mensaje" version. Messages from other users get a
 * notification when insertMessage returns 0 and local messages already existed; otherwise they are
 * marked read. A delivery receipt is then posted for them, and if it is refused, the message is
 * queued through insertReadMessageTemp. Preferences edited through syncDb.editor report new
 * messages to the rest of the app.
 */
package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadMessages extends AsyncTask<String, String, String> {

	int success = 0;
	ArrayList<HashMap<String, String>> messageList;
	boolean items_found = false;
	final SyncDB syncDb;
	String user_name = "";
	String description = "";
	String id_user = "";
	String id_task = "";
	LoadMessages(SyncDB db){
	        this.syncDb = db;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String doInBackground(String... args) {
		// An unset chat_open counts as "no". Any other value skips the whole sync and returns
		// null.
		if (syncDb.pref.getString("chat_open", "no").equalsIgnoreCase("no")) {
			messageList = new ArrayList<HashMap<String, String>>();
			syncDb.dbUpdate = new DBupdate(SyncDB.context);
			List<String> msgIds = new ArrayList<String>();
			msgIds = SyncDB.db.getMessageIds();
			int idsSize = msgIds.size();
			String lastId = "0";
			if (idsSize > 0) {
				// lastId is the final entry of the list from getMessageIds, or "0" when there are
				// no local messages.
				lastId = msgIds.get(msgIds.size() - 1);
			}
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String last_version1 = "0";
			boolean condition = false;
			// In lastOnly mode, the value sent as version is lastId.
			if (syncDb.lastOnly) {
				last_version1 = String.valueOf(lastId);
				last_version1 = String.valueOf(syncDb.dbUpdate
						.getVersionTable("mensaje"));
				last_version1 = String.valueOf(lastId);
				params.add(new BasicNameValuePair("version", last_version1));
			}
			// condition is true only when local messages exist. On a first load into an empty
			// table, lastId is "0", so no notifications are raised and every stored message is
			// marked read.
			if (Integer.parseInt(lastId) > 0) {
				last_version1 = String.valueOf(lastId);
				params.add(new BasicNameValuePair("version", last_version1));
				condition = true;
			}
			String url_get_mensaje = Constants.url_get_messages;
			JSONObject json = syncDb.jsonParserSSL.makeHttpRequest(
					url_get_mensaje, "GET", params, SyncDB.context);

			// Any non-null reply clears refresh_chat and notification before parsing. A null reply
			// returns early, with no version stored.
			if (json != null) {
				syncDb.editor.putBoolean("refresh_chat", false);
				syncDb.editor.putString("notification", "no");
				syncDb.editor.commit();
			} else {
				return null;
			}
			try {
				success = json.getInt("success");
				if (success == 1) {
					JSONArray items1 = json.getJSONArray("mensaje");
					if (items1 != null) {
						int items_size = items1.length();
						for (int i = 0; i < items_size; i++) {

							JSONObject c = items1.getJSONObject(i);
							id_user = c.getString("id_correo");
							user_name = c
									.getString("nombre_completo");
							String id_team = c
									.getString("id_equipo");
							id_task = c.getString("id_tarea");
							description = c
									.getString("descripcion");

							String id_mensaje = c.getString("id_mensaje");
							String time_hours = c
									.getString("tiempo_horas");
							String time_minutes = c
									.getString("tiempo_minutos");
							// Single-digit minutes are padded: "5" becomes "05".
							if (time_minutes.length() == 1) {
								time_minutes = "0" + time_minutes;
							}
							String day = c.getString("mensaje_dia");
							String month = c
									.getString("mensaje_mes");
							String year = c
									.getString("mensaje_ano");
							String enviado = c
									.getString("mensaje_enviado");
							String entregado = c
									.getString("mensaje_entregado");

							String deleted = c
									.getString("deleted");

							HashMap<String, String> toDoItem1 = new HashMap<String, String>();
							toDoItem1.put("id_mensaje", id_mensaje);
							messageList.add(toDoItem1);

							Double importmsg = 0.0;
							int id = Integer.valueOf(id_mensaje);
							// Tracks the highest id seen. For example, with lastId "40" and
							// incoming ids 41, 43, 42, last_version1 ends as "43".
							if (id > Integer.parseInt(last_version1)) {
								last_version1 = id_mensaje;
							}
							importmsg = SyncDB.db.insertMessage(id, id_user,
									user_name, id_team,
									Integer.valueOf(id_task), description,
									Integer.valueOf(time_hours),
									Integer.valueOf(time_minutes),
									Integer.valueOf(day),
									Integer.valueOf(month),
									Integer.valueOf(year), "no", enviado,
									entregado, deleted);
							items_found = true;

							// A message sent by USER_MAIL with a zero result and condition true is
							// neither notified nor marked read.
							if ((importmsg == 0) && condition) {
								if (!id_user
										.equalsIgnoreCase(syncDb.USER_MAIL)) {
									syncDb.createNotification(user_name,
											description, id_task);
									// The flags are committed for each notified message, so the
									// rest of the app sees them without waiting for the loop to
									// end.
									syncDb.editor
											.putBoolean("refresh_chat", true);
									syncDb.editor.putString("refresh_list",
											"yes");
									syncDb.editor
											.putString("notification", "yes");
									syncDb.editor.commit();
								}
							} else {
								SyncDB.db.markReadMessage(Integer
										.parseInt(id_mensaje));
							}
							// Marcar mensaje como entregado o guardarlo en temp
							if (!id_user.equalsIgnoreCase(syncDb.USER_MAIL)) {

								// Each message from another user gets its own POST of its id to
								// Constants.url_delivered_message.
								List<NameValuePair> params1 = new ArrayList<NameValuePair>();
								params1.add(new BasicNameValuePair(
										"id_mensaje", id_mensaje));
								JSONObject json1 = syncDb.jsonParserSSL
										.makeHttpRequest(
												Constants.url_delivered_message,
												"POST", params1,
												SyncDB.context);
								// A null receipt reply leaves the message neither marked delivered
								// nor queued.
								if (json1 != null) {
									String logs = json1.toString();
									// A reply without success keeps success0 at 0, which sends the
									// message to the queue.
									int success0 = 0;
									try {
										success0 = json1
												.getInt("success");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (success0 == 1) {
										SyncDB.db.markDeliveredMessage(Integer
												.parseInt(id_mensaje));
									} else {
										// The queued copy is written with the flags "yes", "yes",
										// "yes" and "no" in place of the received sent and
										// delivered values.
										SyncDB.db.insertReadMessageTemp(Integer
												.parseInt(id_mensaje), id_user,
												user_name, id_team,
												Integer.valueOf(id_task),
												description,
												Integer.valueOf(time_hours),
												Integer.valueOf(time_minutes),
												Integer.valueOf(day),
												Integer.valueOf(month),
												Integer.valueOf(year), "yes",
												"yes", "yes", "no");
									}
								}
							}

						}

						// This stores the newest id received, or the id sent when none was newer.
						String timeStamp = last_version1;
						syncDb.dbUpdate.storeVersion("mensaje", timeStamp);
						// Only a full sync also records the sync time for "mensaje".
						if (!syncDb.lastOnly) {
							syncDb.dbUpdate.storeTime("mensaje");
						}
					}
				}
			} catch (JSONException e) {
				// A JSONException partway through skips the version update, while the messages
				// already inserted remain.
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {
	}
}
