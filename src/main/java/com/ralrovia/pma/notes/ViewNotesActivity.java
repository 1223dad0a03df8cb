/*
 * Rebuilds the list in loadNotes each time the activity resumes, so changes made in the editor
 * show on return. The offline table is read first, so that its ids can hide synced copies. The
 * synced rows are added next, then the offline rows after them, and each note gets a header map
 * with its notebook's title. The notes, header and id lists line up by index and go to the adapter
 * together. A tap reads the note from notes at the same position.
 */
package com.ralrovia.pma.notes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.NotesUniversalAdapter;
import com.ralrovia.pma.main.LockActivity;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.DateConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The list of the user's notes, each under the title of its notebook (libreta). Notes come from
 * nota and from nota_offline; a note that has a copy in nota_offline (made or changed here and not
 * yet synced) is shown from that copy with item_status "Offline". Deleted notes are left out.
 * A tap opens the note in EditNoteActivity (extras id_nota, item_status, note_color,
 * last_activity); the menu starts a new note or sets the secure-notes code.
 */
public class ViewNotesActivity extends Activity implements OnItemClickListener {

	/**
	 * Request code used when opening the editor, for both new and existing notes.
	 */
	private static final int EDIT_NOTE_REQUEST = 1;

	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	CypherDBAdapter db;
	ListView notesList;
	TextView emptyText;
	NotesUniversalAdapter adapter;
	/**
	 * Three lists that line up by index: the note rows, one notebook header per note, and the note
	 * ids. loadNotes clears and refills all three together.
	 */
	ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> notebooks = new ArrayList<HashMap<String, String>>();
	List<String> mNotesList = new ArrayList<String>();
	private SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_notes);
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		if (getActionBar() != null) {
			getActionBar().setTitle(getString(R.string.notes_title));
		}
		notesList = (ListView) findViewById(R.id.notes_list);
		emptyText = (TextView) findViewById(R.id.notes_empty);
		notesList.setEmptyView(emptyText);
		notesList.setOnItemClickListener(this);
		// The adapter is made once here; loadNotes calls CypherDBAdapter.open before each read.
		db = new CypherDBAdapter(DBpwd, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadNotes();
	}

	/**
	 * Reads the notes and the notebooks and hands them to the list.
	 */
	final void loadNotes() {
		CypherDBAdapter.open();
		DBupdate dbUpdate = new DBupdate(this);
		DateConverter dateConverter = new DateConverter();
		notes.clear();
		notebooks.clear();
		mNotesList.clear();

		HashSet<String> offlineIds = new HashSet<String>();
		ArrayList<HashMap<String, String>> offline = new ArrayList<HashMap<String, String>>();
		// Every offline id is collected, deleted ones too, so a note deleted offline also hides
		// its synced row. A missing table leaves the set empty.
		if (dbUpdate.isValidTable("nota_offline")) {
			Cursor c = db.getAllNotesTemp();
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				offlineIds.add(c.getString(c.getColumnIndex("id_nota")));
				if (!"yes".equalsIgnoreCase(c.getString(c.getColumnIndex("deleted")))) {
					offline.add(noteRow(c, "Offline", dateConverter));
				}
			}
			c.close();
		}
		if (dbUpdate.isValidTable("nota")) {
			Cursor c = db.getAllNotes();
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				String id = c.getString(c.getColumnIndex("id_nota"));
				// A synced row is kept only when it has no offline copy and its deleted column is
				// not "yes" in any case.
				if (!offlineIds.contains(id) && !"yes".equalsIgnoreCase(c.getString(c.getColumnIndex("deleted")))) {
					notes.add(noteRow(c, "Sync", dateConverter));
				}
			}
			c.close();
		}
		// Offline rows go after all synced rows, so a note changed offline is listed at the end.
		notes.addAll(offline);

		HashMap<String, String> notebookTitles = new HashMap<String, String>();
		if (dbUpdate.isValidTable("libreta")) {
			Cursor c = db.getAllNotebooks();
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				notebookTitles.put(c.getString(c.getColumnIndex("id_libreta")), c.getString(c.getColumnIndex("libreta_titulo")));
			}
			c.close();
		}
		// Builds one header per note. The title comes from libreta by id_libreta when found;
		// otherwise the title stored on the note row is used, which may be empty.
		for (HashMap<String, String> note : notes) {
			HashMap<String, String> header = new HashMap<String, String>();
			String title = notebookTitles.get(note.get("id_libreta"));
			header.put("libreta_titulo", title != null ? title : note.get("libreta_titulo"));
			notebooks.add(header);
			mNotesList.add(note.get("id_nota"));
		}

		adapter = new NotesUniversalAdapter(this, notes, "notes", mNotesList);
		adapter.setHeaders(notebooks);
		adapter.generateChecked();
		adapter.generateList();
		notesList.setAdapter(adapter);
	}

	private HashMap<String, String> noteRow(Cursor c, String status, DateConverter dateConverter) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Null text columns become empty strings, so readers of the map see "" rather than null.
		String[] keys = { "id_nota", "id_libreta", "libreta_titulo", "nota_titulo", "nota_cuerpo", "relative_id" };
		for (String key : keys) {
			String value = c.getString(c.getColumnIndex(key));
			map.put(key, value != null ? value : "");
		}
		String color = c.getString(c.getColumnIndex("note_color"));
		// A note with no colour gets "0", the same value a new note is opened with.
		map.put("note_color", color != null ? color : "0");
		// fecha_fin is the reminder time: "0" none, "1" a passed one, otherwise shown as a date.
		String due = c.getString(c.getColumnIndex("fecha_fin"));
		if (due == null || due.equals("0")) {
			map.put("fecha_fin", "0");
		} else if (due.equals("1")) {
			map.put("fecha_fin", "1");
		} else {
			// Any other value is parsed as a long timestamp and formatted by DateConverter.
			map.put("fecha_fin", dateConverter.getDate(Long.parseLong(due)));
		}
		map.put("fecha", dateConverter.getDateShort(c.getLong(c.getColumnIndex("modified"))));
		map.put("item_status", status);
		return map;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tap position is used as an index into notes, so the list must show notes in the
		// order loadNotes built them.
		HashMap<String, String> note = notes.get(position);
		openNote(note.get("id_nota"), note.get("item_status"), note.get("note_color"));
	}

	/**
	 * Sends the id, status and colour as strings, with last_activity "viewNotes", and starts the
	 * editor for a result under EDIT_NOTE_REQUEST.
	 */
	final void openNote(String id, String status, String color) {
		Intent intent = new Intent(this, EditNoteActivity.class);
		intent.putExtra("id_nota", id);
		intent.putExtra("item_status", status);
		intent.putExtra("note_color", color);
		intent.putExtra("last_activity", "viewNotes");
		startActivityForResult(intent, EDIT_NOTE_REQUEST);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.view_notes_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.new_note) {
			// A new note is saved into nota_offline, so it is opened as an Offline one.
			openNote("0", "Offline", "0");
			return true;
		} else if (item.getItemId() == R.id.secure_notes) {
			// Opens LockActivity with lock_editor "yes" to set the secure-notes code; no result is
			// awaited.
			Intent intent = new Intent(this, LockActivity.class);
			intent.putExtra("lock_editor", "yes");
			startActivity(intent);
			return true;
		}
		// Other menu items fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}
}
