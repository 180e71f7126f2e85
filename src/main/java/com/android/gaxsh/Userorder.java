/*
 * Shows the signed-in user's order list, paged from a server endpoint. onCreate reads the user id
 * from a cookie, adds a load-more footer and starts LoadOrders, which fetches the first page under
 * a blocking progress dialog and, when rows come back, creates the OrderAdapter over resultList.
 * Later pages come from loadMoreData, started 2000 ms after either a tap on the footer text or the
 * list coming to rest with the footer in view, and each start advances page by one. MaxNum holds
 * the server's row total and decides when the footer is removed. The tab and menu buttons open
 * other screens.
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
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Userorder extends Activity implements AbsListView.OnScrollListener, View.OnClickListener{

	// 用户订单列表
	private static String url_userorder = URLContainer.getUrl("GetUserorder.php");
	/**
	 * Shared by the first-page task and every loadMoreData thread.
	 */
	JSONParser jParser = new JSONParser();
	private OrderAdapter sadapter;
	private List<Item> resultList;
	private ListView lv;
	private View moreView;
	private TextView loadText,cartnum;
	private ImageButton goTab1, goTab3, tbn_sch;
	Button goButton1,goButton2,goButton3,goButton4;
	private ProgressBar pg;
	/**
	 * Written in onScroll and read in onScrollStateChanged, so it always reflects the latest
	 * scroll position.
	 */
	private int lastVisibleIndex; //标定可视区域有1个数据项,则最后的索引为0;	
	private String dom = URLContainer.getDom();
	private String uid=null, st=null;
	private Handler handler= new Handler(); 
	/**
	 * Stays 30 until a successful first response replaces it with numrows.
	 */
	private int MaxNum=30;
	/**
	 * The first request sends no page parameter, so later requests send 2, 3 and so on.
	 */
	private int page=1;
	ArrayList<HashMap<String, Object>> productsList;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userorder);

		// The thread policy only logs disk and network access on the main thread. The VM policy
		// logs leaked SQLite or closable objects and then ends the process because of
		// penaltyDeath.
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
		    
		uid = Util.getCookieVal("userid");

		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		loadText = (TextView) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		lv = (ListView) findViewById(R.id.list);
		// The footer is added before any adapter exists, so it is in place when LoadOrders sets
		// one.
		lv.addFooterView(moreView);
		lv.setOnScrollListener(this);

		cartnum = (TextView) findViewById(R.id.cartnum);
		cartnum.setVisibility(View.GONE);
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

		productsList = new ArrayList<HashMap<String, Object>>();
   		// 加载订单列表
	    new LoadOrders().execute();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 13 and 8 visible rows this gives 20, the last visible position,
		// which can be the footer.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1; //标定可视区域有多少个数据项,则最后的索引为行数减1;

		// totalItemCount includes the footer, so MaxNum+1 means every row is loaded. For example,
		// with 25 rows and the footer the total is 26 when MaxNum is 25. The removal is posted to
		// the list's queue, so it runs after this callback returns.
		if(totalItemCount == MaxNum+1){  
		    lv.post(new Runnable() { public void run() { lv.removeFooterView(moreView); } });  
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits at the position equal to the adapter's count. For example, with 20 rows
		// the footer is at 20, so the condition holds only when the list comes to rest with the
		// footer visible.
		if (scrollState == SCROLL_STATE_IDLE &&
				lastVisibleIndex == sadapter.getCount()) {
			pg.setVisibility(View.VISIBLE);
			loadText.setVisibility(View.GONE);
			// After 2000 ms this runs on the main thread; the request in loadMoreData runs off
			// it.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					page=page+1;
					loadMoreData(page);	
				}
			}, 2000);	
		}
	}
	
	/**
	 * Appends the next page to resultList, the same list the adapter holds, so the
	 * notifyDataSetChanged that follows shows the new rows. Any success value other than 1
	 * removes the footer and shows LoadAll. JSON errors are only printed.
	 */
	private void loadMoreData(int page){ //加载更多的数据
		// Unlike the first load, this request carries the page number.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("dom", dom));
    	params.add(new BasicNameValuePair("act", "up"));
    	params.add(new BasicNameValuePair("uid", uid));
    	params.add(new BasicNameValuePair("page", page+""));
		// The request runs off the main thread, and its answer is shown on it.
		new Thread(new Runnable() {
			public void run() {
				final JSONObject json = jParser.makeHttpRequest(url_userorder, "GET", params);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							int success = json.getInt("success");
							// products found
					        // Checking for SUCCESS TAG
					        if (success == 1) {
							JSONArray products = json.getJSONArray("orderlist");
							if (products != null) {
								for (int i = 0; i < products.length(); i++) {
									JSONObject c = products.getJSONObject(i);
					
									Item item = new Item();
									item.setId(c.getString("id"));
									item.setOrderno(c.getString("orderno"));
									item.setPname(c.getString("pname"));
							        item.setPrice3(c.getString("price3"));
							        item.setSt(c.getString("st"));
							        item.setSubdate(c.getString("subdate"));

									resultList.add(item);
								}
							}
					        } else {
					            // 没有数据了，移除底部点击加载更多按钮。  
					            lv.removeFooterView(moreView);
					            Toast.makeText(Userorder.this,getResources().getString(R.string.LoadAll),Toast.LENGTH_LONG).show();
						    }	
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// These lines run after success, after the end of the data and after a
						// JSON error alike, so the spinner always gives way to the load text
						// again.
						loadText.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						sadapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tbn_tab1: // 首页
			finish();
			break;
		case R.id.tbn_sch:
			// Passes the search box text unchanged as the kw extra to Shoplist.
			EditText myedit = (EditText)findViewById(R.id.schkey);
			String kw = myedit.getText().toString();
			Intent intent11 = new Intent(Userorder.this, Shoplist.class);
			intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent11.putExtra("kw", kw);
			startActivity(intent11);
			break;
		case R.id.tbn_tab3: // 购物车
			Intent intab3 = new Intent(Userorder.this, Carts.class);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// setFlags replaces the earlier value, so this intent carries only NO_HISTORY and
			// MULTIPLE_TASK. The same holds for the menu intents below.
			intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intab3);
			break;
		case R.id.tbn_menu1: // shop分类
			Intent intent1 = new Intent(Userorder.this, Shopcls.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent1);
			break;
		case R.id.tbn_menu2: // Information
			Intent intent2= new Intent(Userorder.this, Infolist.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent2);
			break;
		case R.id.tbn_menu4: // About US
			Intent intent4= new Intent(Userorder.this, Contact.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent4);
			break;
		case R.id.tbn_menu3: // User center
			Intent intent3= new Intent(Userorder.this, Member.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the first page: onPreExecute shows a non-cancelable dialog on the main thread,
	 * doInBackground makes the request, and onPostExecute builds the list and dismisses the
	 * dialog.
	 */
	class LoadOrders extends AsyncTask<String, String, List<Item>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Userorder.this);
			pDialog.setMessage(getResources().getString(R.string.Loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Returns an empty list when success is not 1. On a JSON error it returns whatever items
		 * were parsed before the error.
		 */
		protected List<Item> doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	params.add(new BasicNameValuePair("dom", dom));
	    	params.add(new BasicNameValuePair("act", "up"));
	    	params.add(new BasicNameValuePair("uid", uid));
			JSONObject json = jParser.makeHttpRequest(url_userorder, "GET", params);
			
			List<Item> productsLis = new ArrayList<Item>();
			try {
				int success = json.getInt("success");

		        // products found
		        // Checking for SUCCESS TAG
		        if (success == 1) {
		        	// Set before the rows are parsed, so the total is kept even if a later row
		        	// fails to parse.
		        	MaxNum = Integer.parseInt(json.getString("numrows"));
					JSONArray products = json.getJSONArray("orderlist");
					if (products != null) {
						for (int i = 0; i < products.length(); i++) {
							JSONObject c = products.getJSONObject(i);

							Item item = new Item();
							item.setId(c.getString("id"));
							item.setOrderno(c.getString("orderno"));
							item.setPname(c.getString("pname"));
					        item.setPrice3(c.getString("price3"));
					        item.setSt(c.getString("st"));
					        item.setSubdate(c.getString("subdate"));

							productsLis.add(item);
						}
						return productsLis;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return productsLis;
		}

		/**
		 * resultList becomes the list returned here. loadMoreData later appends to that same list,
		 * which is the one the adapter holds.
		 */
		protected void onPostExecute(List<Item> result) {
			super.onPostExecute(result);
			resultList = result;
			if (!resultList.isEmpty()) {
				sadapter = new OrderAdapter(Userorder.this,result);
				lv.setAdapter(sadapter);
				// Only when the server reports more than 10 rows does the footer text become a tap
				// that loads the next page. For example, numrows 8 hides it.
				if (MaxNum >10){
					loadText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 点击加载更多数据
							pg.setVisibility(View.VISIBLE);
							loadText.setVisibility(View.GONE);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									page=page+1;
									loadMoreData(page);	
								}
							}, 2000);
						}
					});// 添加点击事件 
				} else {
					loadText.setVisibility(View.GONE);
				}
			} else {
				loadText.setVisibility(View.GONE);
		        // With no rows, no adapter is created, and the tips view shows the Nopros text
		        // instead.
		        TextView tips = (TextView) findViewById(R.id.tips);
		        tips.setText(getResources().getString(R.string.Nopros));
			}
			// Runs in both branches, so the dialog opened in onPreExecute is always closed.
			pDialog.dismiss();
		}
	}
}
