package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background loader for teams ("equipo"). It also removes the local temporary team that shares a
 * name with each received team.
 */
class SyncDB$LoadTeams extends AsyncTask<String, String, String> {

    final SyncDB syncDB;
    // Variable to validate if any activity was performed
    int team_success = 0;
    boolean items_found = false;
    ArrayList<HashMap<String, String>> teamList;

    /**
     * The SyncDB instance supplies the db helper, the parser and the lastOnly flag.
     */
    SyncDB$LoadTeams(SyncDB syncDB) {
        this.syncDB = syncDB;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Boolean log_empy = syncDB.lastOnly;
    }

    @Override
    protected String doInBackground(String... args) {

        teamList = new ArrayList<>();

        // Replaces the shared syncDB.dbUpdate for the version calls below.
        syncDB.dbUpdate = new DBupdate(SyncDB.context);

        List params = new ArrayList();

        int ver = 0;

        // Get last server version only if it's not the first time to load teams
        // New valid user or reinstalled APP
        if (syncDB.lastOnly) {
            // The version is sent only on incremental loads. A full load sends no parameters.
            ver = syncDB.dbUpdate.getVersionTable("equipo");

            String version = String.valueOf(ver);
            params.add(new BasicNameValuePair("version", version));
        }

        // Get Json objects
        JSONObject json_all = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_get_teams, "GET", params, SyncDB.context);

        // check json success tag
        try {

            // If json objects where found
            if (json_all != null) {

                // A missing or non-numeric "success" throws JSONException. The handler catches it,
                // and nothing is stored.
                team_success = json_all.getInt("success");
                if (team_success == 1) {

                    // Parse output string into JSON objects
                    JSONArray equipos = json_all.getJSONArray("equipo");

                    if (equipos != null) {
                        // looping through All teams
                        for (int i = 0; i < equipos.length(); i++) {
                            JSONObject item = equipos.getJSONObject(i);

                            String id_equipo = item.getString("id_equipo");
                            String nombre_equipo = item.getString("nombre_equipo");
                            String responsable = item.getString("responsable");
                            String correo = item.getString("correo");
                            String telefono = item.getString("telefono");
                            String division_n = item.getString("division");
                            String deleted = item.getString("deleted");

                            // A JSON null read with getString arrives as the text "null". It is
                            // compared case-insensitively and stored as empty. Name and phone are
                            // not converted.
                            if (responsable.equalsIgnoreCase("null")) {
                                responsable = "";
                            }

                            if (correo.equalsIgnoreCase("null")) {
                                correo = "";
                            }

                            if (division_n.equalsIgnoreCase("null")) {
                                division_n = "";
                            }

                            // Creating new HashMap
                            HashMap<String, String> map = new HashMap<String, String>();

                            // Adding single JSON item into HashMap key => value
                            map.put("id_equipo", id_equipo);

                            // collect received ids for table validation
                            teamList.add(map);

                            // The team id is stored as received text, with no numeric parsing.
                            SyncDB.db.insertTeam(id_equipo, nombre_equipo, responsable, correo, telefono, division_n, deleted);

                            // Remove the temporary local duplicate of this team
                            String tmp_name = UnicodeConverter.accentsConversion("temp_" + nombre_equipo.toLowerCase(Locale.US));
                            // Looked up by the original name, not by tmp_name. For example, the
                            // name "Ventas" gives a tmp_name of "temp_ventas".
                            List<String> team_id = SyncDB.db.getTeamIdByName(nombre_equipo);

                            team_id.get(0);
                            // Only the first id returned is examined. When it contains tmp_name,
                            // that row is deleted after the server row has been inserted.
                            if (team_id.get(0).contains(tmp_name)) {
                                team_id.get(0);
                                SyncDB.db.deleteTeam(team_id.get(0));
                            }

                            // There is at least one element in the JSON array
                            items_found = true;

                        }

                        // Save latest server version
                        syncDB.dbUpdate.storeVersion("equipo", SyncDB.GetTimeStampAsString());
                        // The load time is recorded only on full loads. The version is stored even
                        // for an empty array.
                        if (syncDB.lastOnly == false) {
                            syncDB.dbUpdate.storeTime("equipo");
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // Teams inserted before the failure remain, but the id list is incomplete, so
            // validation is not run.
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
                // Validation runs only after a full load that inserted at least one team.
                DBmanager.validateTable(SyncDB.context, "equipo", teamList);
            }
        }
    }

}
