/*
 * Checks the server for a newer app version and offers to open its download link. onCreate
 * installs StrictMode policies, hides the cart count and cart tab, wires the shared navigation
 * buttons and calls update. update fetches the version JSON on a background thread. Back on the
 * main thread, it compares the server's verName with the app_version string resource and either
 * reports that the app is current or shows the update notes with update and exit buttons.
 * NowVersion and strURL are written in that main-thread step, and strURL is read later by the
 * update button's listener.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivity extends Activity implements View.OnClickListener {

    JSONParser jParser = new JSONParser();
    JSONArray products = null;
	private ImageButton goTab1;
	private ImageButton goTab3;
	private ImageButton tbn_sch;
	Button goButton1; 
	Button goButton2;
	Button goButton3; 
	Button goButton4;	
	private static final String TAG = "DOWNLOADAPK";
    /**
     * Installed version from the app_version string resource, compared with NowVersion, the
     * server's verName; NowVersion stays null until a successful response.
     */
    private String PastVersion;      	
    private String NowVersion;	
    private String currentFilePath = "";
    private String fileEx = "";
    private String fileNa = "";
    /**
     * Download link taken from the server's verUrl and opened by the update button; it stays empty
     * if verUrl was never read.
     */
    private String strURL = "";	
    public ProgressDialog pBar;
    private String VersionUri = URLContainer.getUrl("app/VersionJson.php"); 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateactivity);		
		
		// The thread policy here is left as set, and update does its request on a separate thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
				.detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
		
		TextView cartnum = (TextView)findViewById(R.id.cartnum);     
		// Both the count and the cart tab are hidden on this screen, although the cart tab still
		// gets the click listener below.
		cartnum.setVisibility(View.GONE);		
		
		goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
		goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);
		goTab3.setVisibility(View.GONE);	
		goButton1 = (Button) findViewById(R.id.tbn_menu1);
		goButton2 = (Button) findViewById(R.id.tbn_menu2);
		goButton3 = (Button) findViewById(R.id.tbn_menu3);
		goButton4 = (Button) findViewById(R.id.tbn_menu4);
		tbn_sch = (ImageButton) findViewById(R.id.tbn_sch);
		tbn_sch.setOnClickListener(this);
		goTab1.setOnClickListener(this);
		goTab3.setOnClickListener(this);

		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);		
		
		update();
	}
	private void update() {
		// Looked up on the main thread before the worker starts, and captured for the result step.
		TextView brief = (TextView) findViewById(R.id.brief);
        // The version request carries no parameters.
        List<NameValuePair> params = new ArrayList<NameValuePair>();       
		// The request runs off the main thread, and its answer is shown on it.
		new Thread(new Runnable() {
			public void run() {
				// Blocking request off the main thread; all parsing and view changes below run
				// afterwards through runOnUiThread.
				final JSONObject json = jParser.makeHttpRequest(VersionUri, "GET", params);
				runOnUiThread(new Runnable() {
					public void run() {
					    String updateInfo = null;		
				        try {         
				            int success = json.getInt("success");
				            // Only a success value of 1 fills the fields; any other value, or a
				            // missing verName caught below, leaves NowVersion null, so the step
				            // returns without changing the screen.
				            if (success == 1) {             	
				        	     NowVersion = json.getString("verName");
					             strURL = json.getString("verUrl");
					             updateInfo = json.getString("updateInfo");
				            }
		
					    } catch (JSONException e) {
					        e.printStackTrace();
					    }
						// Without the server's version there is nothing to compare, so no update is offered.
						if (NowVersion == null) {
							return;
						}
						// Exact string comparison, not an ordering: installed "1.0" against server
						// "1.1" offers the update, and so does any server value that differs,
						// older ones included; a null resource counts as current.
						PastVersion = getResources().getString(R.string.app_version);
				        Log.d("update", "pastVersion:"+PastVersion+"&&Nowversion:"+NowVersion);	    
						if(PastVersion==null||PastVersion.equals(NowVersion)){
							//当前版本是最新版本
							brief.setText("当前已经是最新版本！");
							// The up-to-date notice is shown both in the brief text and as a long
							// toast.
							Toast.makeText(UpdateActivity.this, "亲，当前是最新版本了", Toast.LENGTH_LONG).show();
						}
						else{
							// updateInfo can still be null here when verName was read but verUrl
							// or updateInfo was missing, since the exception stops the reads after
							// verName.
							brief.setText(updateInfo);     	  
					        Button btm_update = (Button)findViewById(R.id.btm_update);
					        Button btm_exit = (Button)findViewById(R.id.btm_exit);
					        // Both buttons are revealed and given listeners only on this branch.
					        btm_update.setVisibility(View.VISIBLE);
					        btm_exit.setVisibility(View.VISIBLE);
					        btm_update.setOnClickListener(new View.OnClickListener() {
					          public void onClick(View v) {
					            // Opens strURL with a generic VIEW intent, so the download itself
					            // is handled by whichever app takes the link.
					            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(strURL));
					            startActivity(viewIntent);
					          }
					        });
					        btm_exit.setOnClickListener(new View.OnClickListener() {
					        	public void onClick(View v) {
					        		UpdateActivity.this.finish();
					        	}
					        });
						}		
					}
				});
			}
		}).start();
	}	
	
	@Override
	public void onClick(View arg0) {
		// Routes bottom-bar and search clicks by view id; the first tab closes this screen, the
		// search button sends the typed keyword to Shoplist as "kw", and unknown ids do nothing.
		switch (arg0.getId()) {
		case R.id.tbn_tab1:
			this.finish();
			break;
		case R.id.tbn_sch:
			EditText schkey = (EditText) findViewById(R.id.schkey);
	        String kw = schkey.getText().toString();				
        	Intent intent11 = new Intent(this,Shoplist.class);
        	intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent11.putExtra("kw", kw);
        	startActivity(intent11);
			break;			
		case R.id.tbn_tab3:
			Intent intab3 = new Intent(this, Carts.class);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intab3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
			startActivity(intab3);
			break;
        case R.id.tbn_menu1:
            Intent intent1 = new Intent(this,Shopcls.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
            startActivity(intent1);
            break;
        case R.id.tbn_menu2:
             Intent intent2 = new Intent(this,Infolist.class);
             intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
             intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
             startActivity(intent2);
             break;
        case R.id.tbn_menu4:
            Intent intent4 = new Intent(this,Contact.class);
            intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);           	
            startActivity(intent4);
            break;              
         case R.id.tbn_menu3:
             Intent intent3 = new Intent(this,Member.class);
             intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
             intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);           	
             startActivity(intent3);          	
             break;
         default:
           break;
		}
	}
}
