/*
 * Drives the shopping cart from start to finish. Items are added to cart v1 over HTTP, the cart
 * screens are launched and filled, and the test checks both what the screens show and the rows the
 * stub server keeps. shopcart() is the shared setup that the other tests and PaymentTest build on;
 * it leaves a Shopcart with two lines, 2 × 12 plus 1 × 8, for a subtotal of 32. place() taps the
 * order button and returns the intent of the screen the order opens, so each caller decides
 * whether to launch it.
 */
package com.android.gaxsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends AppTest {

	/** Adds qty of product proId to cart v1 through the app's add-to-cart endpoint. */
	private static void add(String proId, String qty) {
		// The reply is ignored; what matters is that the server's cart rows for v1 have grown
		// before any cart screen loads them.
		new JSONParser().makeHttpRequest(URLContainer.getUrl("GetInShopCart.php"), "POST", Arrays.<NameValuePair>asList(
				new BasicNameValuePair("valcode", "v1"), new BasicNameValuePair("act", "add"),
				new BasicNameValuePair("ProId", proId), new BasicNameValuePair("BuyNum", qty)));
	}

	/** @return Shopcart for cart v1 (2 x 12 + 1 x 8) with its lines, areas and time slots loaded */
	static Shopcart shopcart() throws Exception {
		// Sets valcode only when none is set, so cookies a test set beforehand, such as userid 1
		// with v1, are left as they are.
		if (Util.getCookieVal("valcode") == null) {
			cookies("valcode", "v1");
		}
		// Two of product 101 at 12 and one of 105 at 8 give the subtotal of 32 that later checks
		// rely on.
		add("101", "2");
		add("105", "1");
		final Shopcart cart = launch(Shopcart.class);
		// Both product lines must be listed and the delivery-area spinner filled before returning,
		// because callers read totals and pick areas straight away.
		waitForRows(cart, R.id.list, 2);
		waitFor(() -> ((Spinner) cart.findViewById(R.id.emslist)).getAdapter() != null);
		return cart;
	}

	static void fill(Shopcart cart, int id, String value) {
		((EditText) cart.findViewById(id)).setText(value);
	}

	/** Places the order and waits for the screen it opens. */
	static Intent place(final Shopcart cart, Class<? extends Activity> opens) throws Exception {
		cart.findViewById(R.id.btm_ordercart).performClick();
		// The order is posted in the background, so the tap starts nothing at once; waiting for a
		// recorded start keeps nextStarted from failing too early.
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		return nextStarted(cart, opens);
	}

	@Test
	public void cartListsWhatWasAddedAndGoesOnToShopcart() throws Exception {
		cookies("valcode", "v1");
		add("101", "2");
		Carts carts = launch(Carts.class);
		ListView list = waitForRows(carts, R.id.list, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("牛肉粉(小碗)", text(row, R.id.pname));
		assertEquals("花溪牛肉粉", text(row, R.id.shux1));
		// The line total is 2 × 12.
		assertEquals("¥24", text(row, R.id.price2));
		carts.findViewById(R.id.btm_shopcart).performClick();
		// The cart button goes through LoadingActivity first. The Shopcart start is read only
		// after 1500 ms of main-looper time has passed on it.
		LoadingActivity loading = launch(nextStarted(carts, LoadingActivity.class));
		assertEquals(View.GONE, loading.findViewById(R.id.tbn_tab3).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Shopcart cart = launch(nextStarted(loading, Shopcart.class));
		waitForRows(cart, R.id.list, 1);
		assertEquals("24", text(cart, R.id.opmoney));
	}

	@Test
	public void emptyNamePhoneAndAddressAreNamedAndNothingIsPlaced() throws Exception {
		Shopcart cart = shopcart();
		cart.findViewById(R.id.btm_ordercart).performClick();
		assertEquals("请输入  称呼.\n请输入 手机号.\n请输入 地址.", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The single order row is the one the server already had, so nothing new was placed, and
		// both v1 cart lines remain.
		assertEquals(1, server.rows("order").size());
		assertEquals(2, server.where("cart", "valcode", "v1").size());
	}

	@Test
	public void deliveryOrderIsPlacedAndShownInOrderDetail() throws Exception {
		final Shopcart cart = shopcart();
		((Spinner) cart.findViewById(R.id.emslist)).setSelection(1);
		// Choosing the second area adds its delivery fee of 5: 32 + 5 = 37.00.
		waitFor(() -> "37.00".equals(text(cart, R.id.opallmoney)));
		fill(cart, R.id.place_name, "李四");
		fill(cart, R.id.place_phone, "13900000002");
		fill(cart, R.id.place_more, "大学城3号");
		final OrderDetail detail = launch(place(cart, OrderDetail.class));
		// Placing the order empties cart v1 before the detail screen is read.
		assertTrue(server.where("cart", "valcode", "v1").isEmpty());
		waitForRows(detail, R.id.list, 2);
		assertEquals("32", text(detail, R.id.SubTotal));
		assertEquals("5", text(detail, R.id.levering));
		assertEquals("37", text(detail, R.id.Total));
		assertEquals("送货上门 大学城", text(detail, R.id.otid));
		assertEquals(View.GONE, detail.findViewById(R.id.rabat1).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.account).getVisibility());
	}

	@Test
	public void withoutDeliveryAreasAnOrderIsStillPlaced() throws Exception {
		// With no area rows the spinner keeps a single entry, and the order must still reach
		// OrderDetail.
		server.rows("send").clear();
		final Shopcart cart = shopcart();
		assertEquals(1, ((Spinner) cart.findViewById(R.id.emslist)).getAdapter().getCount());
		fill(cart, R.id.place_name, "李四");
		fill(cart, R.id.place_phone, "13900000002");
		fill(cart, R.id.place_more, "大学城3号");
		place(cart, OrderDetail.class);
	}

	@Test
	public void orderWithoutDiscountFieldsShowsItsTotal() throws Exception {
		// The order row has only uid, OrderID and Total and none of the discount fields, and it
		// must still load.
		String id = server.insert("order", new JSONObject().put("uid", "1").put("OrderID", "20261215001").put("Total", "9")).getString("id");
		final OrderDetail detail = launch(new Intent(RuntimeEnvironment.getApplication(), OrderDetail.class).putExtra("id", id));
		waitFor(() -> "9".equals(text(detail, R.id.Total)));
		assertEquals(View.GONE, detail.findViewById(R.id.rabat1).getVisibility());
	}

	@Test
	public void loggedInUserIsFilledInAndTheirCouponIsTakenOffAndSpent() throws Exception {
		cookies("userid", "1", "valcode", "v1");
		final Shopcart cart = shopcart();
		assertEquals("张三", text(cart, R.id.place_name));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.rabat1).getVisibility());
		assertEquals(View.GONE, cart.findViewById(R.id.rabat0).getVisibility());
		assertEquals("50.0", text(cart, R.id.g_fmoney));
		cart.findViewById(R.id.rabat1chk).performClick();
		// Ticking the coupon takes 5 off, so the stored Total is 32 − 5 = 27 and the coupon row is
		// marked used.
		assertEquals("5.0", text(cart, R.id.prcyhq));
		String id = place(cart, OrderDetail.class).getStringExtra("id");
		JSONObject order = server.find("order", "id", id);
		assertEquals("1", order.getString("uid"));
		assertEquals("27", order.getString("Total"));
		assertEquals("1", server.find("coupon", "id", "1").getString("used"));
	}

	@Test
	public void emptyCartOpensShopcls() throws Exception {
		cookies("valcode", "v1");
		final Shopcart cart = launch(Shopcart.class);
		// With nothing added for v1, Shopcart moves on to Shopcls instead of showing an empty
		// list.
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		nextStarted(cart, Shopcls.class);
	}
}
