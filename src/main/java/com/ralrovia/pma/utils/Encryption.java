package com.ralrovia.pma.utils;

/**
 * Holds DES settings: UTF-8 for strings and the default Base64 mode.
 */
public class Encryption {
		
	/**
	 * Charset used for encoding / decoding strings. UTF8 should
	 * get the job done.
	 */
	private String charsetName = "UTF8";
	/**
	 * Cipher algorithm.
	 */
	private String algorithm = "DES";

	/**
	 * Mode of operation for Base64 encoding.
	 * DEFAULT = 0, URL_SAFE = 8
	 */
	private int base64Mode = 0;

}
