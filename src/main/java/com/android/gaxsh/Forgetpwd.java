/*
 * Runs the forgotten-password screen. The save button calls pwd_save, which checks the member name
 * and email and sends them with dom and uid from a worker thread. If the reply reports success, it
 * shows the message, opens Resetpwd with the reply's uid and closes this screen; otherwise it only
 * shows the message. The header and menu views share one onClick that opens other screens or
 * closes this one. This screen loads no count, so its count view is hidden.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Intent;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Forgetpwd extends Activity implements OnClickListener{
    private ImageButton goTab1,goTab3;
	Button goButton1,goButton2,goButton3,goButton4;
	/**
	 * Static, so each onCreate points this field at the newest instance's button.
	 */
	private static Button btm_save;
	
	JSONParser jParser = new JSONParser();
	private ImageButton tbn_sch;
	private String dom = URLContainer.getDom();
	/**
	 * In this file the field keeps its null initial value. The uid read from the reply is a local
	 * that shadows it and is passed on through the intent.
	 */
	private String uid = null;		
	/**
	 * Resolved once, when the class loads, and shared by every instance.
	 */
	private static String url_forgetpwd = URLContainer.getUrl("GetForgetpwd.php");
    
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd);
        
        // Main-thread network and disk access is only logged.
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
             pwd_save();
             }
        });
        
        // The view must exist in the forgetpwd layout, or this line throws.
        TextView cartnum = (TextView) findViewById(R.id.cartnum);
    	cartnum.setVisibility(View.GONE);

		
        goTab1 = (ImageButton)findViewById(R.id.tbn_tab1);
        goTab3 = (ImageButton)findViewById(R.id.tbn_tab3);
        goButton1 = (Button)findViewById(R.id.tbn_menu1);
        goButton2 = (Button)findViewById(R.id.tbn_menu2);
        goButton3 = (Button)findViewById(R.id.tbn_menu3);
        goButton4 = (Button)findViewById(R.id.tbn_menu4);
        tbn_sch = (ImageButton)findViewById(R.id.tbn_sch);
		
        // The activity itself handles these clicks and tells them apart by view id in onClick.
        tbn_sch.setOnClickListener(this);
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
     * Checks the user name, then the email, and reports only the first empty one. A request is
     * made only when both are non-empty, and it runs off the UI thread.
     */
    public void pwd_save(){
        String txt_user = ((EditText) findViewById(R.id.txt_user)).getText().toString();
		String txt_UserEmail = ((EditText) findViewById(R.id.txt_UserEmail)).getText().toString();
		
		if (txt_user.isEmpty()) {
            Toast.makeText(this, "请输入  会员名!", Toast.LENGTH_LONG).show();
		} else if (txt_UserEmail.isEmpty()) {
	        Toast.makeText(this, "请输入  注册邮箱!", Toast.LENGTH_LONG).show();	     
        } else {
              // The worker's Runnable captures this list, so it must not be reassigned after it is
              // built.
              List<NameValuePair> params = new ArrayList<NameValuePair>();
    		  params.add(new BasicNameValuePair("dom", dom));
    		  params.add(new BasicNameValuePair("act", "up")); 			  
    		  params.add(new BasicNameValuePair("uid", uid));
    		  params.add(new BasicNameValuePair("username", txt_user));
    		  params.add(new BasicNameValuePair("email", txt_UserEmail));
    	      // The request runs off the main thread, and its answer is shown on it.
    	      new Thread(new Runnable() {
    	      	public void run() {
    	      		// json is final so that the UI Runnable below can read it after the request
    	      		// returns on the worker thread.
    	      		final JSONObject json = jParser.makeHttpRequest(url_forgetpwd, "GET", params);
    	      		runOnUiThread(new Runnable() {
    	      			public void run() {
    
				    	          try {
				    	                // A reply missing "success", "message" or, on success,
				    	                // "uid" throws JSONException, which is swallowed, so the
				    	                // user sees no toast.
				    	                int success = json.getInt("success");
				    	                if (success == 1) {
				    	                	String message = json.getString("message");
				    	                	String uid = json.getString("uid");
				    					 	Toast.makeText(Forgetpwd.this, message, Toast.LENGTH_LONG).show();
				    					 	// Resetpwd receives the reply's uid as the "uid"
				    					 	// extra. finish then drops this screen, so Back from
				    					 	// Resetpwd skips it.
				    					 	Intent intent = new Intent(getApplicationContext(), Resetpwd.class);
				    					 	intent.putExtra("uid", uid);
				                            startActivity(intent);
				    					 	finish();	    			
				                        } else {
				                        	String message = json.getString("message");
					    	                Toast.makeText(Forgetpwd.this, message, Toast.LENGTH_LONG).show();	    			
				    	                }
				    	            } catch (JSONException e) {
				    	            }
    	      			}
    	      		});
    	      	}
    	      }).start();
    	        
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
