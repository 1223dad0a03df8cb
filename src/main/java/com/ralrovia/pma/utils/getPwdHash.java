package com.ralrovia.pma.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password hash check. The hash is the hex SHA-256 of the UTF-8 password; it is the form the server
 * keeps and sends back as the user's password (stored in logins.pwdhash), and the form LockActivity
 * keeps for the secure-notes code.
 */
public class getPwdHash {

	private String password;
	private String storedHash;
	private String hash = "";

	public getPwdHash(String password, String storedHash) {
		this.password = password;
		this.storedHash = storedHash;
	}

	public String calcHash() {
		try {
			hash = computeHash(password);
		} catch (Exception e) {
			e.printStackTrace();
			hash = "";
		}
		return hash;
	}

	public boolean compareHash() {
		return storedHash != null && hash.length() > 0 && hash.equalsIgnoreCase(storedHash);
	}

	public static String computeHash(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.reset();
		byte[] byteData = digest.digest(input.getBytes("UTF-8"));
		return MCrypt.bytesToHex(byteData);
	}
}
