/*
 * Shows the result screen after a payment. onCreate reads the "valcode" and "typ" extras from the
 * launching intent, wires the detail button and the shared footer, and then calls GetOrder.
 * GetOrder asks one of two server endpoints for the order and fills three text views from the JSON
 * answer. The order id from that answer is kept in a field, and it is the only value the detail
 * button passes on to OrderDetail. When OrderDetail returns with result code 100, the screen
 * restarts itself with its original intent, so GetOrder runs again with the same extras.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAccepted extends Activity implements View.OnClickListener
{
	Button goButton1, goButton2, goButton3, goButton4;
	private ImageButton goTab1;
	private ImageButton goTab3;
	private static Button btm_orderdetail;
	private String dom = URLContainer.getDom();
	/**
	 * Stays null until GetOrder receives a response with success 1, so a tap on the detail button
	 * before that sends a null "id" extra.
	 */
	private String id = null;
	/**
	 * order lookup urls
	 **/
	private static String url_readprinting = URLContainer
			.getUrl("GetReadprinting.php");
	/**
	 * Chosen over url_readprinting only when the "typ" extra is exactly "yd".
	 */
	private static String url_readpriny = URLContainer
			.getUrl("GetReadpriny.php");
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentaccepted);
		Intent intent=getIntent();
		// Either extra may be absent; getStringExtra then gives null, and GetOrder still sends the
		// request with that value.
		String valcode=intent.getStringExtra("valcode");
		String typ=intent.getStringExtra("typ");
		// detail button
		btm_orderdetail = (Button) findViewById(R.id.btm_orderdetail);
		btm_orderdetail.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent in = new Intent(getApplicationContext(),
						OrderDetail.class);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				in.putExtra("id", id);
				// The reply comes back through onActivityResult, which looks only at the result
				// code.
				startActivityForResult(in, 100);
			}
		});
		
		TextView txt_cartnum = (TextView) findViewById(R.id.cartnum);
		// The cart counter in the shared footer layout is hidden on this screen.
		txt_cartnum.setVisibility(View.GONE);
		
		// footer
		goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
		goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);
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

		// Runs last, after every view is bound, because the response handler writes to views found
		// by id.
		GetOrder(valcode, typ);
	}

	public void GetOrder(String valcode, String typ) {
		// Declared final so the anonymous response handler can still write to them after the
		// request returns.
		final TextView OrderInfo = (TextView) findViewById(R.id.OrderInfo);
		final TextView OrderID = (TextView) findViewById(R.id.OrderID);
		final TextView OrderDato = (TextView) findViewById(R.id.OrderDato);

		AsyncHttpClient client = new AsyncHttpClient();
		String url = url_readprinting;
		// Example: typ "yd" selects GetReadpriny.php, while typ null or any other value keeps
		// GetReadprinting.php, since "yd".equals(null) is false.
		if ("yd".equals(typ)) {
			url = url_readpriny;
		}
		RequestParams params = new RequestParams();
		// Both endpoints receive the same two query parameters: dom from URLContainer and the
		// validation code.
		params.put("dom", dom);
		params.put("valcode", valcode);

		client.get(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				try {
					// Checking for SUCCESS TAG
					int success = response.getInt("success");

					// Any other success value leaves the views as laid out and id unset. A missing
					// key throws JSONException, which is caught and ignored, so a partial answer
					// may set id and some views before stopping.
					if (success == 1) {

						// get id
						id = response.getString("id");
						OrderInfo.setText(response.getString("OrderInfo"));
						OrderID.setText(response.getString("OrderID"));
						OrderDato.setText(response.getString("OrderDato"));
					}

				} catch (JSONException e) {
				}
			}
		});

	}
	
	/**
	 * Reads every cookie saved by the persistent store, hands the list to Util.setCookies, and
	 * joins those with a non-empty name and value as "name=value;". For cookies a=1 and b with an
	 * empty value the text is "a=1;". That text only goes to the log, and the method returns null.
	 */
	private String getCookie()
	{
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		List<Cookie> cookies = myCookieStore.getCookies();
		Util.setCookies(cookies);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++)
		{
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();
			if (!TextUtils.isEmpty(cookieName)
					&& !TextUtils.isEmpty(cookieValue))
			{
				sb.append(cookieName + "=");
				sb.append(cookieValue + ";");
			}
		}
		Log.e("newcookie", sb.toString());
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 from the child restarts this activity with the same intent, so onCreate
		// reloads the order using the original extras.
		if (resultCode == 100)
		{
			// reload this screen
			Intent intent = getIntent();
			finish(); // finish current activity
			startActivity(intent); // go back to current activity
		}
	}
	
	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		// The first tab closes this screen and returns to whatever lies below it in the back
		// stack.
		case R.id.tbn_tab1:
			finish();
			break;
		case R.id.tbn_tab3:
			// Each remaining case opens one footer destination as a new activity without finishing
			// this one.
			Intent intab3 = new Intent(PaymentAccepted.this, Carts.class);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intab3);
			break;
		case R.id.tbn_menu1:
			Intent intent1 = new Intent(PaymentAccepted.this, Orders.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent1);
			break;
		case R.id.tbn_menu2:
			Intent intent2 = new Intent(PaymentAccepted.this, Infolist.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent2);
			break;
		case R.id.tbn_menu4:
			Intent intent4 = new Intent(PaymentAccepted.this, Contact.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent4);
			break;
		case R.id.tbn_menu3:
			Intent intent3 = new Intent(PaymentAccepted.this, Member.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent3);
			break;
		default:
			break;

		}

	}
}
