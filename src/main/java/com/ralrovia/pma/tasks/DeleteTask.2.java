package com.ralrovia.pma.tasks;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes every id in owner.deleteList off the UI thread and reports once at the end. The flags
 * accumulate across the whole list, so any one success shows the success toast.
 */
class DeleteTask extends AsyncTask<String, String, String> {
    final ViewTasksActivity owner;
    boolean createSuccess = false;
    boolean noPermission = false;
    int deletedItems = 0;

    DeleteTask(ViewTasksActivity ref){owner = ref;}

    @TargetApi( Build.VERSION_CODES.HONEYCOMB )
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The themed ProgressDialog constructor needs Honeycomb; older devices get the default
        // dialog.
        int currentApiVersion = Build.VERSION.SDK_INT;
        if(currentApiVersion >= Build.VERSION_CODES.HONEYCOMB){
            owner.pDialog = new ProgressDialog(owner, ProgressDialog.THEME_HOLO_LIGHT);
        }
        else{
            owner.pDialog = new ProgressDialog(owner);
        }
        owner.pDialog.setMessage(owner.getResources().getString(R.string.deleting_tasks));
        owner.pDialog.setIndeterminate(false);
        owner.pDialog.setCancelable(true);
        owner.pDialog.show();
    }

    @Override
    protected String doInBackground(String... args) {
        int success = 0;
        // Taken before the loop so the result toast can choose the singular or plural message.
        deletedItems = owner.deleteList.size();
        int error = 0;

        for (int i=0; i<owner.deleteList.size(); i++){
            String task_id = owner.deleteList.get(i);
            boolean isSynced;

            // Tasks already known to the server need a server delete; the others exist only in
            // local storage.
            isSynced = owner.mySynced.get( Integer.parseInt( task_id ) );
            String.valueOf( isSynced );

            if(isSynced){ //BEGIN SYNCED

                if(owner.getOnlineStatus()){

                    try {
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("id_tarea", task_id));

                        JSONObject json = owner.jsonParserSSL.makeHttpRequest(
                                Constants.url_delete_task, "POST", params, owner.getApplicationContext());

                        if (json != null) {
                            json.toString();
                            success = json.getInt("success");
                            error = json.getInt("error");

                        }else{ //Server is down, perform synced operation
                            // With no response, the task is marked deleted locally and recorded
                            // through dbSync; this still counts as success.
                            owner.db.markDeleteTask( Integer.valueOf( task_id ) );
                            owner.dbSync.mDeleteTask( task_id );

                            createSuccess = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The local row is removed only after the server confirms with success 1.
                    if (success == 1) {
                        owner.db.deleteTask( Integer.valueOf( task_id ) );
                        createSuccess = true;
                    }
                    // Error code 2 is reported as a missing-permission message rather than a
                    // generic error.
                    if (error == 2) {
                        noPermission = true;
                    }
                }
                else { //User is offline perform synced operation
                    // Offline, the delete is recorded locally in the same way as when the server
                    // gives no response.
                    owner.db.markDeleteTask( Integer.valueOf(task_id) );
                    owner.dbSync.mDeleteTask(task_id);

                    createSuccess = true;
                }
            } // END SYNCED

            else{ //BEGIN TEMPORARY
                    // Temporary tasks were never sent, so removing the temporary row is enough.
                    owner.db.deleteTaskTemp( Integer.valueOf(task_id) );
                    createSuccess = true;
            } // END TEMPORARY

        }

        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        // The dialog was created in onPreExecute; it is dismissed whatever the outcome.
        owner.pDialog.dismiss();

        if (createSuccess) {
            if(deletedItems == 1){
                Toast.makeText(owner.getBaseContext(), owner.getResources().getString(R.string.task_deleted_one),  Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(owner.getBaseContext(), owner.getResources().getString(R.string.task_deleted_many),  Toast.LENGTH_SHORT).show();
            }
            owner.doRefresh();
        }
        if (noPermission) {
            Toast.makeText(owner.getBaseContext(), owner.getResources().getString(R.string.no_permission_on_users),  Toast.LENGTH_SHORT).show();
        }
        // Shown only when neither flag was set, for example a server reply without success 1, or a
        // missing JSON field caught above.
        if (!createSuccess && !noPermission) {
            Toast.makeText(owner.getBaseContext(), owner.getResources().getString(R.string.unexpected_error),  Toast.LENGTH_SHORT).show();
        }
    }

}
