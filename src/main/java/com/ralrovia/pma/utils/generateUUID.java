package com.ralrovia.pma.utils;

import java.util.UUID;

/**
 * Local ids for rows made offline (notes, messages) before the server gives them their own.
 */
public class generateUUID {

	/** A new positive random id. */
	public static long getID() {
		return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
	}

	/** The id after the last stored one, e.g. 41 after 40. */
	public static int getNextID(int last_id) {
		return last_id + 1;
	}
}
