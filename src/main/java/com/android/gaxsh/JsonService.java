/*
 * Runs a background poller that asks the server every five seconds for new order messages for the
 * user and raises a notification with sound for each message it gets. onCreate reads the user id,
 * prepares one shared Notification and a PendingIntent to ServiceBtm, and starts MessageThread.
 * onDestroy stops the thread by clearing its flag and interrupting its sleep. getMessageServer is
 * the poll itself and returns an empty string when there is nothing to report.
 */
package com.android.gaxsh;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonService extends Service {
	public static final String TAG = "JsonService";
	private static String url_getmsgorder = URLContainer.getUrl("GetMessageOrder.php");
	private String dom = URLContainer.getDom();
	JSONParser jParser = new JSONParser();
	JSONArray products = null;
	private String userid = null;
	private MessageThread messageThread = null;
	private PendingIntent pendingIntent = null;
	private NotificationManager notificationManager = null;
	/**
	 * Starts at 1 and is incremented before each notify, so messages use ids 2, 3 and so on and
	 * none replaces an earlier one; id 1 is the foreground entry.
	 */
	private int NotificationId = 1;
	private Notification notification = null;
	private JsonBinder jsonBinder = new JsonBinder();

	public IBinder onBind(Intent arg0) {
		// call back Activity
		return jsonBinder;
	}

	// call back when the service started
	public void onCreate() {
		// Read once; a later change to the cookie is not seen until the service is created again.
		userid = Util.getCookieVal("userid");
		Log.e(TAG, "onCreate() executed");
		
		notification = new Notification(R.drawable.logo, "贵安新生活", System.currentTimeMillis());

		// create PendingIntent for redirecting to UI
		Intent myIntent = new Intent(this, ServiceBtm.class);
		pendingIntent = PendingIntent.getActivity(this, 0, myIntent, 0);
		// Use sound to inform user
		notification.defaults = Notification.DEFAULT_SOUND;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// run the polling Thread
		messageThread = new MessageThread();
		messageThread.isrunning = true;
		messageThread.start();
		super.onCreate();
	}
	
	public String getMessageServer(){
		String newmessage = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dom", dom));
		params.add(new BasicNameValuePair("userid", userid));
		JSONObject json = jParser.makeHttpRequest(url_getmsgorder, "GET", params);
		
		try {
			// A success value other than 1, or a missing key, gives the empty string that
			// MessageThread skips.
			if (json.getInt("success") == 1) {
				newmessage = json.getString("message");
			}else{
				newmessage = "";
			}
		} catch (JSONException e) {
		}
		return newmessage;
	}

	// call back when the service stopped
	public void onDestroy() {
		Log.e(TAG, "onDestroy() executed");
		messageThread.isrunning = false;
		// An interrupt during sleep lands in the catch below; the loop then finds isrunning false
		// and ends.
		messageThread.interrupt();
		super.onDestroy();
	}

	// call back when the service be started
	public int onStartCommand(final Intent intent, final int flags,
					final int startId) {
		Log.e(TAG, "onStartCommand() executed");
		new Thread(new Runnable() {
			public void run() {
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * start Loop Thread
	 */
	class MessageThread extends Thread {
		// set flag true to keep this Thread alive
		public boolean isrunning = true;

		public void run() {
			while (isrunning) {
				try {
					// poll every 5 seconds
					Thread.sleep(5000);
					String newmessage = JsonService.this.getMessageServer();
					if (newmessage == null || "".equals(newmessage))continue;
						JsonService.this.notification.setLatestEventInfo(
											JsonService.this,
											"有新订单哦",
											newmessage, JsonService.this.pendingIntent);
					// start as the Foreground service
					JsonService.this.startForeground(1,JsonService.this.notification);
					JsonService.this.NotificationId++;
					JsonService.this.notification.flags |= Notification.FLAG_AUTO_CANCEL;
					JsonService.this.notificationManager.notify(JsonService.this.NotificationId,JsonService.this.notification);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
