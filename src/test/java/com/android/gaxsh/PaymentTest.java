/*
 * Follows payment from the order to the confirmation. A card order placed in Shopcart opens
 * EpayGo, whose WebView loads the payment window. Its WebViewClient keeps the window's own pages
 * and turns the accept URL into a PaymentAccepted start. PaymentAccepted then loads the order or
 * reservation named by the intent's extras. intent() builds those intents directly from key and
 * value pairs, the same way EpayGo does.
 */
package com.android.gaxsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PaymentTest extends AppTest {

	/** The intent EpayGo builds after a payment. */
	private static Intent intent(Class<?> cls, String... extras) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras are read as key and value pairs, so callers always pass an even number of
		// strings.
		for (int i = 0; i < extras.length; i += 2) {
			in.putExtra(extras[i], extras[i + 1]);
		}
		return in;
	}

	@Test
	public void cardOrderFromShopcartReturnsFromEpayToThatOrder() throws Exception {
		// An order placed in Shopcart with 在线刷卡支付 opens EpayGo with its amount and number.
		Shopcart cart = CartTest.shopcart();
		RadioGroup pay = (RadioGroup) cart.findViewById(R.id.radiogroup2);
		// The third payment option sends the order to EpayGo instead of OrderDetail.
		pay.check(pay.getChildAt(2).getId());
		CartTest.fill(cart, R.id.place_name, "李四");
		CartTest.fill(cart, R.id.place_phone, "13900000002");
		CartTest.fill(cart, R.id.place_more, "大学城3号");
		Intent toEpay = CartTest.place(cart, EpayGo.class);
		JSONObject order = server.find("order", "OrderID", toEpay.getStringExtra("OrderID"));
		// Two at 12 plus one at 8 gives a Total of 32.
		assertEquals("32", order.getString("Total"));

		EpayGo epay = launch(toEpay);
		WebView web = (WebView) epay.findViewById(R.id.webView1);
		// EpayGo loads the payment window with the amount, order number, merchant number and
		// currency as query parameters.
		Uri window = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("32", window.getQueryParameter("amount"));
		assertEquals(order.getString("OrderID"), window.getQueryParameter("orderid"));
		assertEquals("YOUR_MERCHANT_NUMBER", window.getQueryParameter("merchantnumber"));
		assertEquals("208", window.getQueryParameter("currency"));

		// The window's own pages stay in the WebView; ePay's return to the accepturl, with its
		// own parameters added, opens PaymentAccepted.
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Another page of the same window returns false, so the WebView loads it itself and no
		// screen is started.
		assertFalse(client.shouldOverrideUrlLoading(web, window.toString() + "&step=2"));
		assertNull(shadowOf(epay).getNextStartedActivity());
		// Builds the return as the payment service would: the accepturl with its transaction
		// parameters appended.
		String back = Uri.parse(window.getQueryParameter("accepturl")).buildUpon()
				.appendQueryParameter("txnid", "81234567").appendQueryParameter("orderid", order.getString("OrderID"))
				.appendQueryParameter("amount", "3200").appendQueryParameter("currency", "208")
				.appendQueryParameter("date", "20261215").appendQueryParameter("time", "1230")
				.appendQueryParameter("hash", "0f1e2d").toString();
		// Overriding the accept URL finishes EpayGo and starts PaymentAccepted.
		assertTrue(client.shouldOverrideUrlLoading(web, back));
		assertTrue(epay.isFinishing());

		PaymentAccepted paid = launch(nextStarted(epay, PaymentAccepted.class));
		waitFor(() -> text(paid, R.id.OrderID).length() > 0);
		assertEquals(order.getString("OrderID"), text(paid, R.id.OrderID));
		// The order summary ends with the 32 total.
		assertTrue(text(paid, R.id.OrderInfo).endsWith("合计 32 元"));
		paid.findViewById(R.id.btm_orderdetail).performClick();
		assertEquals(order.getString("id"), nextStarted(paid, OrderDetail.class).getStringExtra("id"));
	}

	@Test
	public void reservationShownForYdAndUnknownValcodeLeavesFields() throws Exception {
		// A valcode the server does not know leaves every field empty.
		PaymentAccepted unknown = launch(intent(PaymentAccepted.class, "valcode", "nosuch"));
		// seedyd1 names a reservation and no order: shown only when typ=yd asks GetReadpriny.
		PaymentAccepted yd = launch(intent(PaymentAccepted.class, "valcode", "seedyd1", "typ", "yd"));
		final TextView info = (TextView) yd.findViewById(R.id.OrderInfo);
		waitFor(() -> info.getText().length() > 0);
		// The reservation summary begins with the name and party size of 4.
		assertTrue(info.getText().toString().startsWith("张三 4人"));
		assertEquals("2026-12-20 10:00", ((TextView) yd.findViewById(R.id.OrderDato)).getText().toString());
		for (int id : new int[] { R.id.OrderInfo, R.id.OrderID, R.id.OrderDato }) {
			assertEquals("", ((TextView) unknown.findViewById(id)).getText().toString());
		}
	}
}
