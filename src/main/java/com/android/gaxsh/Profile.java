/*
 * Lets a signed-in user view and edit their name, mobile number and address. onCreate reads the
 * user id from the cookie helper, wires the save button and footer, and starts LoadUserinf.
 * LoadUserinf fetches the profile in the background under a non-cancelable progress dialog and
 * fills the three fields. The save button reads those fields back, requires each to be non-empty,
 * and sends them with act "up" to the same endpoint from a plain thread; on success it opens
 * Member and finishes. Both requests share uid, dom, jParser and url_profile.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends Activity implements View.OnClickListener {

	private ProgressDialog pDialog;
	Button goButton1, goButton2, goButton3, goButton4;
	/**
	 * One parser instance serves both the load task and the save thread.
	 */
	JSONParser jParser = new JSONParser();
	private Button btm_save;
	private String dom = URLContainer.getDom();
	/**
	 * Set once in onCreate and sent as "uid" with both the load and the save request.
	 */
	private String uid = null;
	/**
	 * Profile url
	 * **/
	private static String url_profile = URLContainer
			.getUrl("GetProfile.php");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile);
		// Taken from the cookie helper, so it reflects whatever login cookie exists when the
		// screen opens.
		uid = Util.getCookieVal("userid");
		// save button
		btm_save = (Button) findViewById(R.id.btm_save);
		btm_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText txt_firstname = (EditText) findViewById(R.id.txt_firstname);
				EditText txt_mobile = (EditText) findViewById(R.id.txt_mobile);
				EditText txt_address = (EditText) findViewById(R.id.txt_address);
				String firstname = txt_firstname.getText().toString();
				String mobile = txt_mobile.getText().toString();
				String address = txt_address.getText().toString();
				// Fields are checked in order: name, mobile, address. The first empty one shows a
				// toast and stops the save before any request is made.
				if (firstname == null || firstname.isEmpty()) {
					Toast.makeText(Profile.this, "请输入 称呼!", Toast.LENGTH_LONG)
							.show();
					return;
				}
				if (mobile == null || mobile.isEmpty()) {
					Toast.makeText(Profile.this, "请输入 手机号!", Toast.LENGTH_LONG)
							.show();
					return;
				}
				if (address == null || address.isEmpty()) {
					Toast.makeText(Profile.this, "请输入 地址!", Toast.LENGTH_LONG)
							.show();
					return;
				}

				// Goes to the same endpoint as the load request; act "up" and the three field
				// values are what set a save apart from a read.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("dom", dom));
				params.add(new BasicNameValuePair("act", "up"));
				params.add(new BasicNameValuePair("uid", uid));
				params.add(new BasicNameValuePair("firstname", firstname));
				params.add(new BasicNameValuePair("mobile", mobile));
				params.add(new BasicNameValuePair("address", address));
				// The request runs off the main thread, and its answer is shown on it.
				new Thread(new Runnable() {
					public void run() {
						// Blocks this worker thread until the server answers. The result is then
						// handed to the UI thread, because the toasts and navigation touch the UI.
						final JSONObject json = jParser.makeHttpRequest(url_profile, "GET",
								params);
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									int success = json.getInt("success");
									// On success the server's message is shown, Member opens from
									// the clicked view's context, and this screen finishes.
									// Otherwise only the message is shown, and the form stays open
									// for another try.
									if (success == 1) {
										// get message
										String message = json.getString("message");
										Toast.makeText(Profile.this, message, Toast.LENGTH_LONG)
												.show();
										Context context = v.getContext();
										Intent intent = new Intent(context, Member.class);
										context.startActivity(intent);
										finish();
									} else {
										// get message
										String message = json.getString("message");
										Toast.makeText(Profile.this, message, Toast.LENGTH_LONG)
												.show();
									}

								} catch (JSONException e1) {
								}
							}
						});
					}
				}).start();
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

		// 加载用户信息
		new LoadUserinf().execute();
	}

	private ImageButton goTab1;
	private ImageButton goTab3;
	private ImageButton tbn_sch;
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tbn_tab1:
			finish();
			break;
		// The typed search key is passed as the "kw" extra to Shoplist, even when it is empty.
		case R.id.tbn_sch:
			EditText txt_schKey = (EditText) findViewById(R.id.schkey);
			String strKey = txt_schKey.getText().toString();
			Intent intent = new Intent(Profile.this, Shoplist.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("kw", strKey);
			startActivity(intent);
			break;
		case R.id.tbn_tab3:
			Intent intab3 = new Intent(Profile.this, Carts.class);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intab3);
			break;
		case R.id.tbn_menu1:
			Intent intent1 = new Intent(Profile.this, Shopcls.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent1);
			break;
		case R.id.tbn_menu2:
			Intent intent2 = new Intent(Profile.this, Infolist.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent2);
			break;
		case R.id.tbn_menu4:
			Intent intent4 = new Intent(Profile.this, Contact.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent4);
			break;
		case R.id.tbn_menu3:
			Intent intent3 = new Intent(Profile.this, Member.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent3);
			break;
		default:
			break;

		}

	}

	/**
	 * load userinf
	 * **/
	class LoadUserinf extends AsyncTask<String, String, JSONObject> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the user waits on it until onPostExecute
			// dismisses it.
			pDialog = new ProgressDialog(Profile.this);
			pDialog.setMessage(getResources().getString(R.string.Loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting the user info from url
		 * */
		protected JSONObject doInBackground(String... args) {
			// Building Parameters
			JSONObject userinf = null;
			// Sends dom and uid but no act, which is what separates this read from the save
			// request.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dom", dom));
			params.add(new BasicNameValuePair("uid", uid));
			JSONObject json = jParser.makeHttpRequest(url_profile, "GET",
					params);
			try {
				// Checking for SUCCESS TAG
				int success = json.getInt("success");

				if (success == 1) {

					// Only the first element of "userinf" is used. An empty array or a missing key
					// throws JSONException, which is printed and leaves the result null.
					JSONArray userinfs = json.getJSONArray("userinf");
					if (userinfs != null) {
						JSONObject c = userinfs.getJSONObject(0);
						userinf = c;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Null stands for every case with nothing to show: a failure code, missing data or a
			// parse error.
			return userinf;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(JSONObject userinf) {
			super.onPostExecute(userinf);
			// A null result leaves the fields blank. A missing key stops filling at that field,
			// leaving the fields after it unchanged.
			if (userinf != null) {
				try {
					EditText txt_firstname = (EditText) findViewById(R.id.txt_firstname);
					EditText txt_mobile = (EditText) findViewById(R.id.txt_mobile);
					EditText txt_address = (EditText) findViewById(R.id.txt_address);
					txt_firstname.setText(userinf.getString("firstname"));
					txt_mobile.setText(userinf.getString("mobile"));
					txt_address.setText(userinf.getString("address"));
				} catch (JSONException e) {
				}
			}
			// Runs on both paths, including a null result, so the dialog closes whenever the task
			// finishes.
			pDialog.dismiss();
		}

	}
}
