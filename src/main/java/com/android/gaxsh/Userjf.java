/*
 * Shows the user's point balance, pages through the point history from GetUsercredits.php, and
 * lets the user exchange points. onCreate adds a load-more footer to the list, wires the buttons
 * and starts LoadInfo. LoadInfo fetches the balance, the total row count into MaxNum and the first
 * rows, then builds a UserjfAdapter over resultList. Later pages come from loadMoreData after a
 * two-second delay, reached either by tapping the footer text or by the list coming to rest with
 * the footer in view; both paths raise the shared page counter and append to resultList.
 * Userduihuan reveals the exchange panel, and UserOrderJf checks the entered amount against the
 * balance before sending it.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.InputType;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class Userjf extends Activity implements AbsListView.OnScrollListener,View.OnClickListener{

	private TextView loadText;
	/**
	 * Position of the last visible list entry, footer included; onScroll updates it and
	 * onScrollStateChanged reads it.
	 */
	private int lastVisibleIndex;
	private ListView lv;
	Button goButton1,goButton2,goButton3,goButton4;
    private ImageButton goTab1,goTab3,tbn_sch;
    private TextView cartnum,jifen,dqjf;
    LinearLayout duihuan;
    EditText dhjf;
    Button dh_btm,Btmsave;
	private ProgressDialog pDialog;
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	private ProgressBar pg;
	private View moreView;
	private List<Item> resultList;
	private UserjfAdapter sadapter;
	// products JSONArray
	JSONArray products = null;
	
	private String dom=URLContainer.getDom();
	// Creating JSON obj URL address
	private static  String url_usercredits = URLContainer.getUrl("GetUsercredits.php");

	private String uid=null;
	/**
	 * Created with the activity on the main thread, so its delayed runnables run there too.
	 */
	private Handler handler = new Handler();
	/**
	 * Total record count; LoadInfo replaces it with the server's numrows, and it keeps 30 if that
	 * reply fails or lacks the key.
	 */
	private int MaxNum = 30;
	/**
	 * LoadInfo's request sends no page, and each load-more path increments this before calling
	 * loadMoreData, so the first extra request asks for page 2.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userjf);
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.detectDiskReads()
		.detectDiskWrites()
		.detectNetwork()
		.penaltyLog()
		.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		.detectLeakedSqlLiteObjects()
		.detectLeakedClosableObjects()
		.penaltyLog()
		.penaltyDeath()
		.build());

		// The cookie's user id feeds every request and decides in Userduihuan whether the exchange
		// panel may open.
		uid= Util.getCookieVal("userid");
		moreView=getLayoutInflater().inflate(R.layout.moredata, null);
        loadText=(TextView)moreView.findViewById(R.id.bt_load);
        pg =(ProgressBar)moreView.findViewById(R.id.pg);

        lv = (ListView) findViewById(R.id.list);
		// Added before any adapter is set; ListView places the footer after the adapter's rows, at
		// position getCount().
		lv.addFooterView(moreView);

		lv.setOnScrollListener(this);
		cartnum = (TextView) findViewById(R.id.cartnum);
		cartnum.setVisibility(View.GONE);
		jifen=(TextView)findViewById(R.id.jifen);
		dqjf=(TextView)findViewById(R.id.dqjf);
		dhjf=(EditText)findViewById(R.id.dhjf);
		// Numeric keyboard only, which keeps UserOrderJf's parse to digit strings.
		dhjf.setInputType(InputType.TYPE_CLASS_NUMBER);
		duihuan=(LinearLayout)findViewById(R.id.duihuan);
		// The exchange panel starts hidden; Userduihuan shows it and a successful exchange hides
		// it again.
		duihuan.setVisibility(View.GONE);
		dh_btm=(Button)findViewById(R.id.dh_btm);
		dh_btm.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View arg0) {
		    	Userduihuan();
            }
		});
		Btmsave=(Button)findViewById(R.id.Btmsave);
		Btmsave.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View arg0) {
		    	UserOrderJf();
            }
		});
		goTab1=(ImageButton)findViewById(R.id.tbn_tab1);
		goTab3=(ImageButton)findViewById(R.id.tbn_tab3);
		goButton1=(Button)findViewById(R.id.tbn_menu1);
		goButton2=(Button)findViewById(R.id.tbn_menu2);
		goButton3=(Button)findViewById(R.id.tbn_menu3);
		goButton4=(Button)findViewById(R.id.tbn_menu4);
		tbn_sch=(ImageButton)findViewById(R.id.tbn_sch);
		tbn_sch.setOnClickListener(this);
		goTab1.setOnClickListener(this);
		goTab1.setOnClickListener(this);
		goTab3.setOnClickListener(this);
		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);
		new LoadInfo().execute();
	}
	public void onScroll(AbsListView abs, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first visible 5 with 6 visible gives 10.
		lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
	    // The total counts the footer, so MaxNum rows plus the footer gives MaxNum+1; with MaxNum
	    // 30 the footer goes once 31 entries exist. The removal is posted so it runs after this
	    // scroll callback rather than during it.
	    if(totalItemCount==MaxNum+1)
		{
	    	lv.post(new Runnable() { public void run() { lv.removeFooterView(moreView); } });
		}	
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    	
	        // Fires only when scrolling stops with the footer as the last visible entry; with 10
	        // rows the footer is entry 10, matching getCount().
	        if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex==sadapter.getCount())
	        {       
	                 // The footer's text gives way to its spinner until loadMoreData's reply
	                 // restores them.
	                 pg.setVisibility(View.VISIBLE);
	                 loadText.setVisibility(View.GONE);
	                 
	                 // The Runnable runs on the main thread after 2 seconds; loadMoreData's request
	                 // runs off it.
	                 handler.postDelayed(new Runnable() {

	                        public void run() {

	                                 page++;

	                                 loadMoreData(page);

	                        }

	                 }, 2000);
	         } 
	        
	}
	/**
	 * Appends to resultList, the same list the adapter holds, so the notifyDataSetChanged that
	 * follows shows the new rows. A non-success reply ends paging by removing the footer and
	 * showing LoadAll.
	 */
	private void loadMoreData(int page ) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dom",dom));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("page", page+""));
		// The request runs off the main thread, and its answer is shown on it.
		new Thread(new Runnable() {
			public void run() {
				// getting JSON string from URL
				final JSONObject json = jParser.makeHttpRequest(url_usercredits, "GET", params);
				runOnUiThread(new Runnable() {
					public void run() {
						try {

							int success = json.getInt("success");
							if (success == 1) {
								// Entries become Items in the same fields LoadInfo fills, so the
								// adapter shows first-page and later rows alike.
								JSONArray products = json.getJSONArray("credits");
								if (products != null) {
									for (int i = 0; i < products.length(); i++) {
										JSONObject c = products.getJSONObject(i);

										Item item = new Item();
										item.setOrderno(c.getString("orderno"));
										item.setPname(c.getString("spname"));
										item.setOrder(c.getString("credits"));
										item.setSubdate(c.getString("adddate"));
										// Appended on the main thread before notifyDataSetChanged,
										// so the list and the adapter's view of it stay in step.
										resultList.add(item);
									}
								}
							}else
							{
								
								lv.removeFooterView(moreView);
								Toast.makeText(Userjf.this, getResources().getString(R.string.LoadAll), Toast.LENGTH_LONG).show();	
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs after every outcome, so the footer text returns and the spinner
						// hides even when the page was refused or failed to parse.
						loadText.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);

						sadapter.notifyDataSetChanged();
					}
				});
			}
		}).start();

	}
	
	/**
	 * Only a user id from the cookie opens the exchange panel; without one the member screen opens
	 * instead.
	 */
	public void Userduihuan() {
		if(uid!=null){
			duihuan.setVisibility(View.VISIBLE);
		}else{
			Intent intab1 = new Intent(this,Member.class);
			intab1.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intab1);
		}
	}
	/**
	 * Checks run in order: empty input, under 300, more than the balance; the single error found
	 * becomes the toast. With a balance of 1000, 250 is refused as too small, 1200 as over the
	 * balance, and 500 is sent.
	 */
	public void UserOrderJf() {
		// dqjf holds the integer set from "jifen" in onPostExecute; it stays empty, counted as 0,
		// when that load failed.
		int dqjf_val=dqjf.getText().toString().isEmpty() ? 0 : Integer.parseInt(dqjf.getText().toString());//当前积分
		int dhjf_val=0;//兑换积分
		String errs="";
		if(dhjf.getText().toString().isEmpty()){
			errs="亲，请输入用于兑换的积分。";}else{
			// The number input type allows only digits. A value beyond int range is read as the
			// largest int, so the balance check below refuses it.
			dhjf_val=(int)Double.parseDouble(dhjf.getText().toString());
		if(dhjf_val<300){
			errs="亲，每次至少兑换300金币哦。";
		}else if(dhjf_val > dqjf_val ){
			errs="亲，超出当前积分咯。";
		}}
			
			if(errs.isEmpty()){
				// The exchange goes to the same URL as the listing, marked by act=up with the
				// amount in dhjf.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("dom",dom));
				params.add(new BasicNameValuePair("act", "up"));
				params.add(new BasicNameValuePair("uid", uid));
				params.add(new BasicNameValuePair("dhjf", dhjf_val+""));
				// The request runs off the main thread, and its answer is shown on it.
				new Thread(new Runnable() {
					public void run() {
						final JSONObject json = jParser.makeHttpRequest(url_usercredits, "GET", params);
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									int success = json.getInt("success");
									String message = null;
									// Success hides both the panel and the button that opens it,
									// then puts the server's message on screen; any other value
									// shows that message as a toast.
									if (success == 1) {
										duihuan.setVisibility(View.GONE);
										dh_btm.setVisibility(View.GONE);
										TextView  message_tv = (TextView)findViewById(R.id.message);
										message=json.getString("message");
										message_tv.setText(message);
									} else {
										message=json.getString("message");
										Toast.makeText(Userjf.this, message, Toast.LENGTH_LONG).show();
									}
									} catch (JSONException e) {
									}
							}
						});
					}
				}).start();
			}else{
				Toast.makeText(this, errs, Toast.LENGTH_LONG).show();
			}
	}
	@Override
	public void onClick(View arg0) {
		
		// The view id picks the action, as on the records screen; ids not listed here do nothing.
		switch (arg0.getId())
		{
			case R.id.tbn_tab1:{
		    finish();
			break;
			}
			case R.id.tbn_sch:{
				// The search box text goes to Shoplist as the "kw" extra, empty if nothing was
				// typed.
				EditText sch = (EditText) findViewById(R.id.schkey);
				String kw = sch.getText().toString();
		    	Intent intent11 = new Intent(this,Shoplist.class);
				intent11.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				intent11.putExtra("kw",kw);
				startActivity(intent11);
			break;
			}
				case R.id.tbn_tab3:
					{
						Intent intab3 = new Intent(this,Carts.class);
						intab3.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
						intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						startActivity(intab3);
					break;
					}
				case R.id.tbn_menu1:{
			    	Intent intent1 = new Intent(this,Shopcls.class);
					intent1.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					startActivity(intent1);
					break;
					}
				case R.id.tbn_menu2:{
			    	Intent intent2 = new Intent(this,Infolist.class);
					intent2.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					startActivity(intent2);
					break;
					}
				case R.id.tbn_menu4:{
			    	Intent intent4 = new Intent(this,Contact.class);
					intent4.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
					intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					startActivity(intent4);
					break;
					}
				case R.id.tbn_menu3:{
			    	Intent intent3 = new Intent(this,Member.class);
					intent3.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
					intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					startActivity(intent3);
					break;
					}
			default:
			break;

		}
	}	class LoadInfo extends AsyncTask<String, String, List<Item>> {
		//loading dialog before task
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Userjf.this);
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
			params.add(new BasicNameValuePair("uid", uid));
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_usercredits, "GET", params);
		
			List<Item> productsLis = new ArrayList<Item>();
			
			try {
			int success = json.getInt("success");
				if (success == 1) {
					// The balance travels as the first list item, in its order field, ahead of the
					// history rows; onPostExecute takes it back out.
					Item item = new Item();
					item.setOrder(json.getString("jifen"));
					productsLis.add(item);
					// Total number of history rows on the server; onScroll compares the list's
					// size with it to decide when to drop the footer.
					MaxNum=Integer.parseInt(json.getString("numrows"));
					JSONArray products = json.getJSONArray("credits");
					
					if (products != null) {
					// looping through All Products
					for (int i = 0; i < products.length(); i++) {
					JSONObject c = products.getJSONObject(i);
					
					Item item1 = new Item();

					item1.setOrderno(c.getString("orderno"));
					item1.setPname(c.getString("spname"));
					item1.setOrder(c.getString("credits"));
					item1.setSubdate(c.getString("adddate"));

					
					productsLis.add(item1);
					}
					}
				}
			} catch (JSONException e) {
			// Parsing that fails midway keeps what was added; a missing numrows, for example,
			// leaves only the balance item and MaxNum unchanged.
			e.printStackTrace();
			}


			return productsLis;
		}
		
		@Override
		protected void onPostExecute(List<Item> result) {
			super.onPostExecute(result);
			// Keeping the result as resultList lets loadMoreData append to the same list the
			// adapter shows.
			resultList=result;
			// the first item carries the user's point balance
			if(!resultList.isEmpty()) {
				// jifen shows the balance with a suffix character, while dqjf gets the bare number
				// that UserOrderJf parses.
				jifen.setText(resultList.get(0).getOrder()+ '点');
				dqjf.setText(resultList.get(0).getOrder());
				// Removing the balance item leaves only history rows, so a balance with no history
				// falls into the no-results branch below.
				resultList.remove(0);
			}
			if(!resultList.isEmpty()) {


				sadapter = new UserjfAdapter(Userjf.this, resultList);
				lv.setAdapter(sadapter);
				// Tap-to-load is wired only when more than ten records exist; otherwise the footer
				// text is hidden.
				if(MaxNum>10) {
					loadText.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							pg.setVisibility(View.VISIBLE);
							loadText.setVisibility(View.GONE);

							// Same delayed load as in onScrollStateChanged; both increment the
							// shared page counter.
							handler.postDelayed(new Runnable() {

								public void run() {

									page++;

									loadMoreData(page);

								}

							}, 2000);

						}
					});
				}else{
					loadText.setVisibility(View.GONE);
				}

			} else {
				// With no history rows no adapter is set; the footer text is hidden and the
				// no-results tip shown.
				loadText.setVisibility(View.GONE);
				TextView tips = (TextView) findViewById(R.id.tips);			
				tips.setText(getResources().getString(R.string.Nopros));
			}

			// Dismissed in every case, after the balance and list are set.
			pDialog.dismiss();
		}
		
		
	}	

	
}
