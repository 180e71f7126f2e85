/*
 * Shows a paged list of shop entries fetched as JSON from GetShop.php, filtered by the _id, wsqh
 * and kw extras of the starting intent, with a category spinner filled from GetQuyu.php. onCreate
 * binds the views through Setinf, then starts LoadAllOrders for the first page and LoadCates for
 * the categories. Further pages come from loadMoreData, which runs two seconds after scrolling
 * stops with the footer in view, or after a tap on the footer text when the total exceeds 10.
 * resultList is created by the first load and handed to the adapter, and later pages append to
 * that same list before notifyDataSetChanged. Picking a category or searching starts a new
 * Shoplist with different extras.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.gaxsh.model.Item;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shoplist extends Activity implements AbsListView.OnScrollListener, View.OnClickListener {

	/**
	 * One parser serves the first load, the category load and every later page request.
	 */
	JSONParser jParser = new JSONParser();

	private ProgressDialog pDialog;
	private String dom = URLContainer.getDom();
	private String valcode = Util.getCookieVal("valcode");
	/**
	 * Replaced by the intent's _id extra whenever the intent has any extras, even when that extra
	 * is absent, in which case it becomes null.
	 */
	private String _id = URLContainer.getPros_id();
	private String _pid = URLContainer.getQuyu_id();
	/**
	 * wsqh and kw stay null unless the intent supplies them, and they are sent as request
	 * parameters either way.
	 */
	private String wsqh = null;
	private String kw = null;
	private Spinner spCate = null;
	private static String url_quyu = URLContainer.getUrl("GetQuyu.php");
	private static String url_shop = URLContainer.getUrl("GetShop.php");
	/**
	 * Holds the last JSON array parsed; the shop loads and the category load all overwrite it.
	 */
	JSONArray products = null;
	/**
	 * Set by the first load that returns rows, and used as the adapter's own list; loadMoreData
	 * appends later pages to this same object.
	 */
	private List<Item> resultList;

	private ProgressBar pg;
	private ListView lv;
	private TextView cartnum;

	private TextView loadText;
	private View moreView;// 加载更多
	private Handler handler = new Handler();
	private int lastVisibleIndex;// 最后一条数据索引
	private ShoplistAdapter sadapter;// ListView适配器

	/**
	 * Total row count, starting at 30 and replaced by numrows from the first load; onScroll and
	 * the footer button both depend on it.
	 */
	private int MaxNum = 30;
	/**
	 * Number of the last page requested; the first load sends no page, so the first extra request
	 * sends 2.
	 */
	private int page = 1;
	
	private ImageButton goTab1;
	private ImageButton goTab3;
	private ImageButton tbn_sch;
	Button goButton1;
	Button goButton2;
	Button goButton3;
	Button goButton4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoplist);

		// Logs disk and network use on the main thread; the VM policy also ends the process when
		// SQLite or closable objects leak.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());
		// This policy replaces the thread policy set above, so on API levels above 9 disk and
		// network work on the main thread is allowed.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// 取得由该Activity启动的Intent类的对象
		Intent intent = getIntent();
		// 通过Intent类对象传递的数据来创建一个Bundle对象
		Bundle bundle = intent.getExtras();

		// 判断是否能取得Bundle数据
		if (bundle != null) {
			// getStringExtra returns null for a missing key, so a launch from the search button,
			// which carries only kw, leaves _id and wsqh null.
			_id = intent.getStringExtra("_id");
			wsqh = intent.getStringExtra("wsqh");
			kw = intent.getStringExtra("kw");
		}
		// Views must be bound before the tasks start, because their onPostExecute methods write to
		// lv, cartnum, loadText and spCate.
		Setinf();
		// The two loads run independently, so either one may finish first.
		new LoadAllOrders().execute();
		new LoadCates().execute();
	}

	public void Setinf() {
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		loadText = (TextView) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		lv = (ListView) findViewById(R.id.list);
		// The footer holds the progress bar and the load-more text, and it is added before any
		// adapter is set.
		lv.addFooterView(moreView);
		lv.setOnScrollListener(this);
		cartnum = (TextView) findViewById(R.id.cartnum);
		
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

		// The spinner gets its adapter and its listener only after LoadCates succeeds.
		spCate = (Spinner) findViewById(R.id.cateslist);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position of the last visible item, counting the footer; for example, with first 5 and 6
		// items visible it is 10.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		// totalItemCount counts the footer, so with MaxNum 25 the footer goes once all 25 rows are
		// loaded (26 items); the removal is posted, so it runs after this callback returns.
		if (totalItemCount == MaxNum + 1) {
			lv.post(new Runnable() { public void run() { lv.removeFooterView(moreView); } });
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits at position getCount(), one past the last data row, so this fires when
		// scrolling stops with the footer visible; for example, 10 rows put the footer at 10.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == sadapter.getCount()) {
			pg.setVisibility(View.VISIBLE);
			loadText.setVisibility(View.GONE);
			// 延迟加载
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					page++;
					loadMoreData(page);
				}
			}, 2000);
		}
	}

	// 加载更多数据
	private void loadMoreData(int newpage) {
		// 建立参数列表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 加入参数
		params.add(new BasicNameValuePair("dom", dom));
		params.add(new BasicNameValuePair("id", _id));
		params.add(new BasicNameValuePair("wsqh", wsqh));
		params.add(new BasicNameValuePair("kw", kw));
		// Unlike the first load, each extra request names its page.
		params.add(new BasicNameValuePair("page", newpage+""));

		// 得到JSON
		// The request runs off the main thread, and its answer is shown on it.
		new Thread(new Runnable() {
			public void run() {
				// makeHttpRequest blocks on this background thread; json is final so that the UI
				// runnable can read it.
				final JSONObject json = jParser.makeHttpRequest(url_shop, "GET", params);
				runOnUiThread(new Runnable() {
					public void run() {
						// 检查得到JSON里的success
						try {
							int success = json.getInt("success");

							// Any success value other than 1 is taken as the end of the data: the
							// footer is removed and the all-loaded tip is shown.
							if (success == 1) {
								products = json.getJSONArray("slist");
								// 如果JSONArray不为空，变量它，放入列表
								if (products != null) {
									// 遍历整个JSONArray
									for (int i = 0; i < products.length(); i++) {
										JSONObject c = products.getJSONObject(i);
										// 创建一个 Item 对象 ，保存从JSON里来的数据。
										Item item = new Item();
										// A missing field throws JSONException, which ends the
										// loop; rows appended before it stay in the list.
										item.setId(c.getString("id"));
										item.setPname(c.getString("pname"));
										item.setAddr(c.getString("address"));
										item.setPimagesmall(c.getString("pimagesmall"));
										item.setBrief(c.getString("notes"));
										// 把ITEM加入到List
										resultList.add(item);
									}
								}
							} else {
								lv.removeFooterView(moreView);
								TextView tips = (TextView) findViewById(R.id.tips);
								tips.setText(getResources().getString(R.string.LoadAll));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs whether or not parsing succeeded, so the footer text comes back and
						// the progress bar hides.
						loadText.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						// resultList is the adapter's own list, so the rows appended above appear after
						// this call.
						sadapter.notifyDataSetChanged();// 更新数据
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		// Closes this list and returns to the screen that started it.
		case R.id.tbn_tab1:
			finish();
			break;

		case R.id.tbn_sch:
			EditText skey = (EditText) findViewById(R.id.schkey);
			String key = skey.getText().toString();
			// Opens a new list with the typed text as kw; _id and wsqh are not passed on.
			Intent in = new Intent(this, Shoplist.class);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			in.putExtra("kw", key);
			startActivity(in);
			
			break;

		case R.id.tbn_tab3:

			Intent intab3 = new Intent(this, Carts.class);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// setFlags replaces the flags set on the line above, so this intent carries only
			// NO_HISTORY and MULTIPLE_TASK; the same holds for each menu intent below.
			intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intab3);
			break;

		case R.id.tbn_menu1:

			Intent intent1 = new Intent(this, Shopcls.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		    
			startActivity(intent1);
			break;
		case R.id.tbn_menu2:
			Intent intent2 = new Intent(this, Infolist.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent2);
			break;
		case R.id.tbn_menu4:
			Intent intent4 = new Intent(this, Contact.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			
			startActivity(intent4);
			break;
		case R.id.tbn_menu3:
			Intent intent3 = new Intent(this, Member.class);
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
	 * Loads the first page behind a progress dialog that cannot be cancelled, then builds the
	 * adapter from the rows it gets.
	 */
	class LoadAllOrders extends AsyncTask<String, String, List<Item>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Shoplist.this);
			pDialog.setMessage(getResources().getString(R.string.Loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			// 实例化dialog，显示progressbar
			pDialog.show();
		}

		/**
		 * getting All Products from url
		 * */

		protected List<Item> doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 加入参数
			params.add(new BasicNameValuePair("dom", dom));
			// No page parameter is sent here, unlike in loadMoreData.
			params.add(new BasicNameValuePair("id", _id));
			params.add(new BasicNameValuePair("wsqh", wsqh));
			params.add(new BasicNameValuePair("kw", kw));
			// 得到简单的JSON字串
			JSONObject json = jParser
					.makeHttpRequest(url_shop, "GET", params);
			// Returned in every case, so onPostExecute gets a list, which may be partial or empty
			// after a parse error.
			List<Item> productsLis = new ArrayList<Item>();
			try {
				// 检查得到JSON里的success
				int success = json.getInt("success");

				if (success == 1) {
					// MaxNum is written here on the background thread and read later by
					// onPostExecute, onScroll and the footer handler.
					MaxNum = Integer.parseInt(json.getString("numrows"));
					// 取得放在JSONArray中的数据
					products = json.getJSONArray("slist");
					// 如果JSONArray不为空，变量它，放入列表
					if (products != null) {
						// 遍历整个JSONArray
						for (int i = 0; i < products.length(); i++) {
							JSONObject c = products.getJSONObject(i);
							// 创建一个 Item 对象 ，保存从JSON里来的数据。
							Item item = new Item();
							item.setId(c.getString("id"));
							item.setPname(c.getString("pname"));
							item.setAddr(c.getString("address"));
							item.setPimagesmall(c.getString("pimagesmall"));
							item.setBrief(c.getString("notes"));
							// 把ITEM加入到List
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
		 * After getting all products get listview thread
		 * **/
		// 从doInBackground得到数据，刷新UI
		@Override
		protected void onPostExecute(List<Item> result) {
			super.onPostExecute(result);
			// An empty result, from zero rows or an early parse error, leaves resultList and
			// sadapter unset and shows the no-products tip.
			if (!result.isEmpty()) {
				// 获得LIST对象
				resultList = result;
				// 将这个LIST绑定到 Adapter
				sadapter = new ShoplistAdapter(Shoplist.this, cartnum,
						resultList);
				// 绑定ADAPTER到 ListView
				lv.setAdapter(sadapter);
				// With numrows 25 the footer text becomes a load-more button; with numrows 8 the
				// text is hidden.
				if (MaxNum > 10) {
					loadText
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									pg.setVisibility(View.VISIBLE);
									loadText.setVisibility(View.GONE);
									// 延迟加载
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											page++;
											loadMoreData(page);
										}
									}, 2000);
								}
							});
				} else {
					loadText.setVisibility(View.GONE);
				}
			} else {
				loadText.setVisibility(View.GONE);
				TextView tips = (TextView) findViewById(R.id.tips);
				tips.setText(getResources().getString(R.string.Nopros));
			}
			// The dialog is dismissed on both branches.
			pDialog.dismiss();
		}
	}

	/**
	 * Fetches the categories using _pid and valcode; entry 0 is built from g_qty, and each further
	 * entry from one element of cates.
	 */
	class LoadCates extends AsyncTask<String, String, List<SpinnerData>> {
		protected List<SpinnerData> doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 加入所有参数
			params.add(new BasicNameValuePair("dom", dom));
			params.add(new BasicNameValuePair("pid", _pid));
			params.add(new BasicNameValuePair("valcode", valcode));
			// 从url生成JSON
			JSONObject json = jParser.makeHttpRequest(url_quyu, "GET", params);
			try {
				int success = json.getInt("success");

				if (success == 1) {
					products = json.getJSONArray("cates");
					List<SpinnerData> Lcate = new ArrayList<SpinnerData>();
					// This first entry carries g_qty with an empty label; onPostExecute takes it
					// off before the spinner sees the list.
					SpinnerData qty = new SpinnerData(json.getString("g_qty"),"");
					Lcate.add(qty);
					// 遍历整个JSONArray
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);
						SpinnerData s = new SpinnerData(c.getString("id"), c
								.getString("pname"));
						Lcate.add(s);
					}
					return Lcate;
				}
			} catch (JSONException e) {
				// 如果没有数据，捕捉异常
			}
			// Returns null for any success value other than 1, or on a JSON error; onPostExecute
			// then leaves cartnum and the spinner unchanged.
			return null;
		}

		@Override
		protected void onPostExecute(List<SpinnerData> result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			// Shows entry 0's value in cartnum, then removes it so that only categories remain.
			cartnum.setText(result.get(0).getValue());
			result.remove(0);
			// With no categories, the spinner gets no adapter and no listener.
			if (!result.isEmpty()) {

				ArrayAdapter<SpinnerData> adapterCate = new ArrayAdapter<SpinnerData>(
						Shoplist.this, android.R.layout.simple_spinner_item,
						result);

				adapterCate
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spCate.setAdapter(adapterCate);
				// Selecting the first entry before the listener is set keeps that initial selection
				// from being reported as a choice.
				spCate.setSelection(0, false);
				spCate.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
			}
		}
	}

	/**
	 * Relaunches the list for the chosen category and keeps the current _id.
	 */
	private class OnItemSelectedListenerImpl implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The value of the selected entry becomes the wsqh of the new list.
			String cate = ((SpinnerData) parent.getSelectedItem()).getValue();

			// Empty values and the current wsqh do not relaunch the list already shown.
			if (cate != null && !cate.isEmpty() && !cate.equals(wsqh)) {
				Intent i = new Intent(getApplicationContext(), Shoplist.class);
				i.putExtra("_id", _id);
				i.putExtra("wsqh", cate);
				// The new list is started without finishing this one.
				startActivity(i);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}

	}

}
