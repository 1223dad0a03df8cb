// Stand-in for net.sqlcipher.SQLException (SQLCipher for Android): the SQL error the app catches.
// The stand-in database hands on to android.database.sqlite; the data itself is not encrypted.
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
