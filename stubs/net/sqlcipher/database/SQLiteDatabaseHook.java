// Stand-in for net.sqlcipher.database.SQLiteDatabaseHook (SQLCipher for Android): run by the
// stand-in SQLiteOpenHelper before and after the key is given on each open. The stand-in hands
// on to android.database.sqlite: the password is kept, the data itself is not encrypted.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
