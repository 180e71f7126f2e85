package com.android.gaxsh;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class JsonServiceConnection implements ServiceConnection {	
	private JsonBinder jsonBinder;

	/**
	 * The binder is cast to JsonBinder, so this connection only works with a service whose onBind
	 * returns one, such as JsonService. The download starts as soon as the binding is made.
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
		// bind the UI with background service
		// Activity hold JsonBinder object, use it to  access the method defined
		// in the service
		jsonBinder = (JsonBinder) service;
		jsonBinder.startDownload();
	}

	public void onServiceDisconnected(ComponentName name) {
	}
}
