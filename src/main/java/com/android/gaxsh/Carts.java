package com.android.gaxsh;

import android.app.Activity;

public class Carts extends Activity {
}
