/*
 * Updates one stored progress entry in the background, setting its task id, activity id and date
 * while keeping its other fields. doInBackground takes four strings: entry id, activity id, task
 * id and user id. When validProgress accepts the id, it reads the synced row and writes both the
 * temp table and the main table. Otherwise it rewrites the temp row only, and only if that row
 * exists. The team id comes from the first team found for the entry's mail id, and the date
 * written is always today's.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.Calendar;

public class UpdateProgress extends AsyncTask<String, String, String> {

    /**
     * Supplies unlockDatabase and USER_MAIL; all row reads and writes go through the static
     * SyncDB.db and SyncDB.context.
     */
    final SyncDB syncDB;

    public UpdateProgress(SyncDB syncDB) {
        this.syncDB = syncDB;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // do nothing
    }

    @Override
    protected String doInBackground(String... f_url) {
        // Recuperando los parametros
        String id = f_url[0];
        String relative_id = f_url[1];
        String task_id = f_url[2];
        String user_id = f_url[3];

        // Runs before any SyncDB.db query in this task.
        syncDB.unlockDatabase();
        // Chooses the path: true means both the temp and main copies are written, false means only
        // an existing temp copy is touched.
        if(SyncDB.db.validProgress(id)){
            Cursor cp = SyncDB.db.getProgress(Integer.valueOf(id));
            // No emptiness check here; the row is taken to exist because validProgress passed.
            cp.moveToPosition(0);

            int progress_rel_id = cp.getInt(cp.getColumnIndex("relative_id"));
            String id_correo = cp.getString(cp.getColumnIndex("id_correo"));

            // Task and activity ids come from the caller, not the stored row; a non-numeric string
            // throws NumberFormatException.
            int progress_id_tarea = Integer.parseInt(task_id);

            String descripcion = cp.getString(cp.getColumnIndex("descripcion"));
            int horas = cp.getInt(cp.getColumnIndex("tiempo_horas"));
            int minutos = cp.getInt(cp.getColumnIndex("tiempo_minutos"));
            int progress_id_actividad = Integer.parseInt(relative_id);
            // The updater is the current user's mail, while created_by keeps the row's original
            // value.
            String id_user = syncDB.USER_MAIL;
            String created_by = cp.getString(cp.getColumnIndex("created_by"));
            String deleted = cp.getString(cp.getColumnIndex("deleted"));
            cp.close();

            Calendar c = Calendar.getInstance();
            int ano = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3.
            int mes = c.get(Calendar.MONTH) + 1;
            int dia = c.get(Calendar.DAY_OF_MONTH);
            // Takes the first team for the entry's mail; an empty list throws
            // IndexOutOfBoundsException.
            String id_equipo = SyncDB.db.getUserTeam(id_correo).get(0);

            // The temp copy also gets "no" and the caller's user id, which the main-table update
            // below does not take.
            SyncDB.db.updateProgressTemp(Integer.valueOf(id), progress_rel_id, id_correo, id_equipo, progress_id_tarea, descripcion, horas, minutos, dia, mes, ano, progress_id_actividad, id_user, created_by, deleted, "no", user_id);
            SyncDB.db.updateProgress(Integer.valueOf(id), progress_rel_id, id_correo, id_equipo, progress_id_tarea, descripcion, horas, minutos, dia, mes, ano, progress_id_actividad, id_user, created_by, deleted);
        } else {
            Cursor cpTemp = SyncDB.db.getProgressTemp(Integer.valueOf(id));
            // Returns false on an empty cursor, in which case nothing is written.
            boolean first = cpTemp.moveToPosition(0);
            if(first) {
                cpTemp.moveToPosition(0);

                int progress_rel_id = cpTemp.getInt(cpTemp.getColumnIndex("relative_id"));
                String id_correo = cpTemp.getString(cpTemp.getColumnIndex("id_correo"));

                int progress_id_tarea = Integer.parseInt(task_id);

                String descripcion = cpTemp.getString(cpTemp.getColumnIndex("descripcion"));
                int horas = cpTemp.getInt(cpTemp.getColumnIndex("tiempo_horas"));
                int minutos = cpTemp.getInt(cpTemp.getColumnIndex("tiempo_minutos"));
                int progress_id_actividad = Integer.parseInt(relative_id);
                String id_user = syncDB.USER_MAIL;
                String created_by = cpTemp.getString(cpTemp.getColumnIndex("created_by"));
                String deleted = cpTemp.getString(cpTemp.getColumnIndex("deleted"));

                Calendar c = Calendar.getInstance();
                int ano = c.get(Calendar.YEAR);
                int mes = c.get(Calendar.MONTH) + 1;
                int dia = c.get(Calendar.DAY_OF_MONTH);
                String id_equipo = SyncDB.db.getUserTeam(id_correo).get(0);

                SyncDB.db.updateProgressTemp(Integer.valueOf(id), progress_rel_id, id_correo, id_equipo, progress_id_tarea, descripcion, horas, minutos, dia, mes, ano, progress_id_actividad, id_user, created_by, deleted, "no", user_id);
            }
            // Closed whether or not a row was found.
            cpTemp.close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
    }
}
