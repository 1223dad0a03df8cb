package com.ralrovia.pma.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrovia.pma.box.BoxSDKApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CypherDBAdapterTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof BoxSDKApplication);
		// The adapter keeps its helper in a static field for the whole process; each test is a new "process".
		for (String name : new String[] { "DBHelper", "db" }) {
			Field f = CypherDBAdapter.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		// LoginActivity stores the mail before it unlocks the database.
		app.getSharedPreferences("workBox", 0).edit().putString("user_mail", "ana@example.com").commit();
	}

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
		db.updateTeamTemp("8", "Field", "Bo", "bo@example.com", "556", "Sales", "no", "yes");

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
		File path = app.getDatabasePath("ana_wdb");
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("CREATE TABLE nota (id_nota INTEGER PRIMARY KEY, nota_titulo TEXT)");
		old.execSQL("CREATE TABLE nota_offline (id_nota INTEGER PRIMARY KEY, nota_titulo TEXT)");
		old.execSQL("INSERT INTO nota VALUES (1, 'kept')");
		old.setVersion(7);
		old.close();

		unlock();

		SQLiteDatabase after = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = after.rawQuery("SELECT nota_titulo, relative_id, note_color FROM nota", null);
		assertTrue(c.moveToFirst());
		assertEquals("kept", c.getString(0));
		assertEquals(0, c.getInt(1));
		c.close();
		assertEquals(8, after.getVersion());
		after.close();
	}
}
