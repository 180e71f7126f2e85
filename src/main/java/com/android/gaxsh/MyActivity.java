/*
 * Shows a start screen: it loads the myactivity layout, installs StrictMode policies, and routes
 * the bottom bar, cart tab and search icon to one onClick that dispatches by view id. Unlike
 * Member it makes no login check and leaves the cart tab visible.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class MyActivity extends Activity implements View.OnClickListener {
	private ImageButton goTab1,goTab3,tbn_sch;
	Button goButton1,goButton2,goButton3,goButton4;
	String valcode=Util.getCookieVal("valcode");

   /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myactivity);
		// Unlike Menus, nothing here relaxes this thread policy, so network or disk use on the
		// main thread is logged; leaked closables still kill the process through the VM policy.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads()
				.detectDiskWrites()
				.detectNetwork()   // or .detectAll() for all detectable problems
				.penaltyLog()
				.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects()
				.penaltyLog()
				.penaltyDeath()
				.build());
		goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
		goTab3= (ImageButton) findViewById(R.id.tbn_tab3);

		goButton1 = (Button) findViewById(R.id.tbn_menu1);
		goButton2 = (Button) findViewById(R.id.tbn_menu2);
		goButton3 = (Button) findViewById(R.id.tbn_menu3);
		goButton4 = (Button) findViewById(R.id.tbn_menu4);
		tbn_sch = (ImageButton) findViewById(R.id.tbn_sch);

		tbn_sch.setOnClickListener(this);
		tbn_sch.setOnClickListener(this);
		goTab1.setOnClickListener(this);
		goTab1.setOnClickListener(this);
		goTab3.setOnClickListener(this);
		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);
    }

	/**
	 * Each case either closes this screen or starts one target screen; unmatched ids do nothing.
	 */
	@Override
	public void onClick(View arg0) {
		Intent int1,intab3;
		String kw;
		switch (arg0.getId()) {
			case R.id.tbn_tab1:
				MyActivity.this.finish();
				break;
			case R.id.tbn_sch:
				// The search text is read at click time and passed as "kw"; an empty field sends
				// an empty string.
				EditText schkey= (EditText)findViewById(R.id.schkey);
				kw = schkey.getText().toString();
				int1 = new Intent(this, Shoplist.class);
				int1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int1.putExtra("kw",kw);
				startActivity(int1);
				break;

			case R.id.tbn_tab3:
				intab3 = new Intent(this, Carts.class);
				intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// setFlags overwrites the earlier call, leaving only NO_HISTORY and MULTIPLE_TASK
				// on this and the following menu intents.
				intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intab3);
				break;
			case R.id.tbn_menu1:
				int1 = new Intent(this,Shopcls.class);
				int1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(int1);
				break;
			case R.id.tbn_menu2:
				int1 = new Intent(this,Infolist.class);
				int1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(int1);
				break;

			case R.id.tbn_menu4:
				int1 = new Intent(this,Contact.class);
				int1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(int1);
				break;

			// Member itself redirects to Login when no "userid" cookie is present.
			case R.id.tbn_menu3:
				int1 = new Intent(this,Member.class);
				int1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(int1);
				break;

			default:
				break;
		}
	}

}
