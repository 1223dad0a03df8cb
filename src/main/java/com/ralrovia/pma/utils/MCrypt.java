package com.ralrovia.pma.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's encoding: AES/CBC with a fixed 16-byte key and IV. Values travel as the hex of the
 * cipher text (bytesToHex on the way out, decrypt(hex) on the way in). The server shares this class.
 */
public class MCrypt {

	private static final String iv = "fedcba9876543210";
	private static final String SecretKey = "0123456789abcdef";

	private IvParameterSpec ivspec;
	private SecretKeySpec keyspec;
	private Cipher cipher;

	public MCrypt() {
		ivspec = new IvParameterSpec(iv.getBytes());
		keyspec = new SecretKeySpec(SecretKey.getBytes(), "AES");
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized byte[] encrypt(String text) throws Exception {
		if (text == null || text.length() == 0)
			throw new Exception("Empty string");
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		return cipher.doFinal(text.getBytes("UTF-8"));
	}

	public synchronized byte[] decrypt(String code) throws Exception {
		if (code == null || code.length() == 0)
			throw new Exception("Empty string");
		cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
		return cipher.doFinal(hexToBytes(code));
	}

	public static String bytesToHex(byte[] data) {
		if (data == null)
			return null;
		StringBuilder str = new StringBuilder(data.length * 2);
		for (byte b : data) {
			str.append(Character.forDigit((b >> 4) & 0xF, 16));
			str.append(Character.forDigit(b & 0xF, 16));
		}
		return str.toString();
	}

	public static byte[] hexToBytes(String str) {
		if (str == null || str.length() < 2)
			return null;
		int len = str.length() / 2;
		byte[] buffer = new byte[len];
		for (int i = 0; i < len; i++) {
			buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return buffer;
	}
}
