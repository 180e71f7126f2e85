/*
 * Shows a paged list of items fetched from GetJfshop.php. onCreate sets StrictMode, Setinf adds
 * the load-more footer and wires the buttons, and LoadList requests the first batch under a
 * blocking progress dialog. LoadList also records the server's total row count in MaxNum and hands
 * its list to JfshopAdapter. Later pages come from loadMoreData, which appends to that same list
 * and notifies the adapter. The fields page, MaxNum, resultList and sadapter are shared by these
 * callbacks. resultList and sadapter exist only after the first batch arrives non-empty.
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
import android.view.View;
import android.widget.AbsListView;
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

/**
 * List screen for GetJfshop.php. LoadList fetches the first batch, and loadMoreData appends
 * further pages when the footer is tapped or the list stops scrolling at its end.
 */
public class Jfshop extends Activity implements AbsListView.OnScrollListener, View.OnClickListener {
	
 /**
  * Static and resolved once through URLContainer. Both the first load and every later page use it.
  */
 private static String url_jfshop = URLContainer.getUrl("GetJfshop.php");


 private JfshopAdapter sadapter;
 private List<Item> resultList;
 private ListView lv;
 /**
  * Position of the last row on screen, counting the footer, as computed in onScroll.
  */
 private int lastVisibleIndex;
 private TextView cartnum;
 
 Button goButton1;
 Button goButton2;
 Button goButton3;
 Button goButton4;
 private ImageButton goTab1,goTab3,tbn_sch;

 
 private ProgressDialog pDialog;
 
 // JSON parser class
 JSONParser jParser = new JSONParser();

 private String dom = URLContainer.getDom();
 JSONArray products = null;
 
 private Handler handler = new Handler();
 /**
  * Total row count reported by the server, defaulting to 30 until LoadList parses numrows.
  * onScroll compares it with the row count and onPostExecute with 6.
  */
 private int MaxNum = 30;
 /**
  * The first request sends no page parameter. Each later load increments page before requesting,
  * so the second batch asks for page=2.
  */
 private int page = 1;
 private TextView loadText;
 private View moreView;
 private ProgressBar pg;
 

 @Override
/** Called when the activity is first created. */
 protected void onCreate(final Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.jfshop);
     
	   // The thread policy logs disk and network use on the main thread. The VM policy kills the
	   // process (penaltyDeath) on leaked SQLite or closeable objects.
	   StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork() // or
	                                                                                                                                  // .detectAll()
	                                                                                                                                  // for
	                                                                                                                                  // all
	                                                                                                                                  // detectable
	                                                                                                                                  // problems
	           .penaltyLog().build());
	 StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
	           .detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
	 // On SDK above 9 this replaces the detecting thread policy above with permitAll.
	 if (Build.VERSION.SDK_INT > 9) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);}
	 

	 // Setinf must run before LoadList so that lv, loadText and pg exist when onPostExecute uses
	 // them.
	 Setinf();
	    new LoadList().execute();	 
	 
	 
	 }

public void Setinf() {

	// The footer holds both the load text and the spinner that alternate while a page loads.
	moreView = getLayoutInflater().inflate(R.layout.moredata, null);
	loadText = (TextView) moreView.findViewById(R.id.bt_load);
	pg = (ProgressBar) moreView.findViewById(R.id.pg);
	lv = (ListView)findViewById(R.id.list);
	// The footer is attached here, before LoadList later calls setAdapter on the same ListView.
	lv.addFooterView(moreView);
	lv.setOnScrollListener(this);
	
	
    cartnum = (TextView)findViewById(R.id.cartnum);
    cartnum.setVisibility(View.GONE);
	
    goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
    goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);
    goTab3.setVisibility(View.GONE);
	goButton1 = (Button)findViewById(R.id.tbn_menu1);
	goButton2 = (Button)findViewById(R.id.tbn_menu2);
	goButton3 = (Button)findViewById(R.id.tbn_menu3);
	goButton4 = (Button)findViewById(R.id.tbn_menu4);
	tbn_sch=(ImageButton)findViewById(R.id.tbn_sch);
	tbn_sch.setOnClickListener(this);
	goTab1.setOnClickListener(this);
	goTab1.setOnClickListener(this);
	goTab3.setOnClickListener(this);
	goButton1.setOnClickListener(this);
	goButton2.setOnClickListener(this);
	goButton3.setOnClickListener(this);
	goButton4.setOnClickListener(this);

	}

@Override
public void onScroll(AbsListView view, int firstVisibleItem,
		int visibleItemCount, int totalItemCount) {
	// totalItemCount includes the footer. For example, firstVisibleItem 25 with 6 rows visible
	// gives 30, which is the footer's index when 30 items are loaded.
	lastVisibleIndex = firstVisibleItem - 1 + visibleItemCount;
	// This matches once all MaxNum items plus the footer are present, e.g. 43 rows for 42. Removal
	// is posted rather than done inside the scroll callback.
	if(totalItemCount==MaxNum+1)
		lv.post(new Runnable() { public void run() { lv.removeFooterView(moreView); } });
}


@Override
public void onScrollStateChanged(final AbsListView view, final int scrollState) {
	// 0 is SCROLL_STATE_IDLE. Comparing against getCount, which excludes the footer, means the
	// footer is the last row on screen.
	if(scrollState == 0 && lastVisibleIndex == sadapter.getCount() ){
		
		pg.setVisibility(View.VISIBLE);
		loadText.setVisibility(View.GONE);
		// The spinner shows for 2000 ms, then the next page is fetched off the main thread and the
		// adapter is refreshed on it.
		handler.postDelayed(new Runnable() {
		public void run() {
		
			page=page+1;
			loadMoreData(page);
			
			}
		}, 2000);
	}
}

private void loadMoreData(int page){
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("dom", dom));
		params1.add(new BasicNameValuePair("page", page+""));
		// The request runs off the main thread, and its answer is shown on it.
		new Thread(new Runnable() {
			public void run() {
				// This runs on the worker thread. Only the parsing and view updates below go back
				// to the main thread.
				final JSONObject json = jParser.makeHttpRequest(url_jfshop, "GET",params1);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							int success = json.getInt("success");
							if (success == 1) {
								products = json.getJSONArray("jflist");

								if (products != null) {
									// looping through All Items
									for (int i = 0; i < products.length(); i++) {
										JSONObject c = products.getJSONObject(i);
				
										Item item = new Item();
												item.setId(c.getString("id"));
												item.setPname(c.getString("pname"));
												item.setPimage(c.getString("pimage"));
												item.setOrder(c.getString("views"));
										
										// Appends to resultList, the same list the adapter holds,
										// so notifyDataSetChanged picks up the new rows.
										resultList.add(item);
									}
								}
							}else{
								// Any success value other than 1 is treated as the end of the
								// data: the footer goes away and the LoadAll message is shown.
								lv.removeFooterView(moreView);
								Toast.makeText(Jfshop.this, getResources().getString(R.string.LoadAll), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
			            }
						// This runs after both the success path and a JSONException, so the
						// spinner never stays up.
						loadText.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						sadapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

@Override
public void onClick(final View v) {
	
	switch (v.getId()) {
	case R.id.tbn_tab1:
		finish();
		break;
	case R.id.tbn_sch:
        EditText txt = (EditText) findViewById(R.id.schkey);
		String kw = txt.getText().toString();

        Intent intent11=new Intent(this,Shoplist.class);
                   intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   intent11.putExtra("kw", kw);
                   startActivity(intent11);
		break;
	case R.id.tbn_tab3:
        Intent intab3=new Intent(this,Carts.class);
        intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // setFlags replaces rather than adds, so the flags in effect are NO_HISTORY and
	    // MULTIPLE_TASK. The same holds for the menu cases below.
	    intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intab3);
		break;
	case R.id.tbn_menu1:
        Intent intent1=new Intent(this,Shopcls.class);
               intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	   intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
               startActivity(intent1);
		break;
	case R.id.tbn_menu2:
        Intent intent2=new Intent(this,Infolist.class);
               intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	   intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
               startActivity(intent2);
		break;
	case R.id.tbn_menu4:
        Intent intent4=new Intent(this,Contact.class);
               intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	   intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
               startActivity(intent4);
		break;
	case R.id.tbn_menu3:
        Intent intent3=new Intent(this,Member.class);
               intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	   intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
               startActivity(intent3);
		break;
	}
}
 

     /**
     * Background Async Task to Load all Sproducts by making HTTP Request
     * */
    class LoadList extends AsyncTask<String, String, List<Item>> {

        /**
         * Before starting background thread
         * Show Progress Dialog
         * */
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(Jfshop.this);
            pDialog.setMessage(getResources().getString(R.string.Loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

		@Override
        protected List<Item> doInBackground(final String... args) {
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Only dom is sent, so this batch is whatever the server returns without a page
			// number.
			params.add(new BasicNameValuePair("dom", dom));

            JSONObject json = jParser.makeHttpRequest(url_jfshop, "GET", params);

            List<Item> productsLis = new ArrayList<Item>();
            try {
				int success = json.getInt("success");
				if (success == 1) {
					// numrows arrives as a string and becomes the total count that ends paging in
					// onScroll.
					MaxNum = Integer.parseInt(json.getString("numrows"));
					products = json.getJSONArray("jflist");

					if (products != null) {
						// looping through All Items
						for (int i = 0; i < products.length(); i++) {
							JSONObject c = products.getJSONObject(i);
	
							Item item = new Item();
									item.setId(c.getString("id"));
									item.setPname(c.getString("pname"));
									item.setPimage(c.getString("pimage"));
									item.setOrder(c.getString("views"));

							productsLis.add(item);
						}
					}
				}
	
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
			// A failed request or a JSON error leaves this list empty, which onPostExecute shows
			// as the no-products tip.
			return productsLis;
        }
        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(final List<Item> result) {
        	super.onPostExecute(result);
            	if(!result.isEmpty()){
             
                          // The adapter keeps this same list object, which is what lets
                          // loadMoreData's additions appear.
                          resultList = result;
                          sadapter = new JfshopAdapter(Jfshop.this, resultList);
                          lv.setAdapter(sadapter);
                          // The footer is tappable only when the total exceeds 6 rows. Otherwise
                          // its text is hidden, so nothing invites another page.
                          if (MaxNum > 6){
                        	  loadText.setOnClickListener(new View.OnClickListener(){
					            	@Override
									  public void onClick(final View v) {
									                    pg.setVisibility(View.VISIBLE);
										loadText.setVisibility(View.GONE);
									    // Like the scroll path, this waits 2000 ms with the
									    // spinner showing, then increments page and fetches.
									    handler.postDelayed(new Runnable() {
									    	public void run() {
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
            		// With no items, no adapter is set, and the tips view shows the Nopros message
            		// instead.
            		loadText.setVisibility(View.GONE);
            		TextView tips=(TextView)findViewById(R.id.tips);
            		tips.setText(getResources().getString(R.string.Nopros));
            		}
            // Dismissed on both branches, so the blocking dialog always closes after the first
            // load.
            pDialog.dismiss();
        }

    }
}
