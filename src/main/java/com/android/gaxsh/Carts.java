/*
 * Shows the current cart. onCreate wires the header, tab and menu buttons to this activity's
 * onClick and then starts LoadCarts. In the background, LoadCarts fetches GetCarts.php with the
 * dom and the valcode and turns each entry of the answer's carts array into an Item. On the main
 * thread it hands that list to a ShopcartAdapter and closes the progress dialog. The buttons only
 * navigate: to checkout, to search, to the other menu screens or to a fresh copy of this cart.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.gaxsh.model.Item;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cart: lists the lines of the valcode's cart from GetCarts.php; its button goes on to
 * checkout through LoadingActivity.
 */
public class Carts extends Activity implements View.OnClickListener {

	Button btm_shopcart, goButton1, goButton2, goButton3, goButton4;
	private ImageButton goTab1, goTab3, tbn_sch;
	private ProgressDialog pDialog;
	JSONParser jParser = new JSONParser();

	/**
	 * Both fields are read once, when the activity object is built, so a valcode cookie set later
	 * reaches only a newly created Carts; valcode is null when Util holds no valcode cookie.
	 */
	private String dom = URLContainer.getDom();
	private String valcode = Util.getCookieVal("valcode");
	/**
	 * Static, so the url is built once when the class loads and is shared by every Carts.
	 */
	private static String url_carts = URLContainer.getUrl("GetCarts.php");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carts);
		findViewById(R.id.cartnum).setVisibility(View.GONE);

		goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
		goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);
		goButton1 = (Button) findViewById(R.id.tbn_menu1);
		goButton2 = (Button) findViewById(R.id.tbn_menu2);
		goButton3 = (Button) findViewById(R.id.tbn_menu3);
		goButton4 = (Button) findViewById(R.id.tbn_menu4);
		tbn_sch = (ImageButton) findViewById(R.id.tbn_sch);
		btm_shopcart = (Button) findViewById(R.id.btm_shopcart);

		tbn_sch.setOnClickListener(this);
		goTab1.setOnClickListener(this);
		goTab3.setOnClickListener(this);
		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);
		btm_shopcart.setOnClickListener(this);

		// Started last, after every listener is set; the list view gets its adapter only when the
		// task's onPostExecute runs.
		new LoadCarts().execute();
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.tbn_tab1:
			// Ends this screen and returns to whatever started it.
			finish();
			break;
		case R.id.btm_shopcart://去结算;
			startActivity(new Intent(this, LoadingActivity.class));
			break;
		case R.id.tbn_sch:
			String kw = ((EditText) findViewById(R.id.schkey)).getText().toString();
			intent = new Intent(this, Shoplist.class);
			// The typed keyword, which may be empty, goes to Shoplist as the kw extra.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("kw", kw);
			startActivity(intent);
			break;
		case R.id.tbn_tab3:
			intent = new Intent(this, Carts.class);
			// Starts a new Carts instead of reusing this one, so its onCreate loads the cart from
			// the server again; NO_HISTORY keeps that copy off the back stack once the user leaves
			// it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent);
			break;
		case R.id.tbn_menu1:
			intent = new Intent(this, Shopcls.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent);
			break;
		case R.id.tbn_menu2:
			intent = new Intent(this, Infolist.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent);
			break;
		case R.id.tbn_menu3:
			intent = new Intent(this, Member.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent);
			break;
		case R.id.tbn_menu4:
			intent = new Intent(this, Contact.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// Loads the cart's lines in the background
	class LoadCarts extends AsyncTask<String, String, List<Item>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Carts.this);
			pDialog.setMessage(getResources().getString(R.string.Loading));
			pDialog.setIndeterminate(false);
			// Not cancelable, so the user can't dismiss it before onPostExecute closes it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected List<Item> doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dom", dom));
			params.add(new BasicNameValuePair("valcode", valcode));

			// A blocking call, which is allowed here because doInBackground runs off the main
			// thread.
			JSONObject json = jParser.makeHttpRequest(url_carts, "GET", params);
			List<Item> productsLis = new ArrayList<Item>();
			try {
				// JSONParser answers a failed request with an empty object, so getInt throws and
				// the catch leaves the list empty; a success value other than 1 also gives an
				// empty list.
				if (json.getInt("success") == 1) {
					JSONArray products = json.getJSONArray("carts");
					// A missing field in entry i throws and ends the loop, so the list keeps
					// entries 0 to i-1: with 5 entries and entry 3 lacking qty, 3 rows are shown.
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);
						Item item = new Item();
						item.setId(c.getString("id"));
						item.setPname(c.getString("pname"));
						item.setSx(c.getString("sx"));
						item.setPrice1(c.getString("price1"));
						item.setQty(c.getString("qty"));
						item.setPrice2(c.getString("price2"));
						productsLis.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return productsLis;
		}

		@Override
		protected void onPostExecute(List<Item> result) {
			super.onPostExecute(result);
			ListView lv = (ListView) findViewById(R.id.list);
			// Runs on the main thread, so the adapter can be set here; an empty list shows an
			// empty cart.
			lv.setAdapter(new ShopcartAdapter(Carts.this, result));
			// Dismissed only after the adapter is in place.
			pDialog.dismiss();
		}
	}
}
