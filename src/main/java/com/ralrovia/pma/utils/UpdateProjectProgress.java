/*
 * Sets a project's progress to a value given by the caller and derives its status from that value,
 * in the background. doInBackground takes the project id and the progress as decimal strings. It
 * reads the synced project row and keeps its other fields. It then writes the same values to the
 * temp table, flagged "no", and to the main table. No temp-table fallback exists here, unlike
 * UpdateProject.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.os.AsyncTask;

import com.ralrovia.pma.R;

import java.util.Calendar;

public class UpdateProjectProgress extends AsyncTask<String, String, String> {

    /**
     * Supplies unlockDatabase and USER_MAIL; queries go through the static SyncDB.db.
     */
    final SyncDB syncDB;

    public UpdateProjectProgress(SyncDB syncDB) {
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
        String relative = f_url[0];
        String progress = f_url[1];

        // Must precede the project query.
        syncDB.unlockDatabase();
        Cursor cpr = SyncDB.db.getProjectById(Integer.valueOf(relative));
        if(cpr!=null) {
            // Assumes the synced table holds a row for this id.
            cpr.moveToPosition(0);
            int pry_rel_id = cpr.getInt(cpr.getColumnIndex("relative_id"));
            String pry_id_equipo = cpr.getString(cpr.getColumnIndex("id_equipo"));
            String pry_titulo = cpr.getString(cpr.getColumnIndex("titulo"));
            String pry_descripcion = cpr.getString(cpr.getColumnIndex("descripcion"));
            int pry_id_cliente = cpr.getInt(cpr.getColumnIndex("id_cliente"));
            int pry_ini_dia = cpr.getInt(cpr.getColumnIndex("inicio_dia"));
            int pry_ini_mes = cpr.getInt(cpr.getColumnIndex("inicio_mes"));
            int pry_ini_ano = cpr.getInt(cpr.getColumnIndex("inicio_ano"));
            int pry_fin_dia = cpr.getInt(cpr.getColumnIndex("fin_dia"));
            int pry_fin_mes = cpr.getInt(cpr.getColumnIndex("fin_mes"));
            int pry_fin_ano = cpr.getInt(cpr.getColumnIndex("fin_ano"));
            String pry_prioridad = cpr.getString(cpr.getColumnIndex("prioridad"));
            // The stored status is always replaced below, because the two branches cover every
            // integer.
            String pry_estado = cpr.getString(cpr.getColumnIndex("estado"));
            String pry_id_user = syncDB.USER_MAIL;
            String pry_created_by = cpr.getString(cpr.getColumnIndex("created_by"));
            String pry_deleted = cpr.getString(cpr.getColumnIndex("deleted"));
            Calendar c = Calendar.getInstance();
            int ano = c.get(Calendar.YEAR);
            int mes = c.get(Calendar.MONTH);
            int dia = c.get(Calendar.DAY_OF_MONTH);
            // Any value other than 100 gives the development status, so 0 and 99 both do; exactly
            // 100 gives closed. A non-numeric string throws NumberFormatException.
            if(Integer.valueOf(progress) != 100)
                pry_estado = SyncDB.context.getResources().getString(R.string.project_status_development);
            else if(Integer.valueOf(progress) == 100)
                pry_estado = SyncDB.context.getResources().getString(R.string.project_status_closed);

            // "no" marks the row as not newly created offline; both tables then receive the same
            // field values.
            SyncDB.db.updateProjectTemp(Integer.valueOf(relative), pry_rel_id, pry_id_equipo, pry_id_cliente, pry_titulo, pry_descripcion, pry_ini_dia, pry_ini_mes, pry_ini_ano, pry_fin_dia, pry_fin_mes, pry_fin_ano, Integer.valueOf(progress), pry_prioridad, pry_estado, pry_id_user, pry_created_by, pry_deleted, "no");
            SyncDB.db.updateProject(Integer.valueOf(relative), pry_rel_id, pry_id_equipo, pry_id_cliente, pry_titulo, pry_descripcion, pry_ini_dia, pry_ini_mes, pry_ini_ano, pry_fin_dia, pry_fin_mes, pry_fin_ano, Integer.valueOf(progress), pry_prioridad, pry_estado, pry_id_user, pry_created_by, pry_deleted);
        }
        cpr.close();

        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
    }
}
