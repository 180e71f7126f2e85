/*
 * Each startDownload call starts a new thread that sends dom and the userid cookie to
 * GetMessageOrder.php and only logs the answer; nothing goes back to the caller or is kept.
 */
package com.android.gaxsh;

import android.os.Binder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The binder JsonService hands to JsonServiceConnection: startDownload fetches the user's new-order
 * message at once, in the background, with the request JsonService polls, and logs the answer.
 */
public class JsonBinder extends Binder {
	public static final String TAG = "JsonBinder";

	public void startDownload() {
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("dom", URLContainer.getDom()));
				// null when Util holds no userid cookie.
				params.add(new BasicNameValuePair("userid", Util.getCookieVal("userid")));
				JSONObject json = new JSONParser().makeHttpRequest(URLContainer.getUrl("GetMessageOrder.php"), "GET", params);
				Log.e(TAG, "startDownload: " + json);
			}
		}).start();
	}
}
