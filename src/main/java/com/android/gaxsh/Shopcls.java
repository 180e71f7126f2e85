/*
 * Shows a list of shop categories fetched from the server and wires the tab and menu buttons to
 * other screens. onCreate installs StrictMode policies, finds the list and progress bar and calls
 * NetworkOperation, which runs setData on a background thread. setData requests the GetShopcls.php
 * URL with the dom and valcode values and fills productsLisl and g_qty from the JSON reply. The
 * thread then posts mUpdateResults to cHandler, so updateUI runs on the main thread. updateUI
 * binds the list to a ShopclsAdapter, shows the cart count, hides the progress bar and only then
 * attaches the click listeners that onClick handles.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gaxsh.model.Item;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shopcls extends Activity implements View.OnClickListener {

	JSONParser jParser = new JSONParser();
	/**
	 * Resolved once when the class loads, so all instances query the same endpoint.
	 */
	static private String url_shopcls=URLContainer.getUrl("GetShopcls.php");
	private String dom = URLContainer.getDom();
	private ListView lf;
	private ProgressBar pg;
	Button goButton1, goButton2, goButton3, goButton4;
	private String g_qty = null;
	private ImageButton goTab1,goTab3,tbn_sch;
	
	/**
	 * Read from the stored cookie when the activity object is built, not when the request is made,
	 * and sent as the valcode parameter of the category request.
	 */
	String valcode = Util.getCookieVal("valcode");
	
	/**
	 * Filled by setData on the worker thread and read by the adapter only after updateUI runs on
	 * the main thread; items are appended without clearing the list first.
	 */
	List<Item> productsLisl = new ArrayList<Item>();
	List<Item> productsLisr = new ArrayList<Item>();
	/**
	 * Created during field initialisation on the main thread, so runnables posted to it from the
	 * worker thread run on the main thread's looper.
	 */
	final Handler cHandler = new Handler(); 

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopcls);
		// Under this thread policy, network access on the main thread is only logged, while a
		// leaked SQLite or closable object caught by the VM policy below ends the process because
		// of penaltyDeath.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	        .detectDiskReads()
	        .detectDiskWrites()
	        .detectNetwork()
	        .penaltyLog()
	        .build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	        .detectLeakedSqlLiteObjects()
	        .detectLeakedClosableObjects()
	        .penaltyLog()
	        .penaltyDeath()
	        .build());
		lf = (ListView) findViewById(R.id.listlf);
		pg =  (ProgressBar) findViewById(R.id.pg);	
		NetworkOperation();
	}
	protected void NetworkOperation() {

		Thread menuThread = new Thread() {
			@Override
			public void run() {
				// The blocking HTTP request runs here so it stays off the main thread.
				setData();

				// Posting only after setData returns means updateUI sees either the full list and
				// g_qty, or the empty list and a null count when the request did not succeed.
				cHandler.post(mUpdateResults);
			}
		};
		menuThread.start();
	}
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateUI();
		}
	};

	private void updateUI() {
		ShopclsAdapter sadaptel = new ShopclsAdapter(this, productsLisl);
		lf.setAdapter(sadaptel);
		TextView cartnum = (TextView) findViewById(R.id.cartnum);
		cartnum.setText(g_qty);
		pg.setVisibility(View.GONE);

		goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
		goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);
		goButton1 = (Button) findViewById(R.id.tbn_menu1);
		goButton2 = (Button) findViewById(R.id.tbn_menu2);
		goButton3 = (Button) findViewById(R.id.tbn_menu3);
		goButton4 = (Button) findViewById(R.id.tbn_menu4);
		tbn_sch= (ImageButton) findViewById(R.id.tbn_sch);
		// Listeners are attached only here, after the data load, so the buttons do nothing while
		// the progress bar is showing.
		tbn_sch.setOnClickListener(this);
		goTab1.setOnClickListener(this);
		goTab3.setOnClickListener(this);
		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);

	}

	private void setData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dom", dom));
		params.add(new BasicNameValuePair("valcode", valcode));
		// getting JSON Object
		JSONObject json = jParser.makeHttpRequest(url_shopcls, "GET", params);
		try {
			// A reply without a success field throws JSONException, which is only printed, leaving
			// the list empty and showing no tip.
			int success = json.getInt("success");

			// Any success value other than 1 shows the Nopros tip over the empty list.
			if (success==1) {
				// getJSONArray throws rather than returning null when menus is missing, so that
				// case also ends in the catch block; an exception partway through the loop keeps
				// the items added before it.
				JSONArray products = json.getJSONArray("menus");
				g_qty = json.getString("g_qty");
				if (products != null) {

					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);
						Item item = new Item();

						item.setId(c.getString("id"));
						item.setPname(c.getString("pname"));
						item.setPimage(c.getString("pimage"));
						item.setBrief(c.getString("brief"));
						item.setOrder(c.getString("order"));

						productsLisl.add(item);
						
					}
				}

			}else{
			    // Toasts need the main thread, so the Nopros tip is posted there.
			    cHandler.post(new Runnable() {
			        public void run() {
			            Toast.makeText(Shopcls.this, getResources().getString(R.string.Nopros), Toast.LENGTH_LONG).show();
			        }
			    });
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tbn_tab1:  
		    // The first tab closes this screen and returns to the activity below it.
		    this.finish();
		    break;
		case R.id.tbn_sch:  
			    EditText editText = (EditText) findViewById(R.id.schkey);
			    // The typed text, which may be empty, goes to Shoplist as the kw extra.
			    String kw = editText.getText().toString();
			    Intent intent11 = new Intent(this, Shoplist.class);
			    intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			    intent11.putExtra("kw", kw); 
			    startActivity(intent11);
			    break;
		case R.id.tbn_tab3:  
			Intent intab3 = new Intent(this,Carts.class);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			// setFlags replaces the flags instead of adding to them, so the NEW_TASK set just
			// above is dropped and the intent carries only NO_HISTORY and MULTIPLE_TASK; the other
			// menu cases use the same pattern.
			intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY 
			      | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);  
			startActivity(intab3);
			break;
		case R.id.tbn_menu1:  
			// Menu 1 starts a fresh instance of this same screen, which loads the categories
			// again.
			Intent intent1 = new Intent(this,Shopcls.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY 
			      | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);  
			startActivity(intent1);
			break;
		case R.id.tbn_menu2: 
			Intent intent2 = new Intent(this,Infolist.class);   
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY 
			      | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);  
			startActivity(intent2);
			break;
		case R.id.tbn_menu4:  
			Intent intent4 = new Intent(this,Contact.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY 
			      | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);  
			startActivity(intent4);
			break;
		case R.id.tbn_menu3:  
			Intent intent3 = new Intent(this,Member.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY 
			      | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);  
			startActivity(intent3);
			break;
		}

	}
}
