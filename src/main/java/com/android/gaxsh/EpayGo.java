/*
 * Builds the payment window's address from a base field map plus the merchant number, currency,
 * accept url, amount and order id, then loads it in the WebView. Every page change passes through
 * the WebViewClient: ordinary pages load as usual. The first url that starts with the return url
 * is caught, its query is read, PaymentAccepted is started with it and this activity closes.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * Opens ePay's payment window in a WebView for the order Shopcart passes (extras Amount and
 * OrderID); its return url carries the valcode of the cart the order was placed from, and when the
 * window sends the WebView back there, PaymentAccepted shows the order that url names by its
 * valcode (and typ).
 */
public class EpayGo extends Activity
{
	private static final String url_epay = "https://ssl.ditonlinebetalingssystem.dk/integration/ewindow/Default.aspx";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epaygo);
		Intent intent = getIntent();
		// Starts from the map PaymentDataConstructor returns; the puts below overwrite any of its
		// entries that have the same keys.
		Map<String, String> data = PaymentDataConstructor.ConstructDummyData();
		data.put("merchantnumber", URLContainer.getMerchantnumber());
		data.put("currency", URLContainer.getCurrency());
		data.put("accepturl", URLContainer.getReturn_url() + "?valcode=" + Util.getCookieVal("valcode"));
		data.put("amount", intent.getStringExtra("Amount"));
		data.put("orderid", intent.getStringExtra("OrderID"));
		Uri.Builder window = Uri.parse(url_epay).buildUpon();
		// Each field becomes one query parameter; appendQueryParameter encodes the value, so
		// spaces or ampersands in an order id arrive intact.
		for (Map.Entry<String, String> field : data.entrySet())
		{
			window.appendQueryParameter(field.getKey(), field.getValue());
		}

		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (!url.startsWith(URLContainer.getReturn_url()))
				{
					// Returning false lets the WebView load the page itself.
					return false;
				}
				Uri back = Uri.parse(url);
				Intent in = new Intent(getApplicationContext(), PaymentAccepted.class);
				// getQueryParameter gives null when the parameter is absent, and PaymentAccepted
				// then gets a null extra.
				in.putExtra("valcode", back.getQueryParameter("valcode"));
				in.putExtra("typ", back.getQueryParameter("typ"));
				startActivity(in);
				// Closing here keeps the back button from returning to the payment window.
				finish();
				return true;
			}
		});
		webView.loadUrl(window.build().toString());
	}
}
