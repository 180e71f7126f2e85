/*
 * Lists menu categories in two columns: onCreate takes "sid" and "pid" from the intent and starts
 * a worker thread that calls GetMenus.php. The worker fills two lists by alternating rows, then
 * posts to a main-thread Handler so updateUI can bind both lists to MenusAdapter and show the cart
 * count. The post comes after setData in the same thread, so the lists and g_qty are fully written
 * before updateUI reads them. If the server does not report success, Orders is opened with the
 * same sid and pid instead.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.gaxsh.model.Item;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Menus extends Activity implements View.OnClickListener {
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	/**
	 * Resolved once per instance and sent as the "dom" request parameter.
	 */
	private String dom =  URLContainer.getDom();
	/**
	 * sid and pid come from the starting intent; g_qty is written by setData and read by updateUI,
	 * staying null if the request did not succeed.
	 */
	private String sid =  null;
	private String pid =  null;
	private String g_qty =  null;

	private ProgressDialog pDialog;
	private ProgressBar pg;

	/**
	 * Read when the instance is constructed, before onCreate, and sent with each category request.
	 */
	String valcode=Util.getCookieVal("valcode");

	private ImageButton goTab1,goTab3;
	private ListView lf,lr;
	Button goButton1,goButton2,goButton3,goButton4;

	// url to get the menu categories
	private static String url_menus = URLContainer.getUrl("GetMenus.php");

	/**
	 * Left list receives even-indexed categories and right list odd-indexed ones; both are only
	 * appended to, and only by the worker thread before the post.
	 */
	List<Item> productsLisl = new ArrayList<Item>();
	List<Item> productsLisr = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		// The thread policy logs disk and network use on this thread; the VM policy kills the
		// process on leaked closables or SQLite objects.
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

		// On API levels above 9 this replaces the detecting thread policy set above with
		// permitAll, so only the VM policy keeps reporting.
		if (Build.VERSION.SDK_INT > 9){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Intent intent = getIntent();
		sid = intent.getStringExtra("sid");
		pid = intent.getStringExtra("pid");
		goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
		goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);

		goButton1 = (Button) findViewById(R.id.tbn_menu1);
		goButton2 = (Button) findViewById(R.id.tbn_menu2);
		goButton3 = (Button) findViewById(R.id.tbn_menu3);
		goButton4 = (Button) findViewById(R.id.tbn_menu4);

		goTab1.setOnClickListener(this);
		goTab3.setOnClickListener(this);
		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);

		lf = (ListView) findViewById(R.id.listlf);
		lr = (ListView) findViewById(R.id.listrt);
		pg = (ProgressBar) findViewById(R.id.pg);
		NetworkOperation();
	}

	/**
	 * Each call starts a new thread; onCreate calls it once per instance.
	 */
	protected void NetworkOperation() {
		// Create a new thread
		Thread menuThread = new Thread() {
			public void run() {
				setData();
				// Posting after setData returns is what orders the UI update after the data load.
				cHandler.post(mUpdateResults);
			}
		};
		menuThread.start();

	}

	/**
	 * Created during construction on the main thread, so runnables posted to it run on the main
	 * thread, where views may be touched.
	 */
	final Handler cHandler = new Handler();

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateUI();
		}
	};

	/**
	 * Both adapters receive the same sid, so a tap in either column carries it to the next Menus.
	 */
	private void updateUI() {
		MenusAdapter sadaptel=new MenusAdapter(Menus.this, productsLisl,sid);
		lf.setAdapter(sadaptel);

		MenusAdapter sadapter=new MenusAdapter(Menus.this, productsLisr,sid);
		lr.setAdapter(sadapter);

		TextView cartnum =  (TextView) findViewById(R.id.cartnum);
		cartnum.setText(g_qty);


		// The spinner is hidden only here, so it stays visible until the worker has posted.
		pg.setVisibility(View.GONE);
	}

	private void setData() {
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dom", dom));
		params.add(new BasicNameValuePair("valcode", valcode));
		params.add(new BasicNameValuePair("sid", sid));
		params.add(new BasicNameValuePair("pid", pid));

		// getting JSON string from URL
		JSONObject json = jParser.makeHttpRequest(url_menus, "GET", params);

		try {

				// A success value other than 1 sends the user to Orders rather than building the
				// lists.
				if (json.getInt("success") == 1) {
					JSONArray products = json.getJSONArray("cates");
					g_qty=json.getString("g_qty");
					if (products != null) {
						// looping through all categories, alternating between the left and right lists

						for (int i = 0; i < products.length(); i++) {
							JSONObject c = products.getJSONObject(i);
							Item item=new Item();
							item.setId(c.getString("id"));
							item.setPname(c.getString("pname"));
							item.setPimage(c.getString("pimage"));

							// With five categories, indices 0, 2 and 4 go left and 1 and 3 go
							// right, so the left column is one longer whenever the count is odd.
							if((i%2)==0){
								productsLisl.add(item);
							}else{
								productsLisr.add(item);
							}
						}
					}
				}else {
					// setData is a method of Menus, so this intent is built from the activity; pid
					// is passed under the key "_id".
					Intent i = new Intent(this, Orders.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					i.putExtra("sid", sid);
					i.putExtra("_id", pid);
					startActivity(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}


	}

	/**
	 * Unlike Member, these intents keep only NEW_TASK, since each case calls setFlags once.
	 */
	@Override
	public void onClick(View arg0) {
		Intent int1,intab3;
		switch (arg0.getId()) {
			case R.id.tbn_tab1:
				Menus.this.finish();
				break;

			case R.id.tbn_tab3:
				intab3 = new Intent(this, Carts.class);
				intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intab3);
				break;


			case R.id.tbn_menu1:
				int1 = new Intent(this,Shopcls.class);
				int1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(int1);
				break;
			case R.id.tbn_menu2:
				int1 = new Intent(this,Infolist.class);
				int1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(int1);
				break;

			case R.id.tbn_menu4:
				int1 = new Intent(this,Contact.class);
				int1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(int1);
				break;

			case R.id.tbn_menu3:
				int1 = new Intent(this,Member.class);
				int1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(int1);
				break;
			default:
				break;
		}
	}

}
