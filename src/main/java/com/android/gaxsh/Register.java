/*
 * Creates a new account. onCreate installs StrictMode policies, binds the register button to
 * reg_save and wires the shared footer. reg_save reads five fields and requires user name,
 * password, name and mobile. It then sends them with act "up" from a worker thread and handles the
 * answer on the UI thread. On success it opens Login and finishes; otherwise it shows the server's
 * message and keeps the form for another try.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity implements View.OnClickListener {

	JSONParser jParser = new JSONParser();
	private Button btm_save;
	private String dom = URLContainer.getDom();
	/**
	 * Register url
	 * **/
	private static String url_register = URLContainer
			.getUrl("GetRegister.php");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * Register
		 * **/
		
		setContentView(R.layout.register);
		
		// Disk and network access on the main thread is only logged, not punished, so such a call
		// appears in the log without stopping the app.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.detectDiskReads()
		.detectDiskWrites()
		.detectNetwork()   // or .detectAll() for all detectable problems
		.penaltyLog()
		.build());
		// penaltyDeath ends the process when a SQLite object or closable is leaked, after logging
		// it. This policy applies to the whole VM, not just this screen.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		.detectLeakedSqlLiteObjects()
		.detectLeakedClosableObjects()
		.penaltyLog()
		.penaltyDeath()
		.build());
		// reg button
		btm_save = (Button) findViewById(R.id.btm_save);
		btm_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reg_save();
			}
		});
		TextView txt_cartnum = (TextView) findViewById(R.id.cartnum);
		txt_cartnum.setVisibility(View.GONE);
		// footer
		goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
		goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);
		goButton1 = (Button) findViewById(R.id.tbn_menu1);
		goButton2 = (Button) findViewById(R.id.tbn_menu2);
		goButton3 = (Button) findViewById(R.id.tbn_menu3);
		goButton4 = (Button) findViewById(R.id.tbn_menu4);
		tbn_sch = (ImageButton) findViewById(R.id.tbn_sch);
		tbn_sch.setOnClickListener(this);
		
		goTab1.setOnClickListener(this);
		goTab3.setOnClickListener(this);
		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);
	}

	public void reg_save() {

		EditText txt_user = (EditText) findViewById(R.id.txt_user);
		EditText txt_UserPwd = (EditText) findViewById(R.id.txt_UserPwd);
		EditText txt_firstname = (EditText) findViewById(R.id.txt_firstname);
		EditText txt_UserEmail = (EditText) findViewById(R.id.txt_UserEmail);
		EditText txt_mobile = (EditText) findViewById(R.id.txt_mobile);
		String userName, userpwd, firstname, email, mobile;
		userName = txt_user.getText().toString();
		userpwd = txt_UserPwd.getText().toString();
		firstname = txt_firstname.getText().toString();
		email = txt_UserEmail.getText().toString();
		mobile = txt_mobile.getText().toString();

		// Fields are checked in this order, and only the first empty one is reported. Email is
		// never checked and may be sent empty.
		if (userName.isEmpty()) {
			Toast.makeText(this, "请输入  会员名!", Toast.LENGTH_LONG).show();
			return;
		}
		if (userpwd.isEmpty()) {
			Toast.makeText(this, "请输入  密码!", Toast.LENGTH_LONG).show();
			return;
		}
		if (firstname.isEmpty()) {
			Toast.makeText(this, "请输入  称呼!", Toast.LENGTH_LONG).show();
			return;
		}
		if (mobile.isEmpty()) {
			Toast.makeText(this, "请输入  手机号!", Toast.LENGTH_LONG).show();
			return;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dom", dom));
		// Uses the same act value as the profile save; only the endpoint differs.
		params.add(new BasicNameValuePair("act", "up"));
		params.add(new BasicNameValuePair("username", userName));
		params.add(new BasicNameValuePair("password", userpwd));
		params.add(new BasicNameValuePair("firstname", firstname));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("mobile", mobile));
		// The request runs off the main thread, and its answer is shown on it.
		new Thread(new Runnable() {
			public void run() {
				// Unlike the profile requests, this one passes "POST" to the parser, and it blocks
				// the worker thread until the answer arrives.
				final JSONObject json = jParser.makeHttpRequest(url_register, "POST", params);
				// The answer is handled on the UI thread because it shows toasts and changes
				// screens.
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							int success = json.getInt("success");
							if (success == 1) {
								// get message
								String message = json.getString("message");
								Toast.makeText(Register.this, message, Toast.LENGTH_LONG).show();
								// Starting an activity from the application context requires
								// FLAG_ACTIVITY_NEW_TASK. finish then removes the filled form from
								// the back stack.
								Intent intent = new Intent(getApplicationContext(), Login.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getApplicationContext().startActivity(intent);
								finish();
							} else {
								// get message
								String message = json.getString("message");
								Toast.makeText(Register.this, message, Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e1) {
						}
					}
				});
			}
		}).start();

	}

	Button goButton1, goButton2, goButton3, goButton4;
	private ImageButton goTab1;
	private ImageButton goTab3;
	private ImageButton tbn_sch;
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The first tab closes the form, discarding whatever has been typed.
		case R.id.tbn_tab1:
			finish();
			break;
		case R.id.tbn_sch:
			EditText txt_schKey = (EditText) findViewById(R.id.schkey);
			// The search key is passed as the "kw" extra even when it is empty.
			String strKey = txt_schKey.getText().toString();
			Intent intent = new Intent(Register.this, Shoplist.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("kw", strKey);
			startActivity(intent);
			break;
		case R.id.tbn_tab3:
			// Each remaining case opens a footer destination, and this screen stays underneath it
			// in the back stack.
			Intent intab3 = new Intent(Register.this, Carts.class);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intab3);
			break;
		case R.id.tbn_menu1:
			Intent intent1 = new Intent(Register.this, Shopcls.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent1);
			break;
		case R.id.tbn_menu2:
			Intent intent2 = new Intent(Register.this, Infolist.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent2);
			break;
		case R.id.tbn_menu4:
			Intent intent4 = new Intent(Register.this, Contact.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent4);
			break;
		case R.id.tbn_menu3:
			Intent intent3 = new Intent(Register.this, Member.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent3);
			break;
		default:
			break;

		}

	}
}
