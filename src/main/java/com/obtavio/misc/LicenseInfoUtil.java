/*
 * Converts a LicenseInfo to and from the ";;;"-separated plaintext that gets encrypted, and
 * normalizes encrypted text before decoding. write adds a trailing filler field after the five
 * data fields; read ignores everything past the fifth part and rejects text with fewer than five.
 */
package com.obtavio.misc;

public class LicenseInfoUtil {
	private static final String SEPARATOR = ";;;";
	private static final String DUMMY_CHARACTERS = "k7l9iao";

	public static LicenseInfo read(String plaintext) {
		// split takes a regex, and ";;;" contains no special characters. For example,
		// "a;;;b;;;c;;;d;;;5;;;…" yields name1 "a" through licenseCount "5".
		String[] parts = plaintext.split(SEPARATOR);
		if (parts.length < 5) return null;
		
		LicenseInfo info = new LicenseInfo();
		info.name1 = parts[0];
		info.name2 = parts[1];
		info.name3 = parts[2];
		info.licenseDate = parts[3];
		info.licenseCount = parts[4];
		
		return info;
	}

	public static String write(LicenseInfo info) {
		// String concatenation writes a null field as the text "null", which read then returns as
		// "null".
		String plaintext = info.name1 + SEPARATOR +
				info.name2 + SEPARATOR +
				info.name3 + SEPARATOR +
				info.licenseDate + SEPARATOR +
				info.licenseCount
				+ SEPARATOR + DUMMY_CHARACTERS;
		return plaintext;
	}
	
	public static String prepareEncryptedText(String encrypted) {
		encrypted = encrypted.replace("\n", "");
		encrypted = encrypted.replace("\r", "");
		encrypted = encrypted.replace(" ", "");
		encrypted = encrypted.trim();
		
		return encrypted;
	}

}
