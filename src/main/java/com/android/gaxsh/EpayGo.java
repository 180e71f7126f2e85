package com.android.gaxsh;

import android.app.Activity;

public class EpayGo extends Activity {
}
