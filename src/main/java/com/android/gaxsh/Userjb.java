/*
 * Loads the records of the user whose id is in the "userid" cookie from GetUserfmoney.php and
 * lists them through UserjbAdapter. onCreate sets StrictMode policies, reads the id, wires the
 * bottom bar and search button to onClick, and then starts LoadUserjb. LoadUserjb shows a blocking
 * progress dialog and sends dom and uid off the main thread. It turns each "jblist" entry into an
 * Item, then on the main thread either installs the adapter or writes the no-results tip before
 * dismissing the dialog. onClick only finishes this screen or starts another activity.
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Userjb extends Activity implements View.OnClickListener{

	Button goButton1,goButton2,goButton3,goButton4;
    private ImageButton goTab1,goTab3,tbn_sch;
    private TextView cartnum;
	private ProgressDialog pDialog;
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	// products JSONArray
	JSONArray products = null;
	
	private String dom=URLContainer.getDom();
	// Creating JSON obj URL address
	private static  String url_userfmoney = URLContainer.getUrl("GetUserfmoney.php");

	/**
	 * Null until onCreate reads the cookie; if the cookie is missing it stays null and is still
	 * passed as the uid parameter's value.
	 */
	private String uid=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userjb);
		// Thread-policy violations, such as network or disk access on the main thread, are only
		// logged, while the VM policy's penaltyDeath ends the process when a SQLite object or
		// closeable is leaked.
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
		// Read before LoadUserjb starts, because doInBackground puts this value into the request.
		uid= Util.getCookieVal("userid");
		cartnum = (TextView) findViewById(R.id.cartnum);
		// The cart badge is hidden on this screen and nothing here shows it again.
		cartnum.setVisibility(View.GONE);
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
		// Started after setContentView so the list and tips views that onPostExecute looks up
		// already exist.
		new LoadUserjb().execute();
	}
	/**
	 * One listener serves the seven registered buttons; the view id picks the action, and any
	 * other id falls to default and does nothing.
	 */
	public void onClick(View arg0) {
		
		switch (arg0.getId())
		{
			case R.id.tbn_tab1:{
		    // Closes this activity, returning to whatever screen started it.
		    finish();
			break;
			}
			case R.id.tbn_sch:{
				// The search text is read at click time and passed to Shoplist as the "kw" extra;
				// an empty box sends an empty string.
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
	}	class LoadUserjb extends AsyncTask<String, String, List<Item>> {
		//loading dialog before task
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses it,
			// whatever the reply.
			pDialog = new ProgressDialog(Userjb.this);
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
			JSONObject json = jParser.makeHttpRequest(url_userfmoney, "GET", params);
		
			// Stays empty when success is not 1, which makes onPostExecute show the no-results
			// tip.
			List<Item> productsLis = new ArrayList<Item>();
			
			try {
			int success = json.getInt("success");
				if (success == 1) {
				JSONArray products = json.getJSONArray("jblist");
					
					if (products != null) {
					// looping through All Products
					for (int i = 0; i < products.length(); i++) {
					JSONObject c = products.getJSONObject(i);
					
					Item item = new Item();
					// Server fields map onto Item as fmoney to price2, ftype to pname and adddate
					// to subdate; the adapter reads them back through the same getters.
					item.setId(c.getString("id"));
					item.setPrice2(c.getString("fmoney"));
					item.setPname(c.getString("ftype"));
					item.setSubdate(c.getString("adddate"));
					
					productsLis.add(item);
					}
					}
				}
			} catch (JSONException e) {
			// A JSONException ends parsing but keeps the items already added; if the third entry
			// lacks "ftype", for example, the first two are still returned and listed.
			e.printStackTrace();
			}


			return productsLis;
		}
		
		@Override
		protected void onPostExecute(List<Item> result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the adapter can be set here; an empty list means the
			// reply had no rows or the first one failed to parse.
			if(!result.isEmpty()) {
				ListView lv = (ListView) findViewById(R.id.list);

				UserjbAdapter sadapter = new UserjbAdapter(Userjb.this,  result);
					lv.setAdapter(sadapter);


			} else {
				TextView tips = (TextView) findViewById(R.id.tips);			
				tips.setText(getResources().getString(R.string.Nopros));
			}

			// Dismissed after either branch, so the dialog closes even when nothing was found.
			pDialog.dismiss();
		}
		
		
	}	
}
