/*
 * Robolectric tests for CypherDBAdapter. Before each test, setUp clears the adapter's two static
 * fields and stores a user mail in the workBox preferences. The database is then unlocked by the
 * constructor followed by the static open(). One test writes login and team rows and reads them
 * back. One builds a version 7 database by hand and checks that unlocking upgrades it to version 8
 * and keeps its notes. One finishes a project that exists only in the offline table through the
 * projects screen, syncs against ServerStandIn and reads the project back from the server.
 */
package com.ralrovia.pma.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.box.BoxSDKApplication;
import com.ralrovia.pma.projects.ViewProjectsActivity;
import com.ralrovia.pma.server.ServerStandIn;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CypherDBAdapterTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The tests rely on the application Robolectric builds from the manifest being a
		// BoxSDKApplication; any other class fails every test here.
		assertTrue(app instanceof BoxSDKApplication);
		// The adapter keeps its helper in a static field for the whole process; each test is a new "process".
		for (String name : new String[] { "DBHelper", "db" }) {
			// getDeclaredField throws NoSuchFieldException if either name is missing, and that
			// fails every test in setUp; setAccessible lets the test write the field whatever its
			// access.
			Field f = CypherDBAdapter.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		// LoginActivity stores the mail before it unlocks the database.
		app.getSharedPreferences("workBox", 0).edit().putString("user_mail", "ana@example.com").commit();
	}

	/**
	 * The constructor takes the password and context, and only the static open() that follows
	 * makes the connection. Anything that must exist before opening, such as the hand-built file
	 * in the upgrade test, has to come before this call.
	 */
	private CypherDBAdapter unlock() {
		CypherDBAdapter db = new CypherDBAdapter("DB_PASSWORD_PLACEHOLDER", app);
		CypherDBAdapter.open();
		return db;
	}

	@Test
	public void loginAndTeamRowsReadBackFromTheUsersDatabase() {
		CypherDBAdapter db = unlock();
		db.insertLogin("ana@example.com", "7", "Ana", "555", "hash1", "code1", "sig");
		db.insertTeam("7", "Ops", "Ana", "ana@example.com", "555", "IT", "no");
		// The test expects this row only in the offline team table: getTeamTemp("8") finds it,
		// while getTeamName("8") returns an empty list.
		db.updateTeamTemp("8", "Field", "Bo", "bo@example.com", "556", "Sales", "no", "yes");

		// Checks that opening left a real file on disk, not only an in-memory database.
		assertTrue(app.getDatabasePath("ana_wdb").exists());
		Cursor login = db.getLogin("ana@example.com");
		assertEquals("hash1", login.getString(login.getColumnIndex("pwdhash")));
		login.close();
		assertEquals("Ops", db.getTeamName("7").get(0));
		Cursor offline = db.getTeamTemp("8");
		assertTrue(offline.moveToFirst());
		assertEquals("Field", offline.getString(offline.getColumnIndex("nombre_equipo")));
		offline.close();
		assertEquals(0, db.getTeamName("8").size());
	}

	@Test
	public void upgradeFromVersion7KeepsNotesAndAddsTheirColumns() {
		// The file is created before any adapter exists, so the adapter finds an existing database
		// at version 7 and has to upgrade it rather than create it.
		File path = app.getDatabasePath("ana_wdb");
		// mkdirs is needed because the databases directory may not exist yet in a fresh
		// Robolectric app.
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("CREATE TABLE nota (id_nota INTEGER PRIMARY KEY, nota_titulo TEXT)");
		old.execSQL("CREATE TABLE nota_offline (id_nota INTEGER PRIMARY KEY, nota_titulo TEXT)");
		old.execSQL("INSERT INTO nota VALUES (1, 'kept')");
		// setVersion stores the number that the adapter's helper compares with its own when it
		// opens; the test covers the single step from 7 to 8.
		old.setVersion(7);
		old.close();

		// Only the side effect of opening, the upgrade, matters here, so the returned adapter is
		// dropped.
		unlock();

		SQLiteDatabase after = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The query fails if the upgrade did not add relative_id and note_color, so selecting
		// note_color checks that it exists even though its value is never read.
		Cursor c = after.rawQuery("SELECT nota_titulo, relative_id, note_color FROM nota", null);
		assertTrue(c.moveToFirst());
		assertEquals("kept", c.getString(0));
		// The row written before the upgrade must read 0 in the new relative_id column.
		assertEquals(0, c.getInt(1));
		c.close();
		assertEquals(8, after.getVersion());
		after.close();
	}

	@Test
	public void projectMadeOfflineIsFinishedFromItsRowAndCreatedClosedAtTheNextSync() throws Exception {
		// The server holds port 443 only for this test; the finally block stops it even when an
		// assertion fails, so later tests can bind the port again.
		ServerStandIn server = ServerStandIn.start(443);
		try {
			// Marks mobile data as connected in the shadowed TelephonyManager before any request
			// goes out.
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
			// Overwrites the mail setUp stored with the demo account, so the database unlocked
			// next belongs to that account.
			app.getSharedPreferences("workBox", 0).edit().putString("user_mail", "demo@pma.example").commit();
			assertEquals(1, new UserFunctions().loginUser("demo@pma.example", "demo1234", app).getInt("success"));
			CypherDBAdapter db = unlock();
			db.insertTeam("demo team@pma.example", "Demo team", "Demo User", "demo@pma.example", "0", "Main", "no");
			db.insertCustomer(7, "Acme", "Ann", "Main St", "ann@acme.example", "0", "Main", "no");
			db.insertProjectTemp("demo team@pma.example", 7, "Beta", "", 1, 1, 2025, 1, 12, 2030, 80, "Baja", "Abierto", "none",
					"demo@pma.example", "no");
			Intent filters = new Intent(app, ViewProjectsActivity.class).putExtra("priority_filter", "Todos").putExtra("customer_filter", "Todos");
			ViewProjectsActivity projects = Robolectric.buildActivity(ViewProjectsActivity.class, filters).setup().get();
			SyncDBTest.settle();
			GridView list = (GridView) projects.findViewById(R.id.view_projects_list);
			// A GridView has no children until it is laid out, so getChildAt(0) below needs this
			// explicit layout.
			list.layout(0, 0, 480, 800);
			list.getChildAt(0).findViewById(R.id.wrb_bot_button).performClick();
			// Confirming the dialog is expected to finish the project on its offline row, giving
			// the values checked next.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			SyncDBTest.settle();
			Cursor row = db.getAllProjectsTemp();
			assertTrue(row.moveToFirst());
			assertEquals(100, row.getInt(row.getColumnIndex("avance")));
			assertEquals("Closed", row.getString(row.getColumnIndex("estado")));
			// The row must still count as new after the finish, so the next sync creates it on the
			// server already at 100 and Closed.
			assertEquals("yes", row.getString(row.getColumnIndex("new_one")));
			row.close();

			new SyncDB(app).doSync();
			SyncDBTest.settle();
			// The assertions read index 0, so they require the created project to be first in the
			// server's list.
			JSONArray made = new SSLJSONParser().makeHttpRequest(Constants.url_get_projects, "GET", new ArrayList<NameValuePair>(), app)
					.getJSONArray("proyecto");
			assertEquals("Beta", made.getJSONObject(0).getString("titulo"));
			assertEquals("100", made.getJSONObject(0).getString("avance"));
			assertEquals("Closed", made.getJSONObject(0).getString("estado"));
		} finally {
			server.stop();
		}
	}
}
