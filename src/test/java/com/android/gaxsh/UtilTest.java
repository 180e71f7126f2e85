/*
 * Checks Util's cookie lookup: null with no cookies, the value for a held name, and null for a
 * name not held. Also checks that md5 gives lowercase hex digits with leading zeros kept, so every
 * hash is 32 characters. setCookies(null) at both ends leaves no cookies behind for other tests.
 */
package com.android.gaxsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;

public class UtilTest {

	@Test
	public void cookieLookup() {
		Util.setCookies(null);
		assertNull(Util.getCookieVal("userid"));
		Util.setCookies(Arrays.<Cookie>asList(new BasicClientCookie("valcode", "v1"), new BasicClientCookie("userid", "7")));
		assertEquals("7", Util.getCookieVal("userid"));
		assertNull(Util.getCookieVal("PHPSESSID"));
		Util.setCookies(null);
	}

	@Test
	public void md5IsLowercaseHexWithLeadingZeros() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.md5("abc"));
		assertEquals("0000000018e6137ac2caab16074784a6", Util.md5("jk8ssl"));
	}
}
