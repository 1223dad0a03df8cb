package com.ralrovia.pma.utils;

import java.text.Normalizer;

/**
 * Turns accented letters into their plain forms, so names can be used in ids (a team name made
 * into a provisional team id, for example "Diseño" gives "Diseno").
 */
public class UnicodeConverter {

	/**
	 * Removes the accents and other combining marks: "Árbol ñandú" gives "Arbol nandu". Letters
	 * without a plain form and all other characters stay as they are. null gives null.
	 */
	public static String accentsConversion(String text) {
		if (text == null)
			return null;
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}
}
