package com.ralrovia.pma.utils;

import android.content.Context;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Database helper class.
 */

public class CypherDBAdapter$DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Schema version 8: a new file runs onCreate, and a file at a lower version runs onUpgrade.
	 */
	CypherDBAdapter$DatabaseHelper(Context context) {
		// calls the super constructor, requesting the default cursor factory.
		
		super(context, CypherDBAdapter.DATABASE_NAME, null, 8, new SQLCipherV3Helper(context));
		String log = "Db: " + CypherDBAdapter.DATABASE_NAME;

	}

	/**
	 * Creates the underlying database with table name and column names taken
	 * from the CypherDBAdapter class.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// All statements share one try, so the first failing CREATE stops the rest and the error
		// is only printed, leaving later tables uncreated.
		try {
			db.execSQL(CypherDBAdapter.USERS_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.LOGIN_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.TASK_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.PROGRESS_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.MESSAGE_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.TEAM_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.PROJECT_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.UPDATE_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.VERSION_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.CUSTOMER_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.PERMISSIONS_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.GROUP_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.NOTES_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.NOTEBOOK_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.BOX_TASKS_CREATE);
			db.execSQL(CypherDBAdapter.ADS_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.WALL_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.PP_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.GROUP_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.NOTES_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.NOTEBOOK_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.USERS_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.TEAM_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.TASK_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.PROGRESS_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.MESSAGE_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.PROJECT_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.CUSTOMER_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.PERMISSIONS_OFFLINE_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.USERS_PHOTO_TEMP);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Defines what to do when the underlying database needs to be upgraded.
	 * Upgrades from version 6 or 7 add the new notes columns and keep the
	 * data; any other upgrade drops all tables and creates them again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String logText = "";
		// Only upgrades from 6 and from 7 keep existing rows; every other old version goes to the
		// drop-and-recreate branch.
		if (oldVersion == 6) {
			logText = "Upgrading database from version " + oldVersion + " to "	+ newVersion + ", which will ALTER/ADD NOTES TABLES COLUMNS";
			// ADD COLUMN with a DEFAULT fills existing rows with that value, so old notes read as
			// not shared ('no'), group and permission 0, and creator and modifier 'none'.
			String alter1 = "ALTER TABLE nota ADD COLUMN shared_enable TEXT DEFAULT 'no';";
			String alter2 = "ALTER TABLE nota ADD COLUMN shared_group INT DEFAULT 0;";
			String alter3 = "ALTER TABLE nota ADD COLUMN shared_permission INT DEFAULT 0;";
			String alter4 = "ALTER TABLE nota ADD COLUMN source_id INT DEFAULT 0;";
			String alter5 = "ALTER TABLE nota ADD COLUMN created_by_name TEXT DEFAULT 'none';";
			String alter6 = "ALTER TABLE nota ADD COLUMN created_by_id TEXT DEFAULT 'none';";
			String alter7 = "ALTER TABLE nota ADD COLUMN modified_by_name TEXT DEFAULT 'none';";
			String alter8 = "ALTER TABLE nota ADD COLUMN modified_by_id TEXT DEFAULT 'none';";
			// SQLite rejects ADD COLUMN for a column that already exists, and these statements are
			// not wrapped in a try, so the exception leaves onUpgrade.
			db.execSQL(alter1);
			db.execSQL(alter2);
			db.execSQL(alter3);
			db.execSQL(alter4);
			db.execSQL(alter5);
			db.execSQL(alter6);
			db.execSQL(alter7);
			db.execSQL(alter8);
			//Offline
			alter1 = "ALTER TABLE nota_offline ADD COLUMN shared_enable TEXT DEFAULT 'no';";
			alter2 = "ALTER TABLE nota_offline ADD COLUMN shared_group INT DEFAULT 0;";
			alter3 = "ALTER TABLE nota_offline ADD COLUMN shared_permission INT DEFAULT 0;";
			alter4 = "ALTER TABLE nota_offline ADD COLUMN source_id INT DEFAULT 0;";
			alter5 = "ALTER TABLE nota_offline ADD COLUMN created_by_name TEXT DEFAULT 'none';";
			alter6 = "ALTER TABLE nota_offline ADD COLUMN created_by_id TEXT DEFAULT 'none';";
			alter7 = "ALTER TABLE nota_offline ADD COLUMN modified_by_name TEXT DEFAULT 'none';";
			alter8 = "ALTER TABLE nota_offline ADD COLUMN modified_by_id TEXT DEFAULT 'none';";
			db.execSQL(alter1);
			db.execSQL(alter2);
			db.execSQL(alter3);
			db.execSQL(alter4);
			db.execSQL(alter5);
			db.execSQL(alter6);
			db.execSQL(alter7);
			db.execSQL(alter8);
		} else if (oldVersion == 7) {
			logText = "Upgrading database from version " + oldVersion + " to "	+ newVersion + ", which will ALTER/ADD NOTES TABLES COLUMNS";
			//field for relative id
			String alter1 = "ALTER TABLE nota ADD COLUMN relative_id INT DEFAULT 0;";
			//field for color note
			String alter2 = "ALTER TABLE nota ADD COLUMN note_color INT DEFAULT 0;";
			db.execSQL(alter1);
			db.execSQL(alter2);
			//Offline
			alter1 = "ALTER TABLE nota_offline ADD COLUMN relative_id INT DEFAULT 0;";
			//field for color note
			alter2 = "ALTER TABLE nota_offline ADD COLUMN note_color INT DEFAULT 0;";
			// Mirrors the two nota columns on nota_offline.
			db.execSQL(alter1);
			db.execSQL(alter2);
		} else {
			// Kills the tables and existing data
			logText = "Upgrading database from version " + oldVersion + " to "+ newVersion	+ ", which will destroy all old data";
			// IF EXISTS keeps a drop from failing on a table that an older schema never had.
			db.execSQL("DROP TABLE IF EXISTS usuario");
			db.execSQL("DROP TABLE IF EXISTS logins");
			db.execSQL("DROP TABLE IF EXISTS equipo");
			db.execSQL("DROP TABLE IF EXISTS tarea");
			db.execSQL("DROP TABLE IF EXISTS avance");
			db.execSQL("DROP TABLE IF EXISTS mensaje");
			db.execSQL("DROP TABLE IF EXISTS proyecto");
			db.execSQL("DROP TABLE IF EXISTS update_table");
			db.execSQL("DROP TABLE IF EXISTS customer_table");
			db.execSQL("DROP TABLE IF EXISTS permissions");
			db.execSQL("DROP TABLE IF EXISTS group_table");
			db.execSQL("DROP TABLE IF EXISTS nota");
			db.execSQL("DROP TABLE IF EXISTS libreta");
			db.execSQL("DROP TABLE IF EXISTS wall_table");
			db.execSQL("DROP TABLE IF EXISTS box_tasks");
			db.execSQL("DROP TABLE IF EXISTS ads_table");
			db.execSQL("DROP TABLE IF EXISTS pp_table");
			db.execSQL("DROP TABLE IF EXISTS group_offline");
			db.execSQL("DROP TABLE IF EXISTS nota_offline");
			db.execSQL("DROP TABLE IF EXISTS libreta_offline");
			db.execSQL("DROP TABLE IF EXISTS usuario_offline");
			db.execSQL("DROP TABLE IF EXISTS equipo_offline");
			db.execSQL("DROP TABLE IF EXISTS tarea_offline");
			db.execSQL("DROP TABLE IF EXISTS avance_offline");
			db.execSQL("DROP TABLE IF EXISTS mensaje_offline");
			db.execSQL("DROP TABLE IF EXISTS proyecto_offline");
			db.execSQL("DROP TABLE IF EXISTS customer_offline");
			db.execSQL("DROP TABLE IF EXISTS profiles_temp");
			db.execSQL("DROP TABLE IF EXISTS permissions_offline");
			// Rebuilds every table at the current schema after the drops.
			onCreate(db);
		}
	}
}
