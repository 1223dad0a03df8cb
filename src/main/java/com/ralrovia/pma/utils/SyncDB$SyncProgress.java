/*
 * Pushes locally queued progress entries to the server on a background thread and applies each
 * reply to the local tables. Each row of the progress temp table is sent by POST to a create,
 * update or delete endpoint, chosen by its new_one and deleted flags. A reply with success 1
 * removes the queued row, copies a created entry into the main progress table under the server's
 * id, and rewrites the owning task's percentage, end date and state in the task temp table. A null
 * reply, or a failing reply other than error 2 on a create or update, leaves the row queued for a
 * later run. The shared SyncDB's sync_finished flag is cleared before the work, and an
 * UPDATED_PROGRESS broadcast follows the loop.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.ralrovia.pma.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs once per execute() call; the String parameters passed to doInBackground are not read.
 */
class SyncProgress extends AsyncTask<String, String, String> {

    /**
     * Shared sync coordinator: its jsonParserSSL performs every request, its sync_finished flag
     * and sendBroadCast are used at the start and end, and the database and context come from
     * SyncDB's static fields.
     */
    final SyncDB syncDB;

    SyncProgress(SyncDB param) {
        syncDB = param;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the flag reads false for the whole time
        // the queue is being sent.
        syncDB.sync_finished = false;
    }

    @Override
    protected String doInBackground(String... params) {

        // The cursor stays open for the whole loop, including while deleteProgressTemp removes
        // rows, and is closed only after the last row.
        Cursor c = SyncDB.db.getAllProgressTemp();
        c.moveToPosition(0);

        // The count is taken once and the loop visits positions 0 to count-1, so an empty temp
        // table goes straight to closing the cursor and broadcasting.
        int counter = c.getCount();

        Log.i("progress COUNTER:", String.valueOf(c.getCount()));


        if (String.valueOf(c.getCount()).equals("0")) {

        }

        for (int i = 0; i < counter; i++) {
            c.moveToPosition(i);

            // Store each progress entry in variables
            String id_avance = c.getString(c.getColumnIndex("id_avance"));
            String id_correo = c.getString(c.getColumnIndex("id_correo"));
            String id_equipo = c.getString(c.getColumnIndex("id_equipo"));
            String id_tarea = c.getString(c.getColumnIndex("id_tarea"));
            String descripcion = c.getString(c.getColumnIndex("descripcion"));
            String tiempo_horas = c.getString(c.getColumnIndex("tiempo_horas"));
            String tiempo_minutos = c.getString(c.getColumnIndex("tiempo_minutos"));
            String avance_dia = c.getString(c.getColumnIndex("avance_dia"));
            String avance_mes = c.getString(c.getColumnIndex("avance_mes"));
            String avance_ano = c.getString(c.getColumnIndex("avance_ano"));
            String porcentaje = c.getString(c.getColumnIndex("porcentaje"));
            String new_one = c.getString(c.getColumnIndex("new_one"));
            String modified_by = c.getString(c.getColumnIndex("modified_by"));
            String created_by = c.getString(c.getColumnIndex("created_by"));
            String deleted = c.getString(c.getColumnIndex("deleted"));

            // Column values must be non-null: equalsIgnoreCase is called on deleted and new_one,
            // and after a successful request the numeric fields go through Integer.parseInt or
            // valueOf, which throw on null or non-numeric text and end the whole task.
            if (!deleted.equalsIgnoreCase("yes")) {
                // Building Parameters
                List<NameValuePair> params2 = new ArrayList<NameValuePair>();
                params2.add(new BasicNameValuePair("id_avance", id_avance));
                params2.add(new BasicNameValuePair("id_correo", id_correo));
                params2.add(new BasicNameValuePair("id_equipo", id_equipo));
                params2.add(new BasicNameValuePair("id_tarea", id_tarea));
                params2.add(new BasicNameValuePair("descripcion", descripcion));
                params2.add(new BasicNameValuePair("tiempo_horas", tiempo_horas));
                params2.add(new BasicNameValuePair("tiempo_minutos", tiempo_minutos));
                params2.add(new BasicNameValuePair("avance_dia", avance_dia));
                params2.add(new BasicNameValuePair("avance_mes", avance_mes));
                params2.add(new BasicNameValuePair("avance_ano", avance_ano));
                params2.add(new BasicNameValuePair("porcentaje", porcentaje));
                params2.add(new BasicNameValuePair("modified_by", modified_by));
                params2.add(new BasicNameValuePair("created_by", created_by));
                params2.add(new BasicNameValuePair("deleted", deleted));

                JSONObject jsonObject_create = null;

                // A new_one value other than yes or no sends nothing and leaves jsonObject_create
                // null, so the row stays in the temp table.
                if (new_one.equalsIgnoreCase("yes")) {

                    // getting JSON Object
                    jsonObject_create = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_create_progress,
                            "POST", params2, SyncDB.context);
                } else if (new_one.equalsIgnoreCase("no")) {

                    params2.add(new BasicNameValuePair("id_avance", id_avance));

                    // getting JSON Object
                    jsonObject_create = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_update_progress,
                            "POST", params2, SyncDB.context);
                }

                // A null reply skips every local change, and the entry is sent again on the next
                // run.
                if (jsonObject_create != null) {

                    // Declare empty variable
                    int success = 0;
                    // These "0" defaults mean a reply without an id_avance key skips the insert
                    // below, and one without relative_id stores 0 as the relative id.
                    String updated_id_avance = "0";
                    String relative_id_avance = "0";
                    int error = 0;

                    // GET THE VALUES FROM JSON OBJECT THAT WAS RETURNED -  Stores a value to the variable
                    try {
                        // Each key is read in its own try, so a missing key only leaves that
                        // variable at its default and does not stop the other reads.
                        success = jsonObject_create.getInt("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        error = jsonObject_create.getInt("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        updated_id_avance = jsonObject_create.getString("id_avance");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        relative_id_avance = jsonObject_create.getString("relative_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only success 1 changes local data; apart from error 2, any other reply
                    // leaves the entry queued and unchanged.
                    if (success == 1) {

                        // The queued row is removed by its local id_avance before the entry is
                        // re-inserted under the id from the reply.
                        SyncDB.db.deleteProgressTemp(Integer.parseInt(id_avance));

                        if (!updated_id_avance.equalsIgnoreCase("0")) {

                            // The created entry moves into the main progress table under the
                            // server's id_avance and relative_id, with no stored as new_one.
                            SyncDB.db.insertProgress(Integer.valueOf(updated_id_avance), Integer.valueOf(relative_id_avance),
                                    id_correo, id_equipo, Integer.valueOf(id_tarea), descripcion, Integer.valueOf(tiempo_horas),
                                    Integer.valueOf(tiempo_minutos), Integer.valueOf(avance_dia), Integer.valueOf(avance_mes),
                                    Integer.valueOf(avance_ano), Integer.valueOf(porcentaje), "no", modified_by, created_by,
                                    deleted);
                        }

                        // The owning task must exist locally: if getTask returns no rows,
                        // moveToFirst finds nothing and the column reads below throw.
                        Cursor task = SyncDB.db.getTask(Integer.parseInt(id_tarea));
                        // Move to first row
                        task.moveToFirst();

                        java.util.Calendar calendar = java.util.Calendar.getInstance();
                        int year = calendar.get(java.util.Calendar.YEAR);
                        // Calendar.MONTH counts from 0, so March yields 2 and is stored as 3.
                        int month = calendar.get(java.util.Calendar.MONTH) + 1;
                        int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                        int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
                        int minutes = calendar.get(Calendar.MINUTE);

                        int relative_id = task.getInt(task.getColumnIndex("relative_id"));
                        String id_correo2 = task.getString(task.getColumnIndex("id_correo"));
                        String id_equipo2 = task.getString(task.getColumnIndex("id_equipo"));
                        int id_proyecto = task.getInt(task.getColumnIndex("id_proyecto"));
                        int id_cliente = task.getInt(task.getColumnIndex("id_cliente"));
                        String titulo = task.getString(task.getColumnIndex("titulo"));
                        String descripcion2 = task.getString(task.getColumnIndex("descripcion"));
                        int inicio_dia = task.getInt(task.getColumnIndex("inicio_dia"));
                        int inicio_mes = task.getInt(task.getColumnIndex("inicio_mes"));
                        int inicio_ano = task.getInt(task.getColumnIndex("inicio_ano"));
                        int fin_dia = task.getInt(task.getColumnIndex("fin_dia"));
                        int fin_mes = task.getInt(task.getColumnIndex("fin_mes"));
                        int fin_ano = task.getInt(task.getColumnIndex("fin_ano"));
                        int avance = task.getInt(task.getColumnIndex("avance"));
                        String prioridad = task.getString(task.getColumnIndex("prioridad"));
                        String estado = task.getString(task.getColumnIndex("estado"));
                        int estimado_horas = task.getInt(task.getColumnIndex("estimado_horas"));
                        int tarea_padre = task.getInt(task.getColumnIndex("tarea_padre"));
                        String modified_by2 = task.getString(task.getColumnIndex("modified_by"));
                        String created_by2 = task.getString(task.getColumnIndex("created_by"));
                        String deleted2 = task.getString(task.getColumnIndex("deleted"));

                        // KEEP THE TASK'S END DATE IF THE PERCENTAGE IS UNCHANGED, OTHERWISE USE TODAY
                        if (Integer.parseInt(porcentaje) == avance) {
                            // For example, with the task's avance 40 and the entry's porcentaje
                            // 40, the task keeps its existing end date; with porcentaje 60, the
                            // end date becomes today.
                            year = fin_ano;
                            month = fin_mes;
                            day = fin_dia;
                        }

                        // UPDATE TASK STATE ACCORDING TO PERCENTAGE VALUE
                        if (Integer.parseInt(porcentaje) < 100) {
                            // A porcentaje below 100 marks the task active and exactly 100 marks
                            // it completed; a value above 100 keeps the estado read from the task
                            // row.
                            estado = SyncDB.context.getResources().getString(R.string.task_active);
                        } else if (Integer.parseInt(porcentaje) == 100) {
                            estado = SyncDB.context.getResources().getString(R.string.task_completed);
                        }
                        // Rewrites the task's temp-table row with the entry's percentage as
                        // avance, the chosen end date and state, and no as the final flag; every
                        // other column is copied unchanged from the task row.
                        SyncDB.db.updateTaskTemp(Integer.parseInt(id_tarea), relative_id, id_correo2, id_equipo2,
                                id_proyecto, id_cliente, titulo, descripcion2, inicio_dia, inicio_mes,
                                inicio_ano, day, month, year, Integer.valueOf(porcentaje), prioridad,
                                estado, estimado_horas, tarea_padre, modified_by2, created_by2,
                                deleted2, "no");

                        // The task cursor is opened only on this success path, so it is closed
                        // here.
                        task.close();

                    } else if (error == 2) {
                        // error 2 drops the queued entry without touching the main progress table.
                        SyncDB.db.deleteProgressTemp(Integer.parseInt(id_avance));
                    }
                }
            } else if (deleted.equalsIgnoreCase("yes")) {
                // DELETE FROM REMOTE DB

                // Declare empty variable
                int success = 0;
                int error = 0;

                // success and error are read in one try, so a reply that lacks success also leaves
                // error at 0.
                try {
                    // Building Parameters
                    List<NameValuePair> params2 = new ArrayList<NameValuePair>();
                    params2.add(new BasicNameValuePair("id_avance", id_avance));

                    // getting JSON Object
                    JSONObject json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_delete_progress,
                            "POST", params2, SyncDB.context);

                    if (json != null) {
                        // Stores a value to the variable
                        success = json.getInt("success");
                        error = json.getInt("error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // On success the entry leaves the temp table, and also the main table when
                // validProgress returns true; any other reply leaves it queued.
                if (success == 1) {
                    SyncDB.db.deleteProgressTemp(Integer.parseInt(id_avance));

                    if (SyncDB.db.validProgress(id_avance)) {
                        SyncDB.db.deleteProgress(Integer.valueOf(id_avance));
                    }
                }
            }
        }   // END FOR LOOP

        // Closed once, after every row has been processed.
        c.close();

        // onPostExecute does not use this result.
        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        // Sent on the UI thread after doInBackground returns, whatever the outcome of each
        // request.
        syncDB.sendBroadCast(SyncDB.context, "UPDATED_PROGRESS");
    }
}
