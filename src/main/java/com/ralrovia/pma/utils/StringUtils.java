package com.ralrovia.pma.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * String helpers: stored priority/status words shown in the device language, and the escaping of
 * note text sent to and read from the server.
 */
public class StringUtils {

	// Spanish and English forms of the stored priority and status values.
	private static final String[][] WORDS = {
		{ "Alta", "High" },
		{ "Media", "Medium" },
		{ "Baja", "Low" },
		{ "Abierta", "Open" },
		{ "Abierto", "Open" },
		{ "Cerrada", "Closed" },
		{ "Cerrado", "Closed" },
		{ "Pausada", "Paused" },
		{ "Pausado", "Paused" },
		{ "En desarrollo", "In development" }
	};

	/**
	 * Returns a stored priority or status word in the device language (Spanish when the language
	 * is "es", English otherwise). Any other text, "Todos" included, comes back unchanged.
	 */
	public static String stringToLocalLaguange(Context context, String value) {
		if (value == null)
			return null;
		Locale locale = context.getResources().getConfiguration().locale;
		boolean spanish = locale != null && locale.getLanguage().equals("es");
		for (int i = 0; i < WORDS.length; i++) {
			if (value.equalsIgnoreCase(WORDS[i][0]) || value.equalsIgnoreCase(WORDS[i][1]))
				return spanish ? WORDS[i][0] : WORDS[i][1];
		}
		return value;
	}

	/**
	 * Escapes special characters (URL encoding, UTF-8) before a text is sent to the server.
	 */
	public static String encodeString(String value) {
		if (value == null)
			return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Reverses encodeString on a text read from the server. Text that is not validly encoded
	 * comes back unchanged.
	 */
	public static String decodeString(String value) {
		if (value == null)
			return null;
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		} catch (IllegalArgumentException e) {
			return value;
		}
	}
}
