/*
 * Shows a category's supply-and-demand entries in a paged list, with a spinner of sub-categories
 * above it and a bottom navigation bar. onCreate takes the category id from the starting intent or
 * from URLContainer, builds the footer and buttons in Setinf, then starts LoadList for the first
 * page and LoadCates for the spinner. Further pages come from loadMoreData, reached by tapping the
 * footer text or by stopping a scroll with the footer in view, and each one appends to resultList,
 * which the adapter shares. Choosing another sub-category opens a new Infolist for that id rather
 * than reloading this one.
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
 * 供求信息主列表界面
 * 采用异步处理，加载按钮事件与滚动事件两种数据翻页
 * 顶部采用spinner更换分类
 * 列表采用InfolistAdapter
 */
public class Infolist extends Activity  implements AbsListView.OnScrollListener, View.OnClickListener {
	/**
	 * Shared by LoadList, LoadCates and loadMoreData; each builds its own parameter list and calls
	 * makeHttpRequest away from the main thread.
	 */
	JSONParser jParser = new JSONParser();
	private ListView lv;			//列表视图
	private TextView cartnum;		//采购车数量
	private InfolistAdapter sadapter;				//自定义adapter
	/**
	 * Set in LoadList.onPostExecute to the same list object the adapter is built with, and stays
	 * null until the first load returns rows.
	 */
	private List<Item> resultList; 					//信息分类列表，Item中每一个项为所处应用程序列表中的isitem
	//信息列表显示，底部声明，
	private View moreView; 			//为ListView声明底部视图
	private TextView loadText;		//滚动更多trxtView
	private ProgressBar pg; 		//滚动更多进图条
	private Handler handler = new Handler(); //延时加载用的Handler
	private int lastVisibleIndex; 		//最后的可视项索引
	/**
	 * Replaced by the numrows value of the first answer and 30 until then; onScroll compares
	 * against it plus one for the footer row, and LoadList enables the load-more text only when it
	 * is above 6.
	 */
	private int MaxNum = 30;			//记录总条数
	/**
	 * Page 1 is the first load; both load-more paths add one before calling loadMoreData, so the
	 * first extra request asks for page 2, the next for page 3.
	 */
	private int page=1;					//加入浏览页数记录
	// Progress Dialog
	private ProgressDialog pDialog;
	/**
	 * Written by all three loaders, each of which reads it straight after assigning it.
	 */
	JSONArray products = null;		//产品列表
	private static String url_info = URLContainer.getUrl("GetInfolist.php");
	private static String url_cls = URLContainer.getUrl("GetInfocls.php");
	private String dom = URLContainer.getDom();		//配置网站域名
	/**
	 * Sent with every request; stays null when the intent has extras but no clsid extra.
	 */
	private String clsid=null;		//分类ID
	private Spinner clist=null;		//频道菜单下拉列表
	
	private ImageButton tbn_sch;		//导航页搜索按钮
	private ImageButton goTab1;		//逛点按钮
	private ImageButton goTab3;		//采购车按钮
	Button goButton1;				//供应商按钮
	Button goButton2;				//供求信息按钮
	Button goButton3;				//会员按钮
	Button goButton4;				//联系方式按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infolist);
		
		//检测到应用的硬盘访问，包括硬盘读取和硬盘写入操作。
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.detectDiskReads()
		.detectDiskWrites()
		.detectNetwork()
		.penaltyLog()
		.build());
		// penaltyDeath ends the process when a leaked SQLite or closable object is detected; this
		// VM policy stays in force, unlike the thread policy, which is replaced below.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		.detectLeakedSqlLiteObjects()
		.detectLeakedClosableObjects()
		.penaltyLog()
		.penaltyDeath()
		.build()); 
		
		//外部参数clsid提取
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();						 
		// Any extras make the intent's clsid win, even when that extra is absent; only an intent
		// with no extras at all falls back to URLContainer's value.
		if(bundle != null){
			clsid=intent.getStringExtra("clsid"); 		//获取提交参数			
		}else{
			clsid = URLContainer.get_clsid();			//传递分类主页参数
		}
		
		// This policy replaces the one set above, so on these versions disk and network checks on
		// the main thread are off, though the like button in InfoAdapter sends its request off the
		// main thread.
		if (Build.VERSION.SDK_INT > 9) { //允许主线程联网
		      StrictMode.ThreadPolicy policy =
			          new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
		}
		
		//顶部分类列表
		clist=(Spinner)findViewById(R.id.clist);  //频道菜单下拉列表
		
		// Setinf must run first: it adds the footer, which the ListView needs before setAdapter in
		// LoadList.onPostExecute, and it sets loadText and pg, which both loaders use.
		Setinf();
		new LoadList().execute();
		new LoadCates().execute();
	}
	
	/**
	 * 设置列表
	 */
	public void Setinf() {
		//添加动态摘要
		moreView = getLayoutInflater().inflate(R.layout.moredata,null);
		loadText = (TextView) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		//显示“加载更多”按钮
		//给lv添加底部项，必须在setAdapter前面
		lv = (ListView) findViewById(R.id.list);
		lv.addFooterView(moreView); 
		//添加滚动事件
		lv.setOnScrollListener(this);
		//采购车数量
		cartnum=(TextView)findViewById(R.id.cartnum);
		cartnum.setVisibility(View.GONE);	//隐藏采购车数量
	    //主导航菜单
	    goTab1=(ImageButton)findViewById(R.id.tbn_tab1);  //逛点按钮
	    goTab3=(ImageButton)findViewById(R.id.tbn_tab3);  //采购车按钮
	    goTab3.setVisibility(View.GONE); 			//隐藏采购车按钮
	    goButton1=(Button)findViewById(R.id.tbn_menu1);
	    goButton2=(Button)findViewById(R.id.tbn_menu2);
	    goButton3=(Button)findViewById(R.id.tbn_menu3);
	    goButton4=(Button)findViewById(R.id.tbn_menu4);       	    
	    tbn_sch=(ImageButton)findViewById(R.id.tbn_sch);	//搜索按钮
		tbn_sch.setOnClickListener(this);
	    goTab1.setOnClickListener(this); 
	    goTab1.setOnClickListener(this);    
	    goTab3.setOnClickListener(this);
	    goButton1.setOnClickListener(this);
	    goButton2.setOnClickListener(this);
	    goButton3.setOnClickListener(this);
	    goButton4.setOnClickListener(this);
	}
	
	/**
	 * listview动态底部
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		//计算最后可视项索引
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		// The footer counts as one item, so with MaxNum 30 the footer goes once all 30 rows are in
		// the list and totalItemCount reaches 31; the removal is posted to run after the scroll
		// callback returns.
		if(totalItemCount==MaxNum+1){ //没有数据了
			lv.post(new Runnable() { public void run() { lv.removeFooterView(moreView); } });//移除底部的业务数据
		}
	}

	/**
	 * Starts a load when scrolling stops with the footer visible; the footer sits at index
	 * getCount(), so with 10 rows at 0 to 9 the footer is at 10 and lastVisibleIndex from onScroll
	 * must equal 10.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//滚动空闲，并且最后条目可见
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == sadapter.getCount()) {
			// The progress bar replaces the text at once; the request itself starts two seconds
			// later through handler, and loadMoreData shows the text again when it has answered.
			pg.setVisibility(View.VISIBLE);
			loadText.setVisibility(View.GONE); 
			//2秒后调用
			handler.postDelayed(new Runnable() {
				public void run() { 
					//加载数据 
					page=page+1;
					// Runs on the main thread after the two-second delay; loadMoreData itself
					// moves the request off it.
					loadMoreData(page);
					
					}  
				},2000);
			}
		}
	
	 /**
     * 加载更多数据
     * 添加已经显示过的数据
     * @param cur_page 参数分页
     */

    private void loadMoreData(int cur_page){
    	// Building Parameters
        // Rows are appended to resultList, the same list object the adapter holds, so
        // notifyDataSetChanged afterwards shows them. Only id, pname, pimagesmall and adddate are
        // read from each entry.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The same dom and clsid as the first load, plus the page number as text, for example "2".
        params.add(new BasicNameValuePair("dom",dom));
        params.add(new BasicNameValuePair("clsid",clsid));
        params.add(new BasicNameValuePair("page",cur_page + ""));
		// The request runs off the main thread, and its answer is shown on it.
		new Thread(new Runnable() {
			public void run() {
				final JSONObject json = jParser.makeHttpRequest(url_info, "GET", params);	//获取服务器数据
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							int success = json.getInt("success");
				            if (success == 1) {
				                // products found
				                products = json.getJSONArray("infolist");
				                //将新一页的数据添加进来
				                if (products != null) {
									for (int i = 0; i < products.length(); i++) {
										JSONObject c = products.getJSONObject(i);
										Item item = new Item();
										item.setId(c.getString("id"));
										item.setPname(c.getString("pname"));
										item.setPimagesmall(c.getString("pimagesmall"));	            		
										item.setSubdate(c.getString("adddate"));
										resultList.add(item);
									}
				                }
				            }else{
				            	// Any success value other than 1 is taken as the end of the list:
				            	// the footer leaves the ListView, so neither scrolling nor tapping
				            	// can ask for another page.
				            	lv.removeFooterView(moreView);//移除底部的业务数据
						        Toast.makeText(Infolist.this, getResources().getString(R.string.LoadAll),Toast.LENGTH_LONG).show();
				            }
				            
				 		} catch (JSONException e) {
				 			e.printStackTrace();
				 		}	 
						// Runs after every answer, whether parsing worked or not, so the load-more
						// text comes back and can be tapped again.
						loadText.setVisibility(View.VISIBLE); 
						pg.setVisibility(View.GONE); 
						//更新数据      
						sadapter.notifyDataSetChanged();//数据集变化后,通知adapter
					}
				});
			}
		}).start();
    }

	/**
	 * 后台运行更新分类列表文件
	 * */
	//异步后台导入方式，通过AsyncTask<String, String, List<SpinnerData>>返回值
	class LoadCates extends AsyncTask<String, String, List<SpinnerData>> {
	    /**
	     * 执行后台任务
	     * */
	    @Override
		protected List<SpinnerData> doInBackground(String... args) {
	        
	        // Returns null when success is not 1 or parsing fails, which onPostExecute treats as
	        // having no categories.
	        JSONObject json;
	        //分类参数
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("dom",dom));
	        params.add(new BasicNameValuePair("clsid",clsid));
	        // getting JSON string from URL
	        json = jParser.makeHttpRequest(url_cls, "GET", params);
	        
			try {
				// Checking for SUCCESS TAG
				int success = json.getInt("success");
				if (success == 1) {
					// products found
					products = json.getJSONArray("cates");
					List<SpinnerData> list = new ArrayList<SpinnerData>();
					//spinner 添加源，第一项为当前分类名称
					SpinnerData cls = new SpinnerData(json.getString("clsname"), "");
					// Entry 0 carries the current category's name; onPostExecute moves its value
					// into the clsname label and removes it, so the spinner lists only the
					// sub-categories added after it.
					list.add(cls);
					for (int i = 0; i < products.length(); i++) {							                	
						JSONObject c = products.getJSONObject(i);
						// 添加子分类
						SpinnerData s=new SpinnerData(c.getString("id"),c.getString("pname"));
						list.add(s);
					}
					return list;
				} 
				
			} catch (JSONException e) {
				
			}
			 return null;
		}


		/**
	     * 更新UI
	     * **/
	    @Override
	    protected void onPostExecute(List<SpinnerData> result) {
	        super.onPostExecute(result);
	        //分类加载失败
	        if(result == null){
	        	return;
	        }
	        //分类主题加入
			TextView clsname=(TextView)findViewById(R.id.clsname);
	        clsname.setText(result.get(0).getValue());
	        // After this removal a category with no sub-categories leaves the list empty, and the
	        // spinner then gets no adapter and no listener.
	        result.remove(0);
	        //分类列表加入
	        if(!result.isEmpty()){
	        	ArrayAdapter<SpinnerData> adapterCate = new ArrayAdapter<SpinnerData>(Infolist.this,
				android.R.layout.simple_spinner_item,
				result);
				adapterCate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				clist.setAdapter(adapterCate);
				// Selecting the first entry before the listener is set keeps that initial selection
				// from being reported as a choice.
				clist.setSelection(0, false);
				clist.setOnItemSelectedListener(new OnClsListenerImpl());
	        }
	    }

	}
	
	/**
	 * 后台线程
	 * 加载列表内容，要扣去图片加载
	 * 第一次加载
	 */
	//异步后台导入方式，通过AsyncTask<String, String, List<Item>返回值
	class LoadList extends AsyncTask<String, String, List<Item>> {
	        /**
	         * 在进度条开始之前显示进度条
	         * **/
	        @Override
	        protected void onPreExecute() {
	        	super.onPreExecute();
	        	// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it
	        	// after the first answer has been handled.
	        	pDialog = new ProgressDialog(Infolist.this);
	        	pDialog.setMessage(getResources().getString(R.string.Loading));
	        	pDialog.setIndeterminate(false);
	        	pDialog.setCancelable(false);
	        	pDialog.show();
	        }

	        /**
	         * 执行后台任务
	         * */
	        @Override
	        protected List<Item> doInBackground(String... args) {
	            
	            JSONObject json;
	            //分类参数
	            List<NameValuePair> params = new ArrayList<NameValuePair>();
	            params.add(new BasicNameValuePair("dom",dom));
	            params.add(new BasicNameValuePair("clsid",clsid));
	            // getting JSON string from URL
	            json = jParser.makeHttpRequest(url_info, "GET", params);	//获取服务器数据
			
				// Returned in every case, so onPostExecute always gets a list: empty when the
				// request fails, and holding the rows parsed so far when a JSON error stops the
				// loop.
				List<Item> productsLis = new ArrayList<Item>();
				try {
					int success = json.getInt("success");
					if (success == 1) {
						// numrows comes as a string and is parsed to an int; it sets the total
						// that onScroll uses to drop the footer and that onPostExecute uses for
						// the load-more check.
						MaxNum = Integer.parseInt(json.getString("numrows"));
						products = json.getJSONArray("infolist");
						if (products != null) {
							for (int i = 0; i < products.length(); i++) {
								JSONObject c = products.getJSONObject(i);
								Item item = new Item();
								item.setId(c.getString("id"));
								item.setPname(c.getString("pname"));
								item.setPimagesmall(c.getString("pimagesmall"));	            		
								item.setSubdate(c.getString("adddate"));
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
	         * 更新UI
	         * **/
	        @Override
	        protected void onPostExecute(List<Item> result) {
	            super.onPostExecute(result);
	            // An empty first page leaves resultList and sadapter null, hides the load-more
	            // text and shows the Nopros tip in its place.
	            if(!result.isEmpty()){
	            	//更新数据
	           		resultList=result;
	                sadapter = new InfolistAdapter(Infolist.this, resultList);
	                lv.setAdapter(sadapter);
	                
    				// More than 6 rows in total enables the tap path, with the same two-second
    				// delay as the scroll path; 6 or fewer only hides the text, and the footer
    				// view itself stays attached.
    				if(MaxNum>6){
    					loadText.setOnClickListener(new View.OnClickListener() {
        				public void onClick(View v) {
        					pg.setVisibility(View.VISIBLE);
        					loadText.setVisibility(View.GONE);
        					//2秒后调用
        					handler.postDelayed(new Runnable() {
        						public void run() {
	                    			//加载数据
	                    			page=page+1;
					    		    loadMoreData(page);
        						}  
	                		},2000);
        					}
    						});
    					}else{
    						//隐藏加载按钮
            				loadText.setVisibility(View.GONE); 
            			}
	            }else{
    				//隐藏加载按钮
    				loadText.setVisibility(View.GONE); 
    				TextView tips=(TextView)findViewById(R.id.tips);
	            	tips.setText(getResources().getString(R.string.Nopros));
    				
    			}
           	
	           	// 关闭进度条
	            pDialog.dismiss();
	        }

	    } 
	
	/**
	 * 切换分类监听函数
	 */
	private class OnClsListenerImpl implements AdapterView.OnItemSelectedListener {
		/**
		 * Called for user choices only, as LoadCates selects entry 0 before setting this listener;
		 * an empty value or the current clsid does nothing, and any other value starts a fresh
		 * Infolist for that category on top of this one.
		 */
		@Override 
		public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
		
			// Get select item 
			String cate = ((SpinnerData )parent.getSelectedItem()).getValue();
			if(!cate.isEmpty() && !cate.equals(clsid)){
				Intent i = new Intent(getApplicationContext(), Infolist.class); 
				i.putExtra("clsid", cate);
		        startActivity(i);
			}
		} 

		@Override 
		public void onNothingSelected (AdapterView<?> arg0) { 

		}
	}
	
	@Override
    public void onClick(View view) {
       // Maps each navigation button to its action; the menu2 case starts another Infolist with no
       // extras, so that one falls back to URLContainer's clsid.
       switch(view.getId()) {

        case R.id.tbn_tab1:
        	Infolist.this.finish();	//结束当前activity
        	break;
        //搜索按钮
        case R.id.tbn_sch:
        	// Reads the search box at tap time; an empty box still starts Shoplist, with an empty
        	// kw.
        	EditText schtxt=(EditText)findViewById(R.id.schkey);
        	String kw=schtxt.getText().toString();			//搜索内容
        	Intent intent11 = new Intent(Infolist.this, Shoplist.class);
    		intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent11.putExtra("kw", kw);							//搜索关键词
    		startActivity(intent11);
    		break;
        	
        //采购车按钮跳转
        case R.id.tbn_tab3:
        	Intent intab3 = new Intent(this, Carts.class);
      	    intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      	    // setFlags replaces the flags rather than adding to them, so after this call only
      	    // NO_HISTORY and MULTIPLE_TASK are set and NEW_TASK from the line above is dropped;
      	    // the same holds in each case below.
      	    intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      	    startActivity(intab3);
            break;
            
        //供应商按钮跳转
        case R.id.tbn_menu1:
        	Intent intent1 = new Intent(this, Shopcls.class);
      	    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      	    intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      	    startActivity(intent1);
        	break;
        //供求信息按钮跳转
        case R.id.tbn_menu2:
        	Intent intent2 = new Intent(this, Infolist.class);
      	    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      	    intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      	    startActivity(intent2);
      	    break;
        
        //联系方式按钮跳转
        case R.id.tbn_menu4:
        	Intent intent4 = new Intent(this, Contact.class);
      	    intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      	    intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      	    startActivity(intent4);
      	    break;
        //会员按钮跳转
        case R.id.tbn_menu3:
        	Intent intent3 = new Intent(this, Member.class);
      	    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      	    intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      	    startActivity(intent3);
      	    break;
       
       }
    
    }    
    
}
