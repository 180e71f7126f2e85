package com.android.gaxsh;

import android.app.Activity;

public class ServiceBtm extends Activity {
}
