package com.ralrovia.pma.main;

import android.widget.ProgressBar;
import android.widget.TextView;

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
 * Clase "LoadMessages"
 */
class SummaryActivity$LoadMessages extends AsyncTask<String, String, String> {
	final SummaryActivity activity;
	/**
	 * Set by doInBackground and read by onPostExecute to decide whether the table check runs.
	 */
	int success = 0;
	SummaryActivity$LoadMessages(SummaryActivity activity)
	{
	  this.activity = activity;
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        //reset the message counters
        activity.unreadMsg = 0;
        // Both counters are reset on the UI thread before the background load, so each run counts
        // from zero.
        activity.todayMessages = 0;
    }
     
       
    /**
     * get all messages from url
     * */
    protected String doInBackground(String... args) {
    	
    	// set the priority of this thread 
    	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
		
		// Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        //check to see if the app has been used before
		if (activity.lastOnly)		{
			// get the stored version of the table
    		String version = String.valueOf(activity.dbUpdate.getVersionTable("mensaje"));
    		// On later runs the stored version of the mensaje table is sent. On first use the
    		// request carries no parameters.
    		params.add(new BasicNameValuePair("version", version));
		} 
          
         // getting JSON string from URL
         JSONObject json = activity.jsonParserSSL.makeHttpRequest(Constants.url_get_messages, "GET", params, activity.context);
 
        try {
            if (json != null) {
            	// Checking for SUCCESS TAG
            	success = json.getInt("success");
            
	            // Any value other than 1 counts as failure. Nothing is stored, but onPostExecute
	            // still updates the labels.
	            if (success == 1) 
	            {
	                // Getting Array of messages
	                JSONArray messages = json.getJSONArray("mensaje");
	     
	                if (messages != null) 
	                {
	                	// loop through each message
	                    for (int i = 0; i < messages.length(); i++) 
	                    {
	                        // Each message is inserted with its local viewed flag set to "no", and
	                        // its id is added to messageList.
	                        JSONObject d = messages.getJSONObject(i);
	                         
	                        // read each field of the message
	                        String email = d.getString("id_correo");
	                        String first_name = d.getString("nombre_completo");
	                        String team = d.getString("id_equipo");
	                        String id_task = d.getString("id_tarea");	

	                        String description = d.getString("descripcion");	                        
	                        // All numeric fields are parsed with Integer.valueOf. A non-numeric
	                        // value throws NumberFormatException, and only JSONException is caught
	                        // here.
	                        String id = d.getString("id_mensaje");
	                        String time_hours = d.getString("tiempo_horas");
	                        String time_min = d.getString("tiempo_minutos");	 
	                        // Single-digit minutes are padded to two digits, e.g. 5 becomes 05.
	                        if (time_min.length() == 1) { time_min = "0" + time_min; }
	                        String day = d.getString("mensaje_dia");
	                        String month = d.getString("mensaje_mes");
	                        String year = d.getString("mensaje_ano");                         
	                        String message_sent = d.getString("mensaje_enviado");
	                        String read = d.getString("mensaje_entregado");
	                        String deleted = d.getString("deleted");
	                        	                       
	                        // creating a new HashMap for tracking which messages has been viewed
	                        HashMap<String, String> map = new HashMap<String, String>();
	                                                
	                        // adding the message unique id to the hashmap
                            map.put("id_mensaje", id);
                          
                            // adding HashList to ArrayList
                            activity.messageList.add(map);                                                                             
                            
	                        //insert data into messag table
	                        activity.db.insertNewMessage(Integer.valueOf(id), email, first_name, team, Integer.valueOf(id_task), description,
	                        		Integer.valueOf(time_hours), Integer.valueOf(time_min), 
	                        		Integer.valueOf(day), Integer.valueOf(month), Integer.valueOf(year), "no", message_sent, read, deleted);	                        
	                       	                        
	                        //obtain read infomation 
	                        String read_status;
	                        //load messages table
	            			List<String> message_status = activity.db.getMessagesByStatus(id);
	            			// The status is read back from the local table after the insert.
	            			// get(0) expects at least one row for this id. Values other than no
	            			// and yes leave the unread count unchanged.
	            			read_status = message_status.get(0);
	            			//check if message is unread
	        				if (read_status.equalsIgnoreCase("no"))
	        				{
	        					//increment the message read counter
	        					activity.unreadMsg++;
	        				}
	        				else if (read_status.equalsIgnoreCase("yes"))
	        				{
	        					//marked as read 
	        				}

	        				Calendar now = Calendar.getInstance();
	        				// Only day, month and year are replaced, so the current hour, minutes
	        				// and seconds are kept. The server month is 1-based and Calendar's is
	        				// 0-based, so 3 becomes 2.
	        				Calendar message_time = (Calendar) now.clone();	 
	        				message_time.set(Calendar.DATE, Integer.valueOf(day));
	        				message_time.set(Calendar.MONTH, Integer.valueOf(month) - 1);
	        				message_time.set(Calendar.YEAR, Integer.valueOf(year));
	        				        				
	        				// get time and date information	  	        				
	        				long time =  now.getTimeInMillis() - message_time.getTimeInMillis();
	        				
	        				// message from today
	        				if (time == 0) {
	        					activity.todayMessages++;
	        				}
	                    }
	                    
	                    // Store the version of the table after filling it
                       	String ver_number = SummaryActivity.GetTimeStampAsString();
                       	// The version is stored after the loop on every successful load, first or
                       	// incremental.
                       	activity.dbUpdate.storeVersion("mensaje", ver_number);
                       	
                        //set flag to true as data was loaded for the first time
                        if (!activity.lastOnly)
                        {
                        	// Load time is recorded only on the first full load.
                        	activity.dbUpdate.storeTime("mensaje");  
                        }	                    
	                }
	            }
            }
        } catch (JSONException e) {
            // onPostExecute still shows the counts reached so far, but does not check the table
            // against the part-filled id list.
            success = 0;
            e.printStackTrace();
        }
         
        //get all result of the query back
        return null;               
    }
 
    /**
     * On completion, update the message counters
     * */
    protected void onPostExecute(String file_url) 
    {
    	//update the UI depending if the app was used before or not
        if (activity.lastOnly)
        {
        	// On incremental loads the stored _off count is added to this run's unread count. On
        	// first load only this run's count is shown.
        	activity.unreadMsg += activity.unreadMsg_off;
        }
    	// Label text is the count, a space, then the resource string.
    	activity.new_messages.setText(String.valueOf(activity.unreadMsg) + " " + activity.getResources().getString(R.string.new_messages));
        
        if (activity.lastOnly)
        {
        	// The same rule applies to today's count: the stored _off value is added only on
        	// incremental loads.
        	activity.todayMessages += activity.todayMessages_off;
        }
    	activity.today_messages.setText(String.valueOf(activity.todayMessages) + " " + activity.getResources().getString(R.string.today_messages));  
        
        //update the ui to hide the progress bar
        activity.messagesPBAR.setVisibility(ProgressBar.GONE);
    	// The progress bar is hidden and both labels shown even when the request failed.
    	activity.new_messages.setVisibility(TextView.VISIBLE);
    	activity.today_messages.setVisibility(TextView.VISIBLE);
        
        
        // The table check runs only after a successful first full load, using the ids gathered in
        // messageList.
        if (!activity.lastOnly && success == 1)
        {
        	//check if the db table is empty
    		DBmanager.validateTable(activity.context, "mensaje", activity.messageList);       	    
        }
    }
    
}; // asynTask
