/*
 * Downloads the project list from the server, stores each project in the local database and fills
 * the screen's active and overdue project counters. onPreExecute clears the counters.
 * doInBackground runs the HTTP request, inserts each row and tallies closed and overdue projects
 * into fields of the owning SummaryActivity. onPostExecute reads those fields on the UI thread to
 * set the labels, and after a successful full load it validates the table against the collected id
 * list. In lastOnly mode only a version-filtered request is sent, and the displayed counts add the
 * *_sync values that LoadProjectsOffline leaves in the activity.
 */
package com.ralrovia.pma.main;

import android.view.View;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.DBmanager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background Async Task to Load all projects by making HTTP Request
 * */
class SummaryActivity$LoadProjects extends AsyncTask<String, String, String> {

	/**
	 * The owning screen; every counter, list and view this task touches is a field of it, written
	 * in doInBackground and read back in onPostExecute.
	 */
	final SummaryActivity activity;
	/**
	 * Server status flag: stays 0 when the response is null or the JSON fails, and onPostExecute
	 * only validates the table when it is 1.
	 */
	int success = 0;

	SummaryActivity$LoadProjects(SummaryActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Before starting background thread reset the project counters
	 * */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Counters are reset here rather than in doInBackground, so a run that gets no usable
		// response shows 0 instead of a stale value.
		activity.beginDay_projects=0;
		activity.total_projects = 0;
		activity.overdueProjects = 0;
	}

	/**
	 * getting all projects from url
	 * */
	protected String doInBackground(String... args) {
		
		// Run below normal priority
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
		long diff=0;
		Calendar c = Calendar.getInstance(); 
		// One reference time for every row, so all day differences in the loop are measured from
		// the same instant.
		long now = c.getTimeInMillis();
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// An incremental load sends the stored version of the proyecto table as a "version"
		// parameter; a full load sends no parameters.
		if(activity.lastOnly){
			String lastSync = String.valueOf(activity.dbUpdate.getVersionTable("proyecto"));
	        params.add(new BasicNameValuePair("version", lastSync));
		}
		String url_get_projects=Constants.url_get_projects;
		// getting JSON string from URL
		JSONObject json = activity.jsonParserSSL.makeHttpRequest(url_get_projects, "GET", params, activity.context);

		try {
			if(json != null){
				
			  // Checking for SUCCESS TAG
			  success = json.getInt("success");
			  
			  
			  if (success == 1) {
			    // projects found
			    // Getting Array of projects
					  
					JSONArray theP = json.getJSONArray("proyecto");
					if (theP != null) {
				
						// The total starts as every returned row and closed rows are subtracted
						// below, while projectsSize keeps the unreduced count.
						activity.total_projects = theP.length();
						activity.projectsSize = activity.total_projects;
				
						// looping through All projects
						for (int i = 0; i < theP.length(); i++) {
					
							JSONObject c2 = theP.getJSONObject(i);
					
							// Storing each json item in variable
							int id_server = c2.getInt("id_proyecto");
							int localid = c2.getInt("relative_id");
							
							// The first row's server id becomes the fallback selection used in
							// onPostExecute when no projectID is set.
							if(i==0){
								activity.firstProject = id_server;
							}
							
							String idEquipo = c2.getString("id_equipo");
							String idCliente = c2.getString("id_cliente");
							String titulo = c2.getString("titulo");
							String descripcion = c2.getString("descripcion");
							String inicioDia = c2.getString("inicio_dia");
							String inicioMes = c2.getString("inicio_mes");
							String inicioAno = c2.getString("inicio_ano");
							String finDia = c2.getString("fin_dia");
							String finMes = c2.getString("fin_mes");
							String finAno = c2.getString("fin_ano");
							String avance = c2.getString("avance");
							String prioridad = c2.getString("prioridad");
							String estado = c2.getString("estado");
							String modified_by = c2.getString("modified_by");
							String created_by = c2.getString("created_by");
							String del = c2.getString("deleted");
					
							// Only the server id goes into the map; projectList is what
							// validateTable later compares the table with.
							HashMap<String, String> map = new HashMap<String, String>();
					
							// adding each child node to HashMap key => value
							map.put("id_proyecto", String.valueOf(id_server));
					
							// adding HashList to ArrayList
					
							activity.projectList.add(map);
							
							// missing dates: start today, end one month later
							if(String.valueOf(inicioDia).isEmpty() || String.valueOf(inicioMes).isEmpty() || 
									String.valueOf(inicioAno).isEmpty() || String.valueOf(finDia).isEmpty() ||
									String.valueOf(finMes).isEmpty() || String.valueOf(finAno).isEmpty() ){
								// Both calendars hold today, so the default start is today and the
								// default end is the same day one month on.
								Calendar c5 = Calendar.getInstance(); 
								int initialYear = c5.get(Calendar.YEAR);
								int initialMonth = c5.get(Calendar.MONTH)+1;
								int initialDay = c5.get(Calendar.DATE);

								Calendar c6 = Calendar.getInstance(); 
								int finalYear = c6.get(Calendar.YEAR);
								int finalMonth = c6.get(Calendar.MONTH)+1;
								int finalDay = c6.get(Calendar.DATE);

								// Month 12 wraps to month 1 of the next year; for example month 5
								// becomes 6 with the year unchanged.
								if(finalMonth != 12){
									finalMonth++;
								}else if(finalMonth == 12){
									finalMonth = 1;
									finalYear++;
								}
								
								inicioDia = String.valueOf(initialDay);
								inicioMes = String.valueOf(initialMonth);
								inicioAno = String.valueOf(initialYear);
								finDia = String.valueOf(finalDay);
								finMes = String.valueOf(finalMonth);
								finAno = String.valueOf(finalYear);
							}
							
							// The row is stored with the defaulted dates when any date part was
							// empty, so the local copy always has numeric dates.
							activity.db.insertProject(id_server, localid, idEquipo, Integer.parseInt(idCliente), titulo, 
									descripcion, Integer.valueOf(inicioDia),  Integer.valueOf(inicioMes),  Integer.valueOf(inicioAno), 
									Integer.valueOf(finDia),  Integer.valueOf(finMes), 
									Integer.valueOf(finAno),  Integer.valueOf(avance),
									prioridad, estado, modified_by, 
									created_by, del);	
							
							// The clone keeps now's time of day and only the date fields change,
							// so the day difference counts whole calendar days.
							Calendar c1 = (Calendar) c.clone(); 
							c1.set(Calendar.DATE, Integer.valueOf(inicioDia));
							c1.set(Calendar.MONTH, Integer.valueOf(inicioMes) -1 );
							c1.set(Calendar.YEAR, Integer.valueOf(inicioAno));
							// beginDay_projects ends up as the age in days of the
							// earliest-starting project.
							long beginDay = (now-c1.getTimeInMillis())/(24 * 60 * 60 * 1000);
							if(beginDay > activity.beginDay_projects){
								activity.beginDay_projects = beginDay;
							}

							Calendar c3 = (Calendar) c.clone(); 
							c3.set(Calendar.DATE, Integer.valueOf(finDia));
							c3.set(Calendar.MONTH, Integer.valueOf(finMes) -1 );
							c3.set(Calendar.YEAR, Integer.valueOf(finAno));
							
							long diffMillis = now - c3.getTimeInMillis();
							// Integer division truncates: an end date yesterday gives diff 1 and
							// counts as overdue, while an end date today gives 0.
							diff = diffMillis / (24 * 60 * 60 * 1000);
							
							// Closed projects leave the active total and are never counted as
							// overdue, because of the else branch.
							if(estado.equalsIgnoreCase("Closed") || estado.equalsIgnoreCase("Cerrado") ){
								activity.total_projects--;
								
							}else if (diff >= 1) {
								activity.overdueProjects++;
							}
							
							// db_ready is overwritten on every row, so it reflects only the last
							// row's id.
							if(id_server > 0){
								activity.db_ready=true;
							} else {
								activity.db_ready=false;
							}
							
						}
						
						// Store the sync version and time of the projects table
						activity.dbUpdate.storeVersion("proyecto", SummaryActivity.GetTimeStampAsString());
						// Only a full load records the sync time for the table.
						if(activity.lastOnly==false){
							activity.dbUpdate.storeTime("proyecto");
						}
						
					}
							
			   	}

			}
		} catch (JSONException e) {
			// A JSON error stops the remaining rows. Rows already inserted stay in the database,
			// and no version is stored; the table is not checked against the part-filled list.
			success = 0;
			e.printStackTrace();
		}
		
		// The result is unused; onPostExecute works from the activity fields set above.
		return null;
		
	}

	/**
	 * After completing background task show the project counters
	 * **/
	protected void onPostExecute(String file_url) {
			
			// An incremental load returns only some rows, so its overdue count is added to the
			// overdue count held in overdueProjects_sync.
			if(activity.lastOnly){
				int OverdueTotal = activity.overdueProjects + activity.overdueProjects_sync;
				activity.overdueProjects = OverdueTotal;
			}
			// A count of exactly 1 uses the singular string; 0 and every other count use
			// dbd_oproysninfotxt1.
			if(activity.overdueProjects != 1){
				activity.overdue_projects.setText(String.valueOf(activity.overdueProjects) + " "+ activity.getResources().getString(R.string.dbd_oproysninfotxt1));
			}else{
				activity.overdue_projects.setText(String.valueOf(activity.overdueProjects) + " "+ activity.getResources().getString(R.string.dbd_oproysninfotxt));
			}
			
			if(activity.lastOnly){
				int TotalProjSum = activity.total_projects + activity.total_projects_sync;
				activity.total_projects = TotalProjSum;
			}
			if(activity.total_projects != 1){
				
				activity.active_projects.setText(String.valueOf(activity.total_projects) + " "+ activity.getResources().getString(R.string.dbd_aproysninfotxt1));
			}else{
				activity.active_projects.setText(String.valueOf(activity.total_projects) + " "+ activity.getResources().getString(R.string.dbd_aproysninfotxt));
			}
			
			// The progress bar is swapped for the labels even when the request failed, in which
			// case the labels show the reset counts.
			activity.projectsPBAR.setVisibility(View.GONE);
			activity.active_projects.setVisibility(View.VISIBLE);
			activity.overdue_projects.setVisibility(View.VISIBLE);
	
			// Validation needs the complete id list, so it is skipped for incremental loads and
			// for failed requests.
			if(activity.lastOnly==false && success==1){
				DBmanager.validateTable(activity.context, "proyecto", activity.projectList);
			}
	
			// The spinner is loaded before the fallback below, so it is filled before projectID
			// takes the first project's id.
			activity.loadProjectSpinnerData();
			
			// projectID 0 means nothing is selected yet; the first downloaded project is used only
			// when one was found.
			if(activity.projectID==0 && activity.firstProject!=0 ){
				activity.projectID =	activity.firstProject;
			}
			
	}

}
