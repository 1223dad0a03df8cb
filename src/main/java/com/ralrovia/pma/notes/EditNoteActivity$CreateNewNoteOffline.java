/*
 * Saves the note being edited into the local temp tables. onPreExecute resets the static counter,
 * gets the body from saveNote, and shows a progress dialog only when save_and_exit is set.
 * doInBackground takes one of two paths. When note_id is "0" it creates a temp note with a new id;
 * otherwise it rewrites the existing note's temp row. In both cases it also writes the note's
 * event, sharing details and color. A positive insert result marks success, and onPostExecute uses
 * that result and save_and_exit to decide whether to toast and leave through saveNoteAndExit.
 */
package com.ralrovia.pma.notes;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.ralrovia.pma.utils.generateUUID;

import java.util.List;

class EditNoteActivity$CreateNewNoteOffline extends AsyncTask<String, String, String> {
        final EditNoteActivity editNoteActivity;
        /**
         * doInBackground overwrites this flag in both of its branches, so the starting true value
         * is replaced before onPostExecute reads it.
         */
        boolean create_success = true;
        /**
         * The body is worked out in onPreExecute, which runs before doInBackground, so the insert
         * always reads a value that has already been set.
         */
        String note_body;

        EditNoteActivity$CreateNewNoteOffline(EditNoteActivity editNoteActivity) {
            this.editNoteActivity = editNoteActivity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // counter is static on EditNoteActivity, so this reset applies to every instance of
            // the activity.
            EditNoteActivity.counter = 0;
            // save note
            if (editNoteActivity.inputNoteBody.getText().toString() != null) {
                // Only a non-empty body goes through saveNote, and its return value is what gets
                // stored. An empty body skips saveNote and is stored as an empty string.
                if (editNoteActivity.inputNoteBody.getText().toString().length() > 0) {
                    note_body = editNoteActivity.saveNote();
                } else {
                    note_body = "";
                }
            } else {
                note_body = "";
            }
            String str = note_body;
            // Only the save-and-exit path shows a dialog. onPostExecute likewise dismisses it only
            // under this flag.
            if (editNoteActivity.save_and_exit) {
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
                editNoteActivity.pDialog.show();
            }
        }

        //Creating Note
        @Override
        protected String doInBackground(String... args) {

            // session parameters
            String auth_usr_id = editNoteActivity.USER_MAIL;

            String note_title = editNoteActivity.inputNoteTitle.getText().toString();

            String status = editNoteActivity.itemStatus;

            if (note_title.isEmpty())
            {
            }

            // Every save records the current user as the last modifier. The creator fields are set
            // only in the new-note branch below.
            editNoteActivity.modified_bid = editNoteActivity.USER_MAIL;
            editNoteActivity.modified_bname = editNoteActivity.USER_NAME;

            // assign values for local db

            String tmp_area_upload_flag = "no";
            // Status "Offline", in any letter case, keeps the queued copy's own new_one. Other
            // statuses keep "no". New notes are always flagged "yes" below.
            if (editNoteActivity.itemStatus.equalsIgnoreCase("Offline")) {
                tmp_area_upload_flag = editNoteActivity.newOne;
            }

            String authorName = editNoteActivity.USER_NAME;

            long create_time, mod_time;
            // For an existing note, created holds epoch milliseconds as a string; when it is null,
            // the current time is used. mod_time is always the current time. ct keeps the creation
            // time so the new-note branch can store it back into created.
            if (editNoteActivity.created != null) {
                create_time = Long.parseLong(editNoteActivity.created);
            }
            else {
                create_time = System.currentTimeMillis();
            }
            mod_time = System.currentTimeMillis();
            String ct = String.valueOf(create_time);

            String ntb_title;

            int ntb_id = 1;
            //query db
            if (editNoteActivity.dbUpdate.isValidTable("libreta")) {
                List<String> noteBook = editNoteActivity.db.getNotebookName(1L);
                ntb_title = noteBook.get(0);
            }
            else {
                ntb_title = editNoteActivity.getResources().getString(2131230947);
                editNoteActivity.db.insertNotebook(ntb_id, auth_usr_id, authorName, ntb_title, "no", "no", create_time, mod_time, "no");
            }

            // event
            if (editNoteActivity.event_id == null) editNoteActivity.event_id = "0";
            // Each event and sharing field that is null, here and just above, is set to "0" on the
            // activity itself. This gives the parseLong and parseInt calls below a number, and
            // later saves start from the same values.
            if (editNoteActivity.calendar_id == null) editNoteActivity.calendar_id = "0";
            if (editNoteActivity.alarm_time == null) editNoteActivity.alarm_time = "0";
            // shared
            if (editNoteActivity.source_id == null) editNoteActivity.source_id = "0";
            if (editNoteActivity.shared_enable == null) editNoteActivity.shared_enable = "0";
            if (editNoteActivity.shared_group == null) editNoteActivity.shared_group = "0";
            if (editNoteActivity.shared_perm == null) editNoteActivity.shared_perm = "0";

            // db_result receives the insertNoteTemp result, and only a value above 0 counts as
            // saved. size is the position passed to insertNoteTemp.
            int db_result = 0;
            int size = 0;
            int note_id = 0;
            // A note_id of "0" on the activity marks a note that has not been stored yet.
            if (editNoteActivity.note_id.equalsIgnoreCase("0")) {// create new note
                // note details
                editNoteActivity.created_bid = editNoteActivity.USER_MAIL;
                editNoteActivity.created_bname = editNoteActivity.USER_NAME;
                // New notes are always written with shared_perm "3", whatever value the activity
                // held before.
                editNoteActivity.shared_perm = "3";
                // get the last record
                Cursor c = null;
                // The highest id_nota of the synced notes and of the notes written offline, not
                // yet synced, is the base for the new id. It is 0 when both are missing or empty.
                if (editNoteActivity.dbUpdate.isValidTable("nota")) {
                    c = editNoteActivity.db.getAllNotes();
                }
                int size_last = 0;
                // The synced table is read only when it is valid, so c may be null here, while the
                // temp table is read in every case. For example, synced ids 5 and 9 plus a temp id
                // 12 give size_last 12, which goes to getNextID.
                if(c != null) {
                    while (c.moveToNext()) size_last = Math.max(size_last, c.getInt(c.getColumnIndex("id_nota")));
                    c.close();
                }
                c = editNoteActivity.db.getAllNotesTemp();
                while (c.moveToNext()) size_last = Math.max(size_last, c.getInt(c.getColumnIndex("id_nota")));
                c.close();
                note_id = generateUUID.getNextID(size_last);
                size = 1;
                // size is the row count of "nota" plus one, or 1 when that table is not valid. For
                // example, 7 rows give size 8.
                if (editNoteActivity.db.validTable("nota")) {
                    size = (int) editNoteActivity.db.getTableSize("nota") + 1;
                }
                // temporary
                String temp = editNoteActivity.cleanString(note_title);
                //insert the note; flag changed
                db_result = (int) editNoteActivity.db.insertNoteTemp(note_id, size, auth_usr_id, authorName, ntb_id, ntb_title,
                        temp, note_body, "Baja", create_time, mod_time, status, "no", "yes");
                // event
                editNoteActivity.db.insertNoteEventTemp(note_id, editNoteActivity.startDate, String.valueOf(editNoteActivity.dueDateMillis), Long.parseLong(editNoteActivity.event_id), Integer.parseInt(editNoteActivity.calendar_id), editNoteActivity.alarm_enable, Long.parseLong(editNoteActivity.alarm_time));
                // update details
                editNoteActivity.db.insertNoteDetailsTemp(note_id, editNoteActivity.shared_enable, Integer.parseInt(editNoteActivity.shared_group), Integer.parseInt(editNoteActivity.source_id), Integer.parseInt(editNoteActivity.shared_perm), editNoteActivity.modified_bid, editNoteActivity.modified_bname, editNoteActivity.created_bid, editNoteActivity.created_bname);
                //assign color
                editNoteActivity.db.markNoteColorTemp(note_id, editNoteActivity.color_note_selected);
                // the screen goes on with this row as with an offline note opened from the list,
                // so later saves update it and the sync creates it once
                editNoteActivity.note_id = String.valueOf(note_id);
                // With itemStatus set to "Offline" and newOne to "yes", the next save of this note
                // takes the Offline rule above and passes "yes" again. created keeps the first
                // creation time across those saves.
                editNoteActivity.itemStatus = "Offline";
                editNoteActivity.newOne = "yes";
                editNoteActivity.created = ct;
            } else {  // existing note
                // An id_relative of 0 means no stored position, so one is computed the same way as
                // for a new note. Otherwise the position is reused; for example, id_relative 4
                // keeps size 4.
                if (editNoteActivity.id_relative == 0) {
                    size = 1;
                    if (editNoteActivity.db.validTable("nota")) {
                        size = (int) editNoteActivity.db.getTableSize("nota") + 1;
                    }
                } else {
                    size = editNoteActivity.id_relative;
                }
                // update edited note
                String temp = editNoteActivity.cleanString(note_title);
                // Unlike new notes, edited notes pass the status-based upload flag, so a synced
                // note stays an update however often it is edited.
                db_result = (int) editNoteActivity.db.insertNoteTemp(Integer.parseInt(editNoteActivity.note_id), size, auth_usr_id, authorName, ntb_id, ntb_title,
                        temp, note_body, "Baja", create_time, mod_time, status, "no", tmp_area_upload_flag);
                // event changed
                if (editNoteActivity.mNoteDateChanged) {
                    // Event rows are rewritten only when the date changed. The temp event row is
                    // always written in that case, and the main event row only when validNote
                    // accepts this id.
                    editNoteActivity.db.insertNoteEventTemp(Integer.parseInt(editNoteActivity.note_id), editNoteActivity.startDate, String.valueOf(editNoteActivity.dueDateMillis), Long.parseLong(editNoteActivity.event_id), Integer.parseInt(editNoteActivity.calendar_id), editNoteActivity.alarm_enable, Long.parseLong(editNoteActivity.alarm_time));
                    //update the note event if the note exists
                    if (editNoteActivity.db.validNote(editNoteActivity.note_id)) {
                        editNoteActivity.db.insertNoteEvent(Integer.parseInt(editNoteActivity.note_id), editNoteActivity.startDate, String.valueOf(editNoteActivity.dueDateMillis), Long.parseLong(editNoteActivity.event_id), Integer.parseInt(editNoteActivity.calendar_id), editNoteActivity.alarm_enable, Long.parseLong(editNoteActivity.alarm_time));
                    }
                }
                // Sharing details and color are rewritten on every save of an existing note,
                // carrying the current user as the modifier.
                editNoteActivity.db.insertNoteDetailsTemp(Integer.parseInt(editNoteActivity.note_id), editNoteActivity.shared_enable, Integer.parseInt(editNoteActivity.shared_group), Integer.parseInt(editNoteActivity.source_id), Integer.parseInt(editNoteActivity.shared_perm), editNoteActivity.modified_bid, editNoteActivity.modified_bname, editNoteActivity.created_bid, editNoteActivity.created_bname);
                //assign color
                editNoteActivity.db.markNoteColorTemp(Integer.parseInt(editNoteActivity.note_id), editNoteActivity.color_note_selected);
            }

            String dbStatus = String.valueOf(db_result);
            Log.i("DB note insert offline response", dbStatus);
            // The insert result is cast to int. A value above 0 sets create_success; 0 or a
            // negative value clears it.
            if (db_result > 0) {
                final String success = "success";
                Log.i("Note created offline:", success);
                create_success = true;
            }
            else {
                create_success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // The dismiss and toast require both success and save_and_exit. saveNoteAndExit
            // depends on save_and_exit alone, so it is called even after a failed insert.
            if (create_success) {
                if (editNoteActivity.save_and_exit) {
                    editNoteActivity.pDialog.dismiss();
                    Toast.makeText(editNoteActivity.getBaseContext(), editNoteActivity.getResources().getString(2131231550), Toast.LENGTH_SHORT).show();
                }
            }
            if (editNoteActivity.save_and_exit) {
                editNoteActivity.saveNoteAndExit();
            }
        }
    }
