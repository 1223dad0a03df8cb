/*
 * Counts active and overdue projects from the two local tables, proyecto and proyecto_offline,
 * without any network request, and shows the result on the summary screen. doInBackground runs the
 * same count over each table in turn: rows not marked "no" in deleted, and closed rows, are
 * subtracted from the total, and open rows whose end date is at least a day past are counted as
 * overdue. The synced-table counts go straight into the activity's *_sync fields, and the
 * offline-table counts into this task's own fields. onPostExecute keeps the larger of the two
 * figures per counter, writes it back to the *_sync fields and updates the labels.
 */
package com.ralrovia.pma.main;

import android.database.Cursor;
import android.view.View;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.AsyncTask;

import java.util.Calendar;

/**
 * Background Async Task to count the projects stored in the local database
 * */
class SummaryActivity$LoadProjectsOffline extends AsyncTask<String, String, String> {

	final SummaryActivity activity;
	/**
	 * Counters for the proyecto_offline table, kept apart from the synced counts until
	 * onPostExecute compares them.
	 */
	int overdueProjects_offline=0;
	int total_projects_offline=0;
	long beginDay_projects_offline=0;

	SummaryActivity$LoadProjectsOffline(SummaryActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Before starting background thread reset the project counters
	 * */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The *_sync fields are cleared before the background work, because doInBackground
		// decrements and increments them in place.
		activity.beginDay_projects_off=0;
		activity.total_projects_sync = 0;
		activity.overdueProjects_sync = 0;
	}

	/**
	 * counting the synced and the offline projects
	 * */
	protected String doInBackground(String... args) {
		
		// Run below normal priority
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
		
		Calendar c = Calendar.getInstance(); 
		long now = c.getTimeInMillis();
		Cursor projectsSync=null;
		// projectsSize stays 0 when the proyecto table is not valid.
		activity.projectsSize=0;
		int count =0;
		
		if(activity.dbUpdate.isValidTable("proyecto")){
			// show_act_filter selects every project; otherwise only projects of USER_TEAM are
			// read.
			if(activity.show_act_filter){
				projectsSync = activity.db.getAllProjects();
			}else{
				projectsSync = activity.db.getProjectsByTeam(activity.USER_TEAM);
			}
			projectsSync.moveToPosition(0);
			count = projectsSync.getCount();
			// The total starts as the full row count; deleted and closed rows are subtracted from it.
			activity.total_projects_sync = count;
			activity.projectsSize = activity.total_projects_sync;
		}
		
		// When the table is invalid the cursor is null and count stays 0, so this guard also keeps
		// the loop from touching a null cursor.
		if(count != 0){
			long diff=0;
			for(int i=0; i < count ; i++) {
			 // Reading each project row
				projectsSync.moveToPosition(i);
				int	id_proyecto = projectsSync.getInt(projectsSync.getColumnIndex("id_proyecto"));

				
				// firstProject comes only from the synced table, never from the offline one.
				if(i==0){
					activity.firstProject = id_proyecto;}
				
				String	inicio_dia = projectsSync.getString(projectsSync.getColumnIndex("inicio_dia"));
				String	inicio_mes = projectsSync.getString(projectsSync.getColumnIndex("inicio_mes"));
				String	inicio_ano = projectsSync.getString(projectsSync.getColumnIndex("inicio_ano"));
				String	fin_dia	= projectsSync.getString(projectsSync.getColumnIndex("fin_dia"));
				String	fin_mes	= projectsSync.getString(projectsSync.getColumnIndex("fin_mes"));
				String	fin_ano	= projectsSync.getString(projectsSync.getColumnIndex("fin_ano"));
				String	estado = projectsSync.getString(projectsSync.getColumnIndex("estado"));
				String	delete = projectsSync.getString(projectsSync.getColumnIndex("deleted"));
				boolean closed = false;
				
				// Any deleted value other than "no", ignoring case, removes the row from the total
				// and skips every date check.
				if(delete.equalsIgnoreCase("no")){
					
					String	avance_proj = projectsSync.getString(projectsSync.getColumnIndex("avance"));
					
					Calendar c1 = (Calendar) c.clone(); 
					c1.set(Calendar.DATE, Integer.valueOf(inicio_dia));
					c1.set(Calendar.MONTH, Integer.valueOf(inicio_mes) -1 );
					c1.set(Calendar.YEAR, Integer.valueOf(inicio_ano));
					// Each date is set on a clone of now, so the time of day matches and the
					// division gives whole days; a start three days back gives 3.
					long beginDay = (now-c1.getTimeInMillis())/(24 * 60 * 60 * 1000);
					if(beginDay > activity.beginDay_projects_off){
						activity.beginDay_projects_off = beginDay;
					}
					
					Calendar c2 = (Calendar) c.clone(); 
					c2.set(Calendar.DATE, Integer.valueOf(fin_dia));
					c2.set(Calendar.MONTH, Integer.valueOf(fin_mes) -1 );
					c2.set(Calendar.YEAR, Integer.valueOf(fin_ano));

					long diffMillis = now - c2.getTimeInMillis();
					diff = diffMillis / (24 * 60 * 60 * 1000);
					
					String ID=String.valueOf(id_proyecto);
					String nrn=String.valueOf(now);
					String diffS2=String.valueOf(diffMillis);
					String n2M=String.valueOf(c2.getTimeInMillis());
					String ds=String.valueOf(diff);
					if(estado.equalsIgnoreCase("Closed") || estado.equalsIgnoreCase("Cerrado") ){
						closed = true;
						activity.total_projects_sync--;
					}
					
					// A closed project is never counted as overdue, even when its end date has
					// passed.
					if(!closed && diff >= 1){
						activity.overdueProjects_sync++;
					}
					
					// db_ready follows the id of the last non-deleted row read, across both
					// tables.
					if(id_proyecto > 0){
						activity.db_ready=true;
					}else{
						activity.db_ready=false;
					}
				}else{
					activity.total_projects_sync--;
				}
			}
		}
		// The cursor is closed here because the second table opens its own cursor next; a null
		// check covers the invalid-table case.
		if(projectsSync != null) projectsSync.close();
		
		Cursor projectsOffline=null;
		int countofflineE =0;
		
		// Same counting as above for rows held in the proyecto_offline table, using the team
		// filter's Temp queries.
		if(activity.dbUpdate.isValidTable("proyecto_offline")){
			if(activity.show_act_filter){
				projectsOffline = activity.db.getAllProjectsTemp();
			}else{
				projectsOffline = activity.db.getProjectsByTeamTemp(activity.USER_TEAM);
			}
			projectsOffline.moveToPosition(0);
			countofflineE = projectsOffline.getCount();
			// The offline total starts as the full row count; deleted and closed rows are subtracted from it.
			total_projects_offline = countofflineE;
		}
		
		if(countofflineE != 0){
			long diffOff=0;
			for(int i=0; i < countofflineE ; i++) {
			 // Reading each project row
				projectsOffline.moveToPosition(i);
				int	id_proyectoE = projectsOffline.getInt(projectsOffline.getColumnIndex("id_proyecto"));


				String	inicio_diaE = projectsOffline.getString(projectsOffline.getColumnIndex("inicio_dia"));
				String	inicio_mesE = projectsOffline.getString(projectsOffline.getColumnIndex("inicio_mes"));
				String	inicio_anoE = projectsOffline.getString(projectsOffline.getColumnIndex("inicio_ano"));
				String	fin_diaE	= projectsOffline.getString(projectsOffline.getColumnIndex("fin_dia"));
				String	fin_mesE	= projectsOffline.getString(projectsOffline.getColumnIndex("fin_mes"));
				String	fin_anoE	= projectsOffline.getString(projectsOffline.getColumnIndex("fin_ano"));
				String	estadoE = projectsOffline.getString(projectsOffline.getColumnIndex("estado"));
				String	delE = projectsOffline.getString(projectsOffline.getColumnIndex("deleted"));
				boolean closed = false;
				
				if(delE.equalsIgnoreCase("no")){
					
					String	avanceE = projectsOffline.getString(projectsOffline.getColumnIndex("avance"));
					
					Calendar c1 = (Calendar) c.clone(); 
					c1.set(Calendar.DATE, Integer.valueOf(inicio_diaE));
					c1.set(Calendar.MONTH, Integer.valueOf(inicio_mesE) -1 );
					c1.set(Calendar.YEAR, Integer.valueOf(inicio_anoE));
					long beginDay = (now-c1.getTimeInMillis())/(24 * 60 * 60 * 1000);
					// The earliest offline start is kept only in this task and is not copied to
					// the activity.
					if(beginDay > beginDay_projects_offline){
						beginDay_projects_offline = beginDay;
					}
					
					Calendar c2 = (Calendar) c.clone(); 
					c2.set(Calendar.DATE, Integer.valueOf(fin_diaE));
					c2.set(Calendar.MONTH, Integer.valueOf(fin_mesE) -1 );
					c2.set(Calendar.YEAR, Integer.valueOf(fin_anoE));

					long diffMillis = now - c2.getTimeInMillis();
					diffOff = diffMillis / (24 * 60 * 60 * 1000);

					String ID=String.valueOf(id_proyectoE);
					String nrn=String.valueOf(now);
					String diffS2=String.valueOf(diffMillis);
					String n2M=String.valueOf(c2.getTimeInMillis());
					String ds=String.valueOf(diffOff);
					 if(estadoE.equalsIgnoreCase("Closed") || estadoE.equalsIgnoreCase("Cerrado") ){
						// Closed projects are subtracted from the offline total.
						total_projects_offline--;
						closed = true;
					}
					
					if(!closed && diffOff >= 1){
						overdueProjects_offline++;
					}
					
					if(id_proyectoE > 0){
						activity.db_ready=true;
					}else{
						activity.db_ready=false;
					}
				}else{
					// Deleted offline rows are subtracted just as in the synced table.
					total_projects_offline--;
				}
			}
		}
		// Closed separately for the same reason as the first cursor.
		if(projectsOffline != null) projectsOffline.close();
		
		return null;
	}

	/**
	 * After completing background task show the project counters
	 * **/
	protected void onPostExecute(String file_url) {
		
		// The two tables are compared, not summed: synced 4 and offline 2 keeps 4, offline 6
		// replaces it with 6, and synced 0 always takes the offline figure.
		if(overdueProjects_offline >= activity.overdueProjects_sync || activity.overdueProjects_sync == 0){
			activity.overdueProjects_sync = overdueProjects_offline;
		}
		// The offline total replaces the synced total when it is not smaller, or when the synced
		// total is 0.
		if(total_projects_offline >= activity.total_projects_sync || activity.total_projects_sync == 0){
			activity.total_projects_sync = total_projects_offline;
		}
		// Exactly 1 uses the singular string dbd_oproysninfotxt; 0 and larger counts use
		// dbd_oproysninfotxt1.
		if(activity.overdueProjects_sync != 1){
			activity.overdue_projects.setText(String.valueOf(activity.overdueProjects_sync) + " "+ activity.getResources().getString(R.string.dbd_oproysninfotxt1));
		}else{
			activity.overdue_projects.setText(String.valueOf(activity.overdueProjects_sync) + " "+ activity.getResources().getString(R.string.dbd_oproysninfotxt));
		}
		if(activity.total_projects_sync != 1){
			activity.active_projects.setText(String.valueOf(activity.total_projects_sync) + " "+ activity.getResources().getString(R.string.dbd_aproysninfotxt1));
		}else{
			activity.active_projects.setText(String.valueOf(activity.total_projects_sync) + " "+ activity.getResources().getString(R.string.dbd_aproysninfotxt));
		}

		// The progress bar is hidden and both labels shown even when both tables were invalid and
		// the counts are 0.
		activity.projectsPBAR.setVisibility(View.GONE);
		activity.active_projects.setVisibility(View.VISIBLE);
		activity.overdue_projects.setVisibility(View.VISIBLE);

		// The spinner is loaded before the fallback, so it is filled while projectID may still be
		// 0.
		activity.loadProjectSpinnerData();
	
		// The fallback is skipped when neither a selection nor a first synced project exists.
		if(activity.projectID==0 && activity.firstProject!=0 ){
			activity.projectID = activity.firstProject;
		}
	}

}
