/*
 * Lists the signed-in user's entries from GetUseryhq.php in a single request with no paging.
 * onCreate reads the user id from the "userid" cookie, hides the cart count, routes the tab, menu
 * and search buttons to onClick and starts LoadOrders. LoadOrders shows a dialog and sends dom,
 * act=up and uid off the main thread. It maps each yhqlist entry to an Item and hands the result
 * to UseryhqAdapter on the main thread. The navigation targets match those of the check-in screen.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gaxsh.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Useryhq extends Activity implements View.OnClickListener{
	JSONParser jParser = new JSONParser();
	private String dom = URLContainer.getDom();
	private String  uid = null;		

	ArrayList<HashMap<String, Object>> productsList;
	private ProgressDialog pDialog;
	private ImageButton goTab1,goTab3,tbn_sch;
	Button goButton1,goButton2,goButton3,goButton4;
	private static String url_useryhq = URLContainer.getUrl("GetUseryhq.php"); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useryhq);		

		// This policy only logs disk reads, disk writes and network use on the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	    		.detectDiskReads()
	            .detectDiskWrites()
	            .detectNetwork()
	            .penaltyLog()
	            .build());
		// penaltyDeath ends the process once a leaked SQLite or closable object has been logged.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	            .detectLeakedSqlLiteObjects()
	            .detectLeakedClosableObjects()
	            .penaltyLog()
	            .penaltyDeath()
	            .build());
		      
		// Read before LoadOrders starts, so the request carries it.
		uid = Util.getCookieVal("userid");
		    
		TextView cartnum = (TextView) findViewById(R.id.cartnum);
		cartnum.setVisibility(View.GONE);
	     	 	     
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
		 	        
		productsList  = new ArrayList<HashMap<String, Object>>();  
		
		// Started after all listeners are set; the list view itself is looked up only in
		// onPostExecute.
		new LoadOrders().execute();
	}
	
	class LoadOrders extends AsyncTask<String, String, List<Item>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Non-cancelable, so the screen stays covered until onPostExecute dismisses it.
			pDialog = new ProgressDialog(Useryhq.this);
			pDialog.setMessage(getResources().getString(R.string.Loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
	
		protected List<Item> doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dom", dom));
			// This load sends act=up with dom and uid and no page.
			params.add(new BasicNameValuePair("act", "up"));
			params.add(new BasicNameValuePair("uid", uid));

			JSONObject json = jParser.makeHttpRequest(url_useryhq, "GET", params);
		 
			List<Item> productsLis = new ArrayList<Item>();
	   		try {
				// Any success other than 1 leaves the list empty.
				int success = json.getInt("success");     
				if (success == 1) {
					JSONArray products = json.getJSONArray("yhqlist");
					if (products != null) { 
						for (int i = 0; i < products.length(); i++) {
							// Each field is read with getString, so a missing field throws and
							// ends the loop.
							JSONObject c = products.getJSONObject(i);	 
							
							Item item = new Item();
		 
							// Field mapping is fmoney to price2, smoney to price3, fnote to pname
							// and adddate to subdate. UseryhqAdapter reads the same getters.
							item.setPrice2(c.getString("fmoney")); 
							item.setPrice3(c.getString("smoney")); 
							item.setPname(c.getString("fnote"));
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
	
		protected void onPostExecute(List<Item> result) {
			super.onPostExecute(result);
			// doInBackground never returns null, so an adapter is always set; an empty list shows
			// no rows and no tip.
			if(result!=null){			 
				ListView lv = (ListView) findViewById(R.id.list);		       	 
     			UseryhqAdapter sadapter = new UseryhqAdapter(Useryhq.this, result);
 				lv.setAdapter(sadapter); 
   				
			}
			// Reached on every path, closing the dialog from onPreExecute.
			pDialog.dismiss();
		}
	
	}
	
	@Override
	public void onClick(View arg0) {
		// Buttons are told apart by view id: tbn_tab1 finishes this screen, tbn_sch passes the
		// schkey text to Shoplist as "kw", and the others open Carts, Shopcls, Infolist, Member or
		// Contact.
		switch  (arg0.getId()){
			case R.id.tbn_tab1:
				this.finish();
				break;
			case R.id.tbn_sch:
				EditText keywords=(EditText) findViewById(R.id.schkey);
				String kw=keywords.getText().toString();
				Intent intent11 = new Intent(Useryhq.this,Shoplist.class);
				intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent11.putExtra("kw", kw);
				startActivity(intent11);
				break; 
				
			case R.id.tbn_tab3:
				Intent intab3 = new Intent(Useryhq.this, Carts.class);
				intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intab3);
				break;
				
			case R.id.tbn_menu1:
				Intent intent1 = new Intent(Useryhq.this,Shopcls.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent1);
				break;
			case R.id.tbn_menu2:
				Intent intent2 = new Intent(Useryhq.this,Infolist.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent2);
				break; 
			case R.id.tbn_menu4:
				Intent intent4 = new Intent(Useryhq.this,Contact.class);
				intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent4);
				break; 
				
			case R.id.tbn_menu3:
				Intent intent3 = new Intent(Useryhq.this,Member.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent3);
				break; 
		}    
		
	}
	

}
