/*
 * Background task that sends a new note to the server and mirrors it locally. onPreExecute shows a
 * progress dialog stored on the activity. doInBackground reads the title and body, finds or
 * creates local notebook 1, and posts the fields to Constants.url_create_note. On success it
 * inserts the note locally under the id returned in the reply. Three boolean fields carry the
 * outcome from the worker thread to onPostExecute. A null reply hands over to
 * EditNoteActivity$CreateNewNoteOffline with save_and_exit set; any other reply toasts and
 * finishes the activity with RESULT_OK.
 */
package com.ralrovia.pma.notes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.ralrovia.pma.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class EditNoteActivity$CreateNewNote extends AsyncTask<String, String, String> {
        final EditNoteActivity editNoteActivity;
        /**
         * These three flags are written only in doInBackground and read only in onPostExecute.
         * They start false, so a reply that cannot be parsed counts as neither a success nor a
         * denial.
         */
        boolean create_success = false;
        boolean no_permission = false;
        boolean connection_problem = false;

        EditNoteActivity$CreateNewNote(EditNoteActivity editNoteActivity) {
            this.editNoteActivity = editNoteActivity;
        }

        //Before starting background thread Show Progress Dialog
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The THEME_HOLO_LIGHT constant exists only from API 11 (HONEYCOMB) on, so older
            // devices get a dialog with the default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                editNoteActivity.pDialog = new ProgressDialog(editNoteActivity, ProgressDialog.THEME_HOLO_LIGHT);
            }
            else
            {
                editNoteActivity.pDialog = new ProgressDialog(editNoteActivity);
            }
            editNoteActivity.pDialog.setMessage(editNoteActivity.getResources().getString(2131231575));
            editNoteActivity.pDialog.setIndeterminate(false);
            editNoteActivity.pDialog.setCancelable(true);
            // The dialog is kept in the activity's pDialog field, and onPostExecute dismisses it
            // through that field before any hand-over to the offline task.
            editNoteActivity.pDialog.show();
        }

        //Creating Note
        @Override
        protected String doInBackground(String... args) {
            String auth_usr_id = editNoteActivity.USER_MAIL;
            String note_title = editNoteActivity.inputNoteTitle.getText().toString();
            // The "created" and "modified" values sent to the server both come from the activity's
            // current_date. The local row instead uses the two System.currentTimeMillis values
            // taken below.
            String create_date = String.valueOf(editNoteActivity.current_date);
            String mod_date = String.valueOf(editNoteActivity.current_date);
            String note_body = editNoteActivity.inputNoteBody.getText().toString();
            if(note_title.isEmpty())
            {
            }
            String authorName = editNoteActivity.USER_NAME;
            int ntb_id = 1;
            long create_time = System.currentTimeMillis();
            long mod_time = System.currentTimeMillis();
            String ntb_title;
            //query database
            if (editNoteActivity.dbUpdate.isValidTable("libreta")) {
                List<String> noteBook = editNoteActivity.db.getNotebookName(1L);
                ntb_title = noteBook.get(0);
            }
            else {
                ntb_title = editNoteActivity.getResources().getString(2131230947);
                editNoteActivity.db.insertNotebook(1L, auth_usr_id, authorName, ntb_title, "no", "no", create_time, mod_time, "no");
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id_correo", auth_usr_id));
            params.add(new BasicNameValuePair("nombre_completo", authorName));
            params.add(new BasicNameValuePair("id_libreta", String.valueOf(ntb_id)));
            params.add(new BasicNameValuePair("libreta_titulo", ntb_title));
            params.add(new BasicNameValuePair("nota_titulo", note_title));
            params.add(new BasicNameValuePair("nota_cuerpo", note_body));
            params.add(new BasicNameValuePair("prioridad", "Alta"));
            params.add(new BasicNameValuePair("created", create_date));
            params.add(new BasicNameValuePair("modified", mod_date));
            params.add(new BasicNameValuePair("deleted", "no"));

            // A null reply is the only case treated as a connection problem. Any JSON object that
            // comes back counts as an answer from the server.
            JSONObject json = editNoteActivity.jsonParserSSL.makeHttpRequest(Constants.url_create_note, "POST", params, editNoteActivity.getApplicationContext());

            if (json != null) {
                Log.i("Create Note Json", json.toString());
                int success = 0;
                String id_nota = "";
                int error = 0;
                // getInt and getString throw JSONException for a missing key, and all three reads
                // share one try, so reading stops at the first missing key. For example, a reply
                // with success 1 and no "id_nota" keeps success at 1 but leaves error at 0.
                try {
                    success = json.getInt("success");
                    id_nota = json.getString("id_nota");
                    error = json.getInt("error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // On success the server's id_nota becomes the local note id. The row is stored
                // with notebook id 1, priority "Alta" and state "sync", with local creation and
                // modification times.
                if (success == 1) {
                    create_success = true;
                    editNoteActivity.db.insertNote(Integer.parseInt(id_nota), auth_usr_id, authorName, ntb_id,
                            ntb_title, note_title, note_body, "Alta", create_time, mod_time, "sync", "no");
                }
                // Error code 2 is the only value mapped to a permission denial. success and error
                // are checked separately, so both flags can be set at once.
                if (error == 2) {
                    no_permission = true;
                }
            }
            else {
                connection_problem = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            editNoteActivity.pDialog.dismiss();

            // When the server answered, one toast shows for each flag that is set, or a third
            // toast shows when neither is set. For example, success 1 together with error 2 shows
            // two toasts. In every case the activity then finishes with RESULT_OK, and
            // overridePendingTransition called right after finish sets the closing animation.
            if(!connection_problem) {
                if (create_success) {
                    Toast.makeText(editNoteActivity.getBaseContext(), editNoteActivity.getResources().getString(2131231546), Toast.LENGTH_SHORT).show();
                }
                if (no_permission) {
                    Toast.makeText(editNoteActivity.getBaseContext(), editNoteActivity.getResources().getString(2131231635), Toast.LENGTH_SHORT).show();
                }
                if (!create_success && !no_permission) {
                    Toast.makeText(editNoteActivity.getBaseContext(), editNoteActivity.getResources().getString(2131231555), Toast.LENGTH_SHORT).show();
                }

                Intent result = new Intent();
                editNoteActivity.setResult(Activity.RESULT_OK, result);
                editNoteActivity.finish();
                editNoteActivity.overridePendingTransition(0, 2130968580);
            }
            else {
                // With no reply, the note is saved locally instead. save_and_exit makes the
                // offline task show its own dialog and call saveNoteAndExit when it is done.
                editNoteActivity.save_and_exit = true;
                new EditNoteActivity$CreateNewNoteOffline(editNoteActivity).execute();
            }
        }
    }
