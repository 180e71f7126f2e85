/*
 * Shows one order's details: onCreate takes the order id from the "id" extra, wires the search
 * button and the footer buttons to this activity's onClick, and starts LoadOrders. LoadOrders
 * shows a blocking progress dialog and fetches the order from GetOrderdetal.php with the dom and
 * id parameters off the main thread. Back on the main thread it fills the order fields, hides the
 * discount rows that have no positive value, and lists the cart lines in a ListView sized to fit
 * all its rows. pDialog and productsList are the state the task's steps share, and a result code
 * of 100 from a child activity restarts the screen with the same intent.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends Activity implements View.OnClickListener {
	Button btm_back;

	Button goButton1, goButton2, goButton3,goButton4; 


	JSONParser jParser = new JSONParser();
	ArrayList<HashMap<String, Object>> productsList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Both values are read once, dom per instance and the order URL once for the class, and both
	 * are used by every request.
	 */
	private String dom = URLContainer.getDom();
	private static String url_userorder = URLContainer.getUrl("GetOrderdetal.php");
	private ProgressDialog pDialog;

	private ImageButton goTab1, goTab3; 
	private ImageButton tbn_sch;

	/**
	 * Stays empty when the starting intent has no extras, and the request is then sent with an
	 * empty id.
	 */
	private String id = ""; 

	Bundle map = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail);
 
		// get order id from intent
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras(); 
		if( bundle !=null ){
		  id = intent.getStringExtra("id");
		}

		// hide cart num
		TextView cartnum = (TextView) findViewById(R.id.cartnum);
		cartnum.setVisibility(View.GONE);

		// footer
		goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
		goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);
	 
		goButton1 = (Button) findViewById(R.id.tbn_menu1);
		goButton2 = (Button) findViewById(R.id.tbn_menu2);
		goButton3 = (Button) findViewById(R.id.tbn_menu3);
		goButton4 = (Button) findViewById(R.id.tbn_menu4);
		tbn_sch = (ImageButton) findViewById(R.id.tbn_sch); 
		
		// All seven buttons share onClick, which dispatches on the view id.
		tbn_sch.setOnClickListener(this);

		goTab1.setOnClickListener(this);
	 	goTab3.setOnClickListener(this);

		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);

		// Loading order in Background Thread
		new LoadOrders().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// reload this screen when a child activity reports a change
		if (resultCode == 100) {
			// Restarting with getIntent() keeps the original extras, so the reloaded screen
			// fetches the same order id.
			Intent intent = getIntent();
			finish();
			startActivity(intent); 
		}
	 
	} 
	
	@Override
	public void onClick(View view) {
		Intent intab;
		switch (view.getId()) {
		
		case R.id.tbn_tab1:  
			// The first footer tab just closes this screen and returns to whatever started it.
			finish();
			break;

		case R.id.tbn_sch:

		   // The search text is passed as it stands, so an empty box still opens Shoplist with an
		   // empty "kw".
		   String kw = ((EditText) findViewById(R.id.schkey)).getText().toString();  
		   
		   Intent intent = new Intent(this, Shoplist.class);
		   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   intent.putExtra("kw", kw);
 
		   startActivity(intent);	

		  break;		
		case R.id.tbn_tab3:
			// Each footer case starts its target activity without finishing this one.
			intab = new Intent(OrderDetail.this, Carts.class);
			intab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// setFlags overwrites the NEW_TASK flag set just above, so only NO_HISTORY and
			// MULTIPLE_TASK are kept; the cases below repeat the same pattern.
			intab.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);  
			startActivity(intab);
			break;
		case R.id.tbn_menu1:
			intab = new Intent(OrderDetail.this, Orders.class);
			intab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intab.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);  
			startActivity(intab);
			break;

		case R.id.tbn_menu2:
			intab = new Intent(OrderDetail.this, Infolist.class);
			intab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intab.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intab);
			break;

		case R.id.tbn_menu4:
			intab = new Intent(OrderDetail.this, Contact.class);
			intab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intab.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intab);
			break;
		case R.id.tbn_menu3:
			intab = new Intent(OrderDetail.this, Member.class);
			intab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intab.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intab);
			break;
		}

	}

	/**
	 * Background Async Task to load the order details by making HTTP Request
	 * */
	class LoadOrders extends AsyncTask<String, String, JSONObject> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept in the field so that onPostExecute can dismiss it; because it
			// cannot be cancelled, it blocks the screen until then.
			pDialog = new ProgressDialog(OrderDetail.this);
			pDialog.setMessage(getResources().getString(R.string.Loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting the order details from url
		 * */
		@Override
		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dom", dom));
			params.add(new BasicNameValuePair("id", id));

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_userorder, "GET", params);

			// The whole response is returned only when "success" is 1; any other value, or a
			// missing or non-numeric key, gives null, so onPostExecute can tell a usable reply by
			// checking for null alone.
			try {
				int success = json.getInt("success");
				if (success == 1) {
					// successfully received order details
					return json;
				}
			} catch (JSONException e) {
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(JSONObject json) { 

			super.onPostExecute(json);
			
			// On a null result only the dialog is dismissed, and the layout keeps its default
			// texts.
			if (json != null) {

				// get order info
				TextView ids = (TextView) findViewById(R.id.id);
				TextView OrderID = (TextView) findViewById(R.id.OrderID); 
				TextView OrderDato = (TextView) findViewById(R.id.OrderDato); 
				TextView firstname = (TextView) findViewById(R.id.firstname); 
				TextView tlf = (TextView) findViewById(R.id.tlf); 
				TextView otid = (TextView) findViewById(R.id.otid); 
				TextView adr = (TextView) findViewById(R.id.adr); 
				TextView order_time = (TextView) findViewById(R.id.order_time); 
				TextView besked = (TextView) findViewById(R.id.besked); 
				TextView paymethod = (TextView) findViewById(R.id.paymethod); 
				TextView SubTotal = (TextView) findViewById(R.id.SubTotal); 
				TextView levering = (TextView) findViewById(R.id.levering); 
				TextView prcyhq = (TextView) findViewById(R.id.prcyhq); 
				TextView prcjb = (TextView) findViewById(R.id.prcjb); 
				TextView prcfmy = (TextView) findViewById(R.id.prcfmy); 
				
				LinearLayout rabat1 = (LinearLayout) findViewById(R.id.rabat1); 
				LinearLayout rabat0 = (LinearLayout) findViewById(R.id.rabat0); 
				LinearLayout account = (LinearLayout) findViewById(R.id.account); 
				TextView Total = (TextView) findViewById(R.id.Total); 
				
		        ListView lv = (ListView) findViewById(R.id.list); 
				
				// display order info
				try { 
					// Getting order array
					JSONArray order = json.getJSONArray("order"); 
					// Only the first element of "order" is read; an empty array throws here and
					// skips every order field.
					JSONObject o = order.getJSONObject(0);
					ids.setText(o.getString("id"));
					OrderID.setText(o.getString("OrderID"));
					OrderDato.setText(o.getString("OrderDato"));
					firstname.setText(o.getString("firstname"));
					tlf.setText(o.getString("tlf"));
					otid.setText(o.getString("otid"));
					adr.setText(o.getString("adr"));
					// The order time is shown only when it is longer than five characters, so
					// shorter values leave the layout's text in place.
					if(o.getString("order_time").length()>5) order_time.setText(o.getString("order_time"));
					// Joins the payment method and the ispay value with one space, for example
					// "card" and "1" give "card 1".
					paymethod.setText(o.getString("paymethod")+" "+o.getString("ispay"));
					besked.setText(o.getString("besked"));
					SubTotal.setText(o.getString("SubTotal"));
					levering.setText(o.getString("levering"));
					
					// Each discount row shows the parsed number, e.g. "5" becomes "5.0"; zero,
					// negative or no number (an empty field) hides the whole row.
					Double prcyhq_val = o.optDouble("prcyhq");
			        if( prcyhq_val > 0){
					    prcyhq.setText(prcyhq_val.toString()); 
					}else{
						rabat1.setVisibility(View.GONE); 
					}
			        Double prcjb_val = o.optDouble("prcjb");
			        if( prcjb_val > 0){
					    prcjb.setText(prcjb_val.toString()); 
					}else{
						rabat0.setVisibility(View.GONE); 
					}
 			        
			        Double prcfmy_val = o.optDouble("prcfmy");
			        if( prcfmy_val > 0){
					    prcfmy.setText(prcfmy_val.toString()); 
					}else{
						account.setVisibility(View.GONE); 
					}
			        
					Total.setText(o.getString("Total"));
					 
				} catch (JSONException e) {
					// A missing key other than a discount stops filling the remaining order
					// fields, but the cart list below still loads.
					e.printStackTrace();
				}
 
				// display carts info
				try { 
					// Getting Array of Products
					JSONArray products = json.getJSONArray("carts");
					
				    // looping through all cart items
				    if (products != null) {
				    	for (int i = 0; i < products.length(); i++) {
				    		// Each cart line becomes a map whose keys match the from-array of the
				    		// SimpleAdapter below; a line missing any key throws and ends the
				    		// loop, keeping the lines already added.
				    		JSONObject c = products.getJSONObject(i);
				    		// creating new HashMap 
				            HashMap<String, Object> map = new HashMap<String, Object>();
				            // adding each child node to HashMap key => value
				            map.put("id",c.getString("id"));  
				            map.put("pname", c.getString("pname"));
				            map.put("price1", c.getString("price1"));
				            map.put("qty", c.getString("qty"));
				            map.put("price2", c.getString("price2")); 
				           
				            // adding HashList to ArrayList
				            productsList.add(map); 
				    	}
				    } 
 
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				
				// Each key is copied into the view with the id at the same index in detail_item,
				// for example "qty" into R.id.qty.
				SimpleAdapter sadapter = new SimpleAdapter( getApplicationContext(), 
														productsList, R.layout.detail_item, 
											            new String[] { "id","pname", "price1", "qty", "price2" },
											            new int[] { R.id.id, R.id.pname,  R.id.price1, R.id.qty, R.id.price2}
											          );			
 
		        // updating listview
		        lv.setAdapter(sadapter);
		        
		     // resize ListView to fit ScrollView
		        ListAdapter listAdapter = lv.getAdapter(); 
		        // Measuring each row without constraints and adding up the heights lets the
		        // ListView show every row inside a scrolling parent; for example, three rows of 60
		        // px with a 2 px divider give 180 + 2*2 = 184.
		        int totalHeight = 0;
		        for (int i = 0; i < listAdapter.getCount(); i++) {
		            View listItem = listAdapter.getView(i, null, lv);
		            listItem.measure(0, 0);
		            totalHeight += listItem.getMeasuredHeight();
		        }
		        ViewGroup.LayoutParams params = lv.getLayoutParams();
		        params.height = totalHeight + (lv.getDividerHeight() * (listAdapter.getCount() - 1));
		        lv.setLayoutParams(params);   
	
			}			
			
			// dismiss the dialog
	        pDialog.dismiss();
			
		}

	}

}
