/*
 * Shows the sign-in form and sends the typed user name and password to the login endpoint,
 * together with the dom value and act=up. The request goes through an AsyncHttpClient that keeps
 * cookies in a PersistentCookieStore, so the session cookie the server sets is saved on the
 * device. On success, getCookie reads that store again and hands the list to Util, then the member
 * screen opens and this one closes. The footer and search buttons share one onClick that opens
 * other screens.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity implements OnClickListener {
	private static String url_login = URLContainer.getUrl("GetLogin.php");
	private ImageButton goTab1,goTab3,tbn_sch;
	Button btm_forpwd,btm_register,btm_login,goButton1,goButton2,goButton3,goButton4;
	private static CheckBox btm_remember;
	private String dom = URLContainer.getDom();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		btm_forpwd = (Button) findViewById(R.id.btm_forpwd);
		btm_register = (Button) findViewById(R.id.btm_register);
		btm_login = (Button) findViewById(R.id.btm_login);
		
		btm_forpwd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(getApplicationContext(), Forgetpwd.class);
				// Intent.setFlags replaces the whole flag set rather than adding to it, so after
				// the next line the intent carries only NO_HISTORY and MULTIPLE_TASK.
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				// Request code 100 is passed here, but onActivityResult below checks only the
				// result code.
				startActivityForResult(in, 100);
			}
		});
		
		btm_register.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(getApplicationContext(), Register.class);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivityForResult(in, 100);
			}
		});
		
			//登陆
			btm_login.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Both fields are read at click time, and their text is sent as it stands,
					// including when it is empty; no check happens on the device.
					String txt_UserName = ((EditText)findViewById(R.id.txt_UserName)).getText().toString();
					String txt_UserPasswd = ((EditText)findViewById(R.id.txt_UserPasswd)).getText().toString();
					login(txt_UserName,txt_UserPasswd);
				}
			});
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
	}
	
	/**
	 * 登陆
	 */
	public void login(final String username,final String password){
		// A new client and cookie store are made for each attempt; PersistentCookieStore keeps its
		// cookies in app preferences, so the store made in getCookie sees what this one saved.
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		Calendar expiredDate = Calendar.getInstance();
		// clearExpired drops every stored cookie whose expiry is on or before the given date. With
		// the date set 15 days ahead, a cookie expiring in 10 days is removed and one expiring in
		// 20 days is kept; cookies with no expiry stay.
		expiredDate.add(Calendar.DATE, 15);
		myCookieStore.clearExpired(expiredDate.getTime());
		client.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("dom", dom);
		params.put("act", "up");
		params.put("txt_UserName", username);
		params.put("txt_UserPasswd", password);
		// The callback runs later on the main thread, after this method has returned, so the UI
		// calls inside it are allowed.
		client.post(url_login, params,
			new JsonHttpResponseHandler(){
			
				@Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {    
					try {
						// A reply without a numeric success field throws JSONException, which the
						// empty catch below swallows, so the user sees nothing.
						int success = response.getInt("success");
						if (success == 1) {
							// Copies the cookies the server just set from the persistent store
							// into Util before the member screen opens.
							getCookie();
							String logininf = response.getString("logininf");
							Toast.makeText(Login.this, logininf, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(getApplicationContext(), Member.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							startActivity(intent);
							// Finishing takes the login form off the back stack once the member
							// screen is launched.
							finish();
						}else{
							// Any success value other than 1 counts as a failed login and shows
							// the server's message text.
							String message = response.getString("message");
							Toast.makeText(Login.this, message, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						
					}
                }
			}
		);
	}
	
	/**
	 * Passes the full stored list to Util first, then builds a name=value; string only for the
	 * log, skipping entries with an empty name or value: cookies PHPSESSID=abc and x with an empty
	 * value log as PHPSESSID=abc; and the method returns null.
	 */
	private String getCookie(){
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        List<Cookie> cookies = myCookieStore.getCookies();
        Util.setCookies(cookies);
        StringBuffer sb = new StringBuffer();
        for (int i= 0 ; i< cookies.size() ; i++) {
            Cookie cookie = cookies.get(i);
            String cookieName = cookie.getName();
            String cookieValue = cookie.getValue();
            if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
            	sb.append(cookieName + "=");
            	sb.append(cookieValue + ";");
            }
        }
        Log.e("newcookie",sb.toString());
        return null;
    }
    
	
    public void setSessionAttribute(HttpServletRequest request,String name ,String val){
        HttpSession session;
        if (request != null) {
            session = request.getSession(false); //防止创建Session
            session.setAttribute(name, val);
        } else {
            session = request.getSession(true);// 如果没有session就创建一个
            session.setAttribute(name, val);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If a screen started from here returns result code 100, the activity relaunches itself
        // with its original intent, which rebuilds an empty form.
        if (resultCode == 100) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }
	public void onClick(View view){
		switch(view.getId()){
			// The first tab closes this screen and returns to whatever lies under it.
			case R.id.tbn_tab1: finish();
				break;
			case R.id.tbn_sch:
				// Search text goes to Shoplist as the kw extra without trimming; an empty box
				// sends an empty string.
				String kw = ((EditText)findViewById(R.id.schkey)).getText().toString();
				Intent intent11 = new Intent(this,Shoplist.class);	
				intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent11.putExtra("kw", kw);
				startActivity(intent11);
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
