/*
 * Calls JSONParser.makeHttpRequest directly against the stub server. It shows that GET and POST
 * both send the dom and wsqh parameters, and that any failure gives back an empty JSON object
 * instead of an error.
 */
package com.android.gaxsh;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

public class JSONParserTest extends AppTest {

	private JSONObject request(String file, String method, String wsqh) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// dom is sent on every request, and wsqh is passed even when it is null.
		params.add(new BasicNameValuePair("dom", URLContainer.getDom()));
		params.add(new BasicNameValuePair("wsqh", wsqh));
		return new JSONParser().makeHttpRequest(URLContainer.getUrl(file), method, params);
	}

	@Test
	public void getAndPostSendTheirParameters() throws Exception {
		// wsqh 574 filters the recommended shops down to the one in that district.
		assertEquals(2, request("GetShoptj.php", "GET", null).getJSONArray("slist").length());
		assertEquals("新区便利超市", request("GetShoptj.php", "GET", "574").getJSONArray("slist").getJSONObject(0).getString("pname"));
		assertEquals(1, request("GetShoptj.php", "POST", "574").getJSONArray("slist").length());
	}

	@Test
	public void failureGivesAnEmptyAnswer() throws Exception {
		// An unknown page and a stopped server both give an object with no keys.
		assertEquals(0, request("NoSuchPage.php", "GET", null).length());
		server.stop();
		assertEquals(0, request("GetShoptj.php", "POST", null).length());
		// Starts a fresh stub server and stores it back in the shared field, so whatever runs
		// after this test has a running server.
		server = stubs.StubServer.start();
	}
}
