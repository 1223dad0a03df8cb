package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background loader for permission rows. It follows the same version and validation rules as the
 * other loaders. The HashMap progress type is declared but no progress is published.
 */
class SyncDB$LoadPermissions extends AsyncTask<String, HashMap<String, String>, String> {

    final SyncDB syncDB;
    // Variable to validate if any activity was performed
    int success = 0;
    boolean items_found = false;
    ArrayList<HashMap<String, String>> permissionsList;

    /**
     * The SyncDB instance supplies the db helper, the parser, dbUpdate and the lastOnly flag.
     */
    SyncDB$LoadPermissions(SyncDB syncDB) {
        this.syncDB = syncDB;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Boolean log_empy = syncDB.lastOnly;
    }

    @Override
    protected String doInBackground(String... args) {

        // Building Parameters
        int ver = 0;
        // This loader does not create a DBupdate. It uses whatever syncDB.dbUpdate holds, so that
        // field must be set before this task runs.
        List params = new ArrayList();

        // Build array list
        permissionsList = new ArrayList<>();

        // Get last server version only if it's not the first time to load permissions
        // New valid user or reinstalled APP
        if (syncDB.lastOnly) {
            // On incremental loads, only changes newer than this stored version are requested.
            ver = syncDB.dbUpdate.getVersionTable("permissions");
            String version = String.valueOf(ver);
            params.add(new BasicNameValuePair("version", version));
        }

        // Get Json objects
        JSONObject json_all = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_get_permissions, "GET", params, SyncDB.context);

        // check json success tag
        try {

            // If json objects where found
            if (json_all != null) {

                // A missing or non-numeric "success" throws JSONException. The handler catches it,
                // and nothing is stored.
                success = json_all.getInt("success");
                if (success == 1) {
                    // Parse output string into JSON objects
                    JSONArray permissions = json_all.getJSONArray("permission");

                    if (permissions != null) {
                        // looping through All permissions
                        for (int i = 0; i < permissions.length(); i++) {

                            JSONObject item = permissions.getJSONObject(i);

                            // Integer.valueOf below throws NumberFormatException for a non-numeric
                            // id. Only JSONException is caught here.
                            String id_permissions = item.getString("id_permissions");
                            String id_correo = item.getString("id_correo");

                            // The twelve flags are read as text and stored without conversion.
                            String viewOwn = item.getString("viewOwn");
                            String viewTeam = item.getString("viewTeam");
                            String viewOthers = item.getString("viewOthers");

                            String editOwn = item.getString("editOwn");
                            String editTeam = item.getString("editTeam");
                            String editOthers = item.getString("editOthers");

                            String createOwn = item.getString("createOwn");
                            String createTeam = item.getString("createTeam");
                            String createOthers = item.getString("createOthers");

                            String deleteOwn = item.getString("deleteOwn");
                            String deleteTeam = item.getString("deleteTeam");
                            String deleteOthers = item.getString("deleteOthers");

                            // Copy the info from JSON to local database
                            SyncDB.db.insertPermission(Integer.valueOf(id_permissions), id_correo, editOwn, editTeam, editOthers, viewOwn, viewTeam, viewOthers,
                                    createOwn, createTeam, createOthers, deleteOwn, deleteTeam, deleteOthers);

                            // Creating new HashMap
                            HashMap<String, String> map = new HashMap<String, String>();

                            // Adding single JSON item into HashMap key => value
                            map.put("id_permissions", id_permissions);

                            // collect received ids for table validation
                            permissionsList.add(map);
                            // Set inside the loop, so an empty array leaves it false and skips
                            // validation.
                            items_found = true;
                        }

                        // Save latest server version
                        syncDB.dbUpdate.storeVersion("permissions", SyncDB.GetTimeStampAsString());
                        // The load time is recorded only on a full load. The version is stored
                        // after every successful response.
                        if (syncDB.lastOnly == false) {
                            syncDB.dbUpdate.storeTime("permissions");
                        }

                    }
                }
            }
        } catch (JSONException e) {
            // Rows inserted before the failure remain; validation is skipped for a partial list.
            items_found = false;
            e.printStackTrace();
        }

        return null;
    }

    // Validate the local table against the received ids after a full load
    @Override
    protected void onPostExecute(final String file_url) {

        // Validation runs only after a full load that received at least one row.
        if (syncDB.lastOnly == false) {
            if (items_found == true) {
                DBmanager.validateTable(SyncDB.context, "permissions", permissionsList);
            }
        }
    }
}
