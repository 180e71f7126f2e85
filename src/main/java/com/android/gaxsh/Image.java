/*
 * Shows the pictures of the record whose id comes in the "id" intent extra. onCreate reads the id,
 * wires the close button and starts LoadInfo. LoadInfo fetches the record on a background thread
 * behind a progress dialog, keeps the first object of its "info" array, and on the UI thread turns
 * up to four picture fields into a list for the GridView through ImageAdapter. The dialog field is
 * shared between the task's two phases.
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
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Image extends Activity implements OnClickListener{
    /**
     * Created in LoadInfo.onPreExecute and dismissed at the end of its onPostExecute.
     */
    private ProgressDialog pDialog;
	
    private String dom = URLContainer.getDom();
    /**
     * Stays null when the intent has no extras or no "id" extra, and null is then sent as the id.
     */
    private String id = null;
    
	JSONParser jParser = new JSONParser();
	JSONArray products  = null;
	/**
	 * Resolved once, when the class loads, and shared by every instance.
	 */
	private static String url_image = URLContainer.getUrl("GetImage.php");

	ImageLoader mDownloader;
	GridView pimageview;
	    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image);
        
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
        .detectDiskReads().detectDiskWrites().detectNetwork()
        .penaltyLog().build());
		
		// A leaked SQLite or closable object is logged and then ends the process, because of
		// penaltyDeath.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
        .detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
        .penaltyLog().penaltyDeath().build());
         
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        
        if (bundle != null) {
        	id = intent.getStringExtra("id");
        } 
       
		// On API levels above 9 this replaces the thread policy set above with permitAll, so disk
		// and network use on this thread is no longer logged.
		if (Build.VERSION.SDK_INT > 9) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		    }
		
		ImageButton closebtm = (ImageButton)findViewById(R.id.closebtm);
		
		// The close button only finishes the activity; the running task is left alone.
		closebtm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Image.this.finish();
			}
		});
   
   
          
        new LoadInfo().execute();
	}       
       
    
    /**
     * Returns the first object of the reply's "info" array when success is 1, and null otherwise.
     */
    class LoadInfo extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Image.this);
            pDialog.setMessage(getResources().getString(R.string.Loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        
        protected JSONObject doInBackground(String... args) {
        	JSONObject info = null;
        	
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("dom", dom));
            params.add(new BasicNameValuePair("id", id));
			       
            JSONObject json = jParser.makeHttpRequest(url_image, "GET", params);

            try {
            	int success = json.getInt("success");
                if (success == 1) {
                	
                	// Only element 0 is used. An empty array makes getJSONObject(0) throw; the
                	// exception is caught below and null is returned.
                	JSONArray inf = json.getJSONArray("info");
                	if (inf != null) {
                		info = inf.getJSONObject(0);
                	}
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return info;
        }
        
        /**
         * All four keys must be present: one missing key throws JSONException, no adapter is set,
         * and only the dialog dismissal below still runs.
         */
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
   
  			if (json != null) {
  				try {			
  			        String pimage_url = json.getString("pimage");
  			        String pimage_url1 = json.getString("pimage1");
  			        String pimage_url2 = json.getString("pimage2");
  			        String pimage_url3 = json.getString("pimage3");
  			        List<String> pimage_arr = new ArrayList<String>();  
  		        	            
  			        // A value of 9 characters or fewer is left out. Order is kept: if pimage and
  			        // pimage2 are 30 characters long and the other two are 5, the list holds
  			        // [pimage, pimage2].
  			        if (pimage_url.length() > 9) {
                        pimage_arr.add(pimage_url);
  		            }
  			        if (pimage_url1.length() > 9) {
                        pimage_arr.add(pimage_url1);
  		            }
  			        if (pimage_url2.length() > 9) {
                        pimage_arr.add(pimage_url2);
  		            }
  			        if (pimage_url3.length() > 9) {
                        pimage_arr.add(pimage_url3);
  		            }

                    // The list can be empty, and then the grid gets an adapter with no items.
                    pimageview = (GridView)findViewById(R.id.gridview);
			        pimageview.setAdapter(new ImageAdapter(Image.this,pimage_arr));
  			
  					
  				 } catch (JSONException e) {
  	                }
          	}
			// This runs for a null result too, so the dialog closes whenever onPostExecute is
			// reached.
			pDialog.dismiss();

		}
     }
    
    
    
    
    
    @Override
	public void onClick(View arg0) {
		Intent intent1;
		switch (arg0.getId()) {
		
		 case R.id.tbn_tab1:
	            finish();
	     break;
		case R.id.tbn_sch:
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
    
}
