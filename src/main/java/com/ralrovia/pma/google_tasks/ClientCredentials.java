package com.ralrovia.pma.google_tasks;

/**
 * Static class that stores the Google API client details.
 */
public class ClientCredentials {
	
	/**
	 * Both are compile-time constants, so callers compile their values in directly.
	 */
	public static final String KEY_CLIENT="mars.cdacb.task_sample";
	public static final String KEY="YOUR_API_KEY";
	/**
	 * Kept for callers; performs no check.
	 */
	public static void errorIfNotSpecified() {
	}
}
