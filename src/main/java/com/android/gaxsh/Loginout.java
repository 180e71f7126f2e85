/*
 * Logs the user out as soon as the screen opens by posting act=loginout, the dom value and the
 * PHPSESSID value held by Util to the same login endpoint, with the persistent cookie store
 * attached. When the server answers, the refreshed cookie list goes back to Util, the raw reply is
 * shown, and the home screen replaces this one. A failed request writes only a log line and the
 * screen stays. It reuses the login layout, and its footer buttons share one onClick.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

public class Loginout extends Activity implements OnClickListener {
	private static String url_loginout = URLContainer.getUrl("GetLogin.php");
	private ImageButton goTab1,goTab3;
	private RequestParams params;
	private String dom = URLContainer.getDom();
	Button goButton1,goButton2,goButton3,goButton4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login layout is reused, so its form views appear here, though no listener is
		// attached to them in this class.
		setContentView(R.layout.login);
		// Taken from the cookie list Util keeps, not from the store, so it holds what was last
		// handed to Util.
		String PHPSESSID = Util.getCookieVal("PHPSESSID");
		Log.e("cookie","PHPSESSID:"+PHPSESSID);
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		params = new RequestParams();
		params.put("dom", dom);
		params.put("act", "loginout");	
		params.put("PHPSESSID", PHPSESSID);
		// The request starts before the buttons below are wired, but its callbacks run on the main
		// thread only after onCreate returns, so the views are ready by then.
		client.post(url_loginout, params,
			new TextHttpResponseHandler(){
				
				@Override
                public void onSuccess(int statusCode, Header[] headers, String response) {    
					// Refreshes Util from the store, which by now holds whatever cookies the
					// logout reply set or removed.
					getCookie();
					// The whole reply body is shown as plain text, since this handler does not
					// parse JSON.
					Toast.makeText(Loginout.this, response, Toast.LENGTH_LONG).show();
					getRedirect();
                }
			
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error){
					// With no redirect here, a failed logout leaves the user on this screen
					// without an on-screen message.
					Log.e("Loginout","errorResponse:"+error);
				}
			}
		);
		goTab1 = (ImageButton)findViewById(R.id.tbn_tab1);
		goTab3 = (ImageButton)findViewById(R.id.tbn_tab3);
		goButton1 = (Button)findViewById(R.id.tbn_menu1);
		goButton2 = (Button)findViewById(R.id.tbn_menu2);
		goButton3 = (Button)findViewById(R.id.tbn_menu3);
		goButton4 = (Button)findViewById(R.id.tbn_menu4);
		goTab1.setOnClickListener(this);
		goTab3.setOnClickListener(this);
		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);
	}
	
	private String getCookie(){
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        List<Cookie> cookies = myCookieStore.getCookies();
        Util.setCookies(cookies);
        return null;
    }
	
	/**
	 * Opens the home screen and closes this one; it always returns null, and the caller ignores
	 * the value.
	 */
	private String getRedirect(){
        Intent intab1 = new Intent(this,MainActivity.class);
        intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intab1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intab1);
        finish();
        return null;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 restarts this activity with its own intent, which also sends the logout
        // request again.
        if (resultCode == 100) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }
	public void onClick(View view){
		switch(view.getId()){
			case R.id.tbn_tab1: finish();
				break;
			case R.id.tbn_tab3:
				Intent intab3 = new Intent(this,Carts.class);	
				intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intab3);
				break;
			case R.id.tbn_menu1: 
				Intent intent1 = new Intent(this,Shopcls.class);	
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent1); 
				break;
			case R.id.tbn_menu2:
				Intent intent2 = new Intent(this,Infolist.class);	
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent2); 
				break;	
			case R.id.tbn_menu4:
				Intent intent4 = new Intent(this,Contact.class);
				intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent4);
				break;
			case R.id.tbn_menu3:
				Intent intent3 = new Intent(this,Member.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent3);
				break;	
			default: break;
		}
	}
}
