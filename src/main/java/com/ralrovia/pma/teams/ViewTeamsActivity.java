/*
 * Shows the stored teams in a list inside a fragment. onCreate opens the encrypted database and
 * registers a receiver. onActivityCreated then starts LoadTeamsOffline, which reads the synced
 * team rows and then the pending offline rows on a background thread and passes each visible row
 * to the UI thread through publishProgress. On the UI side each row is appended to updatingList,
 * the adapter is attached on the first row (or at the end if no row arrived), and the loader is
 * hidden. A local "team_edit" broadcast resets updatingList, init and the adapter, which the task
 * and the receiver share, and then runs the load again.
 */
package com.ralrovia.pma.teams;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.TeamsActivityAdapter;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;

public class ViewTeamsActivity extends Fragment {

	private static String serverHost = "m.tasks.example";
	//global vars
	private static final String TAG = "ViewTeams ";

	private SSLJSONParser jsonParserSSL = new SSLJSONParser();
	//JSON VARIABLES
	private JSONArray teams = null;
	private String USER_NAME = null;
	private String USER_MAIL = null;
	private boolean isServerOk = false;
	boolean serverAvailable = false;
	private int timeoutMs = 500;
	private int port = 443;
	private ArrayList<String> lugarList = new ArrayList<String>();
	
	//ArrayList for Listview
	ArrayList<HashMap<String, String>> teamList;  
	/**
	 * Backing list of the adapter. Rows are added only on the UI thread in onProgressUpdate, and
	 * each reload replaces it with a new list, so the adapter must be rebuilt over the new list
	 * each time.
	 */
	ArrayList<HashMap<String, String>> updatingList;
	
	CypherDBAdapter db;
	DBupdate dbUpdate;
	String selectedTab = "teams";
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	boolean lastOnly = false;
	TeamsActivityAdapter adapter;  
	/**
	 * Stays 0 until the current load has attached its adapter to the list, then becomes 1.
	 * onPreExecute builds a new adapter only while it is 0, so every path that starts a load
	 * resets it first.
	 */
	int init; 
	private EasyTracker tracker;
	ListView list;
	RelativeLayout progressBar;
	/**
	 * Team ids shown by the loads, mapped to true when the row came from the synced table and
	 * false when it came from the offline table.
	 */
	HashMap<String, Boolean> mySynced;
	private SyncDB dbSync;
	private View rootView;
	Context context;
	//SHARED PREFERENCES
	private SharedPreferences pref;
	// Editor for Shared preferences
	private SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//fetch context
		context = getActivity().getBaseContext();
		//GOOGLE ANALYTICS EasyTracker
		tracker = EasyTracker.getInstance(getActivity());  
		// Shared pref mode
		pref = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();
		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);
		//db cipher
		SQLiteDatabase.loadLibs(context);
    	// Must run after loadLibs and before any LoadTeamsOffline, because the task reads through
    	// db.
    	this.unlockDatabase();
		mySynced = new HashMap<String, Boolean>();
		dbSync = new SyncDB(context);
		dbUpdate = new DBupdate(context);
		dbUpdate.isExpiredTime("equipo");
		//broadcast
		IntentFilter filter = new IntentFilter("team_edit");
		// Registered here and unregistered in onDestroy, so reloads are heard for the fragment's
		// whole life, not only while it is visible.
		LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, filter);  
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//get the list of teams from databse and show them in a listview
		teamList = new ArrayList<HashMap<String, String>>();
		updatingList = new ArrayList<HashMap<String, String>>();
		// Fresh lists and init 0 make the task create a new adapter over the new updatingList
		// before the first row arrives.
		lastOnly = true;
		init = 0;
        new LoadTeamsOffline().execute(); 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.activity_list_teams, container, false);
	    // InitViews looks up every view through rootView, so rootView must be assigned first.
	    this.InitViews();
	    return rootView;
	}
	
	
	//init views
	private void InitViews() 
	{
		//show loader progress
		progressBar = (RelativeLayout) rootView.findViewById(R.id.loading_Layout); 
    	// The loader stays visible until the task's first progress update or its end, whichever
    	// comes first.
    	progressBar.setVisibility(View.VISIBLE);
    	// new team button; the result (code 1085) makes the host broadcast "team_edit"
    	rootView.findViewById(R.id.image_button).setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v)
    		{
    			Intent i = new Intent(context, NewTeamActivity.class);
    			// The flag comes from the shared "internet_ok" preference and is false when that
    			// preference is unset.
    			i.putExtra("internet_status", getServerStatus());
    			i.putExtra("last_activity", "teams");
    			getActivity().startActivityForResult(i, 1085);
    		}
    	});
    	//list team
    	list = (ListView) rootView.findViewById(R.id.listTeam);
    	//add event listener
    	list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    	{
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) 
    		{
    			// The id and status are read from the clicked row's own text views, not looked up
    			// in updatingList by position.
    			String id_equipo = ((TextView) view.findViewById(R.id.main_item_team_id)).getText().toString();
    			String item_status = ((TextView) view.findViewById(R.id.item_status)).getText().toString();
    			Intent i = new Intent(context, EditTeamActivity.class);
    			i.putExtra("id_equipo", id_equipo);
    			i.putExtra("item_status", item_status);
    			i.putExtra("selected_tab", selectedTab);
    			i.putExtra("internet_status", String.valueOf(serverAvailable));
    			i.putExtra("last_activity", "teams");
    			getActivity().startActivityForResult(i, 1085);
    		}
    	});
	}
	
	/***
     ** Unlock sqlcipher DB
     */
	public void unlockDatabase() 
    {
        // The opened adapter is kept in db, which the background task and its cursors use later.
        db = new CypherDBAdapter(DBpwd, context);
        try 
        {
            db.open();
        } 
        catch (Throwable e1) 
        {
            e1.printStackTrace();
            // The failure is only shown as a toast and not rethrown, so onCreate carries on.
            Toast.makeText(context, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
        } 
    }
	
	//get current UTC date as string yyyyMMddHHmmss, two minutes back
	public static String GetUTCdatetimeAsString()
	{
	    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    // Fixing the zone to UTC makes the result independent of the device's time zone.
	    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	    // The 120000 ms are subtracted before formatting, so the separators in the pattern are
	    // stripped afterwards rather than formatted away.
	    final String utcTime = sdf.format(new Date(System.currentTimeMillis() - 2 * 60 * 1000L)); // 2 min 00 seg
	    // The time two minutes back becomes one number, so "12:28:00" gives ...122800.
	    long timestamp = Long.parseLong(utcTime.replace("-", "").replace(":", "").replace(" ", ""));
	    return String.valueOf(timestamp);
	}

	//check if server is ok
	private boolean getServerStatus() 
	{
		//fetch shared preference
		isServerOk = pref.getBoolean("internet_ok", false);
		// Caches the preference in isServerOk as well as returning it.
		return isServerOk;
	}
	
	//ASYNC TASK load teams from sqlcipher
	class LoadTeamsOffline extends AsyncTask<String, HashMap<String, String>, String>
	{
    	@Override
	      protected void onPreExecute() {
	         super.onPreExecute();
	         //adapter for teams list view
	         if(init == 0)
	         {
	        	 // Built only for a fresh load. The adapter holds the updatingList present at this
	        	 // moment, and rows added to that list show after notifyDataSetChanged.
	        	 adapter = new TeamsActivityAdapter(getActivity(), updatingList);
	         }
	      }
    	  
    	@Override
   	      protected String doInBackground(String... params) 
    	  {
   		    // BACKGROUND (10) plus MORE_FAVORABLE (-1) gives priority 9, one step above plain
   		    // background.
   		    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
   	          // Synced teams are read before pending offline ones, so offline rows always come
   	          // after the synced rows in the list.
   	          Cursor teamCur = db.getAllTeams();
   	          
   	          if(teamCur != null)
   	         {
	   	          for(int i=0;i<teamCur.getCount(); i++)
		          {
	   	        	 teamCur.moveToPosition(i);
	   	        	 HashMap<String, String> mapVignette = new HashMap<String, String>();   
	   	        	 String id_equipo = teamCur.getString(teamCur.getColumnIndex("id_equipo"));
	   	        	 String nombre_equipo = teamCur.getString(teamCur.getColumnIndex("nombre_equipo")); 
			         String responsable = teamCur.getString(teamCur.getColumnIndex("responsable"));
		             String correo = teamCur.getString(teamCur.getColumnIndex("correo"));
		             String division = teamCur.getString(teamCur.getColumnIndex("division"));
		             String deleted = teamCur.getString(teamCur.getColumnIndex("deleted"));
		             Cursor pendCur = null;
		             // The offline table is queried only when isValidTable reports it exists.
		             if(dbUpdate.isValidTable("equipo_offline"))
		             {
		            	 pendCur = db.getTeamTemp(id_equipo);
		             }
		             // td_id_equipo ends up as the first pending row's id, "0" when the pending
		             // query returns no row, or "" when the table is absent.
		             String td_id_equipo = "";
		             if(pendCur != null)
		             {
		            	  if(pendCur.moveToPosition(0) == true)
				          {     
				        	  td_id_equipo = pendCur.getString(pendCur.getColumnIndex("id_equipo"));  
				          }
				          else
				          {
				        	  td_id_equipo = "0";
				          }
		            	  pendCur.close();
		             }
		             // For example, team 7 with a pending row whose id is "7" gives has_td true,
		             // so the synced row is skipped and the pending copy is shown by the second
		             // loop instead.
		             boolean has_td = td_id_equipo.equalsIgnoreCase(String.valueOf(id_equipo));
			         // Only rows whose deleted value is "no", in any letter case, and that have no
			         // pending copy are shown.
			         if(has_td == false && deleted.equalsIgnoreCase("no"))
		    		 {
				         String responsable_show = responsable;
				         String correo_show = correo;
				         String division_show = division;
				         // The stored text "null", in any case, is shown as an empty string for
				         // the three optional fields. The team name is shown as stored.
				         if(responsable.equalsIgnoreCase("null"))
					     {
					    	 responsable_show = "";
					     }
					     if(correo.equalsIgnoreCase("null"))
					     {
					    	 correo_show = "";
					     }
					     if(division.equalsIgnoreCase("null"))
					     {
					    	 division_show = "";
					     }
					     // adding each child node to HashMap key => value
			             mapVignette.put("id_equipo", id_equipo);
			             mapVignette.put("responsable", responsable_show);
			             mapVignette.put("correo", correo_show);
			             mapVignette.put("nombre_equipo", nombre_equipo);
			             mapVignette.put("division", division_show);
			             // This status text ends up in the row's item_status view and from there
			             // is passed to EditTeamActivity.
			             mapVignette.put("item_status", "Sync");
			             mySynced.put(id_equipo, true);
			             // Each row goes to onProgressUpdate on the UI thread, so updatingList is
			             // never changed from this background thread.
			             publishProgress(mapVignette);
		    		 } // end if is deleted
		    	  } //end for
   	         }
		    teamCur.close();
		    
           /**
  	      	* Later open teams temp
  	      	**/
           Cursor updateTemp =  null;
           // Pending rows are read only when the offline table exists, using the same check as the
           // per-team lookup above.
           if(dbUpdate.isValidTable("equipo_offline"))
           {
        	   updateTemp = db.getAllTeamsTemp();
           }
  	    if(updateTemp != null)
  	    {
  	      for(int j=0; j<updateTemp.getCount(); j++)
  	      {
  	      		updateTemp.moveToPosition(j);
  	        	HashMap<String, String> map = new HashMap<String, String>();   
  	        	String id_equipo = updateTemp.getString(updateTemp.getColumnIndex("id_equipo"));
  	        	String nombre_equipo = updateTemp.getString(updateTemp.getColumnIndex("nombre_equipo"));
  	        	String responsable = updateTemp.getString(updateTemp.getColumnIndex("responsable"));
	            String correo = updateTemp.getString(updateTemp.getColumnIndex("correo"));
	            String division = updateTemp.getString(updateTemp.getColumnIndex("division"));
	            String deleted = updateTemp.getString(updateTemp.getColumnIndex("deleted"));
	            // Pending rows are filtered by the deleted flag alone and are not checked against
	            // the synced rows.
	            if(deleted.equalsIgnoreCase("no"))
	    		{
			         String responsable_show = responsable;
			         String correo_show = correo;
			         String division_show = division;
			         if(responsable.equalsIgnoreCase("null"))
				     {
				    	 responsable_show = "";
				     }
				     if(correo.equalsIgnoreCase("null"))
				     {
				    	 correo_show = "";
				     }
				     if(division.equalsIgnoreCase("null"))
					 {
					    division_show = "";
					 }
	    		    map.put("id_equipo", id_equipo);
			        map.put("responsable", responsable_show);
			        map.put("correo", correo_show);
			        map.put("nombre_equipo", nombre_equipo);
			        map.put("division", division_show);
			        // Marks rows that come from the offline table, as opposed to "Sync" for synced
			        // rows.
			        map.put("item_status", "Offline");
			        mySynced.put(id_equipo, false);
	            	publishProgress(map);	    		    
	    		}
  	      }
  	  }
  	  //end updateTemp not null
  	  if(updateTemp != null)
	  {
		  updateTemp.close();
	  }
	  return null; 
      }
      	
      @Override
      protected void onProgressUpdate(HashMap<String,String>... teams) 
      {
          //update listView
          HashMap<String,String> map = new HashMap<String, String>();
	      String nombre_equipo_str = teams[0].get("nombre_equipo"); 
	      // The published map is copied, so each list row owns its map. Only teams[0] is read
	      // because each publishProgress call sends a single map.
	      map.put("id_equipo", teams[0].get("id_equipo"));
	      map.put("responsable", teams[0].get("responsable"));
          map.put("correo", teams[0].get("correo"));
          map.put("nombre_equipo", teams[0].get("nombre_equipo"));
          map.put("division", teams[0].get("division"));
          map.put("item_status", teams[0].get("item_status"));
          updatingList.add(map);

	      // The adapter is attached when the first row arrives, and later rows only notify it of
	      // the change.
	      if(init == 0)
	      {
              //attach adapter on first item
              list.setAdapter(adapter);
              init = 1;
          }
          else 
          {   
              adapter.notifyDataSetChanged();
          }
          // Hiding on every row is harmless; after the first row it changes nothing.
          progressBar.setVisibility(View.GONE);
      }
   
      @Override
      protected void onPostExecute(String result) 
      {
          // No row arrived, so the new, empty adapter still has to replace the old one.
          if(init == 0)
          {
              list.setAdapter(adapter);
              init = 1;
          }
         //close loader
          progressBar.setVisibility(View.GONE);
      }
	} 
	
	// Reload teams when a team is edited
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) 
        {  
            if(intent.getAction().equals("team_edit"))
            {
                // New lists and init 0 make the next task build a new adapter, so rows from the
                // previous load are dropped. The old adapter stays on the list until the first new
                // row arrives or the task ends.
                teamList = new ArrayList<HashMap<String, String>>();
            	updatingList = new ArrayList<HashMap<String, String>>();
            	lastOnly = true;
            	init = 0;
            	new LoadTeamsOffline().execute();
            }
        }
    };
	    
	@Override
	  public void onDestroy() 
	  {
			// Unregisters with the same stored context used to register in onCreate.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
			super.onDestroy();
	  }

	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics activity start and stop follow the fragment's own onStart and onStop.
		tracker.activityStart(getActivity());  
	}

	@Override
	public void onStop() {
		super.onStop();
		tracker.activityStop(getActivity());  
	}

}
