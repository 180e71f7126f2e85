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
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PaymentTest extends AppTest {

	/** The intent Shopcart builds for an order paid online, and the one EpayGo builds after payment. */
	private static Intent intent(Class<?> cls, String... extras) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2) {
			in.putExtra(extras[i], extras[i + 1]);
		}
		return in;
	}

	@Test
	public void paymentWindowReturnShowsOrderAndOpensDetail() throws Exception {
		EpayGo epay = launch(intent(EpayGo.class, "Amount", "35", "OrderID", "20261201001"));
		WebView web = (WebView) epay.findViewById(R.id.webView1);
		Uri window = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("35", window.getQueryParameter("amount"));
		assertEquals("20261201001", window.getQueryParameter("orderid"));
		assertEquals("YOUR_MERCHANT_NUMBER", window.getQueryParameter("merchantnumber"));
		assertEquals("208", window.getQueryParameter("currency"));
		assertEquals(URLContainer.getReturn_url(), window.getQueryParameter("accepturl"));

		// The window's own pages stay in the WebView; its return url opens PaymentAccepted.
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(web, window.toString() + "&step=2"));
		assertNull(shadowOf(epay).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(web, URLContainer.getReturn_url() + "?orderid=20261201001&valcode=seedcart1&typ=dd"));
		assertTrue(epay.isFinishing());
		Intent back = nextStarted(epay, PaymentAccepted.class);
		assertEquals("seedcart1", back.getStringExtra("valcode"));

		PaymentAccepted paid = launch(back);
		final TextView orderId = (TextView) paid.findViewById(R.id.OrderID);
		waitFor(() -> orderId.getText().length() > 0);
		assertEquals("20261201001", orderId.getText().toString());
		assertEquals("2026-12-01 12:30", ((TextView) paid.findViewById(R.id.OrderDato)).getText().toString());
		paid.findViewById(R.id.btm_orderdetail).performClick();
		assertEquals("1", nextStarted(paid, OrderDetail.class).getStringExtra("id"));
	}

	@Test
	public void reservationShownForYdAndUnknownValcodeLeavesFields() throws Exception {
		PaymentAccepted unknown = launch(intent(PaymentAccepted.class, "valcode", "nosuch"));
		// seedyd1 names a reservation and no order: shown only when typ=yd asks GetReadpriny.
		PaymentAccepted yd = launch(intent(PaymentAccepted.class, "valcode", "seedyd1", "typ", "yd"));
		final TextView info = (TextView) yd.findViewById(R.id.OrderInfo);
		waitFor(() -> info.getText().length() > 0);
		assertTrue(info.getText().toString().startsWith("张三 4人"));
		assertEquals("2026-12-20 10:00", ((TextView) yd.findViewById(R.id.OrderDato)).getText().toString());
		for (int id : new int[] { R.id.OrderInfo, R.id.OrderID, R.id.OrderDato }) {
			assertEquals("", ((TextView) unknown.findViewById(id)).getText().toString());
		}
	}
}
