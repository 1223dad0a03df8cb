/*
 * Loads notes for the Pomodoro notes list in pages, reading and updating the activity's fields
 * through the pomodoro reference. onPreExecute builds or reuses the NotesUniversalAdapter and sets
 * its category. doInBackground walks the synced notes table and then the offline notes table,
 * turns each listable row into a map of display strings and passes it to publishProgress.
 * onProgressUpdate copies each map into updatingList_Notes and attaches or refreshes the adapter,
 * and onPostExecute records counts, regenerates the adapter lists and makes the three view buttons
 * clickable. Paging uses the activity fields list_offset, screen_list, max_items and more_items,
 * which this task advances and leaves in place for the next run.
 */
package com.ralrovia.pma.pomodoro;

import android.database.Cursor;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.View;

import com.ralrovia.pma.adapters.NotesUniversalAdapter;
import com.ralrovia.pma.utils.AsyncTask;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PomodoroActivity$LoadNotesOffline extends AsyncTask<String, HashMap<String, String>, String> {
	/**
	 * Activity that holds the paging, filter, list and adapter state this task reads and updates;
	 * every callback works through it.
	 */
	final PomodoroActivity pomodoro;
	
	protected PomodoroActivity$LoadNotesOffline(PomodoroActivity pomodoro) {
    	super();
    	this.pomodoro = pomodoro;
    }
	
	int number_of_items = 0;
	
	/**
	 * While firstItems is 0, a new adapter is built over updatingList_Notes and mNotesList. Once a
	 * run has finished, onPostExecute sets firstItems to 1, and later runs keep the existing
	 * adapter and change only its category.
	 */
	protected void onPreExecute() {
		super.onPreExecute();
          
        // Stays false until onPostExecute sets it back to true, so it marks a load in progress.
        pomodoro.finishLoad_Notes = false;

        pomodoro.type_filter = "Nota";
        pomodoro.orderId = "id_nota";

        // order_filter decides the adapter category. The match ignores case, and a value other
        // than per_priority, per_date, per_status or none leaves the category at none.
        pomodoro.category_header = pomodoro.order_filter;

        if( pomodoro.firstItems == 0 ){
        	// The adapter is first created with the category none and is built again only when the
        	// header names a known category.
        	pomodoro.adapter_Notes = new NotesUniversalAdapter( pomodoro.getActivity(), pomodoro.updatingList_Notes, pomodoro.type_filter, pomodoro.mNotesList);
        	pomodoro.adapter_Notes.setCategory( "none" );

        	if(pomodoro.category_header.equalsIgnoreCase("per_priority")){
        		pomodoro.adapter_Notes = new NotesUniversalAdapter( pomodoro.getActivity(), pomodoro.updatingList_Notes, pomodoro.type_filter, pomodoro.mNotesList );
        		pomodoro.adapter_Notes.setCategory( "per_priority" );
        	}
        	if(pomodoro.category_header.equalsIgnoreCase("per_date")){
        		pomodoro.adapter_Notes = new NotesUniversalAdapter( pomodoro.getActivity(), pomodoro.updatingList_Notes, pomodoro.type_filter, pomodoro.mNotesList );
        		pomodoro.adapter_Notes.setCategory( "per_date" );
        	}
        	if(pomodoro.category_header.equalsIgnoreCase("per_status")){
        		pomodoro.adapter_Notes = new NotesUniversalAdapter( pomodoro.getActivity(), pomodoro.updatingList_Notes, pomodoro.type_filter, pomodoro.mNotesList );
        		pomodoro.adapter_Notes.setCategory( "per_status" );	        		
        	}
        	if(pomodoro.category_header.equalsIgnoreCase("none")){        			
        		pomodoro.adapter_Notes = new NotesUniversalAdapter( pomodoro.getActivity(), pomodoro.updatingList_Notes, pomodoro.type_filter, pomodoro.mNotesList );
        		pomodoro.adapter_Notes.setCategory( "none" );
        	}	
        }

        // Later runs keep the same adapter object, so its lists and its ListView binding stay in
        // place.
        if( pomodoro.firstItems > 0 ){
        	pomodoro.adapter_Notes.setCategory( "none" );

        	if(pomodoro.category_header.equalsIgnoreCase("per_priority")){
        		pomodoro.adapter_Notes.setCategory( "per_priority" );
        	}
        	if(pomodoro.category_header.equalsIgnoreCase("per_date")){
        		pomodoro.adapter_Notes.setCategory( "per_date" );
        	}
        	if(pomodoro.category_header.equalsIgnoreCase("per_status")){
        		pomodoro.adapter_Notes.setCategory( "per_status" );
        	}
        	if(pomodoro.category_header.equalsIgnoreCase("none")){
        		pomodoro.adapter_Notes.setCategory( "none" );
        	}
        }

    pomodoro.progressBar.setVisibility(View.GONE);
    }

    @Override
    protected String doInBackground(String... args) {
    	// THREAD_PRIORITY_BACKGROUND is 10 and THREAD_PRIORITY_MORE_FAVORABLE is -1, so the loader
    	// thread runs at priority 9, one step above the standard background level.
    	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        
		// Each pass loads one more page from each table. The loop ends when enough maps have
		// reached updatingList_Notes (still_searching goes false) or when the page end covers the
		// larger table count.
		while( pomodoro.still_searching ){
			int max_items_found = 0;
		  	// Reset on each pass and set to false only when a map is published.
		  	pomodoro.no_items = true;

		    Cursor mCursor = pomodoro.db.getAllNotes();
		    //If returns some notes
		    if( mCursor != null && mCursor.moveToPosition(0) ){
		    	mCursor.moveToPosition(0);
		        max_items_found = mCursor.getCount();
		        
		        if(String.valueOf(mCursor.getCount()).equals("0")){
		        	pomodoro.db_ready = false;
		        }

		        // With list_offset and screen_list both 0, max_items 10 and 25 rows, the first
		        // pass sets screen_list to 10 and reads rows 0 to 9, and the next pass reads rows
		        // 10 to 19. On the third pass 30 exceeds 25, so screen_list is clamped to 25 and
		        // more_items becomes false.
		        if( pomodoro.screen_list < max_items_found ){
		        	pomodoro.screen_list += pomodoro.max_items;
				}
				
				if( pomodoro.screen_list > max_items_found ){
					pomodoro.screen_list = max_items_found;
					pomodoro.more_items = false;
				}


				// A count that is an exact multiple of the page size, such as 20 rows with pages
				// of 10, lands here instead of in the clamp above and still ends paging.
				if( pomodoro.screen_list == max_items_found ){
					pomodoro.screen_list = max_items_found;
					pomodoro.more_items = false;
				}

				
				// Rows are visited by absolute cursor position, so list_offset must point at the
				// first row not yet read.
				for( int i  = pomodoro.list_offset; i < pomodoro.screen_list; i++ ){
					mCursor.moveToPosition(i);
					//add HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					
					String task_id         = mCursor.getString( mCursor.getColumnIndex( "id_nota" ) );
					String relativeId      = mCursor.getString( mCursor.getColumnIndex( "relative_id" ) );
					String ownerID      = mCursor.getString( mCursor.getColumnIndex( "id_correo" ) );
					String tagTitle      = mCursor.getString( mCursor.getColumnIndex( "nota_titulo" ) );
					String tagContent      = mCursor.getString( mCursor.getColumnIndex( "nota_cuerpo" ) );
					String tagProjectTitle      = mCursor.getString( mCursor.getColumnIndex( "libreta_titulo" ) );
					String tagPriority      = mCursor.getString( mCursor.getColumnIndex( "prioridad" ) );
					mCursor.getString( mCursor.getColumnIndex( "created" ) );
					String tagUpdateDate      = mCursor.getString( mCursor.getColumnIndex( "modified" ) );
					long startDateInt      = mCursor.getLong( mCursor.getColumnIndex( "fecha_inicio" ) );
					mCursor.getInt( mCursor.getColumnIndex( "fecha_fin" ) );
					String dueDate             = mCursor.getString( mCursor.getColumnIndex( "fecha_fin" ) );
					String alarmEnable             = mCursor.getString( mCursor.getColumnIndex( "alarm_enable" ) );
					mCursor.getString( mCursor.getColumnIndex( "alarm_time" ) );
					String deleted             = mCursor.getString( mCursor.getColumnIndex( "deleted" ) );
					String noteColor             = mCursor.getString( mCursor.getColumnIndex( "note_color" ) );
					
					/*
					 * Notes that also exist in the offline table are listed
					 * by the offline pass below, not here.
					 * */
	
					Cursor mCursorT = null;

					// The offline table is checked only if it exists. Without it, mCursorT stays
					// null, verifyTask stays empty and the note is treated as synced.
					if( pomodoro.dbUpdate.isValidTable("nota_offline") )
						mCursorT = pomodoro.db.getNoteTemp( Integer.parseInt(task_id) );
					
					map.put( "note_color", noteColor );
					
					String verifyTask = "";
					// verifyTask becomes the offline row's id, or 0 when no offline row exists, so
					// tempTag is true only when the note has an offline copy with the same id.
					if( mCursorT != null ){
						if( mCursorT.moveToPosition(0) ){
							verifyTask  = mCursorT.getString( mCursorT.getColumnIndex( "id_nota" ) );
						}else{ verifyTask = "0"; }
						mCursorT.close();
					}

					boolean tempTag = verifyTask.equalsIgnoreCase( String.valueOf(task_id) );
					
					// A note is listed here only when it has no offline copy and is not deleted.
					// Archived notes still pass and are flagged through TASK_FINISHED.
					if( !tempTag && !deleted.equalsIgnoreCase("yes") ){
						
						map.put("OWNER_ID", ownerID );
						
						/************* DATE CONVERTER *************/
						String dateShort = pomodoro.mDateConverter.getDateShort( Long.parseLong(tagUpdateDate) );
						/************* DATE CONVERTER *************/

						/************* computing number of days passed since the note's start date *************/
						Calendar currentDate = Calendar.getInstance();
						Calendar mNoteCal = Calendar.getInstance();
						// fecha_inicio is read with getLong and used directly as epoch
						// milliseconds.
						mNoteCal.setTimeInMillis( startDateInt );
						// Counts whole days since the start date, truncated by integer division. A
						// start 36 hours ago gives 1, and a start in the future gives 0 or a
						// negative number.
						long i_daysPassed = ( currentDate.getTimeInMillis() - mNoteCal.getTimeInMillis() ) / 86400000;
						/************* computing number of days passed since the note's start date *************/

						map.put( "TAG_UPDATE_DATE", String.valueOf( DateFormat.format("dd MMMM yyyy", mNoteCal ) ) );
						map.put( "TAG_UPDATE_DAY", String.valueOf(i_daysPassed) );

						map.put("TASK_STATUS", "open");						
						
						// Priority text in Spanish or English, ignoring case, maps to the sort
						// keys a, b and c. The matching level's key holds the original text and
						// the other two hold a single space. Any other value sets none of these
						// keys, so they arrive as null in onProgressUpdate.
						if( tagPriority.equalsIgnoreCase("alta") || tagPriority.equalsIgnoreCase("high") ) {
							map.put( "alta", tagPriority );
							map.put( "media", " " );
							map.put( "baja", " " );
							map.put( "TAG_PRIORITY", "a" );
						}
						if( tagPriority.equalsIgnoreCase("media") || tagPriority.equalsIgnoreCase("medium") ){
							map.put( "alta", " " );
							map.put( "media", tagPriority );
							map.put( "baja", " " );
							map.put( "TAG_PRIORITY", "b" );
						}
						if( tagPriority.equalsIgnoreCase("baja") || tagPriority.equalsIgnoreCase("low") ){
							map.put( "alta", " " );
							map.put( "media", " " );
							map.put( "baja", tagPriority );
							map.put( "TAG_PRIORITY", "c" );
						}

						// Rows whose owner has no user name are not published or counted, and
						// their id is not added to mNotesList.
						List<String> listOfInfoUser = pomodoro.db.getUserNameByID( ownerID );
						
						if( listOfInfoUser != null && listOfInfoUser.size() != 0 ){
							String nameUser = listOfInfoUser.get(0);
							
							map.put( "fecha", dateShort );
							map.put( "alarm_enable", alarmEnable );
							map.put( "id_nota", task_id );
							map.put( "id_correo", nameUser );
							map.put( "nota_titulo", tagTitle );
							map.put( "nota_cuerpo", tagContent );
							
							// Due dates of 0 or 1 pass through unchanged. Any other value must
							// parse as a long and is formatted by mDateConverter.
							if(dueDate.equalsIgnoreCase("0") || dueDate.equalsIgnoreCase("1") ){
								map.put( "fecha_fin", dueDate );
							}else{
								/************* DATE CONVERTER *************/
								map.put( "fecha_fin", pomodoro.mDateConverter.getDate( Long.parseLong(dueDate) ) );
								/************* DATE CONVERTER *************/
							}

							map.put( "libreta_titulo", tagProjectTitle );
							map.put( "item_status", "Sync" );
							map.put( "relative_id", relativeId );
							
							map.put( "TASK_FINISHED", "NO" );
							// archived marks a finished note, and onProgressUpdate compares this
							// flag with show_finished.
							if( deleted.equalsIgnoreCase("archived") ){
								map.put( "TASK_FINISHED", "YES" );
							}
							
							// mNotesList is the list the adapter was constructed with, so ids
							// added here reach the adapter.
							pomodoro.mNotesList.add( task_id );
							pomodoro.no_items = false;

							publishProgress(map);
							
					        // updatingList_Notes grows only in onProgressUpdate, which drops maps
					        // filtered out by show_finished. This check therefore counts added
					        // maps, not published ones. Once it trips, the current page and the
					        // offline pass still finish before the loop exits.
					        if( !pomodoro.updatingList_Notes.isEmpty() )
								if( pomodoro.updatingList_Notes.size() >= pomodoro.max_items )
									pomodoro.still_searching = false;
							
							pomodoro.itemCounter++;

							// Records the id as listed from the synced table; the offline pass
							// sets the entry to false for ids it lists.
							pomodoro.mySynced.put( Integer.parseInt(task_id), true );
						}
					
					}//notes flagged as deleted are marked in the database
					else{
						// Only the value yes is marked in the database. A synced row skipped
						// because it has an offline copy also reaches this branch but changes
						// nothing.
						if(deleted.equalsIgnoreCase("yes")){
							pomodoro.db.markDeleteNote( Integer.valueOf(task_id) );
						}
					}
				}
		    }
		    
		    mCursor.close();
		    // The synced count and page end are saved here because the offline pass reuses
		    // max_items_found and may move screen_list.
		    int synced_found = max_items_found;
		    int synced_end = pomodoro.screen_list;
		    Cursor mCursorGoffline = null;

			if( pomodoro.dbUpdate.isValidTable("nota_offline") )
				mCursorGoffline = pomodoro.db.getAllNotesTemp();

			//If returns some notes in Offline mode
			if( mCursorGoffline != null && mCursorGoffline.moveToPosition(0) ){
				mCursorGoffline.moveToPosition(0);
				// From here on, max_items_found holds the offline row count. The check at the end
				// of the pass compares against the larger of it and the synced count.
				max_items_found = mCursorGoffline.getCount();
				
				// The offline pass starts from the page end the synced pass left. If the synced
				// pass set screen_list to 10 and the offline table has 3 rows, screen_list is
				// clamped to 3 and rows 0 to 2 are read (with list_offset 0). The check after the
				// pass then restores screen_list to 10.
				if( pomodoro.screen_list < max_items_found ){
					pomodoro.screen_list += pomodoro.max_items;
				}
				
				if( pomodoro.screen_list > max_items_found ){
					pomodoro.screen_list = max_items_found;
					pomodoro.more_items = false;
				}
				
				if( pomodoro.screen_list == max_items_found ){
					pomodoro.screen_list = max_items_found;
					pomodoro.more_items = false;
				}
			
				for(int i  = pomodoro.list_offset; i < pomodoro.screen_list; i++){
					mCursorGoffline.moveToPosition(i);
					//add HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					
					String task_id         = mCursorGoffline.getString( mCursorGoffline.getColumnIndex( "id_nota" ) );
					String relativeId      = mCursorGoffline.getString( mCursorGoffline.getColumnIndex( "relative_id" ) );
					String ownerID      = mCursorGoffline.getString( mCursorGoffline.getColumnIndex( "id_correo" ) );
					String tagTitle      = mCursorGoffline.getString( mCursorGoffline.getColumnIndex( "nota_titulo" ) );
					String tagContent      = mCursorGoffline.getString( mCursorGoffline.getColumnIndex( "nota_cuerpo" ) );
					String tagProjectTitle      = mCursorGoffline.getString( mCursorGoffline.getColumnIndex( "libreta_titulo" ) );
					String tagPriority      = mCursorGoffline.getString( mCursorGoffline.getColumnIndex( "prioridad" ) );
					mCursorGoffline.getString( mCursorGoffline.getColumnIndex( "created" ) );
					String tagUpdateDate      = mCursorGoffline.getString( mCursorGoffline.getColumnIndex( "modified" ) );
					long tagUpdateCreatedLong      = mCursorGoffline.getLong( mCursorGoffline.getColumnIndex( "created" ) );
					mCursorGoffline.getLong( mCursorGoffline.getColumnIndex( "modified" ) );
					String dueDate             = mCursorGoffline.getString( mCursorGoffline.getColumnIndex( "fecha_fin" ) );
					String alarmEnable             = mCursorGoffline.getString( mCursorGoffline.getColumnIndex( "alarm_enable" ) );
					mCursorGoffline.getString( mCursorGoffline.getColumnIndex( "alarm_time" ) );
					String deleted             = mCursorGoffline.getString( mCursorGoffline.getColumnIndex( "deleted" ) );
					String noteColor             = mCursorGoffline.getString( mCursorGoffline.getColumnIndex( "note_color" ) );
					
					/*
					 * Only notes that are present in the offline table are listed here.
					 * */
	
					Cursor mCursorT = pomodoro.db.getNoteTemp( Integer.parseInt(task_id) );

					String verifyTag = "";
					
					map.put( "note_color", noteColor );
					
					// verifyTag becomes the matching offline id, or 0 when the lookup finds no
					// row.
					if( mCursorT != null )
						if( mCursorT.moveToPosition(0) )
							verifyTag  = mCursorT.getString( mCursorT.getColumnIndex( "id_nota" ) );
						else
							verifyTag = "0";
					mCursorT.close();

					boolean tempTag = verifyTag.equalsIgnoreCase( String.valueOf(task_id) );
					
					// The test is inverted from the synced pass: a row is listed only if
					// getNoteTemp finds it and it is not deleted.
					if( tempTag && !deleted.equalsIgnoreCase("yes") ){
						
						map.put("OWNER_ID", ownerID );
						
						/************* DATE CONVERTER *************/
						String dateShort = pomodoro.mDateConverter.getDateShort( Long.parseLong(tagUpdateDate) );
						/************* DATE CONVERTER *************/
					
						/************* computing number of days passed since note was created *************/
						Calendar currentDate = Calendar.getInstance();
						Calendar mNoteCal = Calendar.getInstance();
						// Days are counted here from the created column, where the synced pass
						// uses fecha_inicio, with the same truncating division by 86400000 ms per
						// day.
						mNoteCal.setTimeInMillis( tagUpdateCreatedLong );
						long i_daysPassed = ( currentDate.getTimeInMillis() - mNoteCal.getTimeInMillis() ) / 86400000;
						/************* computing number of days passed since note was created *************/

						map.put( "TAG_UPDATE_DATE", String.valueOf( DateFormat.format("dd MMMM yyyy", mNoteCal ) ) );
						map.put( "TAG_UPDATE_DAY", String.valueOf(i_daysPassed) );

						map.put("TASK_STATUS", "open");						
						
						if( tagPriority.equalsIgnoreCase("alta") || tagPriority.equalsIgnoreCase("high") ) {
							map.put( "alta", tagPriority );
							map.put( "media", " " );
							map.put( "baja", " " );
							map.put( "TAG_PRIORITY", "a" );
						}
						if( tagPriority.equalsIgnoreCase("media") || tagPriority.equalsIgnoreCase("medium") ){
							map.put( "alta", " " );
							map.put( "media", tagPriority );
							map.put( "baja", " " );
							map.put( "TAG_PRIORITY", "b" );
						}
						if( tagPriority.equalsIgnoreCase("baja") || tagPriority.equalsIgnoreCase("low") ){
							map.put( "alta", " " );
							map.put( "media", " " );
							map.put( "baja", tagPriority );
							map.put( "TAG_PRIORITY", "c" );
						}

						List<String> listOfInfoUser = pomodoro.db.getUserNameByID( ownerID );
						
						map.put( "relative_id", relativeId );

						// The id joins mNotesList before the owner lookup, so it is added even
						// when no user name is found and no map is published.
						pomodoro.mNotesList.add( task_id );
						
						if( listOfInfoUser != null && listOfInfoUser.size() != 0 ){
							String nameUser = listOfInfoUser.get(0);
							
							map.put( "fecha", dateShort );
							map.put( "alarm_enable", alarmEnable );
							map.put( "id_nota", task_id );
							map.put( "id_correo", nameUser );
							map.put( "nota_titulo", tagTitle );
							map.put( "nota_cuerpo", tagContent );
							
							if(dueDate.equalsIgnoreCase("0") || dueDate.equalsIgnoreCase("1") ){
								map.put( "fecha_fin", dueDate );
							}else{
								/************* DATE CONVERTER *************/
								map.put( "fecha_fin", pomodoro.mDateConverter.getDate( Long.parseLong(dueDate) ) );
								/************* DATE CONVERTER *************/
							}
							
							map.put( "libreta_titulo", tagProjectTitle );
							// Offline marks these maps apart from the Sync maps built by the first
							// pass.
							map.put( "item_status", "Offline" );
							
							map.put( "TASK_FINISHED", "NO" );
							if( deleted.equalsIgnoreCase("archived") ){
								map.put( "TASK_FINISHED", "YES" );
							}
							
							pomodoro.no_items = false;
	
							publishProgress(map);
							
					        if( !pomodoro.updatingList_Notes.isEmpty() )
								if( pomodoro.updatingList_Notes.size() >= pomodoro.max_items )
									pomodoro.still_searching = false;
							
							pomodoro.itemCounter++;
	
							// An id listed from the offline table is recorded in myOffline, and
							// its mySynced entry is set to false.
							pomodoro.myOffline.put( Integer.parseInt(task_id), true );
							pomodoro.mySynced.put( Integer.parseInt(task_id), false );
						}
					}
				}
		    }

			if (mCursorGoffline != null) {
				
				mCursorGoffline.close();
			}
		    
		  	// The page end never moves back behind what the synced pass reached.
		  	if( pomodoro.screen_list < synced_end )
		  		pomodoro.screen_list = synced_end;

		  	// The next pass starts reading at the current page end. The loop stops once that end
		  	// covers the larger of the two counts; with 25 synced and 3 offline rows it stops at
		  	// 25.
		  	pomodoro.list_offset = pomodoro.screen_list;

		  	// The comparison uses the larger of the synced and offline counts.
		  	if( pomodoro.screen_list >= Math.max( max_items_found, synced_found ) )
		  		break;
        }

		// The result is always null, and onPostExecute does not read its argument.
		return null;
    }

    /**
     * Copies the display keys of each published map into a fresh map, leaving out OWNER_ID,
     * alarm_enable and TASK_FINISHED. The copy is added only when TASK_FINISHED matches
     * show_finished: archived notes when show_finished is true, open ones otherwise.
     */
    protected void onProgressUpdate(HashMap<String, String>... args) {
    	
    	// The lowercase nota and the category none hold only while updates arrive; onPostExecute
    	// restores Nota and order_filter.
    	pomodoro.type_filter = "nota";
        pomodoro.orderId = "id_nota";
    	
        pomodoro.category_header = "none";

        HashMap<String, String> map = new HashMap<String, String>();
		
		map.put( "id_correo", args[0].get("id_correo") );
		
		map.put( "nota_cuerpo", args[0].get("nota_cuerpo") );
		map.put( "id_nota", args[0].get("id_nota") );
		map.put( "nota_titulo", args[0].get("nota_titulo") );
		map.put( "alta", args[0].get("alta") );
		map.put( "media", args[0].get("media") );
		map.put( "baja", args[0].get("baja") );
		map.put( "TAG_PRIORITY", args[0].get("TAG_PRIORITY") );
		map.put( "fecha_fin", args[0].get("fecha_fin") );
		map.put( "relative_id", args[0].get( "relative_id") );
		// Computed before the map is added. If this map is then filtered out, the next map also
		// gets yes.
		map.put( "FIRST_ITEM", pomodoro.updatingList_Notes.size() == 0 ? "yes" : "no" );
		map.put( "libreta_titulo", args[0].get("libreta_titulo") );
		map.put( "item_status", args[0].get("item_status") );
		map.put( "TASK_STATUS", args[0].get("TASK_STATUS") );
		map.put( "fecha", args[0].get("fecha") );
		map.put( "note_color", args[0].get("note_color") );
		map.put( "TAG_UPDATE_DATE", args[0].get("TAG_UPDATE_DATE"));
		map.put( "TAG_UPDATE_DAY", args[0].get("TAG_UPDATE_DAY") );
		
		if( pomodoro.show_finished ){
			if( args[0].get("TASK_FINISHED").equalsIgnoreCase("YES") )
				pomodoro.updatingList_Notes.add( map );
		}
		if( !pomodoro.show_finished ){
			if( args[0].get("TASK_FINISHED").equalsIgnoreCase("NO") )
				pomodoro.updatingList_Notes.add( map );
		}

		pomodoro.refreshHeaderInListView();
		
		// On the first update while init is 0, the ListView's saved state is captured before
		// setAdapter and restored after it, so the list keeps its position. Later updates only
		// notify the adapter.
		if( pomodoro.init == 0 ){
			Parcelable state = pomodoro.list_Notes.onSaveInstanceState();
			pomodoro.list_Notes.setAdapter( pomodoro.adapter_Notes );
			pomodoro.list_Notes.onRestoreInstanceState( state );

			pomodoro.adapter_Notes.setBundle( pomodoro.bundleExtras );

			pomodoro.init = 1;
	    }else{
 	    	pomodoro.adapter_Notes.notifyDataSetChanged();
	    }

    }

    /**
     * firstItems set to 1 here makes the next run reuse adapter_Notes instead of building a new
     * one.
     */
    @Override
    protected void onPostExecute(String args) {
    	pomodoro.progressBar.setVisibility(View.GONE);
    	
    	pomodoro.type_filter = "Nota";
        pomodoro.orderId = "id_nota";
    	
        pomodoro.category_header = pomodoro.order_filter;

        pomodoro.firstItems = 1;
        
        // items_found still holds the previous run's count at this point, so an unchanged item
        // count ends paging.
        if( pomodoro.items_found == pomodoro.list_Notes.getCount() )
        	pomodoro.more_items = false;

        if( pomodoro.list_Notes.getCount() > 0 ){
        	pomodoro.no_items = false;

        	// Updated only when the list has items, so an empty result keeps the old value.
        	pomodoro.items_found = pomodoro.list_Notes.getCount();
        	
        	pomodoro.adapter_Notes.generateChecked();  	
        	pomodoro.adapter_Notes.generateList();
        }

        pomodoro.adapter_Notes.notifyDataSetChanged();
        
        // Marks the load finished; the three view buttons become clickable whether or not any
        // items were found.
        pomodoro.finishLoad_Notes = true;
        
        pomodoro.viewTasks.setClickable(true);
        pomodoro.viewNotes.setClickable(true);
        pomodoro.viewGTasks.setClickable(true);
    }
}
