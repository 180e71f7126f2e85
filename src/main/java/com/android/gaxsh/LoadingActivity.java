/*
 * Shows a splash layout for 1.5 seconds, then opens Shopcart and finishes itself so Back does not
 * return to it.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class LoadingActivity extends Activity {
	// show this Activity for 1.5 seconds
	private final int WAIT_TIME = 1500;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);
		ImageButton goTab3 = (ImageButton)findViewById(R.id.tbn_tab3);
		// The cart button and its count are hidden on this screen.
		goTab3.setVisibility(View.GONE);
		TextView cartnum = (TextView)findViewById(R.id.cartnum);
		cartnum.setVisibility(View.GONE);

		// The Handler is created on the main thread, so the Runnable runs there after WAIT_TIME
		// milliseconds.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent mainIntent = new Intent(LoadingActivity.this,
								Shopcart.class);
				LoadingActivity.this.startActivity(mainIntent);
				LoadingActivity.this.finish();
			}

			private void sleep(int i) {
				sleep(1000);
			}
		}, WAIT_TIME);
	}
}
