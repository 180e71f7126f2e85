/*
 * Shows a paged product list for one category, taken from the `_id` extra, with a category spinner
 * and a cart count above it. onCreate binds the views through Setinf, then starts two background
 * loads. LoadAllOrdertj fetches the first page of products and builds the list adapter. LoadCates
 * fetches the cart quantity and the categories for the spinner. Further pages come from
 * loadMoreData, started either by tapping the footer or by the list coming to rest with the footer
 * visible; each call bumps `page` and appends to resultList. Picking another category in the
 * spinner opens a new instance of this screen for it.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

/**
 * Acts as its own scroll listener for the list and its own click listener for the tab and menu
 * buttons.
 */
public class Ordertj extends Activity implements AbsListView.OnScrollListener, View.OnClickListener {

	JSONParser jParser = new JSONParser();

	/**
	 * Category id from the launching intent; it stays null when the intent has no extras, and is
	 * sent as given with every product request.
	 */
	private String _id = null;
	private String dom=URLContainer.getDom();

	/**
	 * Both endpoints are resolved once when the class loads and are shared by all instances.
	 */
	private static String url_cates = URLContainer.getUrl("GetDattj.php");
	private static String url_pros = URLContainer.getUrl("GetProtj.php");
	
	private Spinner spCate = null;
	
	// products JSONArray
	JSONArray products = null;

	/**
	 * Items behind the list adapter; set only when the first page is non-empty, and extended in
	 * place by loadMoreData.
	 */
	private List<Item> resultList;
	
	private OrdersAdapter sadapter;
	private TextView loadText;
	/**
	 * moreView is the list footer holding loadText (tap to load more) and pg (shown while a page
	 * is pending); the two swap visibility around each load.
	 */
	private View moreView;
	private ProgressBar pg;
	private Handler handler = new Handler();
	private ListView lv;
	/**
	 * Position of the bottom visible row, updated on every scroll and read when scrolling stops.
	 */
	private int lastVisibleIndex;
	private ProgressDialog pDialog;
	private TextView cartnum;
	/**
	 * Total product count; it starts at 30 and is replaced by the server's numrows on the first
	 * page. Both the footer removal in onScroll and the tap-to-load choice depend on it.
	 */
	private int MaxNum=30;
	/**
	 * Last page requested. The first load sends no page parameter, and each later load increments
	 * this first, so the first extra request is for page 2.
	 */
	private int page=1;
	private ImageButton goTab1;
	private ImageButton goTab3;
	Button goButton1,goButton2,goButton3,goButton4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.ordertj);
		// Detection-only thread policy; on any SDK above 9 it is replaced below by permitAll, so
		// there only the VM policy stays in effect.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	     .detectDiskReads()
	     .detectDiskWrites()
	     .detectNetwork()   	     
	     .penaltyLog()
	     .build());
	// The VM policy kills the process when a leaked SQLite or closeable object is detected.
	StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	     .detectLeakedSqlLiteObjects()
	     .detectLeakedClosableObjects()
	     .penaltyLog()
	     .penaltyDeath()
	     .build());
	 // On SDK 10 and up every thread check is allowed, including network use on the main thread.
	 if (Build.VERSION.SDK_INT > 9) {
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		 StrictMode.setThreadPolicy(policy);
		 }
	      App.mContext = getApplicationContext();
	      
		// get id from previous activity		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
        // The extra is only read when extras exist; otherwise _id stays null and the default
        // spinner selection is later skipped.
        if (bundle != null) {
			_id = intent.getStringExtra("_id");
			}
        // Views must be bound before the tasks start, since both onPostExecute methods use lv,
        // loadText, cartnum and spCate.
        Setinf();
       
		// Loading items in background thread
		new LoadAllOrdertj().execute();
       	// The category task touches only cartnum, spCate and the shared products field, not the
       	// product list.
       	new LoadCates().execute();
	}

	/**
	 * Background Async Task to Load all pros by making HTTP Request
	 * */
	// It goes like this Loading in pre, BackEnd load all data, then post show the list front end
	class LoadAllOrdertj extends AsyncTask<String, String, List<Item>> {
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Modal and not cancelable; onPostExecute dismisses it on both the empty and the
			// non-empty path.
			pDialog = new ProgressDialog(Ordertj.this);
			pDialog.setMessage(getResources().getString(R.string.Loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		

		@Override
		protected List<Item> doInBackground(String... args) {
			
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("dom",dom));
			params.add(new BasicNameValuePair("id", _id));
			
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_pros, "GET", params);
			// Returned even when the response is not a success or the JSON is malformed, so
			// onPostExecute always gets a list, possibly empty.
			List<Item> productsLis = new ArrayList<Item>();
			try {
				// Checking for SUCCESS TAG
				int success = json.getInt("success");

				if (success == 1) {
					// numrows arrives as a string; after parsing, MaxNum holds the total across
					// all pages.
					MaxNum=Integer.parseInt(json.getString("numrows"));
					// products found
					// Getting Array of products
					products = json.getJSONArray("prolist");

					// looping through All products
					if(products!=null){
						// Each product needs id, pname, price2, pimagesmall and brief; a missing
						// key throws JSONException, and the items gathered before it are still
						// returned.
						for (int i = 0; i < products.length(); i++) {
							JSONObject c = products.getJSONObject(i);

							// creating new Item
							Item item = new Item();

							item.setId(c.getString("id"));
							item.setPname(c.getString("pname"));
							item.setPrice2(c.getString("price2"));
							item.setPimagesmall(c.getString("pimagesmall"));
							item.setBrief(c.getString("brief"));

							// adding Item to list
							productsLis.add(item);
	
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return productsLis;
		}

		/**
		 * After completing background task Dismiss the progress dialog **
		 **/
		protected void onPostExecute(final List<Item> result) {

			super.onPostExecute(result);
			// An empty first page shows the Nopros toast and hides the footer text instead of
			// building an adapter.
			if (!result.isEmpty()) {
			resultList = result;

			// The adapter gets the same list object that loadMoreData later appends to, together
			// with the cartnum view.
			sadapter = new OrdersAdapter(Ordertj.this,cartnum,resultList);
			lv.setAdapter(sadapter);
		       // Tap-to-load is only wired when more than 6 products exist in total; for example,
		       // numrows 5 hides the footer text, while numrows 20 keeps it tappable.
		       if(MaxNum>6){
			       loadText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
	
							pg.setVisibility(View.VISIBLE);
							loadText.setVisibility(View.GONE);
	
							// Shows the progress bar for 2 seconds before requesting the next
							// page.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
	
									// add more date
									page=page+1;
									loadMoreData(page);
								}
							}, 2000);
	
						}
					});
		       } else {
		    	   loadText.setVisibility(View.GONE);   
		       }
			}else{
				loadText.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),
			        	getResources().getString(R.string.Nopros), Toast.LENGTH_LONG).show();		        		
			}
			pDialog.dismiss();
		}
	}
	
	/**
	 * Binds views and registers listeners; it must run after setContentView and before either task
	 * posts results.
	 */
	public void Setinf(){
		cartnum = (TextView) findViewById(R.id.cartnum);
		
		// Inflated without a parent and added as a footer, so its row comes after all the
		// adapter's rows.
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		loadText = (TextView) moreView.findViewById(R.id.bt_load);

		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		

		lv = (ListView) findViewById(R.id.list);
		lv.addFooterView(moreView);
		lv.setOnScrollListener(this);
		goTab1 = (ImageButton)findViewById(R.id.tbn_tab1);
		goTab3 = (ImageButton)findViewById(R.id.tbn_tab3);
		goButton1 = (Button)findViewById(R.id.tbn_menu1);
		goButton2 = (Button)findViewById(R.id.tbn_menu2);
		goButton3 = (Button)findViewById(R.id.tbn_menu3);
		goButton4 = (Button)findViewById(R.id.tbn_menu4);

		goTab1.setOnClickListener(this);
		goTab3.setOnClickListener(this);
		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);
		
		spCate = (Spinner)findViewById(R.id.cateslist);		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// For example, first visible 24 with 7 visible gives 30. When totalItemCount equals MaxNum
		// + 1, every product plus the footer is in the list, so the footer is removed; posting it
		// makes the removal run after this callback returns.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		// Hide data load
		if (totalItemCount == MaxNum + 1) {
			// 移除底部自定义view
			lv.post(new Runnable() { public void run() { lv.removeFooterView(moreView); } });
		}

	}
	
	// Loading more date method
	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// Loads the next page when scrolling stops with the bottom visible position equal to the
		// adapter count, the first position after the adapter's rows, which is the footer. With 30
		// items, rows 0 to 29 are products and row 30 is the footer.
		if (state == SCROLL_STATE_IDLE && lastVisibleIndex == sadapter.getCount()) {

			pg.setVisibility(View.VISIBLE);
			loadText.setVisibility(View.GONE);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					// add more date
					page=page+1;
					loadMoreData(page);
				}
			}, 2000);
		}
	}

	// Loading more date
	private void loadMoreData(int page) {
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dom",dom));
		params.add(new BasicNameValuePair("id", _id));
		// The page number is sent as a decimal string.
		params.add(new BasicNameValuePair("page",page+""));
		// getting JSON string from URL
		// The request runs off the main thread, and its answer is shown on it.
		new Thread(new Runnable() {
			public void run() {
				// The request runs on the worker thread; parsing is handed to the UI thread
				// because resultList, the views and the adapter are touched there.
				final JSONObject json = jParser.makeHttpRequest(url_pros, "GET", params);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// Checking for SUCCESS TAG
							int success = json.getInt("success");

							// Any response other than success 1 is taken to mean there are no more
							// pages: the footer is removed and the LoadAll toast is shown.
							if (success == 1) {
								// products found
								// Getting Array of products
								products = json.getJSONArray("prolist");

								// looping through All products
								if(products!=null){
									// Items are appended to resultList one by one; a JSONException
									// stops at the bad entry and keeps those already added.
									for (int i = 0; i < products.length(); i++) {
										JSONObject c = products.getJSONObject(i);

										// creating new Item
										Item item = new Item();

										item.setId(c.getString("id"));
										item.setPname(c.getString("pname"));
										item.setPrice2(c.getString("price2"));
										item.setPimagesmall(c.getString("pimagesmall"));
										item.setBrief(c.getString("brief"));

										// adding Item to list
										resultList.add(item);

									}
								}
							} else {
								// Fetch all date
								lv.removeFooterView(moreView);
								Toast.makeText(Ordertj.this, getResources().getString(R.string.LoadAll), Toast.LENGTH_LONG).show();
					
							}
						} catch (JSONException e) {			
							e.printStackTrace();
						}

						// Reached after a success, after end of data or after a parse error, so
						// the footer always returns to its tap state and the adapter is refreshed
						// with whatever was appended.
						loadText.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						// update adapter
						sadapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Selects the first spinner position whose value equals id and stops searching; no match
	 * leaves the selection unchanged. id must not be null, which the caller checks.
	 */
	private void setDefaultSpinner(List<SpinnerData> mapList,String id){
		SpinnerData map;
		for(int i=0;i<mapList.size();i++){
		map=mapList.get(i);
		if(id.equals(map.getValue())){
			spCate.setSelection(i, true);				
			break;
			}
		}
	}	
	
	@Override
	public void onClick(View v) {

		// tbn_tab1 closes this screen; each other button opens a separate screen.
		switch (v.getId()) {

		case R.id.tbn_tab1:
			finish();
			break;
		case R.id.tbn_tab3:
			Intent intab3 = new Intent(this,Carts.class);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intab3);	
			break;
		case R.id.tbn_menu1:
			Intent intent1 = new Intent(this,Shopcls.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent1);
			break;
		case R.id.tbn_menu2:
			Intent intent2 = new Intent(this,Infolist.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent2);
			break;
		case R.id.tbn_menu4:
			Intent intent4 = new Intent(this,Contact.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent4);
			break;
		case R.id.tbn_menu3:
			Intent intent3 = new Intent(this,Member.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent3);
			break;
		}
	}
	
	/**
	 * Background Async Task to Load all categories by making HTTP Request
	 * */
	class LoadCates extends AsyncTask<String, String, List<SpinnerData>> {

		
		/**
		 * getting cart quantity and all categories from url
		 * */
		protected List<SpinnerData> doInBackground(String... args) {
			// Cookie value sent with the category request; only whether it is set is logged.
			String valcode=Util.getCookieVal("valcode");
			// Building Parameters
			Log.e("sendcookie", "valcode set: " + (valcode != null));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dom",dom));
			params.add(new BasicNameValuePair("valcode",valcode));
			JSONObject json = jParser.makeHttpRequest(url_cates, "GET", params);
			try {
				int success = json.getInt("success");
				if (success == 1) {

					// Reuses the products field for the category array.
					products = json.getJSONArray("cates");
					List<SpinnerData> mapList;
					mapList = new ArrayList<SpinnerData>();
					// first entry carries the cart quantity
					SpinnerData qty = new SpinnerData(json.getString("g_qty"), "");
					// Index 0 carries the cart quantity g_qty, read back through getValue in
					// onPostExecute; categories follow from index 1.
					mapList.add(qty);
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);

						SpinnerData s = new SpinnerData(c.getString("id"),
								c.getString("pname"));
						mapList.add(s);
						
					}
					return mapList;
				}
			} catch (JSONException e1) {
			}
			// Null on a non-success response or any JSON error; onPostExecute then changes
			// nothing.
			return null;
		}

		/**
		 * Updating cart quantity and category spinner
		 * **/
		protected void onPostExecute(List<SpinnerData> result) {

			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			// Removing the quantity entry first makes spinner position i match category i of the
			// cates array.
			cartnum.setText(result.get(0).getValue());
			result.remove(0);
			ArrayAdapter<SpinnerData> adapterCate = new ArrayAdapter<SpinnerData>(Ordertj.this,
					android.R.layout.simple_spinner_item, result);
			adapterCate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spCate.setAdapter(adapterCate);//设置适配器
			// Selecting the first entry before the listener is set keeps that initial selection
			// from being reported as a choice.
			spCate.setSelection(0, false);

			// The listener ignores a selection equal to _id, so starting on the current category
			// opens nothing new.
			if(_id!=null){	
				setDefaultSpinner(result,_id);
			}
			// Set last, after the initial selections.
			spCate.setOnItemSelectedListener(new OnItemSelectedListenerImpl()); 		
		}
	}
	
	private class OnItemSelectedListenerImpl implements AdapterView.OnItemSelectedListener {   
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {        
           
        	// Entries with an empty value and the category already shown are ignored; any other
        	// choice starts a new Ordertj for that category and leaves this one in place.
        	SpinnerData list = (SpinnerData) parent.getSelectedItem();
        	String cate=list.getValue();
            if(!cate.equals("") && !cate.equals(_id)){
            Intent i = new Intent(getApplicationContext(), Ordertj.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
            i.putExtra("_id", cate);
            startActivity(i);
            }
            }          
        public void onNothingSelected(AdapterView<?> parent) {    
        	
            }   

    }	
	
}
