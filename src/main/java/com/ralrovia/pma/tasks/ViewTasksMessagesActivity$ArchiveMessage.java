/*
 * Archives every message of one task on a background thread. Rows from the main query go to the
 * activity's archivedItem with true, and rows from the temporary query go to it with false.
 * create_success turns true once any row is handled. onPostExecute does nothing, so no flag is
 * read afterward.
 */
package com.ralrovia.pma.tasks;

import android.database.Cursor;

import com.ralrovia.pma.utils.AsyncTask;

class ViewTasksMessagesActivity$ArchiveMessage extends AsyncTask<String, String, String> {
    final ViewTasksMessagesActivity activity;
    boolean create_success = false;
    int deleted_items = 0;
    boolean no_permission = false;

    protected ViewTasksMessagesActivity$ArchiveMessage(ViewTasksMessagesActivity activity) {
        this.activity = activity;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... message_info) {
        String id_tarea = message_info[0];
        // The first argument must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        Cursor temp_info = this.activity.db.getMessageByTaskId(Integer.parseInt(id_tarea));
        String.valueOf(temp_info.getCount());
        for (int j = 0; j < temp_info.getCount(); j++) {
            temp_info.moveToPosition(j);
            String id_mensaje = temp_info.getString(temp_info.getColumnIndex("id_mensaje"));
            this.activity.archivedItem(Integer.valueOf(id_mensaje), true);
            this.create_success = true;
        }
        temp_info.close();
        temp_info = this.activity.db.getMessageByTaskIdTemp(Integer.parseInt(id_tarea));
        // Only this second cursor is checked for null, and a null result archives no temporary
        // rows.
        if (temp_info != null) {
            for (int j = 0; j < temp_info.getCount(); j++) {
                temp_info.moveToPosition(j);
                String id_temp = temp_info.getString(temp_info.getColumnIndex("id_mensaje"));
                this.activity.archivedItem(Integer.valueOf(id_temp), false);
                this.create_success = true;
            }
            temp_info.close();
        }
        return null;
    }

    protected void onPostExecute(String file_url) {
    }
}
