/*
 * Home screen that fetches a list of featured shops from the GetShoptj endpoint, shows it in a
 * ListView, and offers shortcut buttons to category and info screens. onCreate starts a worker
 * thread that wires the views and makes the blocking HTTP call in setData. When that call ends,
 * the thread posts mUpdateResults to cHandler, which runs updateUI on the main thread to attach an
 * adapter over productsLis. The list is filled only on the worker and read only after that post,
 * so the adapter sees the finished list.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gaxsh.model.Item;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener{
	/**
	 * Its makeHttpRequest call blocks until the reply arrives, which is why it is called only from
	 * the worker thread.
	 */
	JSONParser jParser = new JSONParser();
	private ImageButton goTab1,goTab3,shopcls1,shopcls2,shopcls3,shopcls4,shopcls5,shopcls6,shopcls7,shopcls8,tbn_sch;
	Button goButton1,goButton2,goButton3,goButton4;
	/**
	 * wsqh keeps its null starting value in this class and is sent that way; valcode is filled in
	 * updateUI.
	 */
	private String dom = URLContainer.getDom(),valcode = null,wsqh = null;
	private static String url_shoptj = URLContainer.getUrl("GetShoptj.php");
	
	/**
	 * Filled on the worker in setData and handed to the adapter in updateUI.
	 */
	List<Item> productsLis = new ArrayList<Item>();
	JSONArray products = null;   
    /**
     * Created while the activity is built on the main thread, so every Runnable posted to it runs
     * on the main thread.
     */
    final Handler cHandler = new Handler();
    final Runnable mUpdateResults = new Runnable(){
    	public void run(){
    		updateUI();
    	}
    };	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		/*Get global application context*/
		// App.mContext is set before the background load starts, so other code can reach a context
		// without holding this activity.
		App.mContext = this.getApplicationContext();
		NetworkOperation();
	}
	
	 /**
	  * Runs setData off the main thread because the HTTP call blocks. The UI update is posted only
	  * after setData returns, including when it returns early after a JSON error.
	  */
	 protected void NetworkOperation() {
	        Thread menuThread = new Thread() {
	            public void run() {
	                setData();
	                cHandler.post(mUpdateResults);
	            }
	        };
	        menuThread.start();
	    }

	
	private void updateUI(){  
		// Reads the valcode cookie from the list Util holds into the field.
		valcode = Util.getCookieVal("valcode");
		TextView cartnum = (TextView) findViewById(R.id.cartnum);
		// The cart count is gone from the home screen and takes no space there.
		cartnum.setVisibility(View.GONE);
		ListView lv = (ListView) findViewById(R.id.list); 
		// The adapter receives the hidden cart-count view as well as the list; with zero items the
		// ListView is simply empty.
		ShoplistAdapter sadapter = new ShoplistAdapter(this,cartnum,productsLis);
        lv.setAdapter(sadapter);
	}
	
	private void setData(){
		// These lookups and listener calls run on the worker thread, before the request starts.
		goTab1 = (ImageButton)findViewById(R.id.tbn_tab1);
		goTab3 = (ImageButton)findViewById(R.id.tbn_tab3);
		// The cart tab is hidden on the home screen, on the main thread.
		cHandler.post(new Runnable() { public void run() { goTab3.setVisibility(View.GONE); } });
		goButton1 = (Button)findViewById(R.id.tbn_menu1);
		goButton2 = (Button)findViewById(R.id.tbn_menu2);
		goButton3 = (Button)findViewById(R.id.tbn_menu3);
		goButton4 = (Button)findViewById(R.id.tbn_menu4);
		tbn_sch = (ImageButton)findViewById(R.id.tbn_sch);
		shopcls1 = (ImageButton)findViewById(R.id.shopcls1);
		shopcls2 = (ImageButton)findViewById(R.id.shopcls2);
		shopcls3 = (ImageButton)findViewById(R.id.shopcls3);
		shopcls4 = (ImageButton)findViewById(R.id.shopcls4);
		shopcls5 = (ImageButton)findViewById(R.id.shopcls5);
		shopcls6 = (ImageButton)findViewById(R.id.shopcls6);
		shopcls7 = (ImageButton)findViewById(R.id.shopcls7);
		shopcls8 = (ImageButton)findViewById(R.id.shopcls8);
		goTab1.setOnClickListener(this);
		goTab3.setOnClickListener(this);
		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);
		tbn_sch.setOnClickListener(this);
		shopcls1.setOnClickListener(this);
		shopcls2.setOnClickListener(this);
		shopcls3.setOnClickListener(this);
		shopcls4.setOnClickListener(this);
		shopcls5.setOnClickListener(this);
		shopcls6.setOnClickListener(this);
		shopcls7.setOnClickListener(this);
		shopcls8.setOnClickListener(this);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    params.add(new BasicNameValuePair("dom", dom));
	    params.add(new BasicNameValuePair("wsqh", wsqh));
	    // Blocking GET carrying dom and wsqh; Android refuses network calls on the main thread, so
	    // this must stay on the worker.
	    JSONObject json = jParser.makeHttpRequest(url_shoptj, "GET", params);
	    try {
            int success = json.getInt("success");  
            // Any success value other than 1 leaves productsLis empty, so the list shows nothing.
            if (success == 1) { 
            	products = json.getJSONArray("slist"); 
            	if(products != null){  
                 	// Each entry must carry all five keys. A missing one throws and stops the
                 	// loop, but items already added stay: if the third entry lacks notes, only the
                 	// first two appear.
                 	for(int i=0;i<products.length();i++){  
                         JSONObject c = products.getJSONObject(i);          
                         Item item = new Item(); 
                         item.setId(c.getString("id")); 
                         item.setPname(c.getString("pname"));  
                         // The server's address and notes fields are stored as the Item's addr and
                         // brief.
                         item.setAddr(c.getString("address"));  
                         item.setPimagesmall(c.getString("pimagesmall"));  
                         item.setBrief(c.getString("notes")); 
                         productsLis.add(item); 
                     } 
            		
            	}
            }    
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	public void onClick(View view){
		switch(view.getId()){
			// The first tab finishes the home screen itself.
			case R.id.tbn_tab1: finish();
				break;
			// Search text goes to Shoplist as the kw extra, unchanged, so an empty box sends an
			// empty string.
			case R.id.tbn_sch:
				String kw = ((EditText)findViewById(R.id.schkey)).getText().toString();
				Intent intent11 = new Intent(this,Shoplist.class);
				intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent11.putExtra("kw", kw);
				startActivity(intent11);
				break;
			case R.id.tbn_tab3:
				Intent intab3 = new Intent(this,Carts.class);	
				intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intab3);
				break;
			// Four shortcuts open Shoptype with a fixed pid extra and four open Infolist with a
			// fixed clsid extra; here every intent carries only NEW_TASK, unlike those on the
			// login screens.
			case R.id.shopcls1: 
				Intent intent5 = new Intent(this,Shoptype.class);	
				intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent5.putExtra("pid", "553");
				startActivity(intent5); 
				break;	
			case R.id.shopcls2: 
				Intent intent6 = new Intent(this,Shoptype.class);	
				intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent6.putExtra("pid", "555");
				startActivity(intent6); 
				break;
			case R.id.shopcls3: 
				Intent intent7 = new Intent(this,Shoptype.class);	
				intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent7.putExtra("pid", "554");
				startActivity(intent7); 
				break;	
			case R.id.shopcls7: 
				Intent intent12 = new Intent(this,Shoptype.class);	
				intent12.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent12.putExtra("pid", "579");
				startActivity(intent12); 
				break;
			case R.id.shopcls4: 
				Intent intent8 = new Intent(this,Infolist.class);	
				intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent8.putExtra("clsid", "540");
				startActivity(intent8); 
				break;
			case R.id.shopcls5:
				Intent intent9 = new Intent(this,Infolist.class);	
				intent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent9.putExtra("clsid", "541");
				startActivity(intent9); 
				break;
			case R.id.shopcls6: 
				Intent intent10 = new Intent(this,Infolist.class);	
				intent10.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent10.putExtra("clsid", "578");
				startActivity(intent10); 
				break;
			case R.id.shopcls8: 
				Intent intent13 = new Intent(this,Infolist.class);	
				intent13.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent13.putExtra("clsid", "621");
				startActivity(intent13); 
				break;	
			// The footer buttons open the same screens as on the login pages, but without the
			// NO_HISTORY and MULTIPLE_TASK flags.
			case R.id.tbn_menu1: 
				Intent intent1 = new Intent(this,Shopcls.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent1); 
				break;
			case R.id.tbn_menu2:
				Intent intent2 = new Intent(this,Infolist.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2); 
				break;	
			case R.id.tbn_menu4:
				Intent intent4 = new Intent(this,Contact.class);
				intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent4);
				break;
			case R.id.tbn_menu3:
				Intent intent3 = new Intent(this,Member.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent3);
				break;	
			default: break;
		}
	}
}
