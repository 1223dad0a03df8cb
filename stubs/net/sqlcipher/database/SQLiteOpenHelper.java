// Stand-in for net.sqlcipher.database.SQLiteOpenHelper (SQLCipher for Android): the open, create
// and upgrade logic of android.database.sqlite.SQLiteOpenHelper, handing the stand-in
// SQLiteDatabase to the subclass. The password is accepted and kept; the data is NOT encrypted.
package net.sqlcipher.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

public abstract class SQLiteOpenHelper {

    private final SQLiteDatabaseHook hook;
    private final android.database.sqlite.SQLiteOpenHelper helper;
    private String password;
    private SQLiteDatabase wrapped;

    public SQLiteOpenHelper(Context context, String name, CursorFactory factory, int version,
            SQLiteDatabaseHook hook) {
        this.hook = hook;
        this.helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                // SQLCipher runs preKey, gives the key, then runs postKey on every open.
                if (SQLiteOpenHelper.this.hook != null) {
                    SQLiteOpenHelper.this.hook.preKey(wrap(db));
                    SQLiteOpenHelper.this.hook.postKey(wrap(db));
                }
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    private SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (wrapped == null || !wrapped.holds(db)) {
            wrapped = new SQLiteDatabase(db, password);
        }
        return wrapped;
    }

    /** Opens (creating or upgrading as needed) the database; the password is kept, not applied. */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (wrapped != null && !String.valueOf(password).equals(this.password)) {
            wrapped = null;
        }
        this.password = password;
        try {
            return wrap(helper.getWritableDatabase());
        } catch (android.database.SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
