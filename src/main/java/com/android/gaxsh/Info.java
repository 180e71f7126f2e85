/*
 * Shows one product's detail page with its comment list, and lets the user send Ding or Cai, post
 * a comment and open other screens. onCreate reads the product id from the launching intent and
 * the user id from a cookie, wires the views in Setinf, then starts LoadInfo for the product
 * fields and LoadPinglun for the first page of comments. Every request is a GET through the shared
 * JSONParser, and each carries the "dom" value. Later comment pages are appended to resultList by
 * loadMoreData, started either by scrolling to the footer or by tapping its text, and both paths
 * advance the same page counter. After each list change the ListView's height is set to the sum of
 * its row heights, so every row shows at full length.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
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

public class Info extends Activity implements AbsListView.OnScrollListener,View.OnClickListener {
    /**
     * The three endpoints are resolved once, when the class loads. GetSavepl serves both reading
     * and adding comments, told apart by the "act" parameter; GetInfo returns the product fields
     * and GetUpdateInfo takes the Ding and Cai requests.
     */
    private static String url_savepl = URLContainer.getUrl("GetSavepl.php");
	private static String url_info = URLContainer.getUrl("GetInfo.php");
	private static String url_updateinfo = URLContainer.getUrl("GetUpdateInfo.php");
	private ListView lv;
	private InfoAdapter sadapter;
	private TextView  loadText,msn,cartnum;
	/**
	 * Assigned by LoadPinglun's onPostExecute from the first page; loadMoreData only appends to
	 * it, and the adapter is built on this same list object.
	 */
	private List<Item> resultList;
	private ProgressBar pg;
	private View moreView;
	/**
	 * Created in LoadInfo.onPreExecute and dismissed by both LoadInfo and LoadPinglun when they
	 * finish.
	 */
	private ProgressDialog pDialog;
	JSONParser jParser = new JSONParser();
	JSONArray products = null;
    ListView pimageview;
    private TextView UserIcon;
    private ImageButton UserIcon1,UserIcon2,UserIcon3,UserIcon4,UserIcon5,UserIcon6,UserIcon7,UserIcon8,UserIcon9,UserIcon10,UserIcon11;
    private ImageButton goTab1,goTab3,tbn_sch;
    private Button goButton1,goButton2,goButton3,goButton4;
    private String dom = URLContainer.getDom();
    /**
     * Product id from the "id" intent extra. It stays null when the intent has no extras and is
     * then sent as is in every request.
     */
    private String id=null;
    /**
     * Read from the "userid" cookie in onCreate and sent only with the product-info request.
     */
    private String uid=null;
	ImageLoader mDownloader;
    /**
     * Adapter position of the last row on screen, written by onScroll and read by
     * onScrollStateChanged.
     */
    private int lastVisibleIndex;//最后的可视项索引
    private Handler handler = new Handler();
    /**
     * Total comment count. The 35 holds only until LoadPinglun replaces it with the server's
     * "numrows".
     */
    private int MaxNum = 35;//总记录数
    /**
     * Page 1 is fetched by LoadPinglun without a page parameter. Each load-more increments this
     * first, so the next requests ask for page 2, then 3.
     */
    private int page = 1;//初始页码

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
		// This first thread policy only logs disk and network use on the UI thread, and on SDK
		// above 9 it is replaced below.
		StrictMode.setThreadPolicy(  
                new StrictMode.ThreadPolicy.Builder().detectDiskReads()  
                        .detectDiskWrites().detectNetwork()   
                        .penaltyLog()   
                        .build());   
        // The VM policy stays in force: penaltyDeath ends the process when a leaked SQLite object
        // or an unclosed Closeable is detected.
        StrictMode.setVmPolicy(  
                new StrictMode.VmPolicy.Builder()  
                        .detectLeakedSqlLiteObjects()   
                        .detectLeakedClosableObjects()  
                        .penaltyLog()   
                        .penaltyDeath()  
                        .build());   
        this.uid = Util.getCookieVal("userid");
        Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null)
		{
		this.id=intent.getStringExtra("id");
		}
        // permitAll allows network access on the UI thread, though the like, dislike and save
        // handlers send their requests off it.
        if (android.os.Build.VERSION.SDK_INT > 9) {
        //允许在主线程中访问网络
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        }
		// Setinf must run before the tasks because it adds the footer and finds loadText, pg and
		// msn, which their results touch. LoadInfo is started first because its onPreExecute runs
		// synchronously inside execute and creates pDialog, which LoadPinglun's onPostExecute also
		// dismisses.
		Setinf();
		//读取产品信息
		new LoadInfo().execute();

     	//读取评论信息
    new LoadPinglun().execute();
    
    }



    //初始化控件和监听
    public void Setinf(){
    	cartnum = (TextView)findViewById(R.id.cartnum);
    	cartnum.setVisibility(View.GONE);
		msn = (TextView)findViewById(R.id.msn);
		
       // Footer view holding both the load-more text and the spinner; the two swap visibility
       // while a page loads.
       moreView = getLayoutInflater().inflate(R.layout.moredata, null);
       loadText = (TextView) moreView.findViewById(R.id.bt_load);

       pg = (ProgressBar) moreView.findViewById(R.id.pg);
       
       lv = (ListView)this.findViewById(R.id.list);

       // The footer is added before any adapter is set. After setAdapter, lv.getAdapter() returns
       // a wrapper that counts the footer as one extra item.
       lv.addFooterView(moreView);
       lv.setOnScrollListener(this);
		
		
       // Ten avatar buttons share this activity's onClick. UserIcon11 gets no listener here and
       // only displays the chosen avatar.
       UserIcon1 = (ImageButton)this.findViewById(R.id.UserIcon1);
       UserIcon2 = (ImageButton)this.findViewById(R.id.UserIcon2);
       UserIcon3 = (ImageButton)this.findViewById(R.id.UserIcon3);
       UserIcon4 = (ImageButton)this.findViewById(R.id.UserIcon4);
       UserIcon5 = (ImageButton)this.findViewById(R.id.UserIcon5);
       UserIcon6 = (ImageButton)this.findViewById(R.id.UserIcon6);
       UserIcon7 = (ImageButton)this.findViewById(R.id.UserIcon7);
       UserIcon8 = (ImageButton)this.findViewById(R.id.UserIcon8);
       UserIcon9 = (ImageButton)this.findViewById(R.id.UserIcon9);
       UserIcon10 = (ImageButton)this.findViewById(R.id.UserIcon10);
       UserIcon11 = (ImageButton)this.findViewById(R.id.UserIcon11);
       UserIcon1.setOnClickListener(this);
       UserIcon2.setOnClickListener(this);
       UserIcon3.setOnClickListener(this);
       UserIcon4.setOnClickListener(this);
       UserIcon5.setOnClickListener(this);
       UserIcon6.setOnClickListener(this);
       UserIcon7.setOnClickListener(this);
       UserIcon8.setOnClickListener(this);
       UserIcon9.setOnClickListener(this);
       UserIcon10.setOnClickListener(this);
	   // Holds the chosen avatar number as text, which Savepl later posts.
	   UserIcon = (TextView)this.findViewById(R.id.UserIcon);
       
       goTab1 = (ImageButton)this.findViewById(R.id.tbn_tab1);
       goTab3 = (ImageButton)this.findViewById(R.id.tbn_tab3);       
       
       goButton1 = (Button)this.findViewById(R.id.tbn_menu1);
       goButton2 = (Button)this.findViewById(R.id.tbn_menu2);
       goButton3 = (Button)this.findViewById(R.id.tbn_menu3);
       goButton4 = (Button)this.findViewById(R.id.tbn_menu4);
       tbn_sch = (ImageButton)findViewById(R.id.tbn_sch);
       tbn_sch.setOnClickListener(this);
       goTab1.setOnClickListener(this);
       goTab1.setOnClickListener(this);  
       goTab3.setOnClickListener(this);
       goButton1.setOnClickListener(this);
       goButton2.setOnClickListener(this);
       goButton3.setOnClickListener(this);
       goButton4.setOnClickListener(this);	
       
		// The Ding and Cai handlers send the same GetUpdateInfo request with the product id,
		// differ only in "act", and each bumps its own counter field on success.
		ImageButton ding_btm = (ImageButton)findViewById(R.id.ding_btm);
		ImageButton cai_btm = (ImageButton)findViewById(R.id.cai_btm);		
        Button Btmsave = (Button)findViewById(R.id.Btmsave);
       
		// The dnum counter is bumped locally only when the server answers success 1; it is not
		// re-read from the server. If dnum's text is not an integer, parseInt throws
		// NumberFormatException, which is not caught here.
		ding_btm.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
    	   	//顶：成功后计数加一
           	List<NameValuePair> params = new ArrayList<NameValuePair>();
            
           	params.add(new BasicNameValuePair("dom", dom));
            params.add(new BasicNameValuePair("act", "Ding"));
            params.add(new BasicNameValuePair("id", id));

            
            // The request runs off the main thread, and its answer is shown on it.
            new Thread(new Runnable() {
            	public void run() {
            		final JSONObject json = jParser.makeHttpRequest(url_updateinfo, "GET", params);
            		runOnUiThread(new Runnable() {
            			public void run() {
							try {
				                // Any answer other than success 1 leaves the counter unchanged and
				                // shows nothing.
				                int success = json.getInt("success");

				                if (success == 1) {    
				                	EditText dnum = (EditText)findViewById(R.id.dnum);

				                	// For example, dnum showing "12" becomes "13".
				                	int np = Integer.parseInt(dnum.getText().toString())+1;  
				                	dnum.setText(String.valueOf(np));
				                }
				            } catch (JSONException e) {
				                e.printStackTrace();
				            }  
            			}
            		});
            	}
            }).start();
         }
		});
		
		// Mirrors the Ding handler with act "Cai", updating cnum instead of dnum.
		cai_btm.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	        	   	//踩：成功后计数加一
	               	List<NameValuePair> params = new ArrayList<NameValuePair>();
	                
	               	params.add(new BasicNameValuePair("dom", dom));
	                params.add(new BasicNameValuePair("act", "Cai"));
	                params.add(new BasicNameValuePair("id", id));

	                
	                // The request runs off the main thread, and its answer is shown on it.
	                new Thread(new Runnable() {
	                	public void run() {
	                		final JSONObject json = jParser.makeHttpRequest(url_updateinfo, "GET", params);
	                		runOnUiThread(new Runnable() {
	                			public void run() {
					    			try {
					                    int success = json.getInt("success");

					                    if (success == 1) {    

					                    	EditText cnum = (EditText)findViewById(R.id.cnum);
					                    	// For example, cnum showing "0" becomes "1".
					                    	int np = Integer.parseInt(cnum.getText().toString())+1; 
					                		cnum.setText(String.valueOf(np));
					                    }
					                } catch (JSONException e) {
					                    e.printStackTrace();
					                }  
	                			}
	                		});
	                	}
	                }).start();
	            }     
		});
		
		Btmsave.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Savepl does its own input check before sending anything.
	        	Savepl();
	      }	
		});
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
        // For example, firstVisibleItem 8 with 5 items visible gives 12; the footer counts as a
        // row too.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
         //全部记录已显示（含底部视图）时移除底部视图
        if (totalItemCount == MaxNum + 1) {
             lv.post(new Runnable() { public void run() { lv.removeFooterView(moreView); } });
		}
	}
    

    

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滚动停止且到达列表底部时加载下一页
         if (scrollState == SCROLL_STATE_IDLE ) {
               // The footer sits at position getCount() of the inner adapter. With 10 comment rows
               // it is position 10, so this matches only when the footer is the last row on
               // screen. sadapter is set only when LoadPinglun's first page is not empty.
               if(lastVisibleIndex == sadapter.getCount()) {
                 pg.setVisibility(View.VISIBLE);
                 loadText.setVisibility(View.GONE);
                 // The 2000 ms delay keeps the spinner visible before the next page is fetched.
                 // The runnable runs on the UI thread; loadMoreData's request runs off it.
                 handler.postDelayed(new Runnable() {
                    public void run() {
                          // The loadText click path uses the same counter, so each trigger that
                          // fires before a request returns adds one.
                          page = page + 1;
                          loadMoreData(page);
                    }


             }, 2000);
            }
         }
     }


    //加载指定页的评论并追加到列表
     private void loadMoreData(int cPage) {
    	 
    	 
    	    	// Same request as LoadPinglun plus the page number; "pid" carries the product id.
    	    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	        params.add(new BasicNameValuePair("dom", dom));
    	        params.add(new BasicNameValuePair("act", "read"));
    	        params.add(new BasicNameValuePair("pid", id)); 
    	        
    	        params.add(new BasicNameValuePair("page", cPage+"")); 
    	        
		// The request runs off the main thread, and its answer is shown on it; the list then
		// grows to the height of all its rows, so the appended ones become visible.
		new Thread(new Runnable() {
			public void run() {
				final JSONObject json = jParser.makeHttpRequest(url_savepl, "GET", params);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
			                 // A success value other than 1 is taken as "no further page": the
			                 // footer is removed and the LoadAll message is shown.
			                 int success1 = json.getInt("success");

			                 if(success1==1){
			                	 // The row keys map onto Item exactly as in LoadPinglun, so
			                	 // appended rows have the same shape as the first page.
			                	 JSONArray products = json.getJSONArray("pinglun");
			               	if (products != null) {
			               	      for (int i = 0; i < products.length(); i++) {
				                        JSONObject c = products.getJSONObject(i);
			                            Item item = new Item();	    
			    	                    item.setId(c.getString("id"));	                    
			    	                    item.setPname(c.getString("sname"));
			    	                    item.setSx(c.getString("rpimge"));
			    	                    item.setBrief(c.getString("content"));
			    	                    item.setOrderno(c.getString("recontent"));
			    	                    item.setQty(c.getString("face"));
			    	                    item.setOrder(c.getString("Good"));
			    	                    item.setSubdate(c.getString("adddate"));
	                            
			                            resultList.add(item);
			                        }
			                    }

			              }else{
			            	  //没有更多数据：移除底部视图并提示
			            	  lv.removeFooterView(moreView);
			            	  Toast.makeText(Info.this, getResources().getString(R.string.LoadAll),Toast.LENGTH_LONG).show();
	            	  
			              }
			            }catch(JSONException e)
			            {
			            	e.printStackTrace();
			            }
						// Runs after success, end of data or a JSON error alike, so the spinner is
						// hidden in every case.
						loadText.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						// resultList is the adapter's own list, so notifying the adapter is enough
						// for the appended rows to appear.
						sadapter.notifyDataSetChanged();

						ListAdapter la = lv.getAdapter();
						int totalHeight = 0;
						for (int i = 0; i < la.getCount(); i++) {
							View listItem = la.getView(i, null, lv);
							// measure(0, 0) passes UNSPECIFIED specs, so each row reports its
							// natural height. For example, 4 items of 60 px with a 1 px divider
							// give 240 + 3 = 243.
							listItem.measure(0, 0);
							totalHeight += listItem.getMeasuredHeight();
						}

						ViewGroup.LayoutParams params = lv.getLayoutParams();
						params.height = totalHeight+ (lv.getDividerHeight() * (la.getCount() - 1));

						lv.setLayoutParams(params);	
					}
				});
			}
		}).start();
	}  

     
     
     //提交评论
     public void Savepl(){
		// Reads the comment text, the avatar number stored in UserIcon, and the name in msn that
		// LoadInfo filled.
		EditText contentids = (EditText)findViewById(R.id.content);
		String UserIcon_val = UserIcon.getText().toString();
		String msn_val = msn.getText().toString();		
		String content = contentids.getText().toString();
		
		String errs="";
		// Only empty content blocks posting; text made only of spaces still passes.
		if(content.isEmpty()){
			errs = "请输入  内容.";
		}
		
    	if(errs.isEmpty()){
        	List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("dom", dom));
        params.add(new BasicNameValuePair("act", "add"));
        params.add(new BasicNameValuePair("pid", id));
        params.add(new BasicNameValuePair("UserIcon", UserIcon_val));
        params.add(new BasicNameValuePair("msn", msn_val)); 
        params.add(new BasicNameValuePair("content", content)); 
    
        
        
        // The request runs off the main thread, and its answer is shown on it.
        new Thread(new Runnable() {
        	public void run() {
        		final JSONObject json = jParser.makeHttpRequest(url_savepl, "GET", params);
        		runOnUiThread(new Runnable() {
        			public void run() {
						try {
				            int success1 = json.getInt("success");

				            // Both outcomes show the server's "message". Nothing clears the input
				            // box or reloads the list after posting.
				            if (success1 == 1) {
				                Toast.makeText(Info.this, json.getString("message"), Toast.LENGTH_LONG).show();
				            } else {
				                Toast.makeText(Info.this, json.getString("message"), Toast.LENGTH_LONG).show();
				            }
				        } catch (JSONException e) {
				            e.printStackTrace();
				        }
        			}
        		});
        	}
        }).start();
		}else{
			// Shows the input-check message instead of sending.
			Toast.makeText(this, errs,Toast.LENGTH_LONG).show();
		}
     }
     
     
    @Override
    public void onClick(View v) {
        // The tab and menu buttons start other screens; tbn_tab1 closes this one and returns to
        // whatever started it.
        switch(v.getId()){
        case R.id.tbn_tab1:
            this.finish();
			break;
		case R.id.tbn_sch:
			// The search box text, which may be empty, goes to Shoplist as "kw".
			String kw = ((EditText)findViewById(R.id.schkey)).getText().toString();
			Intent intent11=new Intent(this,Shoplist.class);
			intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent11.putExtra("kw", kw);
			startActivity(intent11);
		    break;
		case R.id.tbn_tab3:
			Intent intab3=new Intent(this,Carts.class);
            intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        	startActivity(intab3);
            break;            	
        case R.id.tbn_menu1:
            Intent intent1=new Intent(this,Shopcls.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent1);
			break;
        case R.id.tbn_menu2:
            Intent intent2=new Intent(this,Infolist.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        	startActivity(intent2);
            break;
        case R.id.tbn_menu4:
            Intent intent4=new Intent(this,Contact.class);
            intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        	startActivity(intent4);
            break;
        case R.id.tbn_menu3:
            Intent intent3=new Intent(this,Member.class);
            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        	startActivity(intent3);
            break;
        // Each avatar button stores its number, 1 to 10, as UserIcon's text and shows the matching
        // re drawable in UserIcon11. Savepl sends that text as "UserIcon".
        case R.id.UserIcon1:
        	UserIcon.setText("1");
        	UserIcon11.setImageResource(R.drawable.re1);
        	break;
        case R.id.UserIcon2:
        	UserIcon.setText("2");
        	UserIcon11.setImageResource(R.drawable.re2);
        	break;
        case R.id.UserIcon3:
        	UserIcon.setText("3");
        	UserIcon11.setImageResource(R.drawable.re3);
        	break;
        case R.id.UserIcon4:
        	UserIcon.setText("4");
        	UserIcon11.setImageResource(R.drawable.re4);
        	break;
        case R.id.UserIcon5:
        	UserIcon.setText("5");
        	UserIcon11.setImageResource(R.drawable.re5);
        	break;
        case R.id.UserIcon6:
        	UserIcon.setText("6");
        	UserIcon11.setImageResource(R.drawable.re6);
        	break;
        case R.id.UserIcon7:
        	UserIcon.setText("7");
        	UserIcon11.setImageResource(R.drawable.re7);
        	break;				
        case R.id.UserIcon8:
        	UserIcon.setText("8");
        	UserIcon11.setImageResource(R.drawable.re8);
        	break;
        case R.id.UserIcon9:
        	UserIcon.setText("9");
        	UserIcon11.setImageResource(R.drawable.re9);
        	break;
        case R.id.UserIcon10:
        	UserIcon.setText("10");
        	UserIcon11.setImageResource(R.drawable.re10);
        	break;	        
        }
	}

     
     /**
      * Loads the product's fields. A dialog is shown first, the request runs in the background,
      * and the views are filled afterwards on the UI thread.
      */
     class LoadInfo extends AsyncTask<String, String, JSONObject> {
 		@Override
 		protected void onPreExecute() {
 			super.onPreExecute();
 			pDialog = new ProgressDialog(Info.this);
 	        pDialog.setMessage(getResources().getString(R.string.Loading));
 	        pDialog.setIndeterminate(false);
 	        // The dialog cannot be cancelled, so it covers the screen until a task dismisses it.
 	        pDialog.setCancelable(false);
 	        pDialog.show();
 		}

 		/**
 		 * Returns the first object of the "info" array. It returns null when success is not 1 or a
 		 * JSON error occurs, and onPostExecute then leaves the views untouched.
 		 */
 		protected JSONObject doInBackground(String... args) {
 			JSONObject json1=null;
	    	List<NameValuePair> params = new ArrayList<NameValuePair>();	        
 	        params.add(new BasicNameValuePair("dom", dom));
 	        params.add(new BasicNameValuePair("id", id));
 	        params.add(new BasicNameValuePair("uid", uid)); 
            JSONObject json = jParser.makeHttpRequest(url_info, "GET", params);

            try {
                int success = json.getInt("success");

                if(success==1){  
                    JSONArray inf = json.getJSONArray("info");

                    if (inf != null) {
                    	json1 = inf.getJSONObject(0);
                    }   
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json1;

        }   
 		
 		protected void onPostExecute(JSONObject json1) {
 			super.onPostExecute(json1);
 			
  	            if(json1!=null){
  	                try {
                 		TextView pname = (TextView)findViewById(R.id.pname);
                		TextView reform = (TextView)findViewById(R.id.reform);
                	    TextView views = (TextView)findViewById(R.id.views);
                	    EditText dnum = (EditText)findViewById(R.id.dnum);
                	    EditText cnum = (EditText)findViewById(R.id.cnum);
                	    
                	    ImageView pimage =(ImageView)findViewById(R.id.pimage);  
                	    Button pimage_btm = (Button)findViewById(R.id.pimage_btm);	
                	    TextView pdescription = (TextView)findViewById(R.id.pdescription);
                	    pname.setText(json1.getString("pname"));	   
                	    reform.setText(json1.getString("reform"));
                	    views.setText(json1.getString("views"));
                	    dnum.setText(json1.getString("dnum"));
                	    cnum.setText(json1.getString("cnum"));
                	    pdescription.setText(json1.getString("pdescription"));
            		    String msn_val = json1.getString("msn");
            		    // A name shorter than two characters is replaced with a fixed fallback
            		    // name.
            		    if(msn_val==null || msn_val.length()<2){
            		    	msn_val="游客";}
                	    msn.setText(msn_val);
                	    
                	    String pimage_url = json1.getString("pimage");

         		        //有图片地址则加载图片，否则隐藏图片及按钮
         		        if (pimage_url != null && !pimage_url.isEmpty()) {
         		           // Created on first use and kept for the activity's lifetime.
         		           if (mDownloader == null)
	          		            mDownloader = new ImageLoader(Info.this, true);
    	          		        pimage.setImageResource(R.drawable.nopic);	          		               
        	          		if (mDownloader != null) {
        	          		    try {
        	          		          mDownloader.DisplayImage(pimage_url, pimage);
        	          		        } catch (Exception e) { 
        	          		     e.printStackTrace();
        	          		        }
        	          		}            
         		        } else {
         		        	pimage.setVisibility(View.GONE);
         		        	pimage_btm.setVisibility(View.GONE);
         		        }
         		        
            			// The image and its button both open Image with the same product id.
            			pimage.setOnClickListener(new View.OnClickListener() {
            		        public void onClick(View v) {
            		        	Intent intab1 =new Intent(Info.this,Image.class);
            		        	intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		        	intab1.putExtra("id", id);
            		        	startActivity(intab1);
            		      }	
            			});  
            			
            			pimage_btm.setOnClickListener(new View.OnClickListener() {
            		        public void onClick(View v) {
            		        	Intent intab1 =new Intent(Info.this,Image.class);
            		        	intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		        	intab1.putExtra("id", id);
            		        	startActivity(intab1);
            		      }	
            			});  
                	    
                	} catch (JSONException e) { 
                		 
                	}           		
  	            }              
                
                // Dismissed whether or not the fields loaded.
                pDialog.dismiss();
                
 		}   
 	}	 
	
     

    //读取第一页评论并填充列表
    class LoadPinglun extends AsyncTask<String, String, List<Item>> {

        @Override

        protected void onPreExecute() {

            super.onPreExecute();

           }
        @Override

        protected List<Item> doInBackground(String... args) {

        	List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("dom", dom));
	        params.add(new BasicNameValuePair("act", "read"));
	        params.add(new BasicNameValuePair("pid", id));
	        // This first request carries no page parameter.
	        JSONObject json = jParser.makeHttpRequest(url_savepl, "GET", params);           
            List<Item> productsLis = new ArrayList<Item>();
            try {
                int success1 = json.getInt("success");

                if(success1==1){
                    // numrows arrives as a string; a value that is not an integer throws
                    // NumberFormatException, which is not caught here.
                    MaxNum = Integer.parseInt(json.getString("numrows"));
                    JSONArray products = json.getJSONArray("pinglun");

                    if (products != null) {
                        for (int i = 0; i < products.length(); i++) {
                        JSONObject c = products.getJSONObject(i);
                            Item item = new Item();	    
    	                    item.setId(c.getString("id"));	                    
    	                    item.setPname(c.getString("sname"));
    	                    item.setSx(c.getString("rpimge"));
    	                    item.setBrief(c.getString("content"));
    	                    item.setOrderno(c.getString("recontent"));
    	                    item.setQty(c.getString("face"));
    	                    item.setOrder(c.getString("Good"));
    	                    item.setSubdate(c.getString("adddate"));
                            
                            productsLis.add(item);
                        }
                    }
              }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Any failure returns an empty list rather than null, so onPostExecute can call
            // isEmpty on it.
            return productsLis;

        }

        @Override

        protected void onPostExecute(List<Item> result) {

 			super.onPostExecute(result);

 		
 			// loadMoreData appends to this list later, so it must be assigned before any load-more
 			// runs.
 			resultList = result;
 			// For an empty list no adapter is set, the footer text is hidden and the Nopros tip is
 			// shown; sadapter then stays null.
 			if (!resultList.isEmpty()){

          	sadapter = new InfoAdapter(Info.this, resultList);

          	lv.setAdapter(sadapter);
          	
        	// 按所有行的高度之和设置ListView高度
        	ListAdapter la = lv.getAdapter();
        	int totalHeight = 0;
        	for (int i = 0; i < la.getCount(); i++) {
        		View listItem = la.getView(i, null, lv);
        		listItem.measure(0, 0);
        		totalHeight += listItem.getMeasuredHeight();
        	}

        	ViewGroup.LayoutParams params = lv.getLayoutParams();
        	// The count includes the footer. For example, 6 rows of 80 px plus a 40 px footer with
        	// a 2 px divider give 520 + 2 × 6 = 532.
        	params.height = totalHeight+ (lv.getDividerHeight() * (la.getCount() - 1));

        	lv.setLayoutParams(params);          	
          	
	        // Tap-to-load is enabled only when there are more than 6 comments in total; otherwise
	        // the footer text is hidden.
	        if (MaxNum>6){
            //点击“加载更多”时加载下一页并重新计算高度
	        	loadText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				         pg.setVisibility(View.VISIBLE);
				         loadText.setVisibility(View.GONE);
				         // Same flow as the scroll path. Both paths share the page counter.
				         handler.postDelayed(new Runnable() {
				            public void run() {
				                  page = page + 1;
				                  loadMoreData(page);
				            }


				     }, 2000);

				   }

				});
	            
	        }else{
	          loadText.setVisibility(View.GONE);  
	        }

 			}else{

          	loadText.setVisibility(View.GONE);

          	TextView tips = (TextView)findViewById(R.id.tips);

          	tips.setText(getResources().getString(R.string.Nopros));

           }
 			// Dismisses the dialog that LoadInfo created, which depends on LoadInfo having been
 			// executed first.
 			pDialog.dismiss(); 
 		}

 	}	
    
}
