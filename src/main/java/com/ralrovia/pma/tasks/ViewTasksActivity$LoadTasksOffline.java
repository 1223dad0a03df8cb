/*
 * Loads the task list for ViewTasksActivity in pages, reading rows from the synchronized task
 * table and then from the offline task table, and turning each row into a string map for the list
 * adapter. All state lives on the activity. onPreExecute picks or builds the adapter, and
 * doInBackground advances the paging window from list_offset to screen_list and publishes each row
 * that passes the priority and project filters. onProgressUpdate applies the finished, owner and
 * team filters and appends to updatingList, and onPostExecute decides whether more pages remain.
 * The counters firstItems, still_searching, more_items, screen_list and list_offset carry over
 * between runs, so each execution continues where the previous one stopped.
 */
package com.ralrovia.pma.tasks;

import android.database.Cursor;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.TasksUniversalAdapter;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.HeadersGenerator;
import com.ralrovia.pma.utils.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds only the activity reference, so every counter, filter, list and cursor source it touches
 * is shared with the activity and with any later run of this task.
 */
class ViewTasksActivity$LoadTasksOffline extends AsyncTask<String, HashMap<String, String>, String> {
         final ViewTasksActivity taskActivity;
		ViewTasksActivity$LoadTasksOffline(ViewTasksActivity viewTasksActivity) {
			this.taskActivity = viewTasksActivity;
		}

		/**
		 * Counts the offline rows and returns 0 when isValidTable reports tarea_offline as
		 * invalid, so a missing table reads as empty. The cursor is closed before returning, and
		 * the count is used only to size the paging window in doInBackground.
		 */
		private int offlineCount() {
			if (!taskActivity.dbUpdate.isValidTable("tarea_offline")) {
				return 0;
			}
			Cursor c = taskActivity.db.getAllTasksTemp();
			int count = c.getCount();
			c.close();
			return count;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

            // type_filter is passed to the adapter built below, so it is set before that;
            // onProgressUpdate and onPostExecute set it to the same value again.
            taskActivity.type_filter="Tarea";
			
			// category_header follows the chosen sort order and is also what selects the header
			// grouping passed to HeadersGenerator in onProgressUpdate.
			taskActivity.category_header = taskActivity.order_filter;			
			
	    	// firstItems is 0 only until a run completes, because onPostExecute sets it to 1. On
	    	// that first run a new adapter over the shared updatingList is built for whichever
	    	// known category matches; a category_header outside that set builds none and leaves
	    	// adapter as it was.
	    	if ( taskActivity.firstItems==0){
	    		
	    		if (taskActivity.category_header.equalsIgnoreCase("per_priority")){
		  			taskActivity.adapter= new TasksUniversalAdapter(taskActivity,taskActivity. updatingList,taskActivity. type_filter);
		  			taskActivity.adapter.setCategory("per_priority");
		    	}
		    	if (taskActivity.category_header.equalsIgnoreCase("per_enddate")){
		    		taskActivity.adapter= new TasksUniversalAdapter(taskActivity, taskActivity.updatingList,taskActivity.type_filter);
		    		taskActivity.adapter.setCategory("per_enddate");
		    	}
		    	if (taskActivity.category_header.equalsIgnoreCase("per_startdate")){
		    		taskActivity.adapter= new TasksUniversalAdapter(taskActivity, taskActivity.updatingList,taskActivity. type_filter);
		    		taskActivity.adapter.setCategory("per_startdate");
		    	}
		    	if (taskActivity.category_header.equalsIgnoreCase("per_project")){
		    		taskActivity.adapter= new TasksUniversalAdapter(taskActivity, taskActivity.updatingList,taskActivity.type_filter);
		    		taskActivity.adapter.setCategory("per_project");	
		    	}
		    	if (taskActivity.category_header.equalsIgnoreCase("per_project")){
		    		taskActivity.adapter= new TasksUniversalAdapter(taskActivity, taskActivity.updatingList,taskActivity.type_filter);
		    		taskActivity.adapter.setCategory("per_project");	
		    	}
		    	if (taskActivity.category_header.equalsIgnoreCase("per_status")){
		    		taskActivity.adapter= new TasksUniversalAdapter(taskActivity,taskActivity. updatingList,taskActivity. type_filter);
		    		taskActivity.adapter.setCategory("per_status");	
		    	}			    	
		    	if (taskActivity.category_header.equalsIgnoreCase("none")){
		    		taskActivity.adapter= new TasksUniversalAdapter(taskActivity, taskActivity.updatingList,taskActivity. type_filter);
		    		taskActivity.adapter.setCategory("none");	
		    	}	    	
	    	}
	    	
	    	// Later runs keep the existing adapter and its list and change only the grouping
	    	// category, so rows appended by earlier pages stay in place.
	    	if (taskActivity.firstItems>0){
	    		
	    		if (taskActivity.category_header.equalsIgnoreCase("per_priority")){
		  			taskActivity.adapter.setCategory("per_priority");
		    	}
		    	if (taskActivity.category_header.equalsIgnoreCase("per_enddate")){
		    		taskActivity.adapter.setCategory("per_enddate");
		    	}
		    	if (taskActivity.category_header.equalsIgnoreCase("per_startdate")){
		    		taskActivity.adapter.setCategory("per_startdate");	
		    	}
		    	if (taskActivity.category_header.equalsIgnoreCase("per_project")){
		    		taskActivity.adapter.setCategory("per_project");	
		    	}
		    	if (taskActivity.category_header.equalsIgnoreCase("per_project")){
		    		taskActivity.adapter.setCategory("per_project");	
		    	}
		    	if (taskActivity.category_header.equalsIgnoreCase("per_status")){
		    		taskActivity.adapter.setCategory("per_status");	
		    	}			    	
		    	if (taskActivity.category_header.equalsIgnoreCase("none")){
		    		taskActivity.adapter.setCategory("none");	
		    	}	    	
	    	}						
			
		}
		/**
		 * Fills updatingList page by page in passes of the while loop, reading the synchronized
		 * table first and the offline table second within the same window. Rows go to the UI side
		 * through publishProgress, and the method returns null, which onPostExecute receives as
		 * file_url.
		 */
		@Override
		protected String doInBackground(String... params) {

        // run this worker just above background priority
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

        
        // One timestamp per run, so every row's day counts are measured against the same instant.
        long todaysDate = Calendar.getInstance().getTimeInMillis();

        // Loaded once per run: day_string and week_string become the high and medium priority
        // labels for synchronized rows, and status_closed is compared, ignoring case, with each
        // row's localized status.
        String day_string =  taskActivity.getResources().getString(R.string.task_main_priority_high);
        String week_string =  taskActivity.getResources().getString(R.string.task_main_priority_medium);
        String status_closed = taskActivity.getResources().getString(R.string.task_main_status_closed);
	   
    	// Each pass reads one page from the synchronized table and then from the offline table.
    	// The loop ends when updatingList reaches max_items, or when screen_list reaches the
    	// length of the longer of the two cursors (the break below).
    	while (taskActivity.still_searching){
    		
    		// The synchronized table is queried again on every pass and read by position, so only
    		// rows between list_offset and screen_list are converted.
    		Cursor c1 = taskActivity.db.getAllTasks();
    		// no_items is reset at the start of each pass and cleared only when a row is
    		// published, so after the loop it reflects the last pass alone.
    		taskActivity.no_items=true;
    	     int cursor_lenght=0;
    	     int offline_lenght = offlineCount();
    		    		       	
	        // moveToPosition(0) is false for an empty cursor; the window is then not moved here
	        // and cursor_lenght stays 0, which the offline section reads as a window not yet set.
	        if (c1.moveToPosition(0)){

	        	// The window runs over the longer of the two tables; each loop stops at its own count.
	        	cursor_lenght = Math.max(c1.getCount(), offline_lenght);
	            
	               // Worked example with max_items 20 and 45 rows in the longer table: screen_list
	               // goes from 0 to 20, then 40, then 60 clamped to 45 with more_items false, and
	               // list_offset trails one step behind, so the passes cover rows 0-19, 20-39 and
	               // 40-44.
	               if (taskActivity.screen_list<cursor_lenght){
	   		        
	   		        taskActivity.screen_list = taskActivity.screen_list+taskActivity.max_items;
	   		        
	   		    }
	               // Clamping to the row count means the last page is short; more_items false
	               // makes onPostExecute hide the load-more bar.
	               if ( taskActivity.screen_list>cursor_lenght){
	   	            
	   	            taskActivity.screen_list = cursor_lenght;
	   	            taskActivity.more_items = false;
	   		    	
	   		    }
	               
	            // Landing exactly on the end, as with 40 rows and a step of 20, also stops further
	            // loading.
	            if ( taskActivity.screen_list==cursor_lenght){
	                  
	   		        taskActivity.screen_list = cursor_lenght;
	   	            taskActivity.more_items = false;
	   		    	
	   		    }
		        
		        // The bound also stops at this cursor's own count, because the window may have
		        // been sized by the larger offline table.
		        for (int i = taskActivity.list_offset; i < Math.min(taskActivity.screen_list, c1.getCount()); i++) {
	    			c1.moveToPosition(i);
			    	HashMap<String, String> mapa = new HashMap<String, String>();
			    	
			    	int var_task_id =c1.getInt(c1.getColumnIndex("id_tarea"));
			    	int var_relative_id =c1.getInt(c1.getColumnIndex("relative_id"));
			    	
			    	int var_client_id=c1.getInt(c1.getColumnIndex("id_cliente"));
			    	int var_project_id=c1.getInt(c1.getColumnIndex("id_proyecto"));
			    	
			        
			    	String var_owner_id= c1.getString(c1.getColumnIndex("id_correo"));
			    	String var_team_id= c1.getString(c1.getColumnIndex("id_equipo"));
			    	String var_title= c1.getString(c1.getColumnIndex("titulo"));
			    	
		
			    	// Dates are stored as separate day, month and year integers, with the month
			    	// counted from 1.
			    	int startday=c1.getInt(c1.getColumnIndex("inicio_dia"));
                    int startmonth=c1.getInt(c1.getColumnIndex("inicio_mes"));
                    int startyear=c1.getInt(c1.getColumnIndex("inicio_ano"));

			    	
			    	int finishday=c1.getInt(c1.getColumnIndex("fin_dia"));
                    int finishmonth=c1.getInt(c1.getColumnIndex("fin_mes"));
                    int finishyear=c1.getInt(c1.getColumnIndex("fin_ano"));

			    	
			    	int var_avance= c1.getInt(c1.getColumnIndex("avance"));
			    	String temp_var_prioridad= c1.getString(c1.getColumnIndex("prioridad"));
			    	String temp_var_estado= c1.getString(c1.getColumnIndex("estado"));
			    	String temp_deleted= c1.getString(c1.getColumnIndex("deleted"));
			    			    	
			    	// Status and priority are converted to the device language before any test,
			    	// which is why the checks below compare with localized labels and with both
			    	// Spanish and English spellings.
			    	String var_estado= StringUtils.stringToLocalLaguange(taskActivity.getApplicationContext(), temp_var_estado);
			    	String var_prioridad= StringUtils.stringToLocalLaguange(taskActivity.getApplicationContext(), temp_var_prioridad);

                    // Rows whose deleted column is yes, in any case, are not shown; the else
                    // branch passes them to the delete handlers instead.
                    if (!temp_deleted.equalsIgnoreCase("yes")){

			    	//obtener nombre del dueño, equipo y proyecto
			    	List<String> ownerNames = taskActivity.db.getUserNameByID(var_owner_id);
			    	// Each lookup returns a list and only its first element is used; the project
			    	// lookup supplies the name later stored under id_cliente.
			    	List<String> teamNames = taskActivity.db.getTeamName(var_team_id);
			    	List<String> projectsNames = taskActivity.db.getProjectName(var_project_id);     
			    	List<String> projectsInfo = taskActivity.db.getProjectsNames();
			    	
			    	// A row whose owner, team or project name is not found is passed over: nothing
			    	// is published, and itemCounter and mySynced are left unchanged for it.
			    	if(ownerNames==null || ownerNames.size()==0 || teamNames==null || teamNames.size()==0 || projectsNames==null || projectsNames.size()==0){
			    		String var_task_id_string = String.valueOf(var_task_id);
			    	}
			    	else{
		    		
		    		//checkbox variables
            		
            		String var_checkbox_id= String.valueOf(var_task_id);
						
		    	    // Q1 keeps the current time of day and only its date fields are replaced; the
		    	    // division truncates toward zero, so a start date of today gives starting_days
		    	    // 0 and tomorrow gives -1.
		    	    Calendar Q1 = Calendar.getInstance();

		    		Q1.set(Calendar.DATE, Integer.valueOf(startday));       	
		    		// Calendar months start at 0, hence the minus one on the stored month.
		    		Q1.set(Calendar.MONTH, Integer.valueOf(startmonth)-1);        	
		    		Q1.set(Calendar.YEAR, Integer.valueOf(startyear));

		        	// whole days elapsed between the start date and now (negative if it has not started yet)

		        	long starting_days = (todaysDate-Q1.getTimeInMillis())/(86400000);
		        	
		        	
		        	
		        		    		///////////*************************** asignamos los valores de fecha de fin day *********************//////////////			        	
		        			
		    	    Calendar Q2 = Calendar.getInstance();
		    	    // Q2 starts at exactly todaysDate, so a finish date two days back gives
		    	    // finishing_days 2, today gives 0 and tomorrow gives -1.
		    	    Q2.setTimeInMillis(todaysDate);

		    		Q2.set(Calendar.DATE, Integer.valueOf(finishday));       	
		    		Q2.set(Calendar.MONTH, Integer.valueOf(finishmonth)-1);        	
		    		Q2.set(Calendar.YEAR, Integer.valueOf(finishyear)); 		        
		        	
		    		long finishing_days = (todaysDate-Q2.getTimeInMillis())/(86400000);			    
							        	
		        	// These flags keep later rules from replacing the label chosen first:
		        	// out_of_time blocks not starting, and done_already blocks both not starting
		        	// and running.
		        	int done_already = 0;
		        	int out_of_time = 0;
        	              	               	      	        	
		        	// An empty status skips every status rule and leaves TASK_STATUS and
		        	// TASK_FINISHED out of the map; onProgressUpdate then treats the row as not
		        	// finished.
		        	if (!var_estado.isEmpty()){
		        	    		        		
		        		String estado_occurance = var_estado;
		        		
		        			        		
		        			// An open task whose end date is at least one full day past is labeled
		        			// not delivered; a task due today, with finishing_days 0, is not late.
		        			if (!estado_occurance.equalsIgnoreCase(status_closed)){
		        				if (finishing_days>=1){
		        					
		        				out_of_time = 1;
		        				mapa.put("TASK_STATUS", taskActivity.getResources().getString(R.string.task_main_status_not_delivery));
		        				}
	
		        			}  				        			
		        				
		        			
		        			
		            		// A closed task whose end date has been reached or passed gets the
		            		// finished label.
		            		if (estado_occurance.equalsIgnoreCase(status_closed)){
		            			if (finishing_days>=0){
		            				done_already = 1;
		            				
		        				mapa.put("TASK_STATUS", taskActivity.getResources().getString(R.string.task_main_status_finished));
		        				}
		        			}     
	        			
		        	
		        	
		        	// A start in the future with no earlier label gives not starting. Example:
		        	// start in three days and end in ten give starting_days -3 and finishing_days
		        	// -10, so this rule applies and the running rule below does not.
		        	if (starting_days<0 && done_already==0 && out_of_time==0){
		        		
		        		mapa.put("TASK_STATUS", taskActivity.getResources().getString(R.string.task_main_status_not_starting));
		        	}
		        	
		        	// A task that has started and ends today or later is running unless
		        	// done_already was set; for an open task this and the not-delivered rule
		        	// cannot both hold, as one needs finishing_days at most 0 and the other at
		        	// least 1.
		        	if (starting_days>=0 && finishing_days<=0 && done_already==0){
		        		
		        		mapa.put("TASK_STATUS", taskActivity.getResources().getString(R.string.task_main_status_running));
		        	}

// save the task finished into variable for filter
		        	
		        	mapa.put("TASK_FINISHED", "NO");
	        		String estado_occurance2 = var_estado;
	        		// TASK_FINISHED here compares the localized status with the literal words
	        		// cerrada and closed and ignores the dates; the finished filter in
	        		// onProgressUpdate reads it.
	        		if (estado_occurance2.equalsIgnoreCase("cerrada") || estado_occurance2.equalsIgnoreCase("closed")) {

	        			mapa.put("TASK_FINISHED", "YES");
	        			
	        		}
	        	
		        	
		        		}	        	
	    	        

		        	
		    		// Rebuilt for every accepted row from the full project name list; the array is
		    		// one slot longer than the list, so toArray fills it in place and sets the
		    		// slot after the last name to null.
		    		taskActivity.listaSeleccion = projectsInfo.toArray(new CharSequence[projectsInfo.size()+1]);
		    		
		    		// id_cliente receives the project name, id_equipo the owner's name and
		    		// id_correo the raw owner id; OWNER_ID and TEAM_ID carry the raw ids that the
		    		// owner and team filters in onProgressUpdate read.
		    		String var_client_name =projectsNames.get(0);
		    		String var_responsable_func_name=ownerNames.get(0);
		    		String var_team_name =teamNames.get(0);
		    		
		    		mapa.put("OWNER_ID", var_owner_id);  
		    		mapa.put("TEAM_ID", var_team_id);
		    		
		            mapa.put("titulo", var_title);
		            mapa.put("id_cliente", var_client_name);
		            mapa.put("id_correo", var_owner_id);
		            mapa.put("id_equipo", var_responsable_func_name);
		            mapa.put("avance", String.valueOf(var_avance));
		            mapa.put("id_tarea", String.valueOf(var_task_id));
		            mapa.put("relative_id", String.valueOf(var_relative_id));
		            mapa.put("estado", var_estado);
		            
		            
	                // One of the three priority columns gets a label and the others a single
	                // space, with TAG_PRIORITY set to a, b or c; a priority matching none of the
	                // six spellings leaves all four keys out of the map.
	                if (var_prioridad.equalsIgnoreCase("alta")||var_prioridad.equalsIgnoreCase("high") ){
	                	

                		mapa.put("alta", day_string);
                		mapa.put("media", " ");
	                	mapa.put("baja", " ");
	                	mapa.put("TAG_PRIORITY", "a");
	                	
	                }
	                
	                if (var_prioridad.equalsIgnoreCase("media")|| var_prioridad.equalsIgnoreCase("medium")){
	                	

                		mapa.put("alta"," ");
                		mapa.put("media", week_string);
	                	mapa.put("baja", " ");
	                	mapa.put("TAG_PRIORITY", "b");
	                }
	                
	                if (var_prioridad.equalsIgnoreCase("baja")|| var_prioridad.equalsIgnoreCase("low")){
	                	

                		mapa.put("alta", " ");
                		mapa.put("media", " ");
	                	mapa.put("baja", taskActivity.getResources().getString(R.string.task_low));
	                	mapa.put("TAG_PRIORITY", "c");
	                	
	                }	            
	                
	                
	                // Both dates are written as day, full month name and four-digit year, taken
	                // from Q1 and Q2 after their date fields were set.
	                mapa.put("TAG_START_DATE", String.valueOf(android.text.format.DateFormat.format("dd MMMM yyyy", Q1)));
	                mapa.put("TAG_END_DATE", String.valueOf(android.text.format.DateFormat.format("dd MMMM yyyy", Q2)));
	                
	                mapa.put("TAG_STARTDAY", String.valueOf(starting_days));
		            mapa.put("TAG_ENDDAY", String.valueOf(finishing_days));	                
   
                // Under a Spanish default locale an English high, medium or low is rewritten to
                // Alta, Media or Baja before the priority filter test; the priority columns above
                // were filled earlier and keep their values.
                boolean isSpanish = Locale.getDefault().getLanguage().equals("es");

                if (isSpanish && var_prioridad.equalsIgnoreCase("high")){
                	
                	var_prioridad = "Alta";
                }
                if (isSpanish && var_prioridad.equalsIgnoreCase("medium")){
                	var_prioridad = "Media";
                }
                if (isSpanish && var_prioridad.equalsIgnoreCase("low")){
                	var_prioridad = "Baja";
                }	        
                
                		// The filter value is localized on every row and written back to the
                		// activity, so both sides of the priority comparison pass through the same
                		// conversion.
                		taskActivity.priority_filter = StringUtils.stringToLocalLaguange(taskActivity.getApplicationContext(), taskActivity.priority_filter);
                
                // put item status on map
                
                mapa.put("item_status", "Sync");
                
                //options for gathering activity items
                
                if(var_prioridad.equalsIgnoreCase(taskActivity.priority_filter) && taskActivity.  customer_filter.equalsIgnoreCase("todos")){
             
	         	    taskActivity.no_items = false;
            	    publishProgress(mapa);
	            }
		 	   if(var_client_name.equalsIgnoreCase(taskActivity.customer_filter) && taskActivity.priority_filter.equalsIgnoreCase("todos")){
		            
		        	taskActivity.no_items = false;
		            publishProgress(mapa);
		        }
		 	   if(taskActivity.priority_filter.equalsIgnoreCase("todos")&& taskActivity.customer_filter.equalsIgnoreCase("todos")){
		           
			        	taskActivity.no_items = false;
			            publishProgress(mapa);
			        }    
		 	   
		 	   if(var_prioridad.equalsIgnoreCase(taskActivity.priority_filter) && var_client_name.equalsIgnoreCase(taskActivity.customer_filter)){
			        
						        	
  		   		         taskActivity.no_items = false;
		                 publishProgress(mapa);
		            }            
                                
	            	             	            
	            	
	            	String temp = String.valueOf(taskActivity.updatingList.size());
	            
           		
                       // updatingList grows only in onProgressUpdate. Once it holds max_items
                       // rows, still_searching is cleared, which ends the while loop after the
                       // current pass; the for loop still finishes its window.
                       if (!taskActivity.updatingList.isEmpty() && taskActivity.updatingList.size() >=taskActivity.max_items ){
	            		
		            	   taskActivity. still_searching=false;
	            		
	            	}         	            
           		// itemCounter counts rows that reached this point, whether or not a filter
           		// published them.
           		taskActivity.  itemCounter+=1;
           		
           		
           		//mark the item as synchronized
           		var_checkbox_id = String.valueOf(var_task_id);
           		// mySynced is keyed by task id; the offline branch writes false for the ids it
           		// shows.
           		taskActivity.mySynced.put(var_task_id, true);
           		
            	}  
	    		}
	    		
	    		else if (temp_deleted.equalsIgnoreCase("yes")){
	    			// A deleted row is marked in the local table and passed as an id string to the
	    			// sync helper; it stays in the cursor and still takes a slot of the paging
	    			// window.
	    			String var_checkbox_id = String.valueOf(var_task_id);
	    			taskActivity.db.markDeleteTask(var_task_id);
                    taskActivity.dbSync.mDeleteTask(var_checkbox_id);
                    
	    			
	    		}
		               
	          }          

	        }
			// Closed before the offline cursor is opened, so this pass has one open cursor at a
			// time.
			c1.close();
			
			Cursor c2 = null;
			
			// The offline table is read only when it exists; otherwise c2 stays null and the pass
			// ends after the synchronized rows.
			if (taskActivity.dbUpdate.isValidTable("tarea_offline")) {
			
				c2 = taskActivity.db.getAllTasksTemp();
			}
			
			
		       	
	        if (c2!=null){
	        	// cursor_lenght is still 0 here only when the synchronized page was skipped. It now
	        	// holds the larger of the two row counts, and the break test at the end of the pass
	        	// uses this value.
	        	boolean window_set = cursor_lenght > 0;
	        	cursor_lenght = Math.max(cursor_lenght, c2.getCount());
	        	
	        				        	
		        // The same screen_list and list_offset window is applied to the offline cursor as
		        // to the synchronized one; it is advanced here only when the synchronized page did not.
		        if (!window_set && taskActivity.screen_list<cursor_lenght){
			        
			        // Advanced here only when the synchronized table was empty, so one pass moves
			        // the window by max_items once.
			        taskActivity.screen_list = taskActivity.screen_list+taskActivity.max_items;
			        
			    }
		       // The clamp and end checks repeat here because cursor_lenght may have grown to the
		       // offline row count.
		       if ( taskActivity.screen_list>cursor_lenght){
			            
 	                taskActivity.screen_list = cursor_lenght;
			    	taskActivity.more_items = false;
			    	
			    }
			    	
		        
		        if ( taskActivity.screen_list==cursor_lenght){
	                   
			          
 	                taskActivity.screen_list = cursor_lenght;
 	      	    	taskActivity.more_items = false;
			    	
			    }
			    
		        // The same list_offset to screen_list range is reused, so the offline page starts
		        // at the same positions as the synchronized one, bounded by this cursor's count.
		        for (int i = taskActivity.list_offset; i < Math.min(taskActivity.screen_list, c2.getCount()); i++) {
	    			c2.moveToPosition(i);
			    	HashMap<String, String> mapa = new HashMap<String, String>();
			    	
			    	int var_task_id =c2.getInt(c2.getColumnIndex("id_tarea"));
			    	int var_relative_id =c2.getInt(c2.getColumnIndex("relative_id"));
			    	
			    	int var_client_id=c2.getInt(c2.getColumnIndex("id_cliente"));
			    	int var_project_id=c2.getInt(c2.getColumnIndex("id_proyecto"));
			    	
			        
			    	String var_owner_id= c2.getString(c2.getColumnIndex("id_correo"));
			    	String var_team_id= c2.getString(c2.getColumnIndex("id_equipo"));
			    	String var_title= c2.getString(c2.getColumnIndex("titulo"));
			    	
			    	int startday=c2.getInt(c2.getColumnIndex("inicio_dia"));
                    int startmonth=c2.getInt(c2.getColumnIndex("inicio_mes"));
                    int startyear=c2.getInt(c2.getColumnIndex("inicio_ano"));

                    int finishday=c2.getInt(c2.getColumnIndex("fin_dia"));
                    int finishmonth=c2.getInt(c2.getColumnIndex("fin_mes"));
                    int finishyear=c2.getInt(c2.getColumnIndex("fin_ano"));

			    	
			    	int var_avance= c2.getInt(c2.getColumnIndex("avance"));
			    	String temp_var_prioridad= c2.getString(c2.getColumnIndex("prioridad"));
			    	String temp_var_estado= c2.getString(c2.getColumnIndex("estado"));
			    	String temp_deleted= c2.getString(c2.getColumnIndex("deleted"));
			    	
			    	String var_estado= StringUtils.stringToLocalLaguange(taskActivity.getApplicationContext(),temp_var_estado);
			    	String var_prioridad= StringUtils.stringToLocalLaguange(taskActivity.getApplicationContext(),temp_var_prioridad);
			    	
			    	
			    	// only offline tasks that are not already stored as synchronized and not deleted
			    	if (!taskActivity.db.validTask(String.valueOf(var_task_id)) && !temp_deleted.equalsIgnoreCase("yes")){
			    	
				    		
				    	//obtener nombre del dueño, equipo y proyecto
				    	List<String> ownerNames = taskActivity.db.getUserNameByID(var_owner_id);
				    	List<String> teamNames = taskActivity.db.getTeamName(var_team_id);
				    	List<String> projectsNames = taskActivity.db.getProjectName(var_project_id);     
				    	List<String> projectsInfo = taskActivity.db.getProjectsNames();
				    	
				    	
				        // Unlike the synchronized branch, an offline row with no owner, team or
				        // project name is removed from the offline table with deleteTaskTemp and
				        // is not shown.
				        if(ownerNames==null || ownerNames.size()==0 || teamNames==null || teamNames.size()==0 || projectsNames==null || projectsNames.size()==0){
				    		String var_task_id_string = String.valueOf(var_task_id);
				    		taskActivity.db.deleteTaskTemp(var_task_id);
				    	}
				    	else{
				    		
					    		String var_checkbox_id= String.valueOf(var_task_id);
								
							    Calendar Q1 = Calendar.getInstance();

					    		Q1.set(Calendar.DATE, Integer.valueOf(startday));       	
					    		Q1.set(Calendar.MONTH, Integer.valueOf(startmonth)-1);        	
					    		Q1.set(Calendar.YEAR, Integer.valueOf(startyear));

					    		
				        	
	
					        	// Day counts use the same arithmetic as the synchronized branch:
					        	// Q1 keeps the time of day and Q2 starts at todaysDate.
					        	long starting_days = (todaysDate-Q1.getTimeInMillis())/(86400000);
					        	
							        	long finishing_days = 0;
							        	

							        	//// asignamos los valores de fecha de fin *********************//////////////
								        	
							    		Calendar Q2 = Calendar.getInstance();
							    		Q2.setTimeInMillis(todaysDate);
	
							    		Q2.set(Calendar.DATE, Integer.valueOf(finishday));       	
							    		Q2.set(Calendar.MONTH, Integer.valueOf(finishmonth)-1);        	
							    		Q2.set(Calendar.YEAR, Integer.valueOf(finishyear)); 		        
							        					        	
	
							    		finishing_days= (todaysDate-Q2.getTimeInMillis())/(86400000);			    
				        	
				        	int done_already = 0;
				        	int out_of_time = 0;
				        	
	        			        	
				        	if (!var_estado.isEmpty()){
				        		
				        	
				        		// Here TASK_FINISHED starts as NO inside the non-empty status
				        		// check and becomes YES only when the task is closed and its end
				        		// date has been reached, so a closed task with a later end date
				        		// counts as not finished.
				        		mapa.put("TASK_FINISHED", "NO");
			        			String estado_occurance = var_estado;
				        		
				        			if (!estado_occurance.equalsIgnoreCase(status_closed)){
				        				if (finishing_days>=1){
				        				out_of_time = 1;
				        				mapa.put("TASK_STATUS", taskActivity.getResources().getString(R.string.task_main_status_not_delivery));

				        				}	        				        			
				        			}
				        				
				            		if (estado_occurance.equalsIgnoreCase(status_closed)){
				            			if (finishing_days>=0){
				            				done_already = 1;
				        					mapa.put("TASK_STATUS", taskActivity.getResources().getString(R.string.task_main_status_finished));
				        					mapa.put("TASK_FINISHED", "YES");
				        					
				        				}
				        			}     
				        	
	
					        	if (starting_days<0 && done_already==0 && out_of_time==0){
					        		
					        		
					           		mapa.put("TASK_STATUS", taskActivity.getResources().getString(R.string.task_main_status_not_starting));
					        	}
					        	
					        	if (starting_days>=0 && finishing_days<=0 && done_already==0){
					        		
					        		mapa.put("TASK_STATUS", taskActivity.getResources().getString(R.string.task_main_status_running));
					        	}
					        	
					        	
				        		}	        	
				    	        
				    		taskActivity.listaSeleccion = projectsInfo.toArray(new CharSequence[projectsInfo.size()+1]);
	
				    		
				    		String var_client_name =projectsNames.get(0);
				    		String var_responsable_func_name=ownerNames.get(0);
				    		String var_team_name =teamNames.get(0);
				    		

				    		mapa.put("OWNER_ID", var_owner_id);  
				    		mapa.put("TEAM_ID", var_team_id);
				    		
				    	    mapa.put("titulo", var_title);
				            mapa.put("id_cliente", var_client_name);
				            mapa.put("id_correo", var_owner_id);
				            mapa.put("id_equipo", var_responsable_func_name);
				            mapa.put("avance", String.valueOf(var_avance));
				            mapa.put("id_tarea", String.valueOf(var_task_id));
				            mapa.put("relative_id", String.valueOf(var_relative_id));
				            mapa.put("estado", var_estado);
				            
				            
				            // Offline rows show the localized priority text itself, not the
				            // resource labels used for synchronized rows.
				            if (var_prioridad.equalsIgnoreCase("alta")||var_prioridad.equalsIgnoreCase("high") ){
		                    	
				            	
				            	mapa.put("alta", var_prioridad);
		                		mapa.put("media", " ");
			                	mapa.put("baja", " ");
			                	mapa.put("TAG_PRIORITY", "a");
			                	
			                }
			                
			                if (var_prioridad.equalsIgnoreCase("media")|| var_prioridad.equalsIgnoreCase("medium")){
			                	
		                		mapa.put("alta", " ");
		                		mapa.put("media", var_prioridad);
			                	mapa.put("baja", " ");
			                	mapa.put("TAG_PRIORITY", "b");
			                }
			                
			                if (var_prioridad.equalsIgnoreCase("baja")|| var_prioridad.equalsIgnoreCase("low")){

		                		mapa.put("alta", " ");
		                		mapa.put("media", " ");
			                	mapa.put("baja", var_prioridad);
			                	mapa.put("TAG_PRIORITY", "c");

			                	
			                }
			                
			                
			                mapa.put("TAG_START_DATE", String.valueOf(android.text.format.DateFormat.format("dd MMMM yyyy", Q1)));
			                mapa.put("TAG_END_DATE", String.valueOf(android.text.format.DateFormat.format("dd MMMM yyyy", Q2)));
	
			                mapa.put("TAG_STARTDAY", String.valueOf(starting_days));
				            mapa.put("TAG_ENDDAY", String.valueOf(finishing_days));
				            
				            // Under a Spanish default locale, as in the synchronized branch.
				            boolean isSpanish = Locale.getDefault().getLanguage().equals("es");
				            if (isSpanish && var_prioridad.equalsIgnoreCase("high")){
			                	
			                	var_prioridad = "Alta";
			                }
			                if (isSpanish && var_prioridad.equalsIgnoreCase("medium")){
			                	var_prioridad = "Media";
			                }
			                if (isSpanish && var_prioridad.equalsIgnoreCase("low")){
			                	var_prioridad = "Baja";
			                }	        
			                
			                		taskActivity.priority_filter = StringUtils.stringToLocalLaguange(taskActivity.getApplicationContext(), taskActivity.priority_filter);

			                
			                // put item status on map
			                
			                mapa.put("item_status", "Offline");
					    		
					    		// Same four publishing rules as the synchronized branch, applied
					    		// to rows tagged Offline.
					    		if ( (var_prioridad.equalsIgnoreCase(taskActivity.priority_filter))
					    				 && taskActivity.customer_filter.equalsIgnoreCase("todos")){
					                	
					                	taskActivity.no_items = false;
					                	publishProgress(mapa);
					                }

					    			
					    			if ((var_client_name.equalsIgnoreCase(taskActivity.customer_filter) )
					    					&& taskActivity.priority_filter.equalsIgnoreCase("todos")){
					                	
					                	taskActivity.no_items = false;
					                	publishProgress(mapa);
					                }
					    			if ((taskActivity.priority_filter.equalsIgnoreCase("todos")) && taskActivity.customer_filter.equalsIgnoreCase("todos")) {
					                	
					                	taskActivity.no_items = false;
					                	publishProgress(mapa);
					                }
					    				
					    			
					    			if ( (var_prioridad.equalsIgnoreCase(taskActivity.priority_filter)) && (var_client_name.equalsIgnoreCase(taskActivity.customer_filter)) ){
					                	
					                	taskActivity.no_items = false;
					                	publishProgress(mapa);
					                }
					    			
					    		
				            	
				            	String temp = String.valueOf(taskActivity.updatingList.size());
				                
				                // Same stop rule as the synchronized branch: reaching max_items
				                // ends the while loop after this pass.
				                if (!taskActivity.updatingList.isEmpty() && taskActivity.updatingList.size() 
                                        >= taskActivity.max_items ){
				            		
					            	
					            	taskActivity.  still_searching=false;
		                
				            		
				            	}
		               		
		               		taskActivity.  itemCounter+=1;
		               		
		               		//mark the item as offline and not synchronized
		               		
		               		var_checkbox_id = String.valueOf(var_task_id);
		               		// Offline rows are flagged in myOffline and set false in mySynced, so
		               		// an id shown from this table is not counted as synchronized.
		               		taskActivity.myOffline.put(var_task_id, true);
		               		taskActivity.mySynced.put(var_task_id, false);
				              
		               		
				    		}
			    	
			    	}   	
			    
			    	
			 }
	        }
			if (c2!=null){
				c2.close();
			}
			// The next pass, or the next run, starts where this window ended.
			taskActivity.list_offset = taskActivity.screen_list;
			// Once the window has covered the longer cursor, no further pass can add rows.
			if (taskActivity.screen_list>=cursor_lenght){
				
				break;
				
			}

		}
		return null;
		}

		/**
		 * Receives each row passed to publishProgress and reads only values[0]. A fresh map copies
		 * the display keys but not OWNER_ID and TEAM_ID, which only the filters below use.
		 */
		@Override
		protected void onProgressUpdate(HashMap<String, String>... values) {
			
			taskActivity.type_filter="Tarea";
		    
		    HashMap<String, String> mapa = new HashMap<String, String>();

	    		mapa.put("titulo", values[0].get("titulo"));
	    		mapa.put("id_correo", values[0].get("id_correo"));
	    		
	    		mapa.put("id_equipo", values[0].get("id_equipo"));
	    		mapa.put("id_cliente", values[0].get("id_cliente"));
	    		
	    		mapa.put("avance", values[0].get("avance"));
	    		mapa.put("id_tarea", values[0].get("id_tarea"));
	    		mapa.put("relative_id", values[0].get("relative_id"));
	    		
	    		
	    		mapa.put("estado", values[0].get("estado"));
	    		mapa.put("alta", values[0].get("alta"));
	    		mapa.put("media", values[0].get("media"));
	    		mapa.put("baja", values[0].get("baja"));
	    		
	    		mapa.put("TAG_PRIORITY", values[0].get("TAG_PRIORITY"));
	    		
	    		mapa.put("TAG_START_DATE", values[0].get("TAG_START_DATE"));
	    		mapa.put("TAG_END_DATE", values[0].get("TAG_END_DATE"));
	    		mapa.put("TAG_STARTDAY", values[0].get("TAG_STARTDAY"));
	    		mapa.put("TAG_ENDDAY", values[0].get("TAG_ENDDAY"));
	    		
                mapa.put("item_status", values[0].get("item_status"));
                mapa.put("TASK_STATUS", values[0].get("TASK_STATUS"));
                mapa.put("TASK_FINISHED", values[0].get("TASK_FINISHED"));
	    		
	    		
//filters for display activities				
                
                String var_title = values[0].get("titulo");
                String var_client_name =values[0].get("id_cliente");
                String var_owner_id = values[0].get("OWNER_ID");   
                String var_team_id = values[0].get("TEAM_ID");
                String var_select_finished = values[0].get("TASK_FINISHED");
                
                String temp ="";
                
                temp= String.valueOf(taskActivity. show_finished);
                
                
                // show_finished splits rows into two sets: when true only rows with TASK_FINISHED
                // YES are added, and when false only the rest, including rows with no
                // TASK_FINISHED.
                if ((taskActivity. show_finished) && ("YES".equalsIgnoreCase(values[0].get("TASK_FINISHED")))){
                	
                	
                		// Within either set, owner_filter needs USER_MAIL to equal the owner id;
                		// failing that, team_filter needs USER_TEAM to equal the team id; with
                		// neither filter on, the row is added. An owner mismatch still lets the
                		// row in when team_filter is on and the team matches.
                		if (taskActivity.owner_filter && taskActivity.USER_MAIL.equalsIgnoreCase(var_owner_id)){
                			taskActivity. updatingList.add(mapa);	
                        }
                		else if (taskActivity.team_filter && taskActivity.USER_TEAM.equalsIgnoreCase(var_team_id)){
                            
                			taskActivity.  updatingList.add(mapa);
                        }
                        
                        else if (!taskActivity.owner_filter && !taskActivity.team_filter){
                        	
                        	taskActivity.  updatingList.add(mapa);
                        }
                    
                	
                }   
                if (!taskActivity. show_finished && !"YES".equalsIgnoreCase(values[0].get("TASK_FINISHED"))){
                                                    	
                        if (taskActivity.owner_filter && taskActivity.USER_MAIL.equalsIgnoreCase(var_owner_id)){
                			taskActivity. updatingList.add(mapa);	
                        }
                        else if (taskActivity. team_filter && taskActivity.USER_TEAM.equalsIgnoreCase(var_team_id)){
                            
                			taskActivity.  updatingList.add(mapa);
                        }
                        
                        else if (!taskActivity.owner_filter && !taskActivity.team_filter){
                        	
                        	 taskActivity. updatingList.add(mapa);
                        }
                    
                }
                
            // Headers are rebuilt over the whole updatingList after every update, even when this
            // row was filtered out, and itemsList is read from HeadersGenerator right after.
            HeadersGenerator.refreshHeaderInListView(taskActivity.adapter, taskActivity.updatingList, taskActivity.headersList,
                        taskActivity.category_header);
            
            taskActivity.itemsList = HeadersGenerator.getItemsList();
            
            taskActivity.progressBar.setVisibility(View.GONE);
            
           	// On the first update the adapter is attached to the list, and saving and restoring
           	// the list's instance state around setAdapter keeps its scroll position. init then
           	// stays 1, and later updates only notify the adapter.
           	if ( taskActivity.init==0){
     
    		Parcelable state = taskActivity.list.onSaveInstanceState();
        	taskActivity.list.setAdapter(taskActivity.adapter);
        	taskActivity.list.onRestoreInstanceState(state);
        	taskActivity.adapter.setBundle(taskActivity.bundleExtras);
        	
               taskActivity.init=1;
           }
           	else{
           		taskActivity.adapter.notifyDataSetChanged();
           	}

		}

		@Override
		protected void onPostExecute(String file_url) {
			// hide the loading indicator
			taskActivity.progressBar.setVisibility(View.GONE);
			
	        taskActivity.type_filter="Tarea";
			
			taskActivity.category_header = taskActivity.order_filter;
			
	    	// Marks the first run as done, so the next onPreExecute reuses this adapter.
	    	taskActivity.firstItems=1;
	    	
    		// If the list count has not grown since the previous run, no more pages are expected.
    		// Example: 40 rows after the last run and still 40 now sets more_items false.
    		if (taskActivity.items_found==taskActivity.list.getCount()){
    				
    				taskActivity.  more_items= false;

    		}
	            	
	    	// items_found stores this count for that comparison on the next run; generateChecked
	    	// is called only when the list has rows.
	    	if (taskActivity.list.getCount()>0 ){
	    		
	    		taskActivity. no_items = false;
	    		taskActivity.items_found=taskActivity.list.getCount();
	    		taskActivity.adapter.generateChecked();
	    	}
	    		
	    	
      		
	    	// still_searching is set back to true because the page limit in doInBackground clears
	    	// it and the next run's while loop needs it true; the load-more bar shows while pages
	    	// remain.
	    	if (taskActivity.more_items){
				
	    		taskActivity.mProgressBarLoadMore.setVisibility(View.VISIBLE);
				taskActivity. no_items=false;
				taskActivity.  still_searching=true;
				
      		}	    	

	    	else{
	    		taskActivity.mProgressBarLoadMore.setVisibility  (View.GONE);
      	
      		}
        
        	final RelativeLayout layout_empty_message_task = (RelativeLayout) taskActivity.findViewById(R.id.layout_no_find_task);
        		
        	// The empty message shows when the last pass published nothing or when updatingList is
        	// empty, for example when every published row failed the finished, owner or team
        	// filters.
        	if (taskActivity.no_items){
        			layout_empty_message_task.setVisibility(View.VISIBLE);
        		}
        		else if (taskActivity.updatingList.size() == 0){
        			layout_empty_message_task.setVisibility(View.VISIBLE);
        		}
        		else{
        			layout_empty_message_task.setVisibility(View.GONE);
        		}	    		    	
            taskActivity.adapter.notifyDataSetChanged();

            // Set last, after the list view and adapter reflect the finished run.
            taskActivity.finishLoad=true;

		}


}
