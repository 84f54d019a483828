/*
 * Turns strings into Base64 text and back with the XOR transform from ByteEncryption, using a
 * separate key per product and UTF-8 throughout. Encryption runs string → UTF-8 bytes → XOR →
 * Base64 → string, and decryption runs the same chain in reverse. Null input gives null, and any
 * exception is printed to stderr and reported as null rather than thrown.
 */
package com.obtavio.misc;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * Encrypt & decrypt
 */
public class EncTool {

	private static final String ENCODING = "UTF-8";
	
	/**
	 * Public and non-final, so other code can read or replace this key. Text encrypted under one
	 * key value cannot be decrypted under another.
	 */
	public static String KEY_EASY_XML_EDITOR = "EDITOR_KEY_PLACEHOLDER";
	private static String KEY_XML_ASSISTANT = "ASSISTANT_KEY_PLACEHOLDER";

	public static String encryptDecryptEasyXmlEditor(String plain, boolean encrypt) {
		return encryptDecrypt(plain, KEY_EASY_XML_EDITOR, encrypt);
	}
	
	public static String encryptDecryptXmlAssistant(String plain, boolean encrypt) {
		return encryptDecrypt(plain, KEY_XML_ASSISTANT, encrypt);
	}
	
	public static byte[] getBytes(String text) throws UnsupportedEncodingException {
		byte[] bytesNotEncrypted = text.getBytes(ENCODING);
		return bytesNotEncrypted;
	}
	
	/**
	 * The boolean only chooses the direction. Both directions rely on the same symmetric XOR with
	 * the given key.
	 */
	private static String encryptDecrypt(String plain, String key, boolean encrypt) {
		if (plain == null) {
			return null;
		}
		
		if (encrypt) {
			return encryptBase64(plain, key);
		}
		else {
			return decryptBase64(plain, key);
		}
	}
	
	public static String encryptBase64(String text, String key) {
		try {
			byte[] bytesNotEncrypted = text.getBytes(ENCODING);
			byte[] bytesEncrypted = encryptOrDecrypt(bytesNotEncrypted, key, true);
			
			byte[] bytesBase64 = Base64.getEncoder().encode(bytesEncrypted);
			
			String base64String = new String(bytesBase64, ENCODING);
			return base64String;
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return null;
		}
		
	}
	
	/**
	 * Base64.Decoder.decode throws IllegalArgumentException on malformed input, such as stray
	 * whitespace. That exception is caught below and turned into null, so callers should strip
	 * whitespace first.
	 */
	private static String decryptBase64(String text, String key) {
		if (text == null) {
			return null;
		}
		try {
			byte[] bytesOfText = text.getBytes(ENCODING);
			
			byte[] bytesNotBase64 = Base64.getDecoder().decode(bytesOfText);
			
			if (bytesNotBase64 == null) {
				return null;
			}
			
			byte[] bytesDecrypted = encryptOrDecrypt(bytesNotBase64, key, false);
			if (bytesDecrypted == null) {
				return null;
			}
			
			String decryptedString = new String(bytesDecrypted, ENCODING);
			
			return decryptedString;
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return null;
		}
		
	}
	
	/**
	 * Both branches run the same XOR. The flag is kept so call sites can state their intent.
	 */
	public static byte[] encryptOrDecrypt(byte[] bytes, String password, boolean enc) {
		if (enc) {
			return ByteEncryption.encrypt(bytes, password, ENCODING);
		}
		else {
			return ByteEncryption.decrypt(bytes, password, ENCODING);
		}
	}




}
