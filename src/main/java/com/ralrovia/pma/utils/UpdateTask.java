/*
 * Sets a task's progress and status, then recomputes its project's average progress and passes
 * that on once the background work ends. doInBackground takes the task id and the progress. When
 * validTask accepts the id, both the temp and main task rows are written. Otherwise only an
 * existing temp row is rewritten, and it keeps its new_one flag. Both paths average the avance
 * column over every task of the project and store the result in fields. onPostExecute, on the UI
 * thread, hands those fields to syncDB.mUpdateProjectProgress.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.os.AsyncTask;

import com.ralrovia.pma.R;

import java.util.Calendar;

public class UpdateTask extends AsyncTask<String, String, String> {

    /**
     * Filled in by doInBackground and read in onPostExecute; stays "" when no task row is found.
     */
    String id_project = "";
    /**
     * Holds the truncated average of all the project's task progress values; stays "0" when no
     * task row is found.
     */
    String new_project_progress = "0";
    final SyncDB syncDB;

    public UpdateTask(SyncDB syncDB) {
        this.syncDB = syncDB;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        /// do nothing
    }

    @Override
    protected String doInBackground(String... f_url) {
        // Recuperando los parametros
        String id = f_url[0];
        String progress = f_url[1];

        // Must precede every task query.
        syncDB.unlockDatabase();
        // Chooses the path: true means both tables are written, false means only an existing temp
        // row is.
        if(SyncDB.db.validTask(id)){
            Cursor ct = SyncDB.db.getTask(Integer.valueOf(id));
            ct.moveToFirst();

            // A non-numeric progress string throws NumberFormatException before any write happens.
            int task_avance = Integer.parseInt(progress);

            int task_rel_id = ct.getInt(ct.getColumnIndex("relative_id"));
            String task_id_correo = ct.getString(ct.getColumnIndex("id_correo"));
            String task_id_equipo = ct.getString(ct.getColumnIndex("id_equipo"));
            int task_id_proyecto = ct.getInt(ct.getColumnIndex("id_proyecto"));
            int task_id_cliente = ct.getInt(ct.getColumnIndex("id_cliente"));
            String task_titulo = ct.getString(ct.getColumnIndex("titulo"));
            String task_descripcion = ct.getString(ct.getColumnIndex("descripcion"));
            int task_ini_dia = ct.getInt(ct.getColumnIndex("inicio_dia"));
            int task_ini_mes = ct.getInt(ct.getColumnIndex("inicio_mes"));
            int task_ini_ano = ct.getInt(ct.getColumnIndex("inicio_ano"));
            String task_prioridad = ct.getString(ct.getColumnIndex("prioridad"));
            String task_estado = ct.getString(ct.getColumnIndex("estado"));
            int task_estimado = ct.getInt(ct.getColumnIndex("estimado_horas"));
            int task_id_tarea_padre = ct.getInt(ct.getColumnIndex("tarea_padre"));
            String task_id_user = syncDB.USER_MAIL;
            String task_created_by = ct.getString(ct.getColumnIndex("created_by"));
            String task_deleted = ct.getString(ct.getColumnIndex("deleted"));
            Calendar c = Calendar.getInstance();
            int ano = c.get(Calendar.YEAR);
            int mes = c.get(Calendar.MONTH);
            int dia = c.get(Calendar.DAY_OF_MONTH);
            // Any value other than 100 gives the development status; exactly 100 gives closed.
            if(Integer.valueOf(progress) != 100)
                task_estado = SyncDB.context.getResources().getString(R.string.task_status_development);
            else if(Integer.valueOf(progress) == 100)
                task_estado = SyncDB.context.getResources().getString(R.string.task_status_closed);

            // The end date is today, with mes + 1 because Calendar.MONTH is zero-based. The temp
            // row is flagged "no" and the main row gets the same values.
            SyncDB.db.updateTaskTemp(Integer.parseInt(id), task_rel_id, task_id_correo, task_id_equipo, task_id_proyecto, task_id_cliente, task_titulo, task_descripcion, task_ini_dia, task_ini_mes, task_ini_ano, dia, mes + 1, ano, task_avance, task_prioridad, task_estado, task_estimado, task_id_tarea_padre, task_id_user, task_created_by, task_deleted, "no");
            SyncDB.db.updateTask(Integer.parseInt(id), task_rel_id, task_id_correo, task_id_equipo, task_id_proyecto, task_id_cliente, task_titulo, task_descripcion, task_ini_dia, task_ini_mes, task_ini_ano, dia, mes + 1, ano, task_avance, task_prioridad, task_estado, task_estimado, task_id_tarea_padre, task_id_user, task_created_by, task_deleted);

            // Queried after the writes, so the average includes this task's new progress.
            Cursor alltask = SyncDB.db.getAllTasksByProject(task_id_proyecto);
            int total_tasks = alltask.getCount();
            int task_per_project = 0;
            for(int i = 0 ; i < total_tasks ; i++) {
                alltask.moveToPosition(i);
                task_per_project += alltask.getInt(alltask.getColumnIndex("avance"));
            }
            String log = total_tasks + " of project_id  " + task_id_proyecto;
            String log2 = String.valueOf(task_per_project);
            // Integer division truncates, so progress values of 100 and 55 sum to 155 and give 77.
            // A project with no tasks gives 0 instead of dividing by zero.
            this.new_project_progress = String.valueOf(total_tasks > 0 ? task_per_project / total_tasks : 0);

            this.id_project = String.valueOf(task_id_proyecto);

            ct.close();
            alltask.close();
        } else {
            Cursor ctTemp = SyncDB.db.getTaskTemp(Integer.valueOf(id));
            // Returns false on an empty cursor, which skips the update and leaves both fields at
            // their defaults.
            boolean first = ctTemp.moveToFirst();
            if(first) {
                ctTemp.moveToFirst();

                int task_avance = Integer.parseInt(progress);

                int task_rel_id = ctTemp.getInt(ctTemp.getColumnIndex("relative_id"));
                String task_id_correo = ctTemp.getString(ctTemp.getColumnIndex("id_correo"));
                String task_id_equipo = ctTemp.getString(ctTemp.getColumnIndex("id_equipo"));
                int task_id_proyecto = ctTemp.getInt(ctTemp.getColumnIndex("id_proyecto"));
                int task_id_cliente = ctTemp.getInt(ctTemp.getColumnIndex("id_cliente"));
                String task_titulo = ctTemp.getString(ctTemp.getColumnIndex("titulo"));
                String task_descripcion = ctTemp.getString(ctTemp.getColumnIndex("descripcion"));
                int task_ini_dia = ctTemp.getInt(ctTemp.getColumnIndex("inicio_dia"));
                int task_ini_mes = ctTemp.getInt(ctTemp.getColumnIndex("inicio_mes"));
                int task_ini_ano = ctTemp.getInt(ctTemp.getColumnIndex("inicio_ano"));
                String task_prioridad = ctTemp.getString(ctTemp.getColumnIndex("prioridad"));
                // As on the synced path: any progress other than 100 sets the development status,
                // and exactly 100 sets the closed status.
                String task_estado = SyncDB.context.getResources().getString(Integer.valueOf(progress) != 100 ? R.string.task_status_development : R.string.task_status_closed);
                int task_estimado = ctTemp.getInt(ctTemp.getColumnIndex("estimado_horas"));
                int task_id_tarea_padre = ctTemp.getInt(ctTemp.getColumnIndex("tarea_padre"));
                String task_id_user = syncDB.USER_MAIL;
                String task_created_by = ctTemp.getString(ctTemp.getColumnIndex("created_by"));
                String task_deleted = ctTemp.getString(ctTemp.getColumnIndex("deleted"));
                Calendar c = Calendar.getInstance();
                int ano = c.get(Calendar.YEAR);
                int mes = c.get(Calendar.MONTH);
                int dia = c.get(Calendar.DAY_OF_MONTH);

                // The new_one value is copied from the temp row itself, so a task created offline
                // keeps its flag instead of being set to "no".
                SyncDB.db.updateTaskTemp(Integer.parseInt(id), task_rel_id, task_id_correo, task_id_equipo, task_id_proyecto, task_id_cliente, task_titulo, task_descripcion, task_ini_dia, task_ini_mes, task_ini_ano, dia, mes + 1, ano, task_avance, task_prioridad, task_estado, task_estimado, task_id_tarea_padre, task_id_user, task_created_by, task_deleted, ctTemp.getString(ctTemp.getColumnIndex("new_one")));

                // Reads after the temp write, so the average reflects the new value.
                Cursor alltask = SyncDB.db.getAllTasksByProject(task_id_proyecto);
                int total_tasks = alltask.getCount();
                int task_per_project = 0;
                for (int i = 0; i < total_tasks; i++) {
                    alltask.moveToPosition(i);
                    task_per_project += alltask.getInt(alltask.getColumnIndex("avance"));
                }
                String log = total_tasks + " of project_id  " + task_id_proyecto;
                String log2 = String.valueOf(task_per_project);
                this.new_project_progress = String.valueOf(total_tasks > 0 ? task_per_project / total_tasks : 0);

                this.id_project = String.valueOf(task_id_proyecto);

                alltask.close();
            }
            // Closed whether or not a temp row was found.
            ctTemp.close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        // Runs even when no task was found, in which case it passes "" and "0".
        syncDB.mUpdateProjectProgress(this.id_project, this.new_project_progress);
    }
}
