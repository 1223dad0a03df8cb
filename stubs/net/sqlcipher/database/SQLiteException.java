// Stand-in for net.sqlcipher.database.SQLiteException (SQLCipher for Android): thrown by the
// stand-in SQLiteDatabase, which hands on to android.database.sqlite (data not encrypted).
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException(String error) {
        super(error);
    }

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }
}
