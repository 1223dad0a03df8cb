package com.ralrovia.pma.utils;

import java.io.IOException;

/**
 * Base64 text for the bytes CookieManager keeps in the preferences (serialized cookies), with the
 * method names of the public-domain Base64 class: encodeBytes and decode. The work is done by
 * android.util.Base64.
 */
public class Base64 {

	private Base64() {
	}

	/** One line of Base64 text, without line breaks. */
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	/** The bytes of Base64 text; IOException when the text is not Base64. */
	public static byte[] decode(String s) throws IOException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException("bad Base64 input", e);
		}
	}
}
