package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background loader for projects ("proyecto"). It fills in missing start and end dates before
 * inserting.
 */
class SyncDB$LoadProjects extends AsyncTask<String, String, String> {

    final SyncDB syncDB;
    // Variable to validate if any activity was performed
    int success = 0;
    boolean items_found = false;
    ArrayList<HashMap<String, String>> projectList;

    /**
     * The SyncDB instance supplies the db helper, the parser and the lastOnly flag.
     */
    SyncDB$LoadProjects(SyncDB syncDB) {
        this.syncDB = syncDB;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Boolean log_empy = syncDB.lastOnly;
    }

    @Override
    protected String doInBackground(String... args) {

        projectList = new ArrayList<>();

        // Replaces the shared syncDB.dbUpdate for the version calls in this method.
        syncDB.dbUpdate = new DBupdate(SyncDB.context);
        List params = new ArrayList();

        int ver = 0;

        // Get last server version only if it's not the first time to load projects
        // New valid user or reinstalled APP
        if (syncDB.lastOnly) {
            // The version is sent only on incremental loads. A full load requests every project.
            ver = syncDB.dbUpdate.getVersionTable("proyecto");

            String version = String.valueOf(ver);
            params.add(new BasicNameValuePair("version", version));
        }

        // Get Json objects
        String url_get_projects = Constants.url_get_projects;
        JSONObject json_all = syncDB.jsonParserSSL.makeHttpRequest(url_get_projects, "GET", params, SyncDB.context);

        // check json success tag
        try {

            // If json objects where found
            if (json_all != null) {

                // A missing or non-numeric "success" throws JSONException. The handler catches it,
                // and nothing is stored.
                success = json_all.getInt("success");
                if (success == 1) {

                    // Parse output string into JSON objects
                    JSONArray proyectos = json_all.getJSONArray("proyecto");

                    if (proyectos != null) {
                        // looping through All projects
                        for (int i = 0; i < proyectos.length(); i++) {
                            JSONObject item = proyectos.getJSONObject(i);

                            // getInt also accepts numeric strings. A value that cannot be read as
                            // a number throws JSONException and stops the loop.
                            int id_proyecto = item.getInt("id_proyecto");
                            int relative_id = item.getInt("relative_id");
                            String id_equipo_n = item.getString("id_equipo");
                            String id_cliente_n = item.getString("id_cliente");
                            String titulo_n = item.getString("titulo");
                            String descripcion_n = item.getString("descripcion");
                            String inicio_dia = item.getString("inicio_dia");
                            String inicio_mes = item.getString("inicio_mes");
                            String inicio_ano = item.getString("inicio_ano");
                            String fin_dia = item.getString("fin_dia");
                            String fin_mes = item.getString("fin_mes");
                            String fin_ano = item.getString("fin_ano");
                            String avance_n = item.getString("avance");
                            String prioridad_n = item.getString("prioridad");
                            String estado_n = item.getString("estado");
                            String modified_by_n = item.getString("modified_by");
                            String created_by_n = item.getString("created_by");
                            String deleted = item.getString("deleted");


                            // Creating new HashMap
                            HashMap<String, String> map = new HashMap<String, String>();

                            // Adding single JSON item into HashMap key => value
                            map.put("id_proyecto", String.valueOf(id_proyecto));

                            // collect received ids for table validation
                            projectList.add(map);

                            // Missing dates: start today, end one month later
                            if (String.valueOf(inicio_dia).isEmpty() || String.valueOf(inicio_mes).isEmpty() || String.valueOf(inicio_ano).isEmpty() || String.valueOf(fin_dia).isEmpty() || String.valueOf(fin_mes).isEmpty() || String.valueOf(fin_ano).isEmpty()) {

                                // If any one of the six date parts is empty, all six are replaced.
                                // Example: day 15, month 12, year Y gives a start of 15/12/Y and
                                // an end of 15/1/Y+1.
                                Calendar mCurrentDate = Calendar.getInstance();
                                int year = mCurrentDate.get(Calendar.YEAR);
                                // Calendar.MONTH is zero-based, so January is 0 and becomes 1
                                // here.
                                int month = mCurrentDate.get(Calendar.MONTH) + 1;
                                int day = mCurrentDate.get(Calendar.DAY_OF_MONTH);

                                // The same Calendar is read again, so the end date starts equal to
                                // the start date.
                                int year2 = mCurrentDate.get(Calendar.YEAR);
                                int month2 = mCurrentDate.get(Calendar.MONTH) + 1;
                                int day2 = mCurrentDate.get(Calendar.DAY_OF_MONTH);

                                // December rolls over to January of the next year. Any other month
                                // is simply incremented. The day is capped at the last day of that month.
                                if (month2 != 12) {
                                    month2++;
                                } else if (month2 == 12) {
                                    month2 = 1;
                                    year2++;
                                }
                                Calendar mEndMonth = Calendar.getInstance();
                                mEndMonth.clear();
                                mEndMonth.set(year2, month2 - 1, 1);
                                day2 = Math.min(day2, mEndMonth.getActualMaximum(Calendar.DAY_OF_MONTH));

                                inicio_dia = String.valueOf(day);
                                inicio_mes = String.valueOf(month);
                                inicio_ano = String.valueOf(year);

                                fin_dia = String.valueOf(day2);
                                fin_mes = String.valueOf(month2);
                                fin_ano = String.valueOf(year2);

                            }

                            // Copy the info from JSON to local database
                            SyncDB.db.insertProject(id_proyecto, relative_id, id_equipo_n, Integer.parseInt(id_cliente_n), titulo_n,
                                    descripcion_n, Integer.valueOf(inicio_dia), Integer.valueOf(inicio_mes), Integer.valueOf(inicio_ano),
                                    Integer.valueOf(fin_dia), Integer.valueOf(fin_mes), Integer.valueOf(fin_ano), Integer.valueOf(avance_n),
                                    prioridad_n, estado_n, modified_by_n, created_by_n, deleted);

                            // There is at least one element in the JSON array
                            items_found = true;

                        }

                        // Save latest server version
                        syncDB.dbUpdate.storeVersion("proyecto", SyncDB.GetTimeStampAsString());
                        // The load time is recorded only on full loads. The version is stored even
                        // for an empty array.
                        if (syncDB.lastOnly == false) {
                            syncDB.dbUpdate.storeTime("proyecto");
                        }
                    }

                }
            }
        } catch (JSONException | NumberFormatException e) {
            // Rows inserted before the failure remain. The id list is incomplete, so validation is skipped.
            items_found = false;
            e.printStackTrace();
        }

        return null;
    }

    // Validate the local table against the received ids after a full load
    @Override
    protected void onPostExecute(final String file_url) {

        // Validation runs only after a full load that inserted at least one project.
        if (syncDB.lastOnly == false) {
            if (items_found == true) {
                DBmanager.validateTable(SyncDB.context, "proyecto", projectList);
            }
        }
    }
}
