/*
 * Shows one points-shop item and lets the user redeem it with points. onCreate reads the user id
 * from a cookie and the item id from the intent, binds the views in Setinf, then starts LoadInfo.
 * LoadInfo fetches the item off the main thread and fills the views, including the two plain point
 * numbers that Userduihuan compares before it shows the order form. UserOrderDh checks the form
 * fields, sends the redemption on a worker thread and shows the answer back on the UI thread. The
 * bar buttons share the activity's onClick, which either closes the screen or opens another one.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JfshopInfo extends Activity implements View.OnClickListener {
	
	/**
	 * Created on the first loaded item that has an image URL, then reused.
	 */
	ImageLoader mDownloader;
	
	JSONParser jParser = new JSONParser();
	JSONArray products = null;
	
	private ProgressDialog pDialog;
	/**
	 * The domain is read once per instance; the two URLs are static, so they are built when the
	 * class loads and every instance shares them.
	 */
	private String dom = URLContainer.getDom();
	private static String url_jfshopinfo = URLContainer.getUrl("GetJfshopInfo.php");
	private static String url_duihuan = URLContainer.getUrl("Getduihuan.php");

	private ImageButton goTab1;
	private ImageButton goTab3;

	private TextView cartnum;
	Button Btmsave;
	private TextView dhid, pname, jifen, views, dqjf, dhjf, pdescription;
	Button duihuan_btm, goButton1, goButton2, goButton3, goButton4;
	ListView pimageview;
	ImageView pimage;
	Button pimage_btm;
	private ImageButton tbn_sch;
	private String id = null;
	private String uid = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.jfshopinfo);
        
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.detectDiskReads()
		.detectDiskWrites()
		.detectNetwork()
		.penaltyLog()
		.build());
		// penaltyDeath ends the process after logging a leaked SQLite object or an unclosed
		// Closeable; unlike the thread policy, this VM policy is not replaced later.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		.detectLeakedSqlLiteObjects()
		.detectLeakedClosableObjects()
		.penaltyLog()
		.penaltyDeath()
		.build());
		
		// Read only once: Userduihuan and both requests use this value, so this screen does not
		// see a later change to the cookie.
		uid = Util.getCookieVal("userid");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, id stays null and is passed to LoadInfo's request as it is.
        if (bundle != null) {
        	id = intent.getStringExtra("id");
        }
        
		// This policy replaces the thread policy set above, so on SDK above 9 the main thread may
		// do disk and network work.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = 
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			   StrictMode.setThreadPolicy(policy);
		}
        // The views must be bound before LoadInfo starts, because its onPostExecute writes into
        // them.
        Setinf();
        
        new LoadInfo().execute();
    }
	
	
    
    public void Setinf(){
    	cartnum = (TextView)findViewById(R.id.cartnum);
    	cartnum.setVisibility(View.GONE);
    	dhid = (TextView)findViewById(R.id.dhid);
	    pname = (TextView)findViewById(R.id.pname);
	    views = (TextView)findViewById(R.id.views);
	    jifen = (TextView)findViewById(R.id.jifen);
	    
	    dhjf = (TextView)findViewById(R.id.dhjf);
	    dqjf = (TextView)findViewById(R.id.dqjf);
	    
	    pimage = (ImageView) findViewById(R.id.pimage);
		pimage_btm = (Button) findViewById(R.id.pimage_btm);
	    pdescription = (TextView) findViewById(R.id.pdescription);

		duihuan_btm = (Button) findViewById(R.id.duihuan_btm);
		duihuan_btm.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				Userduihuan();
			}
		});
		
		Btmsave = (Button) findViewById(R.id.Btmsave);
		Btmsave.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				UserOrderDh();
			} 
		});


		goTab1 = (ImageButton)findViewById(R.id.tbn_tab1);
		goTab3 = (ImageButton)findViewById(R.id.tbn_tab3);
		goButton1 = (Button)findViewById(R.id.tbn_menu1);
		goButton2 = (Button)findViewById(R.id.tbn_menu2);
		goButton3 = (Button)findViewById(R.id.tbn_menu3);
		goButton4 = (Button)findViewById(R.id.tbn_menu4);
		tbn_sch = (ImageButton)findViewById(R.id.tbn_sch);
		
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
     * Compares the points the item needs (dhjf) with the user's current points (dqjf). The order
     * form opens only when needed <= current; for example, 120 needed against 80 current shows the
     * toast. Nothing happens while either text is empty or not numeric, as when loading failed.
     */
    public void Userduihuan() {
   		// A null uid opens the Jfshop screen with the item id instead of comparing points.
   		if (uid != null){
   			Double dhjf_val, dqjf_val;
   			try {
   				dhjf_val = Double.parseDouble(dhjf.getText().toString());
   				dqjf_val = Double.parseDouble(dqjf.getText().toString());
   			} catch (NumberFormatException e) {
   				return;
   			}
   			if(dhjf_val > dqjf_val){
   				Toast.makeText(this, "亲，您当前的平台积分不足。继续下单获积分哈", Toast.LENGTH_LONG).show();
   			}else{
   				LinearLayout duihuan = (LinearLayout) findViewById(R.id.duihuan);
   				duihuan.setVisibility(View.VISIBLE);
   			}
   		}else{
			Intent intab1 = new Intent(JfshopInfo.this,Jfshop.class);
			intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intab1.putExtra("id",id);
			startActivity(intab1);
   		}   
	}
    public void UserOrderDh(){	   //订单提交
		// dhid holds the id that LoadInfo wrote from the response, not the intent extra, so it
		// follows the loaded item.
		String dhid_val = dhid.getText().toString();
		
		String contact_name = ((EditText) findViewById(R.id.contact_name)).getText().toString();
		String contact_phone = ((EditText) findViewById(R.id.contact_phone)).getText()
				.toString();
		String address = ((EditText) findViewById(R.id.address)).getText().toString();
		String contact_message = ((EditText) findViewById(R.id.contact_message)).getText()
				.toString();
		
		// Messages are appended, so each missing field gets its own line, and the text starts with
		// a newline when the name is filled but another field is empty; contact_message may stay
		// empty.
		String errs = "";
		if (contact_name.isEmpty()) {
			errs = "请输入  称呼.";
		}
		if (contact_phone.isEmpty()) {
			errs += "\n请输入 手机号.";
		}
		if (address.isEmpty()) {
			errs += "\n请输入 配送地址.";
		}
		
		if (errs.isEmpty()){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dom", dom));
			params.add(new BasicNameValuePair("act", "up"));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("id", dhid_val));
			
			params.add(new BasicNameValuePair("contact_name", contact_name));
			params.add(new BasicNameValuePair("contact_phone", contact_phone));
			params.add(new BasicNameValuePair("address", address));
			params.add(new BasicNameValuePair("contact_message", contact_message));
			

		    // A JSONException from a missing "success" or "message" key is dropped, and the screen
		    // stays unchanged. The request runs off the main thread, and its answer is shown on it.
		    new Thread(new Runnable() {
		    	public void run() {
				    final JSONObject json = jParser.makeHttpRequest(url_duihuan, "GET", params);
				    runOnUiThread(new Runnable() {
				    	public void run() {
					    	try {
								// On success the redeem button is hidden, so Userduihuan can no
								// longer be triggered from this screen, and the server's message
								// is shown on the page; any other value only shows the message in
								// a toast.
								if (json.getInt("success") == 1) {
									duihuan_btm.setVisibility(View.GONE);
									TextView message = (TextView) findViewById(R.id.message);
									message.setText(json.getString("message"));
								}else{
									String message = json.getString("message");
									Toast.makeText(JfshopInfo.this, message, Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
							}
				    	}
				    });
		    	}
		    }).start();

		}else {
			Toast.makeText(this, errs, Toast.LENGTH_LONG).show();
		}
 }
    @Override
    public void onClick(View arg0) {
	    // Only the seven bar buttons registered in Setinf use this listener; tbn_tab1 closes the
	    // screen and returns to whatever started it.
	    switch (arg0.getId()) {
			case R.id.tbn_tab1:
				finish();
				break;
			case R.id.tbn_sch:
				// The search text is not checked, so an empty box still opens Shoplist with an
				// empty kw.
				EditText edseach=(EditText)findViewById(R.id.schkey);
				String kw = edseach.getText().toString();
				Intent intent11 = new Intent(JfshopInfo.this,Shoplist.class);
				intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent11.putExtra("kw",kw);
				startActivity(intent11);
				break;
			case R.id.tbn_tab3:
				Intent intab3 = new Intent(JfshopInfo.this,Carts.class);
				intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intab3);
				break;
				
			case R.id.tbn_menu1:
				Intent intent1 = new Intent(JfshopInfo.this,Shopcls.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent1);
				break;
			case R.id.tbn_menu2:
				Intent intent2 = new Intent(JfshopInfo.this,Infolist.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent2);
				break;
			case R.id.tbn_menu4:
				Intent intent4 = new Intent(JfshopInfo.this,Contact.class);
				intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent4);
				break;
			case R.id.tbn_menu3:
				Intent intent3 = new Intent(JfshopInfo.this,Member.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent3);
				break;
		}
	}  
    /**
     * Fetches the item on a background thread and fills the views on the UI thread; the progress
     * dialog shown first is dismissed at the end of onPostExecute.
     */
    class LoadInfo extends AsyncTask<String, String, JSONObject> {
    	@Override
    	protected void onPreExecute() {
	    	super.onPreExecute();
	    	pDialog = new ProgressDialog(JfshopInfo.this);
	    	pDialog.setMessage(getResources().getString(R.string.Loading));
	    	pDialog.setIndeterminate(false);
	    	// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
	    	pDialog.setCancelable(false);
	    	pDialog.show();
    	}
    	 
    	/**
    	 * Returns the first object of the info array only when success is 1; any other value, or a
    	 * JSONException from a missing key, leaves null, which onPostExecute treats as nothing to
    	 * show.
    	 */
    	protected JSONObject doInBackground(String... args) {

    		JSONObject inf = null;
    		// getting product details by making HTTP request
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dom", dom));
			// Both fields are read on the worker thread; onCreate sets them before execute is
			// called.
			params.add(new BasicNameValuePair("id", JfshopInfo.this.id));
			params.add(new BasicNameValuePair("uid", JfshopInfo.this.uid));	
			
    		JSONObject json = jParser.makeHttpRequest(url_jfshopinfo, "GET", params);	
    		try {
				if (json.getInt("success") == 1) {
		        	JSONArray infs = json.getJSONArray("info");
		        	if(infs != null ){
		        		inf = infs.getJSONObject(0);  
		        	}
				}
	    	} catch (JSONException e) {
				e.printStackTrace();
			}
    		return inf;
    
    	}
    	protected void onPostExecute(JSONObject json) {
	    	super.onPostExecute(json);
	    	if(json != null) {
				
	    		try {
	    			// A missing key stops the rest of this block, so later fields keep their
	    			// earlier text and the image listeners are not set.
	    			dhid.setText(json.getString("id"));
	    			pname.setText(json.getString("pname"));
	    			views.setText(json.getString("views")+"点");
	    			jifen.setText(json.getString("jifen")+"点");
	
	    			// The plain numbers, without the suffix, go into dhjf and dqjf for Userduihuan
	    			// to parse: dhjf takes the views value and dqjf the jifen value. For example,
	    			// views 120 and jifen 80 make Userduihuan refuse the order.
	    			dhjf.setText(json.getString("views"));
	    			dqjf.setText(json.getString("jifen"));
	    			
	    			pdescription.setText(json.getString("pdescription"));
	    			
					String pimage_url = json.getString("pimage");
					// An empty URL hides both the image and its button; the click listeners below
					// are still set, but hidden views cannot be clicked.
					if (pimage_url != null && !pimage_url.isEmpty()){
						if(mDownloader == null){
							mDownloader = new ImageLoader(JfshopInfo.this,true);
						}
						// The placeholder shows until the loader replaces it; errors the loader
						// throws are only printed.
						pimage.setImageResource(R.drawable.nopic);
		 				if(mDownloader != null){
							try {
								mDownloader.DisplayImage(pimage_url, pimage);
							} catch (Exception e) {
								e.printStackTrace();
							}
		 				}
					}else{
						pimage.setVisibility(View.GONE);
						pimage_btm.setVisibility(View.GONE);
					}

					// Both the image and its button open the Image screen with the intent's item
					// id, not the id from the response.
					pimage.setOnClickListener(new View.OnClickListener() { 
						public void onClick(View v) { 
							Intent intab1 = new Intent(JfshopInfo.this,Image.class);
							intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intab1.putExtra("id",id);
							startActivity(intab1);
						} 
					});
					pimage_btm.setOnClickListener(new View.OnClickListener() { 
						public void onClick(View v) { 
							Intent intab1 = new Intent(JfshopInfo.this,Image.class);
							intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intab1.putExtra("id",id);
							startActivity(intab1);
						} 
					});
	    				
	    		} catch (JSONException e) {
				}
	    	}
	    	// Reached after a null result or a caught JSON error as well, so the dialog closes in
	    	// those cases too.
	    	pDialog.dismiss();
    	}
    }
    
}
