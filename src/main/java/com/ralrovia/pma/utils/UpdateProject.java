/*
 * Closes a project in the background by writing 100 percent progress and the closed status string
 * from resources. doInBackground takes only the project id. It reads the synced project row first
 * and falls back to the offline temp row when the synced table has none. All other fields are
 * copied unchanged from whichever row was read. The temp table is always written; the main table
 * is written only when updateProjectTemp returns a positive value.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.os.AsyncTask;

import com.ralrovia.pma.R;

import java.util.Calendar;

public class UpdateProject extends AsyncTask<String, String, String> {

    /**
     * Supplies unlockDatabase and USER_MAIL; queries go through the static SyncDB.db.
     */
    final SyncDB syncDB;

    public UpdateProject(SyncDB syncDB) {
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

        // Must precede the project queries below.
        syncDB.unlockDatabase();
        Cursor cpr = SyncDB.db.getProjectById(Integer.valueOf(relative));
        // A project made offline is only in the offline table, and still to be created on the server.
        String newOne = "no";
        // A count of zero means the project exists only offline, so the temp row is read instead
        // and newOne becomes "yes" for the temp update.
        if (cpr.getCount() == 0) {
            cpr.close();
            cpr = SyncDB.db.getProjectTemp(Integer.valueOf(relative));
            newOne = "yes";
        }
        if(cpr!=null) {
            // Assumes whichever cursor was chosen holds at least one row.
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
            // Progress is forced to 100 and the status to the closed resource string, whatever the
            // row held.
            int pry_avance = 100;
            String pry_prioridad = cpr.getString(cpr.getColumnIndex("prioridad"));
            String pry_estado = SyncDB.context.getResources().getString(R.string.project_status_closed);
            String pry_id_user = syncDB.USER_MAIL;
            String pry_created_by = cpr.getString(cpr.getColumnIndex("created_by"));
            String pry_deleted = cpr.getString(cpr.getColumnIndex("deleted"));
            Calendar c = Calendar.getInstance();
            int ano = c.get(Calendar.YEAR);
            int mes = c.get(Calendar.MONTH);
            int dia = c.get(Calendar.DAY_OF_MONTH);

            // The long result is cast to int and then gates the main-table write.
            int pid = (int) SyncDB.db.updateProjectTemp(Integer.valueOf(relative), pry_rel_id, pry_id_equipo, pry_id_cliente, pry_titulo, pry_descripcion, pry_ini_dia, pry_ini_mes, pry_ini_ano, pry_fin_dia, pry_fin_mes, pry_fin_ano, pry_avance, pry_prioridad, pry_estado, pry_id_user, pry_created_by, pry_deleted, newOne);
            if (pid > 0)
                SyncDB.db.updateProject(Integer.valueOf(relative), pry_rel_id, pry_id_equipo, pry_id_cliente, pry_titulo, pry_descripcion, pry_ini_dia, pry_ini_mes, pry_ini_ano, pry_fin_dia, pry_fin_mes, pry_fin_ano, pry_avance, pry_prioridad, pry_estado, pry_id_user, pry_created_by, pry_deleted);
        }
        // Closes whichever cursor cpr refers to last, the synced one or its temp replacement.
        cpr.close();

        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
    }
}
