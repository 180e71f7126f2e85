/*
 * Holds one static Context, mContext, that any class can read; it stays null until something sets
 * it.
 */
package com.android.gaxsh;

import android.app.Application;
import android.content.Context;

/**
 * The application; mContext holds the application context once MainActivity or Ordertj sets it.
 */
public class App extends Application {
	public static Context mContext;
}
