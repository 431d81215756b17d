/*
 * Stand-in for the ad SDK's request signing: the signature is the lower-case hex
 * MD5 of the data's UTF-8 bytes.
 */
package com.mj.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Crypto {

	public static String sign(String data) {
		StringBuilder builder = new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(data.getBytes("UTF-8"));
			for (byte b : bytes) {
				builder.append(Integer.toHexString((b & 0xff) | 0x100)
						.substring(1));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}
}
