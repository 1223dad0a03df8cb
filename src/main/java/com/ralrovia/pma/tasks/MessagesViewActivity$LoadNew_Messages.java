/*
 * Fetches messages for the activity's task that are newer than the locally known version, stores
 * each one in the local database, acknowledges each one to the server, then plays a notification
 * sound and starts a reload from the local store. onPreExecute raises the activity's
 * refresh_inProgress flag and onPostExecute lowers it, so the two bracket doInBackground. The task
 * works through fields of the shared MessagesViewActivity: it reads taskid, delete_ocurred and the
 * database helpers, and it sets new_message, message_created, offline_mode and sending_message.
 * The four string fields carry the last message of a batch from the background step to
 * onPostExecute, where they decide whether a sound plays.
 */
package com.ralrovia.pma.tasks;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessagesViewActivity$LoadNew_Messages
        extends AsyncTask<String, String, String> {

    /**
     * Activity whose flags, database helpers and JSON parsers this task uses as shared state.
     */
    final MessagesViewActivity activity;

    /**
     * Overwritten for each message in the loop, so after doInBackground they hold only the last
     * message's values; they stay empty when no message arrived, and onPostExecute then always
     * plays the sound.
     */
    String user_name = "";
    String description = "";
    String id_user = "";
    String id_task = "";

    MessagesViewActivity$LoadNew_Messages(MessagesViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Marks a refresh as in progress
     * */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Set before the request starts and cleared only at the end of onPostExecute.
        activity.refresh_inProgress = true;
    }

    /**
     * getting All messages from url
     * */
    protected String doInBackground(String... args) {

        int success;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id_tarea", activity.taskid));

        // last message id and db version
        List<String> messagesList = activity.db.getMessageIds();
        int size = messagesList.size();
        String lastestMessageId = "0";
        if (size > 0){
            lastestMessageId = messagesList.get(size - 1);
        }

        String versionDB;
        // After a local delete the version sent is 0 instead of the last id, so the request is not
        // limited by the local ids; versionDB then rises to the highest id returned.
        if(activity.delete_ocurred){
            versionDB = String.valueOf(0);
        }else{
            versionDB = String.valueOf(lastestMessageId);
        }

        params.add(new BasicNameValuePair("version", versionDB));

        // getting JSON string from URL
        JSONObject json = activity.task_jsonParser.makeHttpRequest(Constants.url_get_messages_by_id, "GET", params, activity);

        if (json != null) {
            try {
                success = json.getInt("success");

                // Any other success value skips the inserts and leaves the stored version
                // unchanged.
                if (success==1){

                    // Getting Array of messages
                    JSONArray messageTasksList = json.getJSONArray("mensaje");
                    if (messageTasksList != null){
                        int tasks_count = messageTasksList.length();
                        for (int i = 0; i < tasks_count; i++) {
                            // Set once per array element, so it becomes true only when the array
                            // has at least one entry; this task never clears it.
                            activity.new_message = true;
                            JSONObject c = messageTasksList.getJSONObject(i);

                            id_user = c.getString("id_correo");
                            user_name = c.getString("nombre_completo");
                            String id_team = c.getString("id_equipo");
                            id_task = c.getString("id_tarea");
                            description = c.getString("descripcion");

                            String fullname = user_name;
                            String id = c.getString("id_mensaje");
                            String hours = c.getString("tiempo_horas");
                            String minutes = c.getString("tiempo_minutos");

                            // Single-digit fields get a leading zero, e.g. minutes "7" becomes
                            // "07"; Integer.valueOf below still parses it as 7.
                            if (minutes.length() == 1){
                                minutes = "0" + minutes;
                            }

                            String day = c.getString("mensaje_dia");

                            if (day.length() == 1){
                                day = "0" + day;
                            }

                            String month = c.getString("mensaje_mes");

                            if (month.length() == 1){
                                month = "0" + month;
                            }

                            String year = c.getString("mensaje_ano");
                            String sent = c.getString("mensaje_enviado");
                            String delivered = c.getString("mensaje_entregado");
                            String isdeleted = c.getString("deleted");
                            // Keeps versionDB at the highest id seen, compared as integers: with
                            // version "40" and ids 41, 43, 42 it ends at "43".
                            if (Integer.parseInt(id) > Integer.parseInt(versionDB)) {
                                versionDB = id;
                            }

                            // The message is stored before the acknowledgement, so it is in the
                            // local table whether or not the acknowledgement below succeeds.
                            activity.db.insertMessage(Integer.valueOf(id), id_user, fullname, id_team,
                                    Integer.valueOf(id_task), description, Integer.valueOf(hours),
                                    Integer.valueOf(minutes), Integer.valueOf(day), Integer.valueOf(month),
                                    Integer.valueOf(year), "yes", sent, delivered, isdeleted);

                            // get temp message to create to erase it
                            if (!delivered.equalsIgnoreCase("yes") && !delivered.equalsIgnoreCase("no")){
                                // A delivered value other than "yes" or "no" is parsed as an
                                // integer uid, and the temp message with that uid is deleted only
                                // after it is validated.
                                if(activity.db.validMessageTempByUID(Integer.parseInt(delivered))){
                                    activity.db.deleteMessageTemp(Integer.parseInt(delivered));
                                }
                            }

                            // set flag to mark the message that arrived has been delivered successfully.
                            List<NameValuePair> paramsMarkDelivered = new ArrayList<NameValuePair>();
                            paramsMarkDelivered.add(new BasicNameValuePair("id_mensaje", String.valueOf(id)));
                            // Sends one POST per message; the response replaces json, which is not
                            // read again after the loop starts.
                            json = activity.jsonParserSSL.makeHttpRequest(Constants.url_delivered_message, "POST", paramsMarkDelivered, activity.getApplicationContext());
                            // When the acknowledgement request returns null, a temp copy of the
                            // message is kept.
                            success = 0;
                            if (json != null) {
                                try {
                                    success = json.getInt("success");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    success = 0;
                                }
                            }

                                // Only a success of 1 marks the stored message delivered;
                                // otherwise it is also written to the temp table with sent and
                                // delivered set to "yes" and deleted set to "no".
                                if (success == 1) {
                                    activity.db.markDeliveredMessage(Integer.parseInt(id));
                                }else{
                                    activity.db.insertReadMessageTemp(Integer.parseInt(id), id_user, fullname, id_team,
                                            Integer.valueOf(id_task), description,
                                            Integer.valueOf(hours),
                                            Integer.valueOf(minutes),
                                            Integer.valueOf(day),
                                            Integer.valueOf(month),
                                            Integer.valueOf(year), "yes", "yes", "yes", "no");
                                }
                        }
                    }


                    // The stored version is the id of the newest received message, or the value
                    // sent when none was newer.
                    activity.dbUpdate.storeVersion("mensaje", versionDB);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Always null, so onPostExecute's errormsg never carries an error.
        return null;
    }

    @Override
    protected void onPostExecute(String errormsg) {

        // Runs when at least one message arrived in this run or an earlier one, since new_message
        // is not cleared here.
        if(activity.new_message){
            activity.message_created = true;
            // Empty fields mean no sender is known, so the sound plays; otherwise it plays only
            // when the last message's sender differs from USER_MAIL, ignoring case, so the user's
            // own messages stay silent.
            if (id_user.isEmpty() || description.isEmpty() || user_name.isEmpty()){
                // default notification sound
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (notification != null) {

                    Ringtone ringtone = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                    if (ringtone != null){
                        // A ringtone that is already playing is stopped first, so play starts it
                        // again from the beginning.
                        if (ringtone.isPlaying()){
                            ringtone.stop();
                        }
                        ringtone.play();
                    }
                }
            }else{
                if (!id_user.equalsIgnoreCase(activity.USER_MAIL)){
                    // default notification sound
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    if (notification != null) {

                        Ringtone ringtone = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                        if (ringtone != null){
                            if (ringtone.isPlaying()){
                                ringtone.stop();
                            }
                            ringtone.play();
                        }
                    }
                }
            }

            // Both flags are set only when new messages were seen.
            activity.offline_mode = true;
            activity.sending_message = false;
        }

        // Reloads the message list from the local database when this run or the activity marks new
        // messages; this task only reads new_messages_arrived.
        if (activity.new_message || activity.new_messages_arrived){
            // executeOnExecutor with THREAD_POOL_EXECUTOR is called only from API level HONEYCOMB
            // on; older versions use execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                new MessagesViewActivity$LoadMessagesOffline(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else{
                new MessagesViewActivity$LoadMessagesOffline(activity).execute();
            }
        }

        // Cleared last, after the reload has been started, so the flag covers the whole refresh.
        activity.refresh_inProgress = false;

    }
}
