/*
 * A static holder shared by all screens. setCookies stores the given list itself, so later changes
 * to that list show through, and getCookieVal scans it by name. md5 hashes a string.
 */
package com.android.gaxsh;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Holds the cookies copied from loopj's PersistentCookieStore, for screens that send valcode or
 * userid with their requests.
 */
public class Util {
	private static List<Cookie> cookies;

	public static void setCookies(List<Cookie> cks) {
		cookies = cks;
	}

	/**
	 * @return the value of the named cookie, or null when there is none
	 */
	public static String getCookieVal(String name) {
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				// When several cookies share the name, the first one wins.
				if (cookie.getName().equals(name)) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * @return the lowercase hex MD5 of the UTF-8 bytes of s
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			// Signum 1 keeps the number positive, and %032x pads it back to 32 digits when the
			// digest starts with zero bytes.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
