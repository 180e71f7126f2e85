/*
 * Builds a TextView in code that reports whether one named service class is among the running
 * services, then lists every running service class name.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

public class RunningService extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	TextView mTextView = new TextView(this);
	ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	// The system returns at most 30 running services, so both checks see only those.
	List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(30);
	boolean b = MusicServiceIsStart(mServiceList,
	"com.android.launcher2.MusicService");
	mTextView.setText("the service u need to judge is:" + b + "\n"
	+ "all is: " + "\n" + getServiceClassName(mServiceList));
	setContentView(mTextView);
	 
	}
	/**
	 * Scans for an exact class-name match and returns at the first hit; an empty list gives false.
	 */
	private boolean MusicServiceIsStart(
	List<ActivityManager.RunningServiceInfo> msl, String className) {
	int count = 0;
	while (count < msl.size()) {
	if (className.equals(msl.get(count).service.getClassName())) {
	return true;
	}
	count++;
	}
	return false;
	}
	/**
	 * Puts a newline after each class name; an empty list gives an empty string.
	 */
	private String getServiceClassName(
	List<ActivityManager.RunningServiceInfo> msl) {
	String mClassName = "";
	int count = 0;
	while (count < msl.size()) {
	mClassName += msl.get(count).service.getClassName() + "\n";
	count++;
	}
	return mClassName;
	}

}
