/*
 * Downloads notes from the server on a background thread, stores each one in the local database
 * and, after a full load, checks the local note table against the ids received. doInBackground
 * reads lastOnly from the owning SyncDB. If lastOnly is set, it sends the stored "nota" version so
 * the request is incremental. onPostExecute then uses notesList and items_found, which
 * doInBackground fills. The task shares the owning SyncDB's dbUpdate, jsonParserSSL and the static
 * db and context.
 */
package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncDB$LoadNotes extends AsyncTask<String, String, String> {

    /**
     * Owning sync object; its lastOnly flag chooses between incremental and full loads for every
     * step here.
     */
    final SyncDB syncDB;
    // Variable to validate if any activity was performed
    int success = 0;
    /**
     * Becomes true only after a note has been stored, so an empty "nota" array leaves it false and
     * skips validation.
     */
    boolean items_found = false;
    /**
     * One map per received note, holding only the "id_nota" key; this is the list passed to table
     * validation.
     */
    ArrayList<HashMap<String, String>> notesList;

    SyncDB$LoadNotes(SyncDB syncDB) {
        this.syncDB = syncDB;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Boolean log_empy = syncDB.lastOnly;
    }

    @Override
    protected String doInBackground(String... args) {

        notesList = new ArrayList<>();

        // Replaces the shared dbUpdate on the owning SyncDB, so later users of syncDB.dbUpdate see
        // this instance.
        syncDB.dbUpdate = new DBupdate(SyncDB.context);
        List params = new ArrayList();

        int ver = 0;

        // Get last server version only if it's not the first time to load notes
        // New valid user or reinstalled APP
        if (syncDB.lastOnly) {
            // Only read when lastOnly is true. On a full load no "version" parameter is sent and
            // ver stays 0 unused.
            ver = syncDB.dbUpdate.getVersionTable("nota");

            String version = String.valueOf(ver);
            params.add(new BasicNameValuePair("version", version));
        }

        // Get Json objects
        JSONObject json_all = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_get_notes, "GET", params, SyncDB.context);

        // check json success tag
        try {

            // If json objects where found
            if (json_all != null) {

                success = json_all.getInt("success");
                // Any other value, or a missing response, stores nothing, keeps the saved version
                // and leaves items_found false.
                if (success == 1) {

                    // Parse output string into JSON objects
                    JSONArray notas = json_all.getJSONArray("nota");

                    // Each entry must carry every key read below, since getString throws
                    // JSONException for a missing key and ends the loop.
                    if (notas != null) {
                        // looping through All notas
                        for (int i = 0; i < notas.length(); i++) {
                            JSONObject item = notas.getJSONObject(i);

                            String id_nota = item.getString("id_nota");

                            String relative_id = item.getString("relative_id");
                            String id_correo_n = item.getString("id_correo");
                            String source_id = item.getString("source_id");
                            String nombre_completo2 = item.getString("nombre_completo");
                            String nota_titulo = item.getString("nota_titulo");
                            String nota_cuerpo = item.getString("nota_cuerpo");
                            String id_libreta = item.getString("id_libreta");
                            String libreta_titulo = item.getString("libreta_titulo");
                            String prioridad = item.getString("prioridad");
                            String created = item.getString("created");
                            String modified = item.getString("modified");
                            String fecha_inicio = item.getString("fecha_inicio");
                            String fecha_fin = item.getString("fecha_fin");
                            String alarm_enable = item.getString("alarm_enable");
                            String alarm_time = item.getString("alarm_time");
                            String event_id = item.getString("event_id");
                            String calendar_id = item.getString("calendar_id");
                            String note_color = item.getString("note_color");
                            String shared_enable = item.getString("shared_enable");
                            String shared_group = item.getString("shared_group");
                            String shared_permission = item.getString("shared_permission");
                            String modified_by_id = item.getString("modified_by_id");
                            String modified_by_name = item.getString("modified_by_name");
                            String created_by_id = item.getString("created_by_id");
                            String created_by_name = item.getString("created_by_name");
                            String deleted = item.getString("deleted");

                            // Creating new HashMap
                            HashMap<String, String> map = new HashMap<String, String>();

                            // Adding single JSON item into HashMap key => value
                            map.put("id_nota", id_nota);

                            // collect received ids for table validation
                            notesList.add(map);

                            // Decode the title and body of the note
                            String nota_titulo_tmp = StringUtils.decodeString(nota_titulo);
                            // Only title and body are decoded; every other field is stored exactly
                            // as received.
                            String nota_cuerpo_tmp = StringUtils.decodeString(nota_cuerpo);

                            // Each note is written in three parts keyed by the same id (main row
                            // with the "sync" marker, event, details), then its color and relative
                            // id are set. Each numeric field is parsed here, e.g. id_nota "42"
                            // becomes 42L.
                            SyncDB.db.insertNote(Long.parseLong(id_nota), id_correo_n, nombre_completo2, Integer.parseInt(id_libreta), libreta_titulo,
                                    nota_titulo_tmp, nota_cuerpo_tmp, prioridad, Long.parseLong(created), Long.parseLong(modified), "sync", deleted);
                            SyncDB.db.insertNoteEvent(Long.parseLong(id_nota), fecha_inicio, fecha_fin, Long.parseLong(event_id), Integer.parseInt(calendar_id), alarm_enable, Long.parseLong(alarm_time));
                            SyncDB.db.insertNoteDetails(Long.parseLong(id_nota), shared_enable, Integer.parseInt(shared_group), Long.parseLong(source_id),
                                    Integer.parseInt(shared_permission), modified_by_id, modified_by_name, created_by_id, created_by_name);

                            SyncDB.db.markNoteColor(Long.parseLong(id_nota), Integer.parseInt(note_color));
                            SyncDB.db.markNoteRelativeId(Long.parseLong(id_nota), Integer.parseInt(relative_id));

                            // There is at least one element in the JSON array
                            items_found = true;
                        }

                        // Save latest server version
                        syncDB.dbUpdate.storeVersion("nota", SyncDB.GetTimeStampAsString());
                        // The version is stored after every successful response, even an empty
                        // one, but the load time only after a full load.
                        if (syncDB.lastOnly == false) {
                            syncDB.dbUpdate.storeTime("nota");
                        }
                    }

                }
            }
        } catch (JSONException e) {
            // Rows inserted before the failure remain. items_found is cleared so onPostExecute
            // does not validate against the partial list.
            items_found = false;
            e.printStackTrace();
        }

        return null;
    }

    // Validate the local table against the received ids after a full load
    @Override
    protected void onPostExecute(final String file_url) {

        // Incremental loads return only changed notes, so only a full, non-empty, error-free
        // load's id list is used for validation.
        if (syncDB.lastOnly == false) {
            if (items_found == true) {
                DBmanager.validateTable(SyncDB.context, "nota", notesList);
            }
        }
    }
}
