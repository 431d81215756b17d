/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters, or an empty string if
 * hashing fails.
 */
package com.drameria.szhuoweiwannengjiami.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5EncodeUtil {

	/**
	 * 小写十六进制的MD5值(UTF-8字节)
	 */
	public static String getMd5Value(String str) {
		StringBuilder builder = new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			for (byte b : bytes) {
				// OR-ing 0x100 keeps a leading zero: byte 0x0a gives "10a", and dropping its first
				// character leaves "0a".
				builder.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}
}
