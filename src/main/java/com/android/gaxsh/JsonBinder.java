package com.android.gaxsh;

import android.os.Binder;

public class JsonBinder extends Binder {
	public void startDownload() {
	}
}
