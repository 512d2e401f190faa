/*
 * Turns a string into its MD5 digest, written as 32 lowercase hex characters from the string's
 * UTF-8 bytes.
 */
package org.vv.business;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class MD5Utils {

	/**
	 * 返回字符串UTF-8编码的MD5值，32位小写十六进制
	 */
	public static String toMd5(String text) {
		try {
			// Fixing the encoding to UTF-8 gives the same digest for the same text on every
			// device.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// A negative byte prints as its unsigned value, so -1 becomes "ff"; the width of
				// two keeps 0x0a as "0a".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
