package com.android.gaxsh;

import android.app.Activity;

public class SendToWXActivity extends Activity {
}
