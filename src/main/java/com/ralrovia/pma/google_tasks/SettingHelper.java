/*
 * Reads and writes typed values in the private "workBox" preferences file through a lazily
 * created, shared SharedPreferences and Editor. Getters return the supplied default when the key
 * is absent, and each setter commits at once.
 */
package com.ralrovia.pma.google_tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * This class stores and returns data from the application settings.
 */
public class SettingHelper {
	/**
	 * Both caches are created from whichever context first calls in and are reused for all later
	 * calls.
	 */
	private static Editor editor = null;
	private static SharedPreferences sharedPreferences = null;

	private SettingHelper() {
	}

	private static Editor getEditorObject(Context context) {
		if (editor == null)
			editor = context.getSharedPreferences("workBox", Context.MODE_PRIVATE).edit();
		return editor;
	}

	public static int getSharedPreferences(Context context, String key,
			int value) {
		return getSharedPreferencesObject(context).getInt(key, value);
	}

	public static long getSharedPreferences(Context context, String key,
			long value) {
		return getSharedPreferencesObject(context).getLong(key, value);
	}

	/**
	 * A null default is unboxed for getBoolean and throws NullPointerException.
	 */
	public static Boolean getSharedPreferences(Context context, String key,
			Boolean value) {
		return getSharedPreferencesObject(context).getBoolean(key, value);
	}

	public static String getSharedPreferences(Context context, String key,
			String value) {
		return getSharedPreferencesObject(context).getString(key, value);
	}

	private static SharedPreferences getSharedPreferencesObject(Context context) {
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		return sharedPreferences;
	}

	public static void setEditor(Context context, String key, int value) {
		// commit() writes synchronously on the calling thread; its success result is discarded.
		getEditorObject(context).putInt(key, value).commit();
	}

	/**
	 * A null value throws NullPointerException when unboxed for putBoolean.
	 */
	public static void setEditor(Context context, String key, Boolean value) {
		getEditorObject(context).putBoolean(key, value).commit();
	}

	public static void setEditor(Context context, String key, String value) {
		getEditorObject(context).putString(key, value).commit();
	}

	public static void setEditor(Context context, String key, long value) {
		getEditorObject(context).putLong(key, value).commit();
	}
}
