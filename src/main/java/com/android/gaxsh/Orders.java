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
 * Lists the products for the current _id page by page and fills the category side list; more rows
 * load when the footer is reached or clicked.
 */
public class Orders extends Activity implements AbsListView.OnScrollListener,View.OnClickListener
{

	// Progress Dialog
	private ProgressDialog pDialog;
	Button goButton1,goButton2,goButton3,goButton4;
	private ImageButton goTab1,goTab3,tbn_sch;
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	private List<Item> resultList;

	// url to get all products list
	private static String url_cates 	= 	URLContainer.getUrl("GetData.php");
	private static String url_pros 		= 	URLContainer.getUrl("GetPros.php");
	private String dom					=	URLContainer.getDom();
	private String valcode				=	Util.getCookieVal("valcode");

	private String _id					= 	URLContainer.getPros_id();
	private String sid					=	null;

	// products JSONArray
	private  ListView spCate = null;
	JSONArray products = null;
	//显示数据的适配器
	private OrdersAdapter sadapter;
	//显示数据的ListView
	private		ListView		lv;
	//底部显示更多
	private		View			moreView;
	private		TextView		loadText;
	private		TextView		cartnum,pname;
	private 	ProgressBar 	pg;
	//最后可见项的位置
	private int		lastVisibleIndex;

	private Handler handler =new Handler();
	//总记录数
	private int MaxNum   = 	30;
	//多增加一个变量来记录翻页页数
	private		int		page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders);

		// This thread policy is replaced below by permitAll on API levels above 9, so only its
		// settings before that replacement ever apply.
		StrictMode.setThreadPolicy(
			    new StrictMode.ThreadPolicy.Builder()
			    .detectDiskReads()
			    .detectDiskWrites()
			    .detectNetwork()
			    .penaltyLog()
			    .build());
			// penaltyDeath ends the process when a leaked SQLite or closable object is detected.
			StrictMode.setVmPolicy(
			    new StrictMode.VmPolicy.Builder()
			    .detectLeakedSqlLiteObjects()
			    .detectLeakedClosableObjects()
			    .penaltyLog()
			    .penaltyDeath()
			    .build());

		// 允许在主线程中访问网络
		if (Build.VERSION.SDK_INT > 9) {
			      // Network access on the main thread is permitted, though loadMoreData sends its
			      // request off it.
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				     StrictMode.setThreadPolicy(policy);
				}

		Intent intent = getIntent();
		Bundle bundle =  intent.getExtras();
		// getStringExtra returns null for a missing key, so any extras bundle replaces the default
		// _id even if it has no "_id" entry.
		if (bundle!=null){
			sid  	  = intent.getStringExtra("sid");
			_id  	  = intent.getStringExtra("_id");
		}

		// Must run before both tasks start, because their onPostExecute uses lv, loadText,
		// cartnum, pname and spCate.
		Setinf();

		// Loading products in Background Thread
		new LoadAllOrders().execute();
		// Independent of LoadAllOrders. The two may finish in either order and both assign the
		// shared products field.
		new LoadCates().execute();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The first page's dialog closes with the screen; a later dismiss in onPostExecute then
		// does nothing.
		pDialog.dismiss();
	}

	/***
	 * 控件的调用;
	 */
	public void  Setinf() {

        // 用LayoutInflater载入底部“加载更多”视图
		moreView = getLayoutInflater().inflate(R.layout.moredata,null);
		loadText = (TextView)moreView.findViewById(R.id.bt_load);
        pg		 = (ProgressBar)moreView.findViewById(R.id.pg);
		lv = (ListView)findViewById(R.id.list);
		//将moreView添加到ListView的Footer
		lv.addFooterView(moreView);
		//给lv添加Scroll监听器
		lv.setOnScrollListener(this);

		cartnum = (TextView)findViewById(R.id.cartnum);
		pname	= (TextView)findViewById(R.id.pname);

		//define
		goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
		goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);

		goButton1 = (Button)findViewById(R.id.tbn_menu1);
		goButton2 = (Button)findViewById(R.id.tbn_menu2);
		goButton3 = (Button)findViewById(R.id.tbn_menu3);
		goButton4 = (Button)findViewById(R.id.tbn_menu4);

	    tbn_sch   = (ImageButton) findViewById(R.id.tbn_sch);

		// enable search button click
		tbn_sch.setOnClickListener(this);
		// enable button click
		// 2-bind event top tab;
		goTab1.setOnClickListener(this);
		goTab3.setOnClickListener(this);
		//Left-Top menu;
		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);

		spCate  = (ListView)findViewById(R.id.cateslist);
	}

	/***
	 * 实现OnScrollListener的方法
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		//记录最后一个可见项的位置
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		//如果所有的记录选项等于数据集的条数，删除
		if(totalItemCount == MaxNum+1)
		{
			// The footer counts as a list item, so MaxNum + 1 items means every row is loaded.
			// With MaxNum = 30, the footer goes away at 31 items.
			lv.post(new Runnable() { public void run() { lv.removeFooterView(moreView); } });
		}
	}
	/***
	 * 实现OnScrollListener的方法
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Adapter rows sit at 0..getCount()-1, so an index equal to getCount() is the footer. The
		// condition holds only when scrolling stops with the footer visible.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
			&& lastVisibleIndex == sadapter.getCount())
		{
			pg.setVisibility(View.VISIBLE);
			loadText.setVisibility(View.GONE);
			// The 2000 ms delay keeps the spinner visible. run() executes on the main thread, and
			// loadMoreData sends its request off it.
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Page 1 came from LoadAllOrders without a page parameter, so the first extra
					// request asks for page 2.
					page++;
					loadMoreData(page);
				}
			}, 2000);
		}
	}

	/***
	 * 载入更多数据
	 */
	private void loadMoreData(int page)
	{
	    // Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dom",dom));
		params.add(new BasicNameValuePair("sid", sid));
		params.add(new BasicNameValuePair("id", _id));
		// Same parameters as the first load plus the page number. Only url_pros is paged.
		params.add(new BasicNameValuePair("page", page+""));

		// The request runs off the main thread, and its answer is shown on it.
		new Thread(new Runnable() {
			public void run() {
				final JSONObject json = jParser.makeHttpRequest(url_pros, "GET", params);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// Checking for SUCCESS TAG
							int success = json.getInt("success");

							if (success == 1) {
								// products found
								products = json.getJSONArray("prolist");

								// looping through All Products
								if (products != null) {

									for (int i = 0; i < products.length(); i++) {
										JSONObject c = products.getJSONObject(i);

										Item item = new Item();

										// Storing each json item in variable
										item.setId(c.getString("id"));
										item.setPname(c.getString("pname"));
										item.setPrice2(c.getString("price2"));
										item.setQty(c.getString("pnum"));
										item.setPimagesmall(c.getString("pimagesmall"));
										item.setBrief(c.getString("brief"));

										// Items are appended without checking for duplicates, so a page requested
										// twice shows its rows twice.
										resultList.add(item);
									}
								}
							}else
							{
								//已经加载到最后一页;
								lv.removeFooterView(moreView);
								// Any success value other than 1 is treated as the last page: the footer is
								// removed and no further pages load on scroll.
								Toast.makeText(Orders.this, getResources().getString(R.string.LoadAll), Toast.LENGTH_LONG).show();
							}

						}catch (JSONException e)
						{
							e.printStackTrace();
						}
						loadText.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						// The rows went into resultList, the list the adapter holds, so this refresh
						// shows them.
						sadapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
}

	public void Getsound(Integer i)
	{

	}

	/**
	 * Loads the first page behind a non-cancelable dialog and installs the adapter. The dialog is
	 * dismissed in onPostExecute, or in onDestroy if the screen closes first.
	 */
	class LoadAllOrders extends AsyncTask<String, String, List<Item>>
	{

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(Orders.this);
			pDialog.setMessage(getResources().getString(R.string.Loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected List<Item> doInBackground(String... args)
		{
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dom",dom));
			params.add(new BasicNameValuePair("sid", sid));
			params.add(new BasicNameValuePair("id", _id));

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_pros, "GET", params);
            // This list is returned empty when "prolist" fails to parse, or on any JSONException;
            // null when success is not 1.
            List<Item> productsLis=new ArrayList<Item>();

			try
			{
				// Checking for SUCCESS TAG
				int success = json.getInt("success");

				if (success == 1)
				{
      				// The total row count from the server. onScroll compares it with the list size
      				// to decide when to drop the footer.
      				MaxNum = Integer.parseInt(json.getString("numrows"));

					// products found
					products = json.getJSONArray("prolist");

					// looping through All Products
					if (products != null)
					{
						for (int i = 0; i < products.length(); i++)
						{
							JSONObject c = products.getJSONObject(i);

							Item item = new Item();

							// Storing each json item in variable
							item.setId(c.getString("id"));
							item.setPname(c.getString("pname"));
							item.setPrice2(c.getString("price2"));
				    		item.setQty(c.getString("pnum"));
				    		item.setPimagesmall(c.getString("pimagesmall"));
				    		item.setBrief(c.getString("brief"));

							productsLis.add(item);
						}

						return productsLis;

					}

				} else
				{
					// no products found
					return null;
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

			return productsLis;
		}

		protected void onPostExecute(List<Item> result) {
			super.onPostExecute(result);
			if (result == null)
			{
				loadText.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.Nopros), Toast.LENGTH_LONG).show();
			}
			else
			{
			    // resultList and the adapter share this list object, which lets loadMoreData add
			    // rows in place.
			    resultList     = result;
                sadapter    = new OrdersAdapter(Orders.this,cartnum,resultList);
                // Clicking the footer loads more only when the server reports more than 6 rows;
                // otherwise the footer text is hidden.
                lv.setAdapter(sadapter);

				// 已经到最后，“加载更多”按钮消失;
				if (MaxNum>6)
				{
	    			//点击加载更多数据
	    			loadText.setOnClickListener(new View.OnClickListener()
	    			{
						@Override
						public void onClick(View v)
						{
							pg.setVisibility(View.VISIBLE);
							loadText.setVisibility(View.GONE);
							handler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									// The same paging step as the scroll path, so clicks and
									// scrolling advance the same page counter.
									page++;
									loadMoreData(page);
								}
							}, 2000);
						}
					});
				}
				else
				{
		    		loadText.setVisibility(View.GONE);
				}

            }

			// dismiss the dialog after getting all products
			pDialog.dismiss();
		}

	}

	// cates load class;
	class LoadCates extends AsyncTask<String, String, List<Item>>
	{
		protected List<Item> doInBackground(String... args)
		{
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dom",dom));
  	    	params.add(new BasicNameValuePair("sid",sid));
	    	params.add(new BasicNameValuePair("id",_id));
	    	params.add(new BasicNameValuePair("valcode",valcode));
            List<Item> lst;

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_cates, "GET", params);

			try
			{
				// Checking for SUCCESS TAG
				int success = json.getInt("success");

				if (success == 1)
				{
					// cates found
					products = json.getJSONArray("cates");
                    // Element 0 is a header holding the cart quantity in id and the column name in
                    // pname; onPostExecute strips it off.
                    lst=new ArrayList<Item>();
					Item item    = new Item();

					//首位来记录购物车数量和栏目名称
					item.setId(json.getString("g_qty"));
					item.setPname(json.getString("clsname"));
					lst.add(item);

					// looping through All cates
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);
						Item item1   = new Item();
						// Storing each json item in variable
						item1.setId(c.getString("id"));
						item1.setPname(c.getString("pname"));
						lst.add(item1);
					}

					return lst;
					}
				else
				{
					// Null means nothing was found, and onPostExecute then leaves the cart count,
					// title and side list unchanged.
					return null;
				}
			} catch (JSONException e)
			{
			}

			return null;
		}

		protected void onPostExecute(List<Item> result) {
			super.onPostExecute(result);

			if (result == null)
			{
				return;
			}

			// Header values go to the top bar, and the header is removed before the list reaches
			// SmenuAdapter.
			cartnum.setText(result.get(0).getId());
			pname.setText(result.get(0).getPname());
			result.remove(0);

			SmenuAdapter sadaptelf=new SmenuAdapter(Orders.this,result,sid);
			spCate.setAdapter(sadaptelf);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tbn_tab1:
			finish();
			break;

		case R.id.tbn_sch:
			// The keyword is passed on as typed, including an empty string.
			String kw = ((EditText)findViewById(R.id.schkey)).getText().toString();
			Intent intent11 = new Intent(Orders.this,Shoplist.class);
			intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent11.putExtra("kw",kw);
			startActivity(intent11);
		break;

		case R.id.tbn_tab3://取得购物车中的产品;
			Intent intab3 = new Intent(Orders.this,Carts.class);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// setFlags replaces all flags, so FLAG_ACTIVITY_NEW_TASK from the line above is not
			// kept; the same holds in the menu cases below.
			intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intab3);
		break;

		case R.id.tbn_menu1://打开Shopcls页面;
			Intent intent1 = new Intent(Orders.this,Shopcls.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent1);
		break;

		case R.id.tbn_menu2://打开信息列表;
			Intent intent2 = new Intent(Orders.this,Infolist.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent2);
		break;

		case R.id.tbn_menu4://打开联系页面;
			Intent intent4 = new Intent(Orders.this,Contact.class);
            intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent4);
		break;

		case R.id.tbn_menu3://打开会员页面;
			Intent intent3 = new Intent(Orders.this,Member.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent3);
		break;
		}
    }

}
