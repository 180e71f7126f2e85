/*
 * Drives the product screens (MainActivity, Orders, Menus and Ordertj) under Robolectric against
 * the server that AppTest provides. Each test builds or clicks rows through each list's adapter
 * and checks the intents they start, the dialogs and toasts they show, and the rows that later
 * pages add. Robolectric only records a started activity, so a test takes that intent with
 * nextStarted and launches it itself. Loads are asynchronous, so every assertion waits first.
 * Where a load is posted with a delay, the test advances the main looper's clock inside
 * whileServerIsSlow.
 */
package com.android.gaxsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductsTest extends AppTest {

	/** @return the row the list shows at position, as its adapter builds it */
	static View row(ListView list, int position) {
		// Passing null as the convertView makes the adapter build a fresh row with its listeners
		// set, so the test can read and click a row without the list having been laid out.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void homeShopListsItsProductsPageByPage() throws Exception {
		MainActivity main = launch(MainActivity.class);
		// The first home row's detail button starts Orders, and the test launches that recorded
		// intent itself.
		row(waitForRows(main, R.id.list, 1), 0).findViewById(R.id.btm_detail).performClick();
		final Orders orders = launch(nextStarted(main, Orders.class));
		ListView list = waitForRows(orders, R.id.list, 6);
		final ListView cates = (ListView) orders.findViewById(R.id.cateslist);
		waitFor(() -> cates.getAdapter() != null);
		assertEquals("花溪牛肉粉", text(orders.getWindow().getDecorView(), R.id.pname));
		assertEquals(4, cates.getAdapter().getCount());
		// Seven is the six products of page one plus the load-more footer, because the ListView's
		// wrapping adapter counts footers as rows.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("¥12", text(row(list, 0), R.id.price2));

		// The footer loads page 2: the shop's last two products.
		row(list, 6).findViewById(R.id.bt_load).performClick();
		// Advancing the looper 2 s runs the delayed page-2 load, and whileServerIsSlow keeps that
		// clock advance from waiting on the server's answer.
		whileServerIsSlow(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000)));
		// The footer goes only once the answer has arrived and was the last page, so waiting on it
		// stands in for waiting on the rows.
		waitFor(() -> list.getFooterViewsCount() == 0);
		// Eight is 6 + 2 products with no footer left; a footer still present would make 9.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("恋爱豆腐果", text(row(list, 7), R.id.pname));

		// A product's image shows it in a dialog.
		row(list, 0).findViewById(R.id.pimagesmall).performClick();
		// getLatestDialog gives the Dialog rather than a view, so the test reaches the dialog's
		// root view through one of its views and then finds other ids in it.
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.brief).getRootView();
		assertEquals("牛肉粉(小碗)", text(dialog, R.id.pname));
		assertEquals("骨汤牛肉粉 小碗", text(dialog, R.id.brief));

		// A side category reopens Orders for it.
		row(cates, 1).findViewById(R.id.pname).performClick();
		Intent next = nextStarted(orders, Orders.class);
		// The category row keeps the current shop as sid and passes its own id as _id.
		assertEquals("1", next.getStringExtra("sid"));
		assertEquals("24", next.getStringExtra("_id"));
	}

	@Test
	public void addingTwiceAsNewVisitorGivesValcodeCookieAndCount2() throws Exception {
		// This visitor has no valcode cookie yet, so the first add must create one.
		Orders orders = launch(new Intent(RuntimeEnvironment.getApplication(), Orders.class).putExtra("sid", "1"));
		ListView list = waitForRows(orders, R.id.list, 1);
		final TextView cartnum = (TextView) orders.findViewById(R.id.cartnum);
		row(list, 0).findViewById(R.id.btm_addcart).performClick();
		waitFor(() -> "1".equals(cartnum.getText().toString()));
		// The cookie the first add set is the key the second add must reuse for the same cart.
		String valcode = Util.getCookieVal("valcode");
		assertNotNull(valcode);
		row(list, 0).findViewById(R.id.btm_addcart).performClick();
		waitFor(() -> "2".equals(cartnum.getText().toString()));
		List<JSONObject> cart = server.where("cart", "valcode", valcode);
		// A single row with qty 2 shows that the second add raised the existing line's quantity
		// instead of inserting a duplicate line.
		assertEquals(1, cart.size());
		assertEquals("2", cart.get(0).getString("qty"));
	}

	@Test
	public void shopWithoutProductsShowsNoprosAndClosesItsDialog() throws Exception {
		Orders orders = launch(new Intent(RuntimeEnvironment.getApplication(), Orders.class).putExtra("sid", "14"));
		// The loading dialog is shown at launch, so its dismissal is the sign that the empty
		// answer was handled; no rows would ever appear to wait for.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(orders.getString(R.string.Nopros), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, orders.findViewById(R.id.bt_load).getVisibility());
	}

	@Test
	public void ordersClosedWhileItsFirstPageLoadsClosesItsDialog() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Orders.class).putExtra("sid", "1");
		// buildActivity is used instead of launch so that the test steps the lifecycle itself.
		ActivityController<Orders> orders = Robolectric.buildActivity(Orders.class, intent);
		// The screen is set up and destroyed while the first page is still pending, so the
		// assertion below shows the dialog was dismissed when the screen closed, not when the
		// answer came.
		whileServerIsSlow(() -> orders.setup().pause().stop().destroy());
		assertFalse("the loading dialog outlived the screen", ShadowDialog.getLatestDialog().isShowing());
		// The late answer is still applied to the destroyed screen's list without failing.
		waitForRows(orders.get(), R.id.list, 6);
	}

	@Test
	public void menusDrillDownThenFallBackToOrders() throws Exception {
		// With pid 0, Menus shows the top-level categories.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Menus.class).putExtra("sid", "1").putExtra("pid", "0");
		Menus top = launch(intent);
		ListView left = waitForRows(top, R.id.listlf, 1);
		assertEquals("小吃", text(row(waitForRows(top, R.id.listrt, 1), 0), R.id.pname));
		row(left, 0).findViewById(R.id.pname).performClick();
		Menus sub = launch(nextStarted(top, Menus.class));
		assertEquals("凉面", text(row(waitForRows(sub, R.id.listrt, 1), 0), R.id.pname));
		// On the sub level, a left row's image starts a further Menus for that row's id, here 25.
		row(waitForRows(sub, R.id.listlf, 1), 0).findViewById(R.id.pimage).performClick();
		Intent leaf = nextStarted(sub, Menus.class);
		assertEquals("25", leaf.getStringExtra("pid"));

		// A category with none under it opens its products.
		final Menus last = launch(leaf);
		// The leaf starts Orders only after its load finds no sub-categories, so the test waits
		// for the intent before taking it.
		waitFor(() -> shadowOf(last).peekNextStartedActivity() != null);
		Intent products = nextStarted(last, Orders.class);
		assertEquals("1", products.getStringExtra("sid"));
		assertEquals("25", products.getStringExtra("_id"));
	}

	@Test
	public void ordertjListsRecommendedAndSwitchesCategory() throws Exception {
		final Ordertj tj = launch(new Intent(RuntimeEnvironment.getApplication(), Ordertj.class).putExtra("_id", "23"));
		ListView list = waitForRows(tj, R.id.list, 3);
		// Subtracting the footer leaves only the products: 3 recommended ones in category 23.
		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
		final Spinner cates = (Spinner) tj.findViewById(R.id.cateslist);
		waitFor(() -> cates.getAdapter() != null);
		assertEquals("粉面", cates.getSelectedItem().toString());
		// Choosing another category makes Ordertj start itself again with that category's id.
		cates.setSelection(1);
		waitFor(() -> shadowOf(tj).peekNextStartedActivity() != null);
		assertEquals("24", nextStarted(tj, Ordertj.class).getStringExtra("_id"));
	}

	@Test
	public void ordertjWithoutCategoryStaysAndLoadsMore() throws Exception {
		// A seventh recommended product makes a second page.
		server.insert("product", new JSONObject().put("id", "109").put("sid", "1").put("cid", "24").put("pname", "炸洋芋")
				.put("price1", "6").put("price2", "5").put("pnum", "50").put("pimagesmall", "pro24.png").put("brief", "小份").put("tj", "1"));
		// With no _id extra, Ordertj lists all recommended products: six on the first page and one
		// on the second.
		Ordertj tj = launch(Ordertj.class);
		ListView list = waitForRows(tj, R.id.list, 6);
		final Spinner cates = (Spinner) tj.findViewById(R.id.cateslist);
		waitFor(() -> cates.getAdapter() != null);
		// The spinner's first report, of its first category, opens nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNull(shadowOf(tj).getNextStartedActivity());
		// The last adapter row is the load-more footer.
		row(list, list.getAdapter().getCount() - 1).findViewById(R.id.bt_load).performClick();
		whileServerIsSlow(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)));
		waitForRows(tj, R.id.list, 7);
	}
}
