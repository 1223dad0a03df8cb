/*
 * Deletes a batch of progress records in the background. For each id it removes a local temporary
 * copy, asks the server to delete it, or marks it for deletion on a later sync. onPreExecute shows
 * a dialog that is stored on the activity. doInBackground reads the activity's deleteList and
 * mySynced, and writes through its db and dbSync. onPostExecute reads the flags set in the
 * background, dismisses the dialog, shows toasts and refreshes the activity.
 */
package com.ralrovia.pma.tasks;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(11)
class ViewProgressActivity$DeleteTask extends AsyncTask<String, String, String> {
    /**
     * Set true once any record is removed or marked, so a single success is enough for the success
     * message even if other records fail.
     */
    boolean delete_success;
    /**
     * Holds the size of the whole delete list, not a count of successes, and only picks the single
     * or plural message.
     */
    int deleted_items;
    final ViewProgressActivity activity;
    /**
     * Set when the server answers error 2 for any record.
     */
    boolean no_permission;
    
    ViewProgressActivity$DeleteTask(final ViewProgressActivity activity) {
        super();
        this.activity = activity;
        this.delete_success = false;
        this.no_permission = false;
        this.deleted_items = 0;
    }
    
    protected String doInBackground(final String... array) {
        this.deleted_items = this.activity.deleteList.size();
        for (int i = 0; i < this.activity.deleteList.size(); ++i) {
            final String s = this.activity.deleteList.get(i);
            // mySynced is looked up by the id parsed as an integer, while the server request sends
            // the id as the original string.
            final boolean b = this.activity.mySynced.get(Integer.parseInt(s));
            new StringBuilder().append(b).toString();
            if (!b) {
                // Never synced: only the local temporary copy exists
                this.activity.db.deleteProgressTemp(Integer.valueOf(s).intValue());
                this.delete_success = true;
            }
            else if (this.activity.getOnlineStatus()) {
                // Both start at 0, so a JSONException or a missing key leaves this record
                // unchanged and sets neither flag.
                int success = 0;
                int error = 0;
                try {
                    final List list = new ArrayList();
                    list.add(new BasicNameValuePair("id_avance", s));
                    final JSONObject makeHttpRequest = this.activity.jsonParserSSL.makeHttpRequest(Constants.url_delete_progress, "POST", list, this.activity.getApplicationContext());
                    if (makeHttpRequest != null) {
                        success = makeHttpRequest.getInt("success");
                        error = makeHttpRequest.getInt("error");
                    }
                    else {
                        // No response: mark for deletion on the next sync
                        this.activity.db.markDeleteProgress(Integer.valueOf(s));
                        this.activity.dbSync.mDeleteProgress(s);
                        this.delete_success = true;
                    }
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // For example, a response of success 1 and error 0 deletes the local row, while
                // success 0 and error 2 leaves the row and only sets no_permission.
                if (success == 1) {
                    this.activity.db.deleteProgress(Integer.valueOf(s).intValue());
                    this.delete_success = true;
                }
                if (error == 2) {
                    this.no_permission = true;
                }
            }
            else {
                // When offline, the record is marked in both stores, the same as when the server
                // gives no response, so the deletion can be repeated on sync.
                this.activity.db.markDeleteProgress(Integer.valueOf(s));
                this.activity.dbSync.mDeleteProgress(s);
                this.delete_success = true;
            }
        }
        return null;
    }
    
    protected void onPostExecute(final String s) {
        this.activity.pDialog.dismiss();
        if (this.delete_success) {
            if (this.deleted_items == 1) {
                Toast.makeText(this.activity.getBaseContext(), (CharSequence)this.activity.getResources().getString(2131231529), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(this.activity.getBaseContext(), (CharSequence)this.activity.getResources().getString(2131231538), Toast.LENGTH_SHORT).show();
            }
            this.activity.doRefresh();
        }
        // Mixed results can show both the success toast and this one.
        if (this.no_permission) {
            Toast.makeText(this.activity.getBaseContext(), (CharSequence)this.activity.getResources().getString(2131231635), Toast.LENGTH_SHORT).show();
        }
        // The generic message appears only when nothing was deleted and no permission error was
        // seen.
        if (!this.delete_success && !this.no_permission) {
            Toast.makeText(this.activity.getBaseContext(), (CharSequence)this.activity.getResources().getString(2131231565), Toast.LENGTH_SHORT).show();
        }
    }
    
    protected void onPreExecute() {
        super.onPreExecute();
        if (Build.VERSION.SDK_INT >= 11) {
            // The two-argument constructor with a theme is used only on API 11 and above.
            this.activity.pDialog = new ProgressDialog(this.activity, 3);
        }
        else {
            this.activity.pDialog = new ProgressDialog(this.activity);
        }
        this.activity.pDialog.setMessage((CharSequence)this.activity.getResources().getString(2131231544));
        this.activity.pDialog.setIndeterminate(false);
        // Cancelling the dialog does not stop the task; onPostExecute still dismisses it
        // afterwards.
        this.activity.pDialog.setCancelable(true);
        this.activity.pDialog.show();
    }
}
