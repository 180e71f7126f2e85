/*
 * Shows a reservation form whose date field starts at today, whose contact fields are prefilled
 * for a known user, and whose time spinner is filled from the server. GetCartinf runs from
 * onCreate and does all setup in order: it binds the widgets, wires the date pickers, makes two
 * requests through jParser, and attaches the navigation buttons. OrderCart reads the same widgets
 * when the order button is tapped. It sends the form as an asynchronous GET and shows the server's
 * reply in a toast. The navigation buttons send every other tap to onClick, which finishes this
 * screen or starts another one.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Reservation extends Activity implements View.OnClickListener{
	/**
	 * Shared by both blocking requests in GetCartinf: the user info and the time list.
	 */
	JSONParser jParser = new JSONParser();
	/**
	 * The three endpoint URLs are static, so each is built from URLContainer only once, when the
	 * class loads.
	 */
	private static String url_userinf = URLContainer.getUrl("GetUserinf.php");
	private static String url_orderurl = URLContainer.getUrl("GetReservation.php");
	private static String url_stime = URLContainer.getUrl("GetStime.php");
	private EditText linkman;
	private EditText telephone;
	private EditText email;
	private EditText antal;
	private EditText birthday;
	private EditText dato;
	Spinner spTime;
	private JSONObject json;
	private String dom = URLContainer.getDom();
	private ProgressDialog pDialog;
	/**
	 * Read from the cookie when the activity object is created; a null value means no user, and
	 * the contact fields are then left empty.
	 */
	private String userid = Util.getCookieVal("userid");
	TextView cartnum;
	Button btm_ordercart;
	private ImageButton goTab1;
	private ImageButton goTab3;
	Button goButton1; 
	Button goButton2; 
	Button goButton3; 
	Button goButton4; 
	/**
	 * Rebuilt before each request in GetCartinf, so the user-info call and the time-list call
	 * never share entries.
	 */
	private List<NameValuePair> params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before GetCartinf looks up any view by id.
		setContentView(R.layout.reservation);
		btm_ordercart = (Button) findViewById(R.id.btm_ordercart);
		btm_ordercart.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	OrderCart();
	        }
		});
		
		// Runs to completion before onCreate returns, so every field that OrderCart reads is
		// assigned before a click can reach it.
		GetCartinf();
	}
	
	/**
	 * Shows a non-cancelable progress dialog first and dismisses it only on the last line, after
	 * both requests have returned. The JSON catches below keep an unexpected reply from stopping
	 * the method before it reaches that line.
	 */
	public void GetCartinf() {
		pDialog = new ProgressDialog(this);
    	pDialog.setMessage(getResources().getString(R.string.Loading));
    	pDialog.setIndeterminate(false);
    	pDialog.setCancelable(false);
    	pDialog.show();
    	dato = (EditText) findViewById(R.id.dato);
    	dato.setInputType(InputType.TYPE_NULL);//禁用輸入法  
    	// A tap on an unfocused field only gives it focus, so this listener opens the picker then;
    	// once the field has focus, further taps reach the click listener below.
    	dato.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    		public void onFocusChange(View v, boolean hasFocus) {
    			if(hasFocus){
		    		Calendar c = Calendar.getInstance();
		    		// The picker always opens at today's date, not at the date already shown in
		    		// the field.
		    		new DatePickerDialog(Reservation.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months run from zero, so a month value of 0 is written as
							// 1; the text is year/month/day with no zero padding, the same format
							// as the default below.
							dato.setText(new StringBuilder().append(year).append("/").append(monthOfYear+1).append("/").append(dayOfMonth));
						}  
		    		},
		    		c.get(Calendar.YEAR),
		    		c.get(Calendar.MONTH),
		    		c.get(Calendar.DAY_OF_MONTH)).show();
    			}
    		}
    	});
    	dato.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
	    		Calendar c = Calendar.getInstance();
	    		new DatePickerDialog(Reservation.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						dato.setText(new StringBuilder().append(year).append("/").append(monthOfYear+1).append("/").append(dayOfMonth));
					}
	    		},
	    		c.get(Calendar.YEAR),
	    		c.get(Calendar.MONTH),
	    		c.get(Calendar.DAY_OF_MONTH)).show();
    		}
    	});
    	Calendar date = Calendar.getInstance();
    	// The same +1 shift as in the pickers, so the field starts at today in the format the
    	// pickers write.
    	int month = date.get(Calendar.MONTH) + 1;
		dato.setText(new StringBuilder().append(date.get(Calendar.YEAR)).append("/").append(month).append("/").append(date.get(Calendar.DAY_OF_MONTH)));
		
		cartnum = (TextView) findViewById(R.id.cartnum);
		cartnum.setVisibility(View.GONE);
    	linkman = (EditText) findViewById(R.id.linkman);
    	telephone = (EditText) findViewById(R.id.telephone);
    	email = (EditText) findViewById(R.id.email);
    	antal = (EditText) findViewById(R.id.antal);
    	birthday = (EditText) findViewById(R.id.birthday);
    	spTime = (Spinner) findViewById(R.id.tiden);
    	// Prefilling happens only when the cookie held a user id.
    	if(userid != null) {
    		params = new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("dom", dom));
    		params.add(new BasicNameValuePair("uid", userid));
			json = jParser.makeHttpRequest(url_userinf, "GET", params);
			try {
				// A success value of 1 copies firstname, mobile and email into the form, and any
				// other value leaves them empty; a missing key throws, and the catch leaves any
				// fields already set as they are.
				int success = json.getInt("success");
				if (success == 1) {
					linkman.setText(json.getString("firstname"));
					telephone.setText(json.getString("mobile"));
					email.setText(json.getString("email"));
				}
			} catch (JSONException e) {
			}
		}
    	
    	params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dom", dom));
		json = jParser.makeHttpRequest(url_stime, "GET", params);
		try {
			int success = json.getInt("success");
			if (success == 1) {
				// The server sends the times as one comma-separated string, so "18:00,19:00" gives
				// two spinner entries.
				String[] timesAr = json.getString("times").split(",");
				Log.e("timesAr", Arrays.toString(timesAr));
				ArrayAdapter<CharSequence> adapterCate;
				adapterCate = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_dropdown_item, timesAr);
				spTime.setAdapter(adapterCate);
				// "selected" is an index into that split list; with the example above, "1" selects
				// "19:00", and true asks the spinner to animate the change.
				spTime.setSelection(Integer.parseInt(json.getString("selected")), true);
			}
		} catch (JSONException e) {
		}
		
		goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
   	 	goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);
   	 	// Hidden on this screen, but it still gets a listener below, so its onClick case is
   	 	// reached only if the view is made visible.
   	 	goTab3.setVisibility(View.GONE);
    	goButton1 = (Button) findViewById(R.id.tbn_menu1); 
    	goButton2 = (Button) findViewById(R.id.tbn_menu2); 
    	goButton3 = (Button) findViewById(R.id.tbn_menu3); 
    	goButton4 = (Button) findViewById(R.id.tbn_menu4); 
    	
    	goTab1.setOnClickListener(this);
    	goTab3.setOnClickListener(this);
    	goButton1.setOnClickListener(this);
    	goButton2.setOnClickListener(this);
    	goButton3.setOnClickListener(this);
    	goButton4.setOnClickListener(this);
        
        pDialog.dismiss();
	}
	
	/**
	 * The only check is that the name is not empty; every other field, even an empty one, is sent
	 * as its current text.
	 */
	public void OrderCart() {
		AsyncHttpClient client = new AsyncHttpClient();
		String linkman_val = linkman.getText().toString();
		String telephone_val = telephone.getText().toString();
		String email_val = email.getText().toString();
		String antal_val = antal.getText().toString();
		String birthday_val = birthday.getText().toString();
		String dato_val = dato.getText().toString();
		// The chosen time is taken as the spinner item's text, one of the strings split from
		// "times".
		String tiden = spTime.getSelectedItem().toString();
		
		if(linkman_val.isEmpty()) {
			Toast.makeText(this, "Husk Navn!", Toast.LENGTH_LONG).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("dom", dom);
			// Every submission carries the fixed "act" value "up" along with dom.
			params.put("act", "up");
			params.put("linkman", linkman_val);
			params.put("telephone", telephone_val);
			params.put("email", email_val);
			params.put("antal", antal_val);
			params.put("birthday", birthday_val);
			params.put("dato", dato_val);
			params.put("tiden", tiden);

			// Only the JSONObject onSuccess overload is overridden, so a failed request or a reply
			// that is not a JSON object shows no toast from this code.
			client.get(url_orderurl, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						String message = response.getString("message");
						int success = response.getInt("success");
						// Both branches show the server's message, so the success value changes
						// nothing here, and the form stays filled either way.
						if (success == 1) {
							Toast.makeText(Reservation.this, message, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(Reservation.this, message, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
					}
				}
			});
		}
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId())
    	{  
    	case R.id.tbn_tab1:
    		 // Closing this screen returns to whatever activity lies below it in the back stack.
    		 this.finish(); 
    		 break; 
    	case R.id.tbn_tab3:
		   	 Intent intab3 = new Intent(this, Carts.class);
		     intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		     // The second setFlags replaces the first rather than adding to it, so the intent
		     // carries only NO_HISTORY and MULTIPLE_TASK; the same holds in every case below.
		     // NO_HISTORY keeps the started screen out of the back stack once the user leaves it.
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
