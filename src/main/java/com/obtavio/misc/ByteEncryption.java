/*
 * XORs each input byte with the password's bytes in the given encoding, cycling through the
 * password, and returns a new array. XOR undoes itself, so decrypt simply calls encrypt.
 */
package com.obtavio.misc;

import java.io.UnsupportedEncodingException;

public class ByteEncryption {
	
	public static byte[] decrypt(byte[] bytesIn, String password, String encoding) {
		return encrypt(bytesIn, password, encoding);
	}
	
	public static byte[] encrypt(byte[] bytesIn, String password, String encoding) {
		byte[] bytesPw;
		try {
			bytesPw = password.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// An unknown encoding name is printed and reported as null instead of being thrown.
			return null;
		}

		int byteCount = bytesIn.length;
		int lenPw = bytesPw.length;
		
		// Works on a copy, so the caller's array is left unchanged.
		byte[] ret = new byte[byteCount];
		for (int i=0; i<byteCount; i++) {
			ret[i] = bytesIn[i];
		}
		
		// pw wraps to 0 at the password length. With a 3-byte password, input bytes 0, 1, 2 and 3
		// use password bytes 0, 1, 2 and 0. An empty password makes bytesPw[0] throw
		// ArrayIndexOutOfBoundsException.
		for (int i=0, pw=0; i<byteCount; i++, pw++) {
			if (pw >= lenPw) {
				pw = 0;
			}
			byte byteIn = ret[i];
			byte bytePw = bytesPw[pw];
			ret[i] = (byte) (byteIn ^ bytePw);
		}
		
		return ret;
	}


}
