/*
 * One method does all the work. It builds a DefaultHttpClient per call and sends the parameters
 * either as a UTF-8 form body for POST or as a query string for any other method. It reads the
 * whole answer as UTF-8 text and parses it, and any failure along the way is logged together with
 * the url.
 */
package com.android.gaxsh;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends a blocking GET or POST with url-encoded parameters and parses the answer as a JSONObject.
 * Callers run it off the main thread, or under a permitAll StrictMode policy.
 */
public class JSONParser {

	/**
	 * @return the server's JSONObject, or an empty one when the request or the parsing fails, so
	 *         that the callers' JSONException paths take over
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse;
			// Any method other than exactly "POST", including null or lowercase "post", is sent as
			// GET.
			if ("POST".equals(method)) {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				httpResponse = httpClient.execute(httpPost);
			} else {
				// For example, GetCarts.php with dom=a and valcode=b is requested as
				// GetCarts.php?dom=a&valcode=b.
				httpResponse = httpClient.execute(new HttpGet(url + "?" + URLEncodedUtils.format(params, "UTF-8")));
			}
			return new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
		} catch (Exception e) {
			Log.e("JSONParser", url + ": " + e);
			return new JSONObject();
		}
	}
}
