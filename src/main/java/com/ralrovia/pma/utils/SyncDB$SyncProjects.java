/*
 * Pushes locally queued projects to the server on a background thread and applies each reply to
 * the local tables. Each row of the project temp table goes by POST to a create, update or delete
 * endpoint, chosen by its new_one and deleted flags. With success 1 the queued row is dropped, and
 * a created project is stored in the main project table under the id and relative_id from the
 * reply. A reply with error 2 also drops the queued row, while a null reply or any other outcome
 * leaves it for a later run. The shared SyncDB's sync_finished flag is cleared first, and an
 * UPDATED_PROJECTS broadcast follows the loop.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SyncProjects extends AsyncTask<String, String, String> {

    final SyncDB syncDB;

    SyncProjects(SyncDB param) {
        syncDB = param;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cleared on the UI thread before the background loop starts.
        syncDB.sync_finished = false;
    }

    @Override
    protected String doInBackground(String... params) {

        Cursor c = SyncDB.db.getAllProjectsTemp();
        c.moveToPosition(0);

        if (String.valueOf(c.getCount()).equals("0")) {

        }

        // An empty temp table gives zero iterations, so the task goes straight to closing the
        // cursor and broadcasting.
        int counter = c.getCount();

        for (int i = 0; i < counter; i++) {
            c.moveToPosition(i);

            // Store each project in variables
            String id_proyecto = c.getString(c.getColumnIndex("id_proyecto"));
            String id_equipo = c.getString(c.getColumnIndex("id_equipo"));
            String id_cliente = c.getString(c.getColumnIndex("id_cliente"));
            String titulo = c.getString(c.getColumnIndex("titulo"));
            String descripcion = c.getString(c.getColumnIndex("descripcion"));
            String inicio_dia = c.getString(c.getColumnIndex("inicio_dia"));
            String inicio_mes = c.getString(c.getColumnIndex("inicio_mes"));
            String inicio_ano = c.getString(c.getColumnIndex("inicio_ano"));
            String fin_dia = c.getString(c.getColumnIndex("fin_dia"));
            String fin_mes = c.getString(c.getColumnIndex("fin_mes"));
            String fin_ano = c.getString(c.getColumnIndex("fin_ano"));
            String avance = c.getString(c.getColumnIndex("avance"));
            String prioridad = c.getString(c.getColumnIndex("prioridad"));
            String estado = c.getString(c.getColumnIndex("estado"));
            String new_one = c.getString(c.getColumnIndex("new_one"));
            String modified_by = c.getString(c.getColumnIndex("modified_by"));
            String created_by = c.getString(c.getColumnIndex("created_by"));
            String deleted = c.getString(c.getColumnIndex("deleted"));

            // deleted and new_one must be non-null, since equalsIgnoreCase is called on them.
            if (!deleted.equalsIgnoreCase("yes")) {
                // Building Parameters
                List<NameValuePair> params2 = new ArrayList<>();
                // id_proyecto is not sent here; only the update branch appends it, and a create
                // reads the project's id back from the reply.
                params2.add(new BasicNameValuePair("id_equipo", id_equipo));
                params2.add(new BasicNameValuePair("id_cliente", id_cliente));
                params2.add(new BasicNameValuePair("titulo", titulo));
                params2.add(new BasicNameValuePair("descripcion", descripcion));
                params2.add(new BasicNameValuePair("inicio_dia", inicio_dia));
                params2.add(new BasicNameValuePair("inicio_mes", inicio_mes));
                params2.add(new BasicNameValuePair("inicio_ano", inicio_ano));
                params2.add(new BasicNameValuePair("fin_dia", fin_dia));
                params2.add(new BasicNameValuePair("fin_mes", fin_mes));
                params2.add(new BasicNameValuePair("fin_ano", fin_ano));
                params2.add(new BasicNameValuePair("avance", avance));
                params2.add(new BasicNameValuePair("prioridad", prioridad));
                params2.add(new BasicNameValuePair("estado", estado));
                params2.add(new BasicNameValuePair("modified_by", modified_by));
                params2.add(new BasicNameValuePair("created_by", created_by));
                params2.add(new BasicNameValuePair("deleted", deleted));

                JSONObject jsonObject_create = null;

                // A new_one other than yes or no sends no request, so the row stays queued.
                if (new_one.equalsIgnoreCase("yes")) {

                    // getting JSON Object
                    jsonObject_create = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_create_project,
                            "POST", params2, SyncDB.context);
                } else if (new_one.equalsIgnoreCase("no")) {

                    params2.add(new BasicNameValuePair("id_proyecto", id_proyecto));

                    // getting JSON Object
                    jsonObject_create = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_update_project,
                            "POST", params2, SyncDB.context);
                }

                if (jsonObject_create != null) {
                    // Declare empty variable
                    int new_id_proyecto = 0;
                    int relative_id = 0;
                    int success = 0;
                    int error = 0;

                    // GET THE VALUES FROM JSON OBJECT THAT WAS RETURNED
                    // Stores a value to the variable
                    try {
                        // success and both ids share one try: a reply missing success also skips
                        // the id reads, which leaves new_id_proyecto at 0 and prevents the insert
                        // below.
                        success = jsonObject_create.getInt("success");

                        if (new_one.equalsIgnoreCase("yes")) {
                            new_id_proyecto = jsonObject_create.getInt("id_proyecto");
                            relative_id = jsonObject_create.getInt("relative_id");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // error is read separately, so it is still picked up when the success read
                        // fails.
                        error = jsonObject_create.getInt("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // For an update (new_one no), success only removes the queued row; nothing is
                    // written to the main table.
                    if (success == 1) {
                        // Removes the row by its local id; the row inserted below uses
                        // new_id_proyecto from the reply instead.
                        SyncDB.db.deleteProjectTemp(Integer.parseInt(id_proyecto));

                        if (new_one.equalsIgnoreCase("yes")) {
                            if (new_id_proyecto != 0) {
                                // Integer.valueOf throws on a null or non-numeric id_cliente or
                                // date field, which ends the task for every remaining row.
                                SyncDB.db.insertProject(new_id_proyecto, relative_id, id_equipo, Integer.valueOf(id_cliente),
                                        titulo, descripcion, Integer.valueOf(inicio_dia), Integer.valueOf(inicio_mes),
                                        Integer.valueOf(inicio_ano), Integer.valueOf(fin_dia), Integer.valueOf(fin_mes),
                                        Integer.valueOf(fin_ano), Integer.valueOf(avance), prioridad, estado,
                                        modified_by, created_by, deleted);
                            }
                        }
                    } else if (error == 2) {
                        // error 2 discards the queued project without any change to the main
                        // table.
                        SyncDB.db.deleteProjectTemp(Integer.parseInt(id_proyecto));
                    }
                }
            } else if (deleted.equalsIgnoreCase("yes")) {
                // DELETE FROM REMOTE DB

                // Declare empty variable
                int success = 0;
                int error = 0;

                // A null reply skips both reads, so success stays 0 and the row stays queued.
                try {
                    // Building Parameters
                    List<NameValuePair> params2 = new ArrayList<>();
                    params2.add(new BasicNameValuePair("id_proyecto", id_proyecto));

                    // getting JSON Object
                    JSONObject json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_delete_project, "POST",
                            params2, SyncDB.context);

                    if (json != null) {
                        // Stores a value to the variable
                        success = json.getInt("success");
                        error = json.getInt("error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (success == 1) {
                    SyncDB.db.deleteProjectTemp(Integer.parseInt(id_proyecto));

                    // The main-table delete runs only when validProject returns true for this id.
                    if (SyncDB.db.validProject(id_proyecto)) {
                        SyncDB.db.deleteProject(Integer.valueOf(id_proyecto));
                    }
                } else if (error == 2) {
                    // Among the failed replies, only error 2 discards the queued deletion.
                    SyncDB.db.deleteProjectTemp(Integer.parseInt(id_proyecto));
                }
            }
        }   // END FOR LOOP

        c.close();

        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        // Broadcast after the loop, regardless of how each request turned out.
        syncDB.sendBroadCast(SyncDB.context, "UPDATED_PROJECTS");
    }
}
