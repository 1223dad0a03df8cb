/*
 * Writes a new progress value to a project's row in the main table only. doInBackground takes the
 * project id and the progress as strings. Every other field, status included, is copied unchanged
 * from the stored synced row. Nothing is written to the temp table.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.Calendar;

public class UpdateProjectProgressNoTemp extends AsyncTask<String, String, String> {

    /**
     * Supplies unlockDatabase and USER_MAIL; queries go through the static SyncDB.db.
     */
    final SyncDB syncDB;

    public UpdateProjectProgressNoTemp(SyncDB syncDB) {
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
            // The stored status is kept as is; UpdateProjectProgress instead derives it from the
            // progress value.
            String pry_estado = cpr.getString(cpr.getColumnIndex("estado"));
            String pry_id_user = syncDB.USER_MAIL;
            String pry_created_by = cpr.getString(cpr.getColumnIndex("created_by"));
            String pry_deleted = cpr.getString(cpr.getColumnIndex("deleted"));
            Calendar c = Calendar.getInstance();
            int ano = c.get(Calendar.YEAR);
            int mes = c.get(Calendar.MONTH);
            int dia = c.get(Calendar.DAY_OF_MONTH);

            // The only write. A non-numeric progress string throws NumberFormatException here.
            SyncDB.db.updateProject(Integer.valueOf(relative), pry_rel_id, pry_id_equipo, pry_id_cliente, pry_titulo, pry_descripcion, pry_ini_dia, pry_ini_mes, pry_ini_ano, pry_fin_dia, pry_fin_mes, pry_fin_ano, Integer.valueOf(progress), pry_prioridad, pry_estado, pry_id_user, pry_created_by, pry_deleted);
        }
        cpr.close();

        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
    }
}
