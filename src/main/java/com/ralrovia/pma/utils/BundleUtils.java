/*
 * Copies each Bundle entry into a SharedPreferences editor by its runtime type and commits it; a
 * null value removes its key, and values of other types, such as Float or Double, are skipped.
 */
package com.ralrovia.pma.utils;

import android.content.SharedPreferences;
import android.os.Bundle;

public class BundleUtils {

    public static void saveBundle(SharedPreferences.Editor b, Bundle options) {

        for (String key : options.keySet()) {

            Object value = options.get(key);

            if (value == null) {

                b.remove(key);

            } else if (value instanceof Integer) {

                b.putInt(key, ((Integer) value).intValue());

            } else if (value instanceof Long) {

                b.putLong(key, ((Long) value).longValue());

            } else if (value instanceof Boolean) {

                b.putBoolean(key, ((Boolean) value).booleanValue());

            } else if (value instanceof CharSequence) {

                b.putString(key, ((CharSequence) value).toString());

            } else if (value instanceof String) {

                b.putString(key, (String) value);

            }

        }//END OF for STATEMENT

        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded.
        boolean commit = b.commit();

    }//END OF saveBundle METHOD

}//END OF BundleUtils CLASS
