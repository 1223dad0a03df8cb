/*
 * Robolectric tests of notes: the EditNoteActivity editor, the ViewNotesActivity list, reminders,
 * colours, sharing, deletion, sync through SyncDB with a ServerStandIn, and the LockActivity PIN.
 * setUp clears CypherDBAdapter's static handles, stores a user in the workBox preferences and
 * opens a new adapter. tearDown waits for any sync and stops a server started through serverWith.
 * Notes are made and changed as a user would, through the editor's menu items and dialogs. Results
 * are read from the nota_offline table (rows not yet synced, or queued changes) and the nota table
 * (synced rows), and from the server's note list. waitFor turns the main looper while background
 * saves and syncs finish.
 */
package com.ralrovia.pma.notes;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.ralrovia.pma.R;
import com.ralrovia.pma.main.LockActivity;
import com.ralrovia.pma.server.ServerStandIn;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;
import com.ralrovia.pma.utils.SyncDBTest;
import com.ralrovia.pma.utils.UserFunctions;
import com.ralrovia.pma.utils.WBImageSpan;
import com.ralrovia.pma.utils.WBUnderlineSpan;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Notes: the editor, the list, reminders, sync and the secure-notes code. */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
	static final String MAIL = "demo@pma.example";
	Context ctx;
	CypherDBAdapter db;
	/**
	 * Only serverWith sets this field, and tearDown stops it. notesSyncWithTheServer uses its own
	 * local variable instead and stops that one itself.
	 */
	ServerStandIn server;

	@Before public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Nulling the static helper and handle makes CypherDBAdapter.open below create a new
		// database handle for this test.
		for (String f : new String[] { "DBHelper", "db" }) {
			Field field = CypherDBAdapter.class.getDeclaredField(f);
			field.setAccessible(true);
			field.set(null, null);
		}
		// The editor and the sync read the user's mail, name and team from these preferences.
		ctx.getSharedPreferences("workBox", 0).edit().putString("user_mail", MAIL).putString("user_name", "Demo User")
				.putString("user_team", "1").commit();
		db = new CypherDBAdapter("DB_PASSWORD_PLACEHOLDER", ctx);
		CypherDBAdapter.open();
	}

	@After public void tearDown() throws Exception {
		SyncDBTest.settle(); // a sync still running would write into the next test's database
		// A test that stops its server by hand sets the field to null, so it is not stopped twice.
		if (server != null) server.stop();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// The loop runs up to 400 rounds of looper idling and 25 ms sleeps, about ten seconds. The
		// final assert fails the test if the condition is still false.
		for (int i = 0; i < 400 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.call());
	}

	/**
	 * The id "0" opens the editor for a new note. Status "Offline" or "Sync" is passed as the list
	 * would pass it for an existing note.
	 */
	EditNoteActivity open(String id, String status) {
		Intent i = new Intent(ctx, EditNoteActivity.class).putExtra("id_nota", id).putExtra("item_status", status)
				.putExtra("note_color", "0").putExtra("last_activity", "viewNotes");
		return Robolectric.buildActivity(EditNoteActivity.class, i).setup().get();
	}

	/** Writes a note as a user would (title, body, save) and returns its id. */
	String create(String title, CharSequence body) throws Exception {
		final EditNoteActivity ed = open("0", "Offline");
		ed.inputNoteTitle.setText(title);
		ed.inputNoteBody.setText(body);
		shadowOf(ed).clickMenuItem(R.id.menu_save);
		// Saving finishes the activity, which is the sign that the row has been written.
		waitFor(() -> ed.isFinishing());
		return lastNoteId();
	}

	String lastNoteId() {
		// The newest note is taken as the last row of nota_offline. On an empty table, moveToLast
		// is false and getString throws.
		Cursor c = db.getAllNotesTemp();
		c.moveToLast();
		String id = c.getString(c.getColumnIndex("id_nota"));
		c.close();
		return id;
	}

	static void span(Spannable s, Object what, String word) {
		// The span covers the first occurrence of word. A missing word gives -1, and setSpan then
		// throws.
		int at = s.toString().indexOf(word);
		s.setSpan(what, at, at + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	static String spanned(Spanned s, Class<?> kind) {
		Object[] o = s.getSpans(0, s.length(), kind);
		// The method returns the text under the first span of that kind, or null when there is
		// none.
		return o.length == 0 ? null : s.subSequence(s.getSpanStart(o[0]), s.getSpanEnd(o[0])).toString();
	}

	@Test public void styledNoteSurvivesSaveAndReloadAndCanBeEdited() throws Exception {
		SpannableStringBuilder body = new SpannableStringBuilder("Hello bold and italic, under red, a link.\nSecond line");
		span(body, new StyleSpan(android.graphics.Typeface.BOLD), "bold");
		span(body, new StyleSpan(android.graphics.Typeface.ITALIC), "italic");
		span(body, new WBUnderlineSpan(), "under");
		span(body, new ForegroundColorSpan(0xFFFF0000), "red");
		span(body, new URLSpan("http://pma.example/x"), "link");
		String id = create("Styled note", body);

		// the list shows it; a tap opens it again
		ViewNotesActivity list = Robolectric.buildActivity(ViewNotesActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.notes_list);
		// The database is new for this test, so the saved note is the only entry.
		assertEquals(1, lv.getAdapter().getCount());
		// Item 0 is clicked with no view, which is enough for the list to start the editor for
		// that note.
		lv.performItemClick(null, 0, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(id, next.getStringExtra("id_nota"));
		final EditNoteActivity ed = Robolectric.buildActivity(EditNoteActivity.class, next).setup().get();
		waitFor(() -> ed.inputNoteBody.getText().length() > 0);
		Spanned s = ed.inputNoteBody.getText();
		assertEquals(body.toString(), s.toString());
		assertEquals("Styled note", ed.inputNoteTitle.getText().toString());
		StyleSpan[] styles = s.getSpans(0, s.length(), StyleSpan.class);
		assertEquals(2, styles.length);
		assertEquals("bold", s.subSequence(s.getSpanStart(styles[0]), s.getSpanEnd(styles[0])).toString());
		assertEquals("italic", s.subSequence(s.getSpanStart(styles[1]), s.getSpanEnd(styles[1])).toString());
		assertEquals("under", spanned(s, WBUnderlineSpan.class));
		assertEquals("red", spanned(s, ForegroundColorSpan.class));
		assertEquals(0xFFFF0000, s.getSpans(0, s.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		assertEquals("link", spanned(s, URLSpan.class));
		assertEquals("http://pma.example/x", s.getSpans(0, s.length(), URLSpan.class)[0].getURL());

		// edit: the same note is rewritten
		shadowOf(ed).clickMenuItem(R.id.menu_edit);
		ed.inputNoteTitle.setText("Styled note 2");
		shadowOf(ed).clickMenuItem(R.id.menu_save);
		waitFor(() -> ed.isFinishing());
		assertEquals(1, db.getTableSize("nota_offline"));
		Cursor c = db.getNoteTemp(Long.parseLong(id));
		assertEquals("Styled note 2", c.getString(c.getColumnIndex("nota_titulo")));
		c.close();
	}

	static String underlined(Spanned s) {
		// Each underlined text is followed by ';', in the order getSpans returns the spans.
		StringBuilder out = new StringBuilder();
		for (WBUnderlineSpan u : s.getSpans(0, s.length(), WBUnderlineSpan.class))
			out.append(s.subSequence(s.getSpanStart(u), s.getSpanEnd(u))).append(';');
		return out.toString();
	}

	@Test public void underlineStaysOnWhatWasUnderlinedThroughSavesAndReloads() throws Exception {
		final EditNoteActivity ed = open("0", "Offline");
		ed.inputNoteTitle.setText("Underlined");
		ed.inputNoteBody.setText("alpha beta gamma delta");
		// In "alpha beta gamma delta", the range 6–10 is "beta" and 17–22 is "delta". The
		// underline is applied once through the format button and once through the action-mode
		// callback.
		ed.inputNoteBody.setSelection(6, 10); // "beta" from the format bar
		ed.findViewById(R.id.underline).performClick();
		ed.inputNoteBody.setSelection(17, 22); // "delta" from the selection's action mode
		ed.inputNoteBody.getCustomSelectionActionModeCallback().onActionItemClicked(null, new RoboMenuItem(R.id.styleunderline));
		shadowOf(ed).clickMenuItem(R.id.menu_save);
		waitFor(() -> ed.isFinishing());
		String id = lastNoteId();
		// The note is reopened, edited and saved twice, so an underline that moved or was lost on
		// any save shows in the next round.
		for (int save = 0; save < 2; save++) {
			final EditNoteActivity again = open(id, "Offline");
			waitFor(() -> again.inputNoteBody.getText().length() > 0);
			assertEquals("beta;delta;", underlined(again.inputNoteBody.getText()));
			shadowOf(again).clickMenuItem(R.id.menu_edit);
			shadowOf(again).clickMenuItem(R.id.menu_save);
			waitFor(() -> again.isFinishing());
		}
	}

	@Test public void photoIsAttachedAndSavedWithItsUri() throws Exception {
		// A 40×30 PNG is written to the cache directory and handed to the editor as a picker's
		// result would be.
		File photo = new File(ctx.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		EditNoteActivity ed = open("0", "Offline");
		ed.inputNoteBody.setText("Look:");
		// onActivityResult is called directly with the file's Uri and RESULT_OK.
		ed.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(1, ed.inputNoteBody.getText().getSpans(0, ed.inputNoteBody.length(), WBImageSpan.class).length);
		// saveNote's markup must carry the file's Uri in an android-uri attribute.
		assertTrue(ed.saveNote().contains("android-uri=\"" + Uri.fromFile(photo)));
	}

	@Test public void sharedTextBecomesANote() throws Exception {
		// The subject's "|" must come out as "-" in the title. The bare link in the text must
		// become a URLSpan.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "Read | later")
				.putExtra(Intent.EXTRA_TEXT, "see http://pma.example/doc");
		EditNoteActivity ed = Robolectric.buildActivity(EditNoteActivity.class, send).setup().get();
		assertEquals("Read - later", ed.inputNoteTitle.getText().toString());
		assertEquals("see http://pma.example/doc", ed.inputNoteBody.getText().toString());
		assertEquals("http://pma.example/doc", spanned(ed.inputNoteBody.getText(), URLSpan.class));
	}

	@Test public void reminderIsSetOnANote() throws Exception {
		String id = create("Call Bo", "about the plan");
		final EditNoteActivity ed = open(id, "Offline");
		waitFor(() -> ed.inputNoteBody.getText().length() > 0);
		// The due year is moved one year ahead before setDueDate opens the date dialog, and
		// btn_add confirms it.
		ed.endYear = ed.endYear + 1;
		ed.setDueDate();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_add).performClick();
		// The reminder is stored in the task_reminders preferences under keys prefixed with the
		// editor's event_id.
		waitFor(() -> ctx.getSharedPreferences("task_reminders", 0).getString(ed.event_id + ".type_id", "").equals("nota"));
		assertEquals(id, ctx.getSharedPreferences("task_reminders", 0).getString(ed.event_id + ".relative_id", null));
		assertNotNull(shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		// The note's fecha_fin must end up holding dueDateMillis as a decimal string.
		waitFor(() -> {
			Cursor c = db.getNoteTemp(Long.parseLong(id));
			boolean saved = String.valueOf(ed.dueDateMillis).equals(c.getString(c.getColumnIndex("fecha_fin")));
			c.close();
			return saved;
		});
	}

	/** Picks the swatch in the colour dialog of the editor's paint button and confirms it. */
	static void colour(EditNoteActivity ed, int swatch) {
		// The paint button opens the colour dialog, a swatch is clicked, and btn_add confirms the
		// pick.
		ed.findViewById(R.id.ib_paint).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(swatch).performClick();
		d.findViewById(R.id.btn_add).performClick();
	}

	/** Two colours picked on a new note before Save make one note, which the sync creates once. */
	@Test public void coloursPickedBeforeTheFirstSaveMakeOneNote() throws Exception {
		// With no titles, the server starts empty and the user is logged in.
		serverWith();
		final EditNoteActivity ed = open("0", "Offline");
		ed.inputNoteTitle.setText("Painted");
		ed.inputNoteBody.setText("in blue");
		colour(ed, R.id.bg_color_3);
		colour(ed, R.id.bg_color_7);
		shadowOf(ed).clickMenuItem(R.id.menu_save);
		waitFor(() -> ed.isFinishing());
		// Two colour picks before the first save must still leave a single row.
		assertEquals(1, db.getTableSize("nota_offline"));
		Cursor c = db.getNoteTemp(Long.parseLong(lastNoteId()));
		assertEquals(6, c.getInt(c.getColumnIndex("note_color")));
		// new_one is "yes" while the note exists only locally. The sync must send it as a create
		// and then empty nota_offline.
		assertEquals("yes", c.getString(c.getColumnIndex("new_one")));
		c.close();
		new SyncDB(ctx).doSync();
		SyncDBTest.settle();
		assertEquals(0, db.getTableSize("nota_offline"));
		JSONArray notes = serverNotes();
		assertEquals(1, notes.length());
		assertEquals("Painted", notes.getJSONObject(0).getString("nota_titulo"));
		assertEquals("6", notes.getJSONObject(0).getString("note_color"));
	}

	/** On a new note the reminder and Share carry the note's id and what is written; Save then closes. */
	@Test public void reminderAndShareOfANewNoteCarryWhatIsWritten() throws Exception {
		final EditNoteActivity ed = open("0", "Offline");
		ed.inputNoteTitle.setText("Call Bo");
		ed.inputNoteBody.setText("about the plan");
		// The alarm button shows a PopupMenu. Its listener is called directly with the
		// set_reminder item.
		ed.findViewById(R.id.ib_set_alarm).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.set_reminder));
		ed.endYear = ed.endYear + 1;
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_add).performClick();
		final android.content.SharedPreferences reminders = ctx.getSharedPreferences("task_reminders", 0);
		waitFor(() -> reminders.getString(ed.event_id + ".type_id", "").equals("nota"));
		// Setting a reminder on an unsaved note stores a row, and the reminder points at that
		// row's id.
		assertEquals(lastNoteId(), reminders.getString(ed.event_id + ".relative_id", null));
		assertEquals("Offline", reminders.getString(ed.event_id + ".item_status", null));
		assertEquals("Call Bo", reminders.getString(ed.event_id + ".title_text", null));
		assertEquals("about the plan", reminders.getString(ed.event_id + ".body_text", null));

		// The title is changed after the reminder was set, so Share must use the current text.
		ed.inputNoteTitle.setText("Call Bo today");
		ed.findViewById(R.id.ib_share).performClick();
		// The started intent is a chooser. The send intent it wraps is read from EXTRA_INTENT.
		Intent send = shadowOf(ed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Call Bo today", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("about the plan", send.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(ed).clickMenuItem(R.id.menu_save);
		waitFor(() -> ed.isFinishing());
		// The save after the reminder updates the row the reminder created rather than adding a
		// second one.
		assertEquals(1, db.getTableSize("nota_offline"));
		Cursor c = db.getNoteTemp(Long.parseLong(lastNoteId()));
		assertEquals("Call Bo today", c.getString(c.getColumnIndex("nota_titulo")));
		assertEquals(String.valueOf(ed.dueDateMillis), c.getString(c.getColumnIndex("fecha_fin")));
		c.close();
	}

	@Test public void noteIsDeleted() throws Exception {
		String id = create("Old note", "to remove");
		delete(id, "Offline");
		assertEquals(0, db.getTableSize("nota_offline"));
	}

	/** Opens note id as the list gives it (status), once it is loaded. */
	EditNoteActivity loaded(String id, String status) throws Exception {
		final EditNoteActivity ed = open(id, status);
		waitFor(() -> ed.inputNoteBody.getText().length() > 0);
		return ed;
	}

	void edit(String id, String status, String title) throws Exception {
		// The note is loaded first. menu_edit then enables editing before the new title is saved.
		final EditNoteActivity ed = loaded(id, status);
		shadowOf(ed).clickMenuItem(R.id.menu_edit);
		ed.inputNoteTitle.setText(title);
		shadowOf(ed).clickMenuItem(R.id.menu_save);
		waitFor(() -> ed.isFinishing());
	}

	void delete(String id, String status) throws Exception {
		final EditNoteActivity ed = loaded(id, status);
		shadowOf(ed).clickMenuItem(R.id.menu_delete);
		// The delete asks for confirmation, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ed.isFinishing());
	}

	JSONArray serverNotes() throws Exception {
		// The request sends no parameters and depends on the session cookie from the earlier
		// login.
		return new SSLJSONParser().makeHttpRequest(Constants.url_get_notes, "GET", new ArrayList<NameValuePair>(), ctx).getJSONArray("nota");
	}

	@Test public void notesSyncWithTheServer() throws Exception {
		// This local variable hides the field, so tearDown does not stop this server; the finally
		// block does.
		ServerStandIn server = ServerStandIn.start(443);
		try {
			shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
			assertEquals(1, new UserFunctions().loginUser(MAIL, "demo1234", ctx).getInt("success"));
			// three notes written before a sync each keep their own row, and all reach the server
			for (String title : new String[] { "Synced note", "Second note", "Third note" }) create(title, "body");
			ListView list = (ListView) Robolectric.buildActivity(ViewNotesActivity.class).setup().get().findViewById(R.id.notes_list);
			assertEquals(3, list.getAdapter().getCount());
			new SyncDB(ctx).doSync();
			// After the sync, all three notes must sit in the synced table and none in the offline
			// one.
			waitFor(() -> db.getTableSize("nota_offline") == 0 && db.getTableSize("nota") == 3);
			assertEquals(3, serverNotes().length());
			Cursor c = db.getAllNotes();
			c.moveToFirst();
			String id = c.getString(c.getColumnIndex("id_nota"));
			c.close();
			// deleting it in the editor takes it off the server at the next sync
			final EditNoteActivity ed = open(id, "Sync");
			shadowOf(ed).clickMenuItem(R.id.menu_delete);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> db.getTableSize("nota_offline") == 1);
			new SyncDB(ctx).doSync();
			waitFor(() -> db.getTableSize("nota_offline") == 0);
			assertEquals(2, serverNotes().length());
		} finally {
			server.stop();
		}
	}

	/** The stand-in started afresh and logged in to, holding notes titled titles (its ids 1, 2, ...). */
	void serverWith(String... titles) throws Exception {
		// Assigning the field lets tearDown stop this server.
		server = ServerStandIn.start(443);
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
		assertEquals(1, new UserFunctions().loginUser(MAIL, "demo1234", ctx).getInt("success"));
		for (String t : titles) {
			List<NameValuePair> p = new ArrayList<NameValuePair>();
			p.add(new BasicNameValuePair("id_correo", MAIL));
			p.add(new BasicNameValuePair("nota_titulo", t));
			p.add(new BasicNameValuePair("nota_cuerpo", "body"));
			// The reply is not checked. The titles are posted in order, so the first becomes id 1.
			new SSLJSONParser().makeHttpRequest(Constants.url_create_note, "POST", p, ctx);
		}
	}

	/**
	 * Server out of reach: synced note 1 edited twice (the second time as the "Offline" row the list then
	 * shows), note 2 edited and then deleted. The sync sends note 1's last edit once and note 2's delete.
	 */
	@Test public void syncedNotesEditedTwiceOrEditedAndDeletedOfflineReachTheServerOnce() throws Exception {
		serverWith("Shopping list", "Old plan");
		// The first sync downloads both server notes into the nota table.
		new SyncDB(ctx).doSync();
		waitFor(() -> db.getTableSize("nota") == 2);
		server.stop();
		// Nulling the field makes later requests fail, and keeps tearDown from stopping this
		// server again.
		server = null;
		// Note 1 is edited first as the synced row, then as the offline row the list shows after
		// that edit.
		edit("1", "Sync", "Shopping list 2");
		edit("1", "Offline", "Shopping list 3");
		edit("2", "Sync", "Old plan 2");
		delete("2", "Offline");
		// The test waits until note 2's queued row carries deleted "yes", the delete waiting for
		// the next sync.
		waitFor(() -> {
			Cursor c = db.getNoteTemp(2);
			boolean queued = c.getCount() > 0 && "yes".equals(c.getString(c.getColumnIndex("deleted")));
			c.close();
			return queued;
		});

		// A fresh server is started with the same two notes under the same ids, so the queued edit
		// and delete have their targets.
		serverWith("Shopping list", "Old plan");
		new SyncDB(ctx).doSync();
		waitFor(() -> db.getTableSize("nota_offline") == 0);
		JSONArray notes = serverNotes();
		assertEquals(1, notes.length());
		assertEquals("1", notes.getJSONObject(0).getString("id_nota"));
		// Only the last edit of note 1 may reach the server, and note 2 must be gone.
		assertEquals("Shopping list 3", notes.getJSONObject(0).getString("nota_titulo"));
	}

	@Test public void pinIsSetChangedAndUnlocks() throws Exception {
		// LockActivity opened with no extras sets a new PIN from four key taps and savePassword.
		Activity set = Robolectric.buildActivity(LockActivity.class).setup().get();
		for (int d : new int[] { R.id.lock_1, R.id.lock_2, R.id.lock_3, R.id.lock_4 }) set.findViewById(d).performClick();
		set.findViewById(R.id.savePassword).performClick();
		assertTrue(ctx.getSharedPreferences("workBox", 0).getBoolean("secure_note_protected", false));

		// changing asks for the old code first
		Activity change = Robolectric.buildActivity(LockActivity.class).setup().get();
		// Opening it again while a PIN is set first shows a dialog for the old code, and the
		// dialog closes when that code is accepted.
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.password)).setText("1234");
		ask.findViewById(R.id.OK).performClick();
		assertFalse(ask.isShowing());
		for (int d : new int[] { R.id.lock_5, R.id.lock_6, R.id.lock_7, R.id.lock_8 }) change.findViewById(d).performClick();
		change.findViewById(R.id.savePassword).performClick();

		// With lock_editor "no", the screen unlocks instead of setting a code. A wrong code starts
		// nothing and keeps the screen open.
		Intent unlock = new Intent(ctx, LockActivity.class).putExtra("lock_editor", "no");
		Activity wrong = Robolectric.buildActivity(LockActivity.class, unlock).setup().get();
		for (int d : new int[] { R.id.lock_1, R.id.lock_2, R.id.lock_3, R.id.lock_4 }) wrong.findViewById(d).performClick();
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertFalse(wrong.isFinishing());

		Activity right = Robolectric.buildActivity(LockActivity.class, unlock).setup().get();
		for (int d : new int[] { R.id.lock_5, R.id.lock_6, R.id.lock_7, R.id.lock_8 }) right.findViewById(d).performClick();
		assertEquals(ViewNotesActivity.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());

		// two digits typed, the screen goes to the background and back: the field is empty, and the whole code typed again opens the notes
		ActivityController<LockActivity> back = Robolectric.buildActivity(LockActivity.class, unlock).setup();
		for (int d : new int[] { R.id.lock_5, R.id.lock_6 }) back.get().findViewById(d).performClick();
		// Pausing and resuming must clear the two digits typed, so typing the full code afterwards
		// unlocks.
		back.pause().resume();
		assertEquals("", ((EditText) back.get().findViewById(R.id.enterNewPassword)).getText().toString());
		for (int d : new int[] { R.id.lock_5, R.id.lock_6, R.id.lock_7, R.id.lock_8 }) back.get().findViewById(d).performClick();
		Intent opened = shadowOf(back.get()).getNextStartedActivity();
		assertNotNull("the right code typed after coming back should open the notes", opened);
		assertEquals(ViewNotesActivity.class.getName(), opened.getComponent().getClassName());
	}
}
