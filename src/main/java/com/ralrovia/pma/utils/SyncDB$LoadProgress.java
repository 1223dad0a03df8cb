package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background loader for progress entries ("avance"). It uses the same version and validation rules
 * as the other loaders.
 */
class SyncDB$LoadProgress extends AsyncTask<String, String, String> {

    final SyncDB syncDB;
    // Variable to validate if any activity was performed
    int success = 0;
    boolean items_found = false;
    ArrayList<HashMap<String, String>> progressList;

    SyncDB$LoadProgress(SyncDB syncDB) {
        this.syncDB = syncDB;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Boolean log_empy = syncDB.lastOnly;
    }

    @Override
    protected String doInBackground(String... args) {

        // Declared outside the loop and reassigned for each item.
        String id_avance_n;

        progressList = new ArrayList<>();

        // Replaces the shared syncDB.dbUpdate, which the version calls below use.
        syncDB.dbUpdate = new DBupdate(SyncDB.context);

        List params = new ArrayList();

        int ver = 0;

        // Get last server version only if it's not the first time to load progress
        // New valid user or reinstalled APP
        if (syncDB.lastOnly) {
            // The version is sent only on incremental loads. A full load sends no parameters.
            ver = syncDB.dbUpdate.getVersionTable("avance");

            String version = String.valueOf(ver);
            params.add(new BasicNameValuePair("version", version));
        }

        // Get Json objects
        String url_get_avances = Constants.url_get_progress;
        JSONObject json_all = syncDB.jsonParserSSL.makeHttpRequest(url_get_avances, "GET", params, SyncDB.context);

        // check json success tag
        try {

            // If json objects where found
            if (json_all != null) {

                // A missing or non-numeric "success" throws JSONException. The handler catches it,
                // and nothing is stored.
                success = json_all.getInt("success");
                if (success == 1) {

                    // Parse output string into JSON objects
                    JSONArray avances = json_all.getJSONArray("avance");

                    if (avances != null) {
                        // looping through All progress entries
                        for (int i = 0; i < avances.length(); i++) {
                            // getString throws JSONException for any absent key. Items already
                            // inserted stay, and no version is stored.
                            JSONObject item = avances.getJSONObject(i);

                            id_avance_n = item.getString("id_avance");
                            String relative_id = item.getString("relative_id");
                            String id_correo_n = item.getString("id_correo");
                            String id_equipo_n = item.getString("id_equipo");
                            String id_tarea_n = item.getString("id_tarea");
                            String descripcion = item.getString("descripcion");
                            String tiempo_horas = item.getString("tiempo_horas");
                            String tiempo_minutos = item.getString("tiempo_minutos");
                            String avance_dia = item.getString("avance_dia");
                            String avance_mes = item.getString("avance_mes");
                            String avance_ano = item.getString("avance_ano");
                            String porcentaje = item.getString("porcentaje");
                            String modified_by_n = item.getString("modified_by");
                            String created_by_n = item.getString("created_by");
                            String deleted = item.getString("deleted");

                            // Creating new HashMap
                            HashMap<String, String> map = new HashMap<String, String>();

                            // Adding single JSON item into HashMap key => value
                            map.put("id_avance", id_avance_n);

                            // collect received ids for table validation
                            progressList.add(map);

                            // Every numeric field goes through Integer.valueOf. A non-numeric
                            // value throws NumberFormatException, which is not caught here. Rows
                            // are inserted or updated with the "no" marker.
                            SyncDB.db.insertProgress(Integer.valueOf(id_avance_n), Integer.valueOf(relative_id), id_correo_n, id_equipo_n,
                                    Integer.valueOf(id_tarea_n), descripcion, Integer.valueOf(tiempo_horas), Integer.valueOf(tiempo_minutos), Integer.valueOf(avance_dia),
                                    Integer.valueOf(avance_mes), Integer.valueOf(avance_ano), Integer.valueOf(porcentaje), "no", modified_by_n, created_by_n, deleted);
                        }

                        // Save latest server version
                        syncDB.dbUpdate.storeVersion("avance", SyncDB.GetTimeStampAsString());
                        // The version is stored even when the array is empty. The load time is
                        // stored only on full loads.
                        if (syncDB.lastOnly == false) {
                            syncDB.dbUpdate.storeTime("avance");
                        }

                        // The JSON array was received and processed
                        items_found = true;

                    }
                }
            }
        } catch (JSONException e) {
            // On failure partway through, earlier rows remain and items_found stays false.
            // Validation is then skipped.
            e.printStackTrace();
        }

        return null;
    }

    // Validate the local table against the received ids after a full load
    @Override
    protected void onPostExecute(final String file_url) {

        if (syncDB.lastOnly == false) {
            // Here items_found is set once after the loop rather than per item. On a full load, an
            // empty array still reaches validateTable with an empty list.
            if (items_found == true) {

                DBmanager.validateTable(SyncDB.context, "avance", progressList);

            }


        }

    }
}
