// Stand-in for net.sqlcipher.DatabaseUtils (SQLCipher for Android): the one helper the app calls,
// run on the stand-in SQLiteDatabase, which hands on to android.database.sqlite. The password is
// accepted and kept there; the data itself is not encrypted.
package net.sqlcipher;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseUtils {

    /** Number of rows in the table, as SELECT COUNT(*) gives it. */
    public static long queryNumEntries(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("select count(*) from " + table, null);
        try {
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }
}
