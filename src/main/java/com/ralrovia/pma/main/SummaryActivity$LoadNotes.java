/*
 * Fetches the user's notes from the server in the background and writes each one into the local
 * database. doInBackground builds the request, reads the "nota" JSON array and makes five database
 * writes per note, all keyed on the note id. It also collects the note ids and records the sync
 * version and time. onPostExecute then hands the id list to DBmanager.validateTable. The task
 * reads the flag lastOnly and the objects context, db and jsonParserSSL from the activity, and
 * stores a new dbUpdate on the activity.
 */
package com.ralrovia.pma.main;

import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.DBmanager;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the owning activity so it can reach its database, HTTP parser and sync flags from both the
 * worker and the UI thread.
 */
class SummaryActivity$LoadNotes extends AsyncTask<String, String, String> {
  /**
   * Holds one map per stored note, each with the single key "id_nota". This is the only form in
   * which validateTable receives the ids.
   */
  ArrayList<HashMap<String, String>> notesList;
  /**
   * Holds the server's "success" flag. Only the value 1 leads to parsing.
   */
  int success = 0;
  /**
   * Becomes true after a note's five writes finish, and either catch block resets it to false.
   */
  boolean items_found = false;
  final SummaryActivity summaryActivity;

  SummaryActivity$LoadNotes(SummaryActivity activity) {
	summaryActivity=activity;
  }

  protected void onPostExecute(String result)
  {
    // The id list reaches validateTable only on a full load (lastOnly false), and only when at
    // least one note arrived and the whole list was read.
    if (!summaryActivity.lastOnly)
      if (this.items_found)
        DBmanager.validateTable(summaryActivity.context, "nota", this.notesList);  
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
  }

  @SuppressWarnings("deprecation")
protected String doInBackground(String[] params)
  {
    // A new list on every run keeps ids from an earlier execution out of this one.
    this.notesList =new ArrayList();
    // A new DBupdate is created on every run and left on the activity, where LoadProgress also
    // reads dbUpdate.
    summaryActivity.dbUpdate = new DBupdate(summaryActivity.context);
    List requestParams = new ArrayList();
    // An incremental run sends the stored version of the "nota" table as the "version" parameter.
    // A full load sends no parameters.
    if(summaryActivity.lastOnly){
	    String version = String.valueOf(summaryActivity.dbUpdate.getVersionTable("nota"));
	    requestParams.add(new BasicNameValuePair("version", version));
    }
    // A null response skips all parsing, and no version, time or validation follows.
    JSONObject response = summaryActivity.jsonParserSSL.makeHttpRequest(Constants.url_get_notes, "GET", requestParams, summaryActivity.context);
    try
    {
      if (response != null) {
        // A missing "success" key throws JSONException and goes to the catch below.
        this.success = response.getInt("success");
        if (this.success == 1) {
          JSONArray notesArray = response.getJSONArray("nota");
          if (notesArray == null) {
            return null;
          }
          int length = notesArray.length();
          // A missing key ends the loop through the JSONException catch below. Notes written
          // before it stay stored, but no version or time is saved. A numeric field that fails to
          // parse ends the loop the same way, through the NumberFormatException catch.
          for (int j = 0; j < length; ++j) {
            JSONObject note = notesArray.getJSONObject(j);
            String noteId = note.getString("id_nota");
            String relativeId = note.getString("relative_id");
            String mailId = note.getString("id_correo");
            String sourceId = note.getString("source_id");
            String fullName = note.getString("nombre_completo");
            String title = note.getString("nota_titulo");
            String body = note.getString("nota_cuerpo");
            String notebookId = note.getString("id_libreta");
            String notebookTitle = note.getString("libreta_titulo");
            String priority = note.getString("prioridad");
            String created = note.getString("created");
            String modified = note.getString("modified");
            String startDate = note.getString("fecha_inicio");
            String endDate = note.getString("fecha_fin");
            String alarmEnable = note.getString("alarm_enable");
            String alarmTime = note.getString("alarm_time");
            String eventId = note.getString("event_id");
            String calendarId = note.getString("calendar_id");
            String noteColor = note.getString("note_color");
            String sharedEnable = note.getString("shared_enable");
            String sharedGroup = note.getString("shared_group");
            String sharedPermission = note.getString("shared_permission");
            String modifiedById = note.getString("modified_by_id");
            String modifiedByName = note.getString("modified_by_name");
            String createdById = note.getString("created_by_id");
            String createdByName = note.getString("created_by_name");
            String deleted = note.getString("deleted");
  
            // The id is added before the note's fields are parsed. A bad number later in the same
            // note still leaves that id in the list, but items_found is then false.
            HashMap map = new HashMap();
            map.put("id_nota", noteId);
            this.notesList.add(map);
            // Only the title and body are decoded. Every other field is stored as received.
            String decodedTitle = StringUtils.decodeString(title);
            String decodedBody = StringUtils.decodeString(body);
            // Numeric fields are parsed here. For example, "42" becomes 42L, while an empty or
            // non-numeric string throws NumberFormatException. The note is stored with the status
            // "sync".
            summaryActivity.db.insertNote(Long.parseLong(noteId), mailId, fullName, Integer.parseInt(notebookId), notebookTitle, decodedTitle, decodedBody, priority, Long.parseLong(created), Long.parseLong(modified), "sync", deleted);
            summaryActivity.db.insertNoteEvent(Long.parseLong(noteId), startDate, endDate, Integer.parseInt(eventId), Integer.parseInt(calendarId), alarmEnable, Long.parseLong(alarmTime));
            summaryActivity.db.insertNoteDetails(Long.parseLong(noteId),sharedEnable, Integer.parseInt(sharedGroup), Long.parseLong(sourceId), Integer.parseInt(sharedPermission), modifiedById, modifiedByName, createdById, createdByName);
            summaryActivity.db.markNoteColor(Long.parseLong(noteId), Integer.parseInt(noteColor));
            summaryActivity.db.markNoteRelativeId(Long.parseLong(noteId), Integer.parseInt(relativeId));
            this.items_found = true;
          }
  
          // After the loop, the current timestamp is saved as the "nota" version in both modes. A
          // later incremental run sends it back to the server.
          summaryActivity.dbUpdate.storeVersion("nota",SummaryActivity.GetTimeStampAsString());
          // An incremental run returns here, so storeTime is called only on a full load.
          if (summaryActivity.lastOnly) {
            return null;
          }
          summaryActivity.dbUpdate.storeTime("nota");
        }
      }
    }
    catch (JSONException e)
    {
      this.items_found = false;
      e.printStackTrace();
    }
    catch (NumberFormatException e)
    {
      this.items_found = false;
      e.printStackTrace();
    }
    // The result is always null, and onPostExecute does not use it.
    return null;
  }
}
