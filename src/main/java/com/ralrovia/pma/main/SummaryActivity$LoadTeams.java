/*
 * Downloads the team list from the server on a background thread and writes each team into the
 * local database. When lastOnly is set, the request carries the stored "equipo" version. After the
 * array is processed, the version is restamped with the current time, and after a full load the
 * sync time is stored too. Each received id goes into teamList, which onPostExecute hands to
 * DBmanager.validateTable after a full load that succeeded; no counters or views are touched.
 */
package com.ralrovia.pma.main;

import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.DBmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SummaryActivity$LoadTeams extends AsyncTask<String, String, String> {
    final SummaryActivity activity;
    /**
     * Ends as 1 only when the server reported 1 and every row parsed without a JSONException; a
     * null reply leaves it at 0.
     */
    int success;

    SummaryActivity$LoadTeams(SummaryActivity activity) {
        this.activity = activity;
        this.success = 0;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... args) {
        String update_version;
        android.os.Process.setThreadPriority(9);
        List<NameValuePair> list = new ArrayList();
        if (activity.lastOnly) {
            update_version = String.valueOf(activity.dbUpdate.getVersionTable("equipo"));
            list.add(new BasicNameValuePair("version", update_version));
        }
        // A null reply, a non-1 success code or a missing "equipo" array writes nothing and skips
        // the version update.
        JSONObject json = activity.jsonParserSSL.makeHttpRequest(Constants.url_get_teams, "GET", list, activity.context);
        try {
            if (json != null) {
                this.success = json.getInt("success");
                if (this.success == 1) {
                    JSONArray equipo = json.getJSONArray("equipo");
                    if (equipo != null) {
                        for (int i = 0; i < equipo.length(); i++) {
                            JSONObject noteObj = equipo.getJSONObject(i);
                            String id_equipo = noteObj.getString("id_equipo");
                            String nombre_equipo = noteObj.getString("nombre_equipo");
                            String responsable = noteObj.getString("responsable");
                            String correo = noteObj.getString("correo");
                            String telefono = noteObj.getString("telefono");
                            String division = noteObj.getString("division");
                            String deleted = noteObj.getString("deleted");
                            // Fields whose text is null, ignoring case, are stored as empty
                            // strings; only responsable, correo and division get this, while
                            // nombre_equipo, telefono and deleted are stored as received.
                            if (responsable.equalsIgnoreCase("null")) {
                                responsable = "";
                            }
                            if (correo.equalsIgnoreCase("null")) {
                                correo = "";
                            }
                            if (division.equalsIgnoreCase("null")) {
                                division = "";
                            }

                            HashMap<String, String> map_item = new HashMap<>();
                            map_item.put("id_equipo", id_equipo);
                            activity.teamList.add(map_item);

                            activity.db.insertTeam(id_equipo, nombre_equipo, responsable, correo, telefono, division, deleted);
                        }
                        // The version is stamped only after the whole array parsed; a
                        // JSONException mid-array leaves it unchanged, though earlier rows were
                        // already inserted.
                        activity.dbUpdate.storeVersion("equipo", SummaryActivity.GetTimeStampAsString());
                        if (!activity.lastOnly) {
                            activity.dbUpdate.storeTime("equipo");
                        }
                        return null;
                    }
                }
            }
        } catch (JSONException e) {
            this.success = 0;
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(String file_url) {
        // Incremental and failed loads skip validation, so only a complete, successful list is
        // passed to validateTable.
        if (!activity.lastOnly && this.success == 1) {
            DBmanager.validateTable(activity.context, "equipo", activity.teamList);
        }
    }
}
