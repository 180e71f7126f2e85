/*
 * Shows a signed-in user's check-in screen: a header with the user name and points, a check-in
 * button, and a paged list of point records from GetUserqd.php. onCreate reads the user id from
 * the "userid" cookie, wires the views and starts LoadOrders. The first item LoadOrders returns
 * carries the header fields and is removed before the rest go to UserqdAdapter. Later pages come
 * from loadMoreData, started by scrolling onto the footer or tapping its text, and are appended to
 * the same resultList the adapter renders. Userqiandao sends the check-in to the same URL with
 * act=up, and MaxNum, set from numrows, decides whether paging is offered and when the footer goes
 * away.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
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

public class Userqd extends Activity implements AbsListView.OnScrollListener,View.OnClickListener{
	JSONParser jParser = new JSONParser();
	private String dom = URLContainer.getDom();
	/**
	 * Null until onCreate reads the "userid" cookie, which happens before the first request is
	 * started.
	 */
	private String  uid = null;		
	Button btm_qd;
	private ProgressBar pg;
	private TextView cartnum;
	private ListView lv;
	private TextView loadText;
	private View moreView;
	/**
	 * Adapter position of the last visible view, footer included; written by onScroll and read by
	 * onScrollStateChanged.
	 */
	private int lastVisibleIndex;
	/**
	 * Created only in onPostExecute when records exist; the footer's load text gets its click
	 * listener in the same step.
	 */
	private UserqdAdapter sadapter;
	/**
	 * Holds the list LoadOrders returned, which is also the adapter's list, so loadMoreData
	 * appends straight into what is shown.
	 */
	private List<Item> resultList;
	private Handler handler = new Handler();
	private ProgressDialog pDialog;
	/**
	 * Total record count; starts at 30 and is replaced by numrows from the first response.
	 */
	private int MaxNum=30;
	/**
	 * Page 1 is the LoadOrders request; each load-more increments first, so the first extra
	 * request asks for page 2.
	 */
	private int page=1;
	
	private ImageButton goTab1,goTab3,tbn_sch;
	Button goButton1,goButton2,goButton3,goButton4;
	/**
	 * All three requests use this URL and differ by parameters: nothing extra for the first load,
	 * act=up for check-in, page for paging.
	 */
	private static String url_userqd = URLContainer.getUrl("GetUserqd.php"); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userqd);		

		// This thread policy only logs disk and network use on the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	    		.detectDiskReads()
	            .detectDiskWrites()
	            .detectNetwork()
	            .penaltyLog()
	            .build());
		// penaltyDeath ends the process once a leaked SQLite or closable object has been detected
		// and logged.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	            .detectLeakedSqlLiteObjects()
	            .detectLeakedClosableObjects()
	            .penaltyLog()
	            .penaltyDeath()
	            .build());
		      
		uid = Util.getCookieVal("userid");
		
 		// Footer row shown under the records; loadText and pg are swapped inside it while a page
 		// loads.
 		moreView=getLayoutInflater().inflate(R.layout.moredata, null);
 		loadText=(TextView) moreView.findViewById(R.id.bt_load);
 		pg=(ProgressBar) moreView.findViewById(R.id.pg);
 	
 		lv = (ListView) findViewById(R.id.list);
     	// The footer is added here, before onPostExecute calls setAdapter, which older ListView
     	// versions require.
     	lv.addFooterView(moreView);	
     	lv.setOnScrollListener(this);

	     cartnum = (TextView) findViewById(R.id.cartnum);
	     cartnum.setVisibility(View.GONE);
	     
	     btm_qd = (Button)findViewById(R.id.btm_qd);	 	  
 	     // The button is hidden when the server answers a check-in, or at load when the header
 	     // reports a non-empty isqd.
 	     btm_qd.setOnClickListener(new View.OnClickListener() {  
 	     	public void onClick(View v) {  
 	     		Userqiandao();
 	     	}  	
 	     });
 	     
	   	goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);	
	   	goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);	
	   	goButton1 = (Button) findViewById(R.id.tbn_menu1);
        goButton2 =  (Button) findViewById(R.id.tbn_menu2);
    	goButton3 =  (Button) findViewById(R.id.tbn_menu3);
    	goButton4 =  (Button) findViewById(R.id.tbn_menu4);
    	
    	tbn_sch  = (ImageButton) findViewById(R.id.tbn_sch);

    	tbn_sch.setOnClickListener(this); 
        goTab1.setOnClickListener(this); 
    	goTab3.setOnClickListener(this); 

    	goButton1.setOnClickListener(this);
        goButton2.setOnClickListener(this); 
        goButton3.setOnClickListener(this);  
        goButton4.setOnClickListener(this); 

		// Started last so that every view onPostExecute looks up has already been set up.
		new LoadOrders().execute();
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 12 and visibleItemCount 8 give 19.
		lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
		// totalItemCount counts the footer, so once all MaxNum records are loaded it equals
		// MaxNum+1; with numrows 30 that is 31. The removal is posted so it runs after this
		// callback returns.
		if(totalItemCount==MaxNum+1){
			lv.post(new Runnable() { public void run() { lv.removeFooterView(moreView); } });
		}
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits at position getCount(), so with 20 records it is position 20; this
		// matches only when scrolling stops with the footer as the last visible view.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&lastVisibleIndex==sadapter.getCount()){
			
			// The spinner replaces the load text until loadMoreData's main-thread step swaps them
			// back.
			pg.setVisibility(View.VISIBLE);
			loadText.setVisibility(View.GONE);
		    // The Runnable runs on the main thread after 2000 ms. loadMoreData's request runs off
		    // it; the list append and notifyDataSetChanged happen on it, in that order.
		    handler.postDelayed(new Runnable() {
				public void run() {
					page++;
					loadMoreData(page);
				}
			},2000);	
		}
	}
	/**
	 * Appends rows to resultList. That is the same list object the adapter holds, so the
	 * notifyDataSetChanged that follows shows them. Any non-1 "success" ends paging: the footer is
	 * removed and the LoadAll toast is shown. On JSONException, rows added before the failure stay
	 * in the list.
	 */
	private void loadMoreData(int page){ 
		// No act parameter is sent, so the server is asked for a page of records rather than a
		// check-in.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dom", dom));		
		params.add(new BasicNameValuePair("uid", this.uid));
		params.add(new BasicNameValuePair("page", page+""));
		
		// The request runs off the main thread, and its answer is shown on it.
		new Thread(new Runnable() {
			public void run() {
				final JSONObject json = jParser.makeHttpRequest(url_userqd, "GET", params);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							int success = json.getInt("success");     
							if (success == 1) { 
									JSONArray products = json.getJSONArray("qiandao");
									if (products != null) { 
										for (int i = 0; i < products.length(); i++) {
											JSONObject c = products.getJSONObject(i);	 
						 
						 
											Item item = new Item();
						 
											// Same field mapping as the first load: jifen to
											// price2, balance to price3, addjf to order, adddate
											// to subdate, which UserqdAdapter reads back.
											item.setPrice2(c.getString("jifen")); 
											item.setPrice3(c.getString("balance")); 
											item.setOrder(c.getString("addjf"));
											item.setSubdate(c.getString("adddate"));
											Userqd.this.resultList.add(item);
										}
									}
								}else{ 
				  					// This runs on the main thread, so the footer can be removed
				  					// directly without posting.
				  					lv.removeFooterView(moreView);
									Toast.makeText(Userqd.this, getResources().getString(R.string.LoadAll), Toast.LENGTH_LONG).show(); 
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after either branch and after a JSONException, so the spinner
						// always gives way to the load text and the list refreshes.
						loadText.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						sadapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
	
	public void Userqiandao(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same URL as the list, with act=up marking the request as a check-in.
		params.add(new BasicNameValuePair("dom", this.dom));				
		params.add(new BasicNameValuePair("act", "up"));	
		params.add(new BasicNameValuePair("uid", this.uid));
		
		// The request runs off the main thread, and its answer is shown on it.
		new Thread(new Runnable() {
			public void run() {
				final JSONObject json = jParser.makeHttpRequest(url_userqd, "GET", params);
   	
				runOnUiThread(new Runnable() {
					public void run() {
				   		try{ 
				   			int success = json.getInt("success");
							if(success == 1){ 
				     			// Both outcomes hide the button: success writes the server message
				     			// into the message view, while any other value shows it as a
				     			// toast. A JSONException leaves the screen unchanged.
				     			btm_qd.setVisibility(View.GONE);	 
				    			TextView message=(TextView) findViewById(R.id.message);
				    			message.setText(json.getString("message"));
				    		}else {
				    			btm_qd.setVisibility(View.GONE);
				    			String message = json.getString("message");
				    			Toast.makeText(Userqd.this, message, Toast.LENGTH_LONG).show(); 
				    		}
				    	}catch(JSONException e){                 	 
				    	}   
					}
				});
			}
		}).start();
	}
	
	
	/**
	 * onPreExecute shows a non-cancelable dialog on the main thread, doInBackground fetches and
	 * parses page 1 off it, and onPostExecute fills the screen and dismisses the dialog.
	 */
	class LoadOrders extends AsyncTask<String, String, List<Item>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Userqd.this);
			pDialog.setMessage(getResources().getString(R.string.Loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
	
		protected List<Item> doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dom", dom));
			params.add(new BasicNameValuePair("uid", uid));

			JSONObject json = jParser.makeHttpRequest(url_userqd, "GET", params);
		 
			List<Item> productsLis = new ArrayList<Item>();
	   		try {
				int success = json.getInt("success");     
				if (success == 1) {
					// The header item goes in first, so it is at index 0 whenever success is 1:
					// isqd in id, username in pname, jifen in order.
					Item item = new Item();
					item.setId(json.getString("isqd"));
					item.setPname(json.getString("username"));
					item.setOrder(json.getString("jifen"));
					productsLis.add(item);
					// numrows is parsed as a decimal int and becomes the record total used by
					// onScroll and the MaxNum>7 check.
					MaxNum=Integer.parseInt(json.getString("numrows"));
					JSONArray products = json.getJSONArray("qiandao");
					if (products != null) { 
						for (int i = 0; i < products.length(); i++) {
							JSONObject c = products.getJSONObject(i);	 
		 
		 
							Item item1 = new Item();
		 
							item1.setPrice2(c.getString("jifen")); 
							item1.setPrice3(c.getString("balance")); 
							item1.setOrder(c.getString("addjf"));
							item1.setSubdate(c.getString("adddate"));
							productsLis.add(item1);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}		 								
	 
			// The list is empty when success is not 1, which onPostExecute treats as no header and
			// no records.
			return productsLis;
		}
	
		protected void onPostExecute(List<Item> result) {
			super.onPostExecute(result);
			// The adapter built below receives this same list object, which is what lets
			// loadMoreData append to it.
			resultList = result; 
			
			// An empty list means the load failed and there is no header.
			if (!resultList.isEmpty()) {
				TextView username = (TextView) findViewById(R.id.username);
				TextView jifen = (TextView) findViewById(R.id.jifen);
				username.setText(resultList.get(0).getPname()); 
				jifen.setText(resultList.get(0).getOrder()+'点'); 
			
				// Any non-empty isqd hides the check-in button at load.
				String isqd = resultList.get(0).getId();
				if(!isqd.isEmpty() ){	
	     			btm_qd.setVisibility(View.GONE);	 
	    		}
			
				// Dropping the header makes position 0 the first record, as the adapter expects.
				resultList.remove(0);			
			}
			// Checked again after the header removal, so a response with a header but no records
			// shows the Nopros tip.
			if (!resultList.isEmpty()) {
				sadapter = new UserqdAdapter(Userqd.this, resultList);
				lv.setAdapter(sadapter);
				
            	// With 7 or fewer records the load text is hidden; above that, tapping it takes
            	// the same delayed path as scrolling onto the footer.
            	if(MaxNum>7){
     	 			loadText.setOnClickListener(new View.OnClickListener() {  
    	 	     	public void onClick(View v) {  
    	 	     			pg.setVisibility(View.VISIBLE);
    		 			loadText.setVisibility(View.GONE);
    		 		    handler.postDelayed(new Runnable() {
    		 				public void run() {
    		 					page++;
    		 					loadMoreData(page);
    		 				}
    		 			},2000);
    	 	     			 
    	 	     	}  	
     	 	     	});
     	 	}else{
    	  	    loadText.setVisibility(View.GONE);    
     	 	} 
				
				
			}else{																				
				loadText.setVisibility(View.GONE);
				
				TextView tips = (TextView) findViewById(R.id.tips);
				tips.setText(getResources().getString(R.string.Nopros)); 
			}
			// Runs on both branches, so the dialog shown in onPreExecute is always closed.
			pDialog.dismiss();
		}
	
	}
	
	@Override
	public void onClick(View arg0) {
		// The tab, menu and search buttons share this listener and are told apart by view id.
		switch  (arg0.getId()){
			case R.id.tbn_tab1:
				this.finish();
				break;
			case R.id.tbn_sch:
				EditText keywords=(EditText) findViewById(R.id.schkey);
				// The search text goes to Shoplist as the "kw" extra as typed, so it may be empty.
				String kw=keywords.getText().toString();
				Intent intent11 = new Intent(Userqd.this,Shoplist.class);
				intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent11.putExtra("kw", kw);
				startActivity(intent11);
				break; 
				
			case R.id.tbn_tab3:
				Intent intab3 = new Intent(Userqd.this, Carts.class);
				intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intab3);
				break;
				
			case R.id.tbn_menu1:
				Intent intent1 = new Intent(Userqd.this,Shopcls.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent1);
				break;
			case R.id.tbn_menu2:
				Intent intent2 = new Intent(Userqd.this,Infolist.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent2);
				break; 
			case R.id.tbn_menu4:
				Intent intent4 = new Intent(Userqd.this,Contact.class);
				intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent4);
				break; 
				
			case R.id.tbn_menu3:
				Intent intent3 = new Intent(Userqd.this,Member.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent3);
				break; 
		}    
		
	}
	
	

}
