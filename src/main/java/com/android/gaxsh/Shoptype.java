/*
 * Shows the categories under one parent id as two side-by-side lists and hosts the shared bottom
 * navigation bar. onCreate reads the "pid" extra, wires every button to onClick and starts
 * NetworkOperation. NetworkOperation's worker thread calls setData to fetch and split the
 * categories, then posts mUpdateResults to cHandler so that updateUI binds the lists on the main
 * thread. setData and updateUI share productsLisl, productsLisr and g_qty, and updateUI only runs
 * after setData has returned, because the post follows it on the same thread. If the server does
 * not report success, setData opens Shoplist for the same id instead of filling the lists.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.gaxsh.model.Item;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shoptype extends Activity implements  View.OnClickListener{
	JSONParser jParser = new JSONParser();
	private ListView lf;
	private ListView lr;
    /**
     * Built once when the class loads, from the shared server prefix in URLContainer.
     */
    private static String url_shoptype = URLContainer.getUrl("GetShoptype.php");
	private ProgressBar pg;
	private ImageButton goTab1; 
	private ImageButton goTab3;
	private ImageButton tbn_sch;
	Button goButton1; 
	Button goButton2;
	Button goButton3; 
	Button goButton4;
	private String dom = URLContainer.getDom();
	private String pid = null;
	private String g_qty = null;
	/**
	 * Read once from the stored cookies when the activity object is created, then sent with the
	 * request as "valcode"; a later cookie change is not seen by this instance.
	 */
	String valcode = Util.getCookieVal("valcode");
	/**
	 * Holds the even-indexed categories, while productsLisr holds the odd-indexed ones; both are
	 * filled on the worker thread in setData and read by updateUI only after that.
	 */
	List<Item> productsLisl = new ArrayList<Item>();
	List<Item> productsLisr = new ArrayList<Item>();
    /**
     * Created during construction on the main thread, so Runnables posted to it, such as
     * mUpdateResults, run on the main thread, where views may be touched.
     */
    final Handler cHandler = new Handler();
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
        	updateUI();
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		// Installs StrictMode policies that log; the VM policy also ends the process on a leaked
		// SQLite or closable object.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
				.detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
		// On API levels above 9 the thread policy just set is replaced by one that permits
		// everything, so only the VM policy stays in force.
		if (Build.VERSION.SDK_INT > 9) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		}
		Intent i = getIntent();
		// Parent category id from the launching intent; it may be null, and it is sent as-is as
		// the "pid" parameter and handed to Shoplist if the request does not succeed.
		pid = i.getStringExtra("pid");
   		goTab1 = (ImageButton)findViewById(R.id.tbn_tab1);
   		goTab3 = (ImageButton)findViewById(R.id.tbn_tab3);

		goButton1 = (Button)findViewById(R.id.tbn_menu1);
   		goButton2 = (Button)findViewById(R.id.tbn_menu2);
   		goButton3 = (Button)findViewById(R.id.tbn_menu3);
   		goButton4 = (Button)findViewById(R.id.tbn_menu4);
   		tbn_sch = (ImageButton)findViewById(R.id.tbn_sch);
   		tbn_sch.setOnClickListener(this);
   		goTab1.setOnClickListener(this);   
   		goTab3.setOnClickListener(this);
   		
   		goButton1.setOnClickListener(this);
   		goButton2.setOnClickListener(this);
   	    goButton3.setOnClickListener(this);
   	    goButton4.setOnClickListener(this);   		
   		
	    lf = (ListView)findViewById(R.id.listlf);
	    lr = (ListView)findViewById(R.id.listrt);
	    pg = (ProgressBar) findViewById(R.id.pg);
	    
	    // Called last, so lf, lr and pg are already found by the time updateUI runs.
	    NetworkOperation();
	} 
	protected void NetworkOperation(){
	    Thread menuThread = new Thread(){
	        public void run() {
	        	// setData blocks on the network here, off the main thread; the post after it hands
	        	// over to the main thread only once parsing has finished.
	        	setData();
	            // Post it to the UI to render
	            cHandler.post(mUpdateResults);          
	        }
	    };
	    menuThread.start(); 
	}	 
	private void updateUI(){
        // Each column gets its own adapter over its own list, so the alternate split done in
        // setData decides which column shows each category.
        ShoptypeAdapter sadaptel = new ShoptypeAdapter(this,productsLisl);
        lf.setAdapter(sadaptel);
        ShoptypeAdapter sadapter = new ShoptypeAdapter(this,productsLisr);
        lr.setAdapter(sadapter);	    
		TextView cartnum = (TextView)findViewById(R.id.cartnum);     
		cartnum.setText(g_qty);
        
	    // The progress bar is hidden whatever the outcome, including an empty list or a failed
	    // parse.
	    pg.setVisibility(View.GONE);	
	}
	private  void setData(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();       
        params.add(new BasicNameValuePair("dom", dom));
        params.add(new BasicNameValuePair("valcode", valcode));
        params.add(new BasicNameValuePair("pid", pid)); 
        // Blocking GET with dom, valcode and pid as parameters.
        JSONObject json = jParser.makeHttpRequest(url_shoptype, "GET", params);
		try {			 	
	        // A JSONException here or in the loop below is caught at the end, so updateUI still
	        // runs and shows whatever items were added before the failure.
	        int success = json.getInt("success");
	        if (success == 1) {
	            JSONArray products = json.getJSONArray("cates");
	            // Cart count from the same response; updateUI later shows it in cartnum, and it
	            // stays null when success is not 1.
	            g_qty = json.getString("g_qty");
	            if (products != null) {
		            // Split the categories alternately into the left and right lists
		            for(int i = 0; i < products.length(); i++) {
		                JSONObject c = products.getJSONObject(i);
		                Item item = new Item();
		                item.setId(c.getString("id"));
		                item.setPname(c.getString("pname"));
		                item.setPimage(c.getString("pimage"));
		                // With five categories, indices 0, 2 and 4 go to the left list and 1 and 3
		                // to the right, so the left list is never shorter than the right and at
		                // most one longer.
		                if(i%2==0){
		                	productsLisl.add(item);		                	
		                }
		                else{
		                	productsLisr.add(item);
		                }
		            }
	            }
	        } else {
                // Any success value other than 1 opens Shoplist with this id as "_id"; the lists
                // stay empty, and updateUI still runs afterwards.
                Intent i = new Intent(Shoptype.this, Shoplist.class); 
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
                i.putExtra("_id", pid);
                startActivity(i);	          	  
	        }
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }  		
	
	}
	@Override
	public void onClick(View arg0) {
		// Routes clicks by view id: the first tab closes this screen, the search button passes the
		// typed keyword to Shoplist, and each other button opens one screen; unknown ids do
		// nothing.
		switch (arg0.getId()) {
    		case R.id.tbn_tab1:
    			this.finish();
    			break;
			case R.id.tbn_sch:
				// The keyword is read at click time, may be empty, and is passed unchanged as
				// "kw".
				EditText schkey = (EditText) findViewById(R.id.schkey);
		        String kw = schkey.getText().toString();				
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
             default:
               break;	    			
		}		
	}
}
