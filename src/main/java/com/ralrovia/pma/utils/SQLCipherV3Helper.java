package com.ralrovia.pma.utils;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

/**
 * Hook handed to the database helper: after the key is given, a database file written by
 * SQLCipher 2.x is migrated in place to the SQLCipher 3 format, so an older install still opens.
 */
public class SQLCipherV3Helper implements SQLiteDatabaseHook {

	public SQLCipherV3Helper(Context context) {
	}

	@Override
	public void preKey(SQLiteDatabase database) {
	}

	@Override
	public void postKey(SQLiteDatabase database) {
		database.rawExecSQL("PRAGMA cipher_migrate;");
	}
}
