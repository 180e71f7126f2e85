/*
 * Shows a contact page that loads its text and a count from the server and lets the user send a
 * message back. onCreate wires the buttons, then starts two background tasks: LoadQty fills the
 * cartnum view, and LoadInfo fills txt_info behind a modal progress dialog that it both creates
 * and dismisses. The save button checks three fields and sends them with act "up" to the same URL
 * that LoadInfo reads with act "contact". The fields jParser, dom and valcode are set once per
 * instance and shared by the click handler and both tasks. Header and menu clicks all go through
 * onClick, which opens other screens or closes this one.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends Activity implements OnClickListener{

	private ImageButton goTab1,goTab3;
	Button goButton1,goButton2,goButton3,goButton4;
	/**
	 * Only LoadInfo uses this dialog: it creates and shows it in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	private ProgressDialog pDialog;
		
	/**
	 * This field is static, so it belongs to the class; each onCreate points it at the button of
	 * the newest instance.
	 */
	private static Button btm_save;
	
	JSONParser jParser = new JSONParser();
	JSONArray products  = null;
	/**
	 * Both URLs are resolved once, when the class loads, and every instance shares them.
	 */
	private static String url_qty = URLContainer.getUrl("GetQty.php");
	private static String url_contact = URLContainer.getUrl("GetContact.php");
	private ImageButton tbn_sch;
	private String dom = URLContainer.getDom();
	/**
	 * This value is read once, when the activity object is built and before onCreate runs. LoadQty
	 * sends it, so a cookie that changes later is not seen by this instance.
	 */
	String valcode = Util.getCookieVal("valcode");
	
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);

        // Disk and network use on this thread is only logged here, never punished.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
        .detectDiskReads().detectDiskWrites().detectNetwork()
        .penaltyLog().build());
		
		// A leaked SQLite or closable object is logged and then ends the process, because of
		// penaltyDeath.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
        .detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
        .penaltyLog().penaltyDeath().build());
                
        btm_save = (Button) findViewById(R.id.btm_save);
        btm_save.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                // The three fields are read when the button is clicked, not when the screen is
                // created.
                String txt_Name = ((EditText) findViewById(R.id.txt_Name)).getText().toString();
     		    String txt_Email = ((EditText) findViewById(R.id.txt_Email)).getText().toString();
     		    String txt_Conts = ((EditText) findViewById(R.id.txt_Conts)).getText().toString();
     		    // The checks run in order: name, then email, then content. Only the first empty
     		    // field is reported, and nothing is sent until all three are filled. isEmpty is
     		    // true only for zero length, so a field holding just a space passes.
     		    if (txt_Name.isEmpty()) {
     		        Toast.makeText(Contact.this, "请输入 称呼!", Toast.LENGTH_LONG).show();
     		    } else if (txt_Email.isEmpty()) {
     		        Toast.makeText(Contact.this, "请输入 邮箱!", Toast.LENGTH_LONG).show();
     		    } else if (txt_Conts.isEmpty()) {
     		        Toast.makeText(Contact.this, "请输入  内容!", Toast.LENGTH_LONG).show();
     		    } else {
     		          List<NameValuePair> params = new ArrayList<NameValuePair>();
     				  // act "up" is what tells this submit apart from LoadInfo's "contact" read,
     				  // because both go to url_contact.
     				  params.add(new BasicNameValuePair("dom", dom));
     				  params.add(new BasicNameValuePair("act", "up"));
     		          params.add(new BasicNameValuePair("txt_Name", txt_Name));
     		          params.add(new BasicNameValuePair("txt_Email", txt_Email));
     		          params.add(new BasicNameValuePair("txt_Conts", txt_Conts));
     		          
     		          // This call runs inside the click handler, so the UI thread waits for the
     		          // reply.
     		          JSONObject json = jParser.makeHttpRequest(url_contact,
     		                  "GET", params);
     		          
     		          try {
     	                // The success value only chooses a branch; both branches toast the
     	                // server's "message". If "success" or "message" is missing, the
     	                // JSONException is swallowed and no toast appears.
     	                int success = json.getInt("success");
     	                if (success == 1) {
     						String message = json.getString("message");
     						Toast.makeText(Contact.this, message, Toast.LENGTH_LONG).show();
     					} else {
  					 		String message = json.getString("message");
  					 		Toast.makeText(Contact.this, message, Toast.LENGTH_LONG).show();
     	                }
     	            } catch (JSONException e) {
     	            }
     		      
     		    }
             
             }
        });
        
       
        // Every one of these IDs must exist in the contact layout; a missing one yields null, and
        // the setOnClickListener calls below then throw.
        goTab1 = (ImageButton)findViewById(R.id.tbn_tab1);
        goTab3 = (ImageButton)findViewById(R.id.tbn_tab3);
        goButton1 = (Button)findViewById(R.id.tbn_menu1);
        goButton2 = (Button)findViewById(R.id.tbn_menu2);
        goButton3 = (Button)findViewById(R.id.tbn_menu3);
        goButton4 = (Button)findViewById(R.id.tbn_menu4);
        tbn_sch = (ImageButton)findViewById(R.id.tbn_sch);
		
        // The activity itself is the listener for the header and menu views, and onClick tells
        // them apart by view id.
        tbn_sch.setOnClickListener(this);
        tbn_sch.setOnClickListener(this);
        goTab1.setOnClickListener(this);
        goTab1.setOnClickListener(this);
        goTab3.setOnClickListener(this);
		
		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);
		
		// The two loads start one after the other, and neither waits for the other's result.
		new LoadQty().execute();

		new LoadInfo().execute();

        }
	    
    @Override
	public void onClick(View arg0) {
		Intent intent1;
		switch (arg0.getId()) {
		
		 case R.id.tbn_tab1:
	            finish();
	     break;
		case R.id.tbn_sch:
            // The search text is passed as it stands, so an empty box sends an empty "kw".
            String kw = ((EditText) findViewById(R.id.schkey)).getText().toString();
            Intent intent11 = new Intent(this, Shoplist.class);
            intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent11.putExtra("kw", kw);
            startActivity(intent11);
            break;	
        case R.id.tbn_tab3:	
			Intent intab3 = new Intent(this,Carts.class);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intab3);          
		break;
		case R.id.tbn_menu1:
			 intent1 = new Intent(this, Shopcls.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent1);
		break;
		case R.id.tbn_menu2:
			 intent1 = new Intent(this, Infolist.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent1);          
		break;
		case R.id.tbn_menu4:
			 intent1 = new Intent(this, Contact.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent1);          
		break;
		case R.id.tbn_menu3:
			 intent1 = new Intent(this, Member.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent1);          
		break;
		default:
		break;
		}
	}
    
    /**
     * Fetches the count in the background. It returns "g_qty" only when success is 1 and null
     * otherwise, and onPostExecute, on the UI thread, leaves cartnum unchanged for null.
     */
    class LoadQty extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
        	
        	String g_qty = null;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("dom", dom));
	        params.add(new BasicNameValuePair("valcode", valcode));

            // The request carries the domain and the cookie value taken when the activity was
            // built.
            JSONObject json = jParser.makeHttpRequest(url_qty, "GET", params);

            try {
                int success = json.getInt("success");
                if (success == 1) {
                	g_qty = json.getString("g_qty");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return g_qty;
        }
      
        protected void onPostExecute(String g_qty) {
            super.onPostExecute(g_qty);
            if (g_qty != null) {
            	TextView cartnum = (TextView) findViewById(R.id.cartnum);
            	cartnum.setText(g_qty);
            }
           }

    }
    
    /**
     * Loads the page text behind a dialog that cannot be cancelled. The text is returned only when
     * success is 1, else null.
     */
    class LoadInfo extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Contact.this);
            pDialog.setMessage(getResources().getString(R.string.Loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        
        protected String doInBackground(String... args) {

        	String conts = null;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("dom", dom));
		    params.add(new BasicNameValuePair("act", "contact"));
            // The id is a fixed value, so every instance asks for the same record.
            params.add(new BasicNameValuePair("id", "635"));

            JSONObject json = jParser.makeHttpRequest(url_contact, "GET", params);

            try {
            	int success = json.getInt("success");
                if (success == 1) {
                	conts = json.getString("conts");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return conts;
        }
        
        protected void onPostExecute(String conts) {
            super.onPostExecute(conts);

                      
  			// A null result keeps the layout's default text in txt_info.
  			if (conts != null) {
				EditText txt_info = (EditText) findViewById(R.id.txt_info);
				txt_info.setText(conts);
			}

  			// The dismiss runs whether or not text arrived, so the dialog closes once the task
  			// completes.
  			pDialog.dismiss();

  			}
    }
  
  
  
}
