/*
 * Deletes every message of each task id in the activity's deleteList while a progress dialog is
 * shown. Each message from the main query is posted to the delete endpoint. A success reply
 * removes it locally, and a null reply marks it deleted locally and records it through dbSync.
 * Temporary rows are deleted locally only. onPostExecute then closes the dialog, refreshes on
 * success and picks toasts from the flags set during the loop.
 */
package com.ralrovia.pma.tasks;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ViewTasksMessagesActivity$DeleteTask extends AsyncTask<String, String, String> {
    final ViewTasksMessagesActivity activity;
    boolean create_success = false;
    int deleted_items = 0;
    boolean no_permission = false;

    ViewTasksMessagesActivity$DeleteTask(ViewTasksMessagesActivity activity) {
        this.activity = activity;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // From API level 11 the dialog gets an explicit theme argument, and older levels use the
        // plain constructor.
        if (Build.VERSION.SDK_INT >= 11) {
            this.activity.pDialog = new ProgressDialog(this.activity, 3);
        } else {
            this.activity.pDialog = new ProgressDialog(this.activity);
        }
        this.activity.pDialog.setMessage(this.activity.getResources().getString(2131231544));
        this.activity.pDialog.setIndeterminate(false);
        this.activity.pDialog.setCancelable(true);
        this.activity.pDialog.show();
    }

    protected String doInBackground(String... args) {
        // deleted_items counts task ids, not messages, so two tasks of one message each still take
        // the second toast branch in onPostExecute.
        this.deleted_items = this.activity.deleteList.size();
        int k = 0;
        while (k < this.activity.deleteList.size()) {
            int i2;
            String id_tarea = this.activity.deleteList.get(k);
            Cursor temp_info = this.activity.db.getMessageByTaskId(Integer.parseInt(id_tarea));
            String.valueOf(temp_info.getCount());
            for (i2 = 0; i2 < temp_info.getCount(); i2++) {
                temp_info.moveToPosition(i2);
                String id_mensaje = temp_info.getString(temp_info.getColumnIndex("id_mensaje"));
                try {
                    List<NameValuePair> params = new ArrayList();
                    params.add(new BasicNameValuePair("id_mensaje", id_mensaje));
                    // A null reply leads to the else branch, which marks the message deleted and
                    // records it through dbSync instead of dropping it.
                    JSONObject json = this.activity.jsonParserSSL.makeHttpRequest(Constants.url_delete_message, "POST", params, this.activity.getApplicationContext());
                    if (json != null) {
                        // getInt throws JSONException when a key is missing, and the catch below
                        // skips just that message and leaves the flags unchanged.
                        int success = json.getInt("success");
                        int error = json.getInt("error");
                        if (success == 1) {
                            this.activity.db.deleteMessage(Integer.valueOf(id_mensaje).intValue());
                            this.create_success = true;
                        }
                        // The success and error checks are independent, so one reply can set both
                        // flags.
                        if (error == 2) {
                            this.no_permission = true;
                        }
                    } else {
                        this.activity.db.markDeleteMessage(Integer.valueOf(id_mensaje));
                        this.activity.dbSync.mDeleteMessage(id_mensaje);
                        // create_success is set even though the server was not reached, so the
                        // user still sees a deletion toast.
                        this.create_success = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            temp_info.close();
            // Temporary rows are never sent to the server and are deleted locally only.
            temp_info = this.activity.db.getMessageByTaskIdTemp(Integer.parseInt(id_tarea));
            if (temp_info != null) {
                for (i2 = 0; i2 < temp_info.getCount(); i2++) {
                    temp_info.moveToPosition(i2);
                    String id_temp = temp_info.getString(temp_info.getColumnIndex("id_mensaje"));
                    this.activity.db.deleteMessageTemp(Integer.valueOf(id_temp).intValue());
                    this.create_success = true;
                }
                temp_info.close();
            }
            k++;
        }
        return null;
    }

    protected void onPostExecute(String file_url) {
        this.activity.pDialog.dismiss();
        if (this.create_success) {
            if (this.deleted_items == 1) {
                Toast.makeText(this.activity.getBaseContext(), this.activity.getResources().getString(2131231534), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity.getBaseContext(), this.activity.getResources().getString(2131231539), Toast.LENGTH_SHORT).show();
            }
            this.activity.doRefresh();
        }
        if (this.no_permission) {
            Toast.makeText(this.activity.getBaseContext(), this.activity.getResources().getString(2131231635), Toast.LENGTH_SHORT).show();
        }
        // The failure toast shows only when neither flag was set, for example when every reply had
        // success 0 and error 0.
        if (!this.create_success && !this.no_permission) {
            Toast.makeText(this.activity.getBaseContext(), this.activity.getResources().getString(2131231566), Toast.LENGTH_SHORT).show();
        }
    }
}
