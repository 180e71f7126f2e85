/*
 * Lets a user set a new password and then sends them to the login screen. The user id comes from
 * the launching intent, and both password boxes are posted together on a background thread. The
 * reply is handled on the UI thread: success shows the message, opens Login and closes this
 * screen, and failure shows only the message. The same bottom navigation bar as the other screens,
 * plus a keyword search, is routed through onClick.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class Resetpwd extends Activity implements View.OnClickListener{
	JSONParser jParser = new JSONParser();
	private static String url_resetpwd = URLContainer.getUrl("GetResetpwd.php");
	private String dom = URLContainer.getDom();
	/**
	 * Stays null unless the launching intent has extras, and even then stays null if no "uid"
	 * extra is among them.
	 */
	private String uid = null;
	private static Button btm_save;
	Button goButton1;
	Button goButton2;
	Button goButton3;
	Button goButton4;
	private ImageButton tbn_sch;
	private ImageButton goTab1;
	private ImageButton goTab3;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpwd);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
        	uid = intent.getStringExtra("uid");
        }
        btm_save = (Button) findViewById(R.id.btm_save);
        // Both password boxes are read when the button is tapped, so the latest text is sent.
        btm_save.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
		        String txt_User_NewPsw = ((EditText) findViewById(R.id.txt_User_NewPsw)).getText().toString();
		        String txt_User_ReNewPsw = ((EditText) findViewById(R.id.txt_User_ReNewPsw)).getText().toString();
		        List<NameValuePair> params = new ArrayList<NameValuePair>();
		        params.add(new BasicNameValuePair("dom", dom));
		        params.add(new BasicNameValuePair("act", "up"));
		        params.add(new BasicNameValuePair("uid", uid));
		        params.add(new BasicNameValuePair("User_NewPsw", txt_User_NewPsw));
		        // The two passwords are sent as typed; nothing here checks that they match or are
		        // non-empty, so only the server's message reports a problem.
		        params.add(new BasicNameValuePair("User_ReNewPsw", txt_User_ReNewPsw));
				// The request runs off the main thread, and its answer is shown on it.
				new Thread(new Runnable() {
					public void run() {
						// Declared final so that the UI-thread runnable below can read the reply.
						final JSONObject json = jParser.makeHttpRequest(url_resetpwd, "POST", params);
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									int success = json.getInt("success");
									if (success == 1) {
										String message = json.getString("message");
										Toast.makeText(Resetpwd.this, message, Toast.LENGTH_LONG).show();
										// v is the save button, and its context is this activity,
										// so Login is started from here.
										Context context = v.getContext();
										Intent intent = new Intent(context, Login.class);
										context.startActivity(intent);
										// This screen finishes after Login is started, so pressing
										// back on Login does not return to the reset form.
										Resetpwd.this.finish();
									} else {
										String message = json.getString("message");
										Toast.makeText(Resetpwd.this, message, Toast.LENGTH_LONG).show();
								    }
								} catch (JSONException e) {
								}
							}
						});
					}
				}).start();
	        }
        });

		// The cart count badge is hidden on this screen.
		TextView cartnum = (TextView) findViewById(R.id.cartnum);
        cartnum.setVisibility(View.GONE);
        // 獲得layout中的各個空間
        goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
   	 	goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);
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
	}
     /**
      * Handles the navigation bar and the search button; an id with no case does nothing.
      */
     public void onClick(View arg0) {
	    switch(arg0.getId())
	    {  
	    case R.id.tbn_tab1:
	    	 this.finish();
   		 	break;
   	 	case R.id.tbn_sch:
   	 		// The keyword is read from schkey at tap time and passed as the "kw" extra; setFlags
   	 		// is called only once here, so this intent keeps FLAG_ACTIVITY_NEW_TASK.
   	 		String kw = ((EditText) findViewById(R.id.schkey)).getText().toString();
			Intent intent11 = new Intent(this, Shoplist.class);
	    	intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   		intent11.putExtra("kw", kw);
	    	startActivity(intent11);
	   		break;
    	case R.id.tbn_tab3:
		   	Intent intab3 = new Intent(this, Carts.class);
		    intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    // This call replaces the flags just set, leaving only NO_HISTORY and MULTIPLE_TASK;
		    // the menu cases below do the same.
		    intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY 
		     		| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		    startActivity(intab3);
    		break; 
	    case R.id.tbn_menu1:  
	    	Intent intent1 = new Intent(this, Shopcls.class);
	       	intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       		intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY 
       				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		    startActivity(intent1);
	     	break; 
	    case R.id.tbn_menu2:  
			Intent intent2 = new Intent(this, Infolist.class);
	        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY 
	        		| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		    startActivity(intent2);
	     	break; 
	    case R.id.tbn_menu4:  
			Intent intent4 = new Intent(this, Contact.class);
	        intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY 
	        		| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		    startActivity(intent4);
	     	break; 
	    case R.id.tbn_menu3:  
			Intent intent3 = new Intent(this, Member.class);
	        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY 
	        		| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		    startActivity(intent3);
	     	break; 
	    default:
	    }
	}
}
