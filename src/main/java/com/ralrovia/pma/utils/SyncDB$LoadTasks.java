package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background loader for tasks ("tarea"). It uses the same version and validation rules as the
 * other loaders.
 */
class SyncDB$LoadTasks extends AsyncTask<String, String, String> {

    final SyncDB syncDB;
    // Variable to validate if any activity was performed
    int success = 0;
    boolean items_found = false;
    ArrayList<HashMap<String, String>> tasksList;

    /**
     * The SyncDB instance supplies the db helper, the parser and the lastOnly flag.
     */
    SyncDB$LoadTasks(SyncDB syncDB) {
        this.syncDB = syncDB;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Boolean log_empy = syncDB.lastOnly;
    }

    @Override
    protected String doInBackground(String... args) {

        tasksList = new ArrayList<>();

        // Replaces the shared syncDB.dbUpdate for the version calls below.
        syncDB.dbUpdate = new DBupdate(SyncDB.context);
        List params = new ArrayList();

        int ver = 0;

        // Get last server version only if it's not the first time to load tasks
        // New valid user or reinstalled APP
        if (syncDB.lastOnly) {
            // The version is sent only on incremental loads. A full load sends no parameters.
            ver = syncDB.dbUpdate.getVersionTable("tarea");

            String version = String.valueOf(ver);
            params.add(new BasicNameValuePair("version", version));
        }

        // Get Json objects
        JSONObject json_all = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_get_tasks, "GET", params, SyncDB.context);

        // check json success tag
        try {

            // If json objects where found
            if (json_all != null) {

                // A missing or non-numeric "success" throws JSONException. The handler catches it,
                // and nothing is stored.
                success = json_all.getInt("success");
                if (success == 1) {

                    // Parse output string into JSON objects
                    JSONArray tareas = json_all.getJSONArray("tarea");

                    if (tareas != null) {
                        // looping through All tareas
                        for (int i = 0; i < tareas.length(); i++) {

                            // getString throws JSONException for any absent key. Items already
                            // inserted stay, and no version is stored.
                            JSONObject item = tareas.getJSONObject(i);

                            String id_tarea = item.getString("id_tarea");
                            String relative_id = item.getString("relative_id");
                            String id_equipo_n = item.getString("id_equipo");
                            String id_correo_n = item.getString("id_correo");
                            String id_proyecto_n = item.getString("id_proyecto");
                            String id_cliente_n = item.getString("id_cliente");
                            String titulo_n = item.getString("titulo");
                            String descripcion_n = item.getString("descripcion");
                            // Unlike projects, tasks get no fallback for missing dates. An empty
                            // day, month or year reaches Integer.valueOf and throws
                            // NumberFormatException, which ends the load like a JSONException.
                            String inicio_dia = item.getString("inicio_dia");
                            String inicio_mes = item.getString("inicio_mes");
                            String inicio_ano = item.getString("inicio_ano");
                            String fin_dia = item.getString("fin_dia");
                            String fin_mes = item.getString("fin_mes");
                            String fin_ano = item.getString("fin_ano");
                            String fecha_inicio = item.getString("fecha_inicio");
                            String fecha_fin = item.getString("fecha_fin");
                            String avance_n = item.getString("avance");
                            String prioridad_n = item.getString("prioridad");
                            String estado_n = item.getString("estado");
                            String estimado_horas = item.getString("estimado_horas");
                            String tarea_padre_n = item.getString("tarea_padre");
                            String modified_by_n = item.getString("modified_by");
                            String created_by_n = item.getString("created_by");
                            String deleted = item.getString("deleted");

                            // Creating new HashMap
                            HashMap<String, String> map = new HashMap<String, String>();

                            // Adding single JSON item into HashMap key => value
                            map.put("id_tarea", id_tarea);

                            // collect received ids for table validation
                            tasksList.add(map);

                            // Ids, date parts, progress, estimated hours and parent task must all
                            // be numeric text.
                            SyncDB.db.insertTask(Integer.valueOf(id_tarea), Integer.valueOf(relative_id), id_correo_n, id_equipo_n,
                                    Integer.valueOf(id_proyecto_n), Integer.valueOf(id_cliente_n), titulo_n, descripcion_n,
                                    Integer.valueOf(inicio_dia), Integer.valueOf(inicio_mes), Integer.valueOf(inicio_ano),
                                    Integer.valueOf(fin_dia), Integer.valueOf(fin_mes), Integer.valueOf(fin_ano), Integer.valueOf(avance_n),
                                    prioridad_n, estado_n, Integer.valueOf(estimado_horas), Integer.valueOf(tarea_padre_n),
                                    modified_by_n, created_by_n, deleted);

                            // The full start and end date strings go into a separate table keyed
                            // by the same id_tarea, after the task row.
                            SyncDB.db.insertTaskDate(Integer.valueOf(id_tarea), fecha_inicio, fecha_fin);

                            // There is at least one element in the JSON array
                            items_found = true;
                        }

                        // Save latest server version
                        syncDB.dbUpdate.storeVersion("tarea", SyncDB.GetTimeStampAsString());
                        // The load time is recorded only on full loads. The version is stored even
                        // for an empty array.
                        if (syncDB.lastOnly == false) {
                            syncDB.dbUpdate.storeTime("tarea");
                        }
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            // Rows inserted before the failure remain, but validation is skipped for a partial list.
            items_found = false;
            e.printStackTrace();
        }

        return null;
    }

    // Validate the local table against the received ids after a full load
    @Override
    protected void onPostExecute(final String file_url) {

        if (syncDB.lastOnly == false) {
            if (items_found == true) {
                // Validation runs only after a full load that inserted at least one task.
                DBmanager.validateTable(SyncDB.context, "tarea", tasksList);
            }
        }
    }
}
