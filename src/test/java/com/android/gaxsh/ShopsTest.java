/*
 * Walks the shop screens against the server's shop data: Shopcls categories, Shoptype
 * sub-categories and Shoplist results, including search, paging and districts. The helpers build a
 * list row through its adapter, click a view in it, and take the intent it recorded so that the
 * test can launch the next screen itself. Some tests edit server tables before or during a run to
 * reach the empty cases: no categories, a search that matches nothing, and a next page that comes
 * back empty.
 */
package com.android.gaxsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShopsTest extends AppTest {

	/** @return the text of view id in row i of the list */
	private static String text(ListView lv, int i, int id) {
		// With a null convertView the adapter builds a fresh row, so a list that has not been laid
		// out can still be read.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	/** Clicks view id in row i of the list and returns the intent it started. */
	private static Intent clickRow(Activity a, ListView lv, int i, int id, Class<? extends Activity> opens) {
		lv.getAdapter().getView(i, null, lv).findViewById(id).performClick();
		// The intent must be for opens, and taking it leaves the queue ready for the next click.
		return nextStarted(a, opens);
	}

	private static Intent search(Activity a, String kw) {
		((EditText) a.findViewById(R.id.schkey)).setText(kw);
		// The search button reads the keyword from schkey, so the text must be set before the
		// click.
		a.findViewById(R.id.tbn_sch).performClick();
		return nextStarted(a, Shoplist.class);
	}

	private static String tips(Activity a) {
		return ((TextView) a.findViewById(R.id.tips)).getText().toString();
	}

	@Test
	public void categoriesLeadToSubcategoriesAndTheirShops() throws Exception {
		Shopcls cls = launch(Shopcls.class);
		// Four top-level categories must be listed before any row is clicked.
		ListView menus = waitForRows(cls, R.id.listlf, 4);
		assertEquals("餐饮", text(menus, 0, R.id.pname));
		Shoptype type = launch(clickRow(cls, menus, 0, R.id.gobtm, Shoptype.class));
		// The first category's id travels to Shoptype as pid.
		assertEquals("553", type.getIntent().getStringExtra("pid"));
		ListView left = waitForRows(type, R.id.listlf, 1);
		assertEquals("火锅", text((ListView) type.findViewById(R.id.listrt), 0, R.id.pname));
		// A category without sub-categories falls through to its shops.
		final Shoptype leaf = launch(clickRow(type, left, 0, R.id.pname, Shoptype.class));
		waitFor(() -> shadowOf(leaf).peekNextStartedActivity() != null);
		Intent list = nextStarted(leaf, Shoplist.class);
		assertEquals("556", list.getStringExtra("_id"));
		Shoplist shops = launch(list);
		// Ten rows are the first page of shops in category 556.
		ListView lv = waitForRows(shops, R.id.list, 10);
		assertEquals("花溪牛肉粉", text(lv, 0, R.id.pname));
		assertEquals("1", clickRow(shops, lv, 0, R.id.btm_detail, Orders.class).getStringExtra("sid"));
	}

	@Test
	public void noCategoriesShowNoprosAndOpenNothing() throws Exception {
		// With the rows whose pid is 0 removed, Shopcls has no top-level categories to show.
		server.rows("shopcls").removeIf(c -> c.optString("pid").equals("0"));
		final Shopcls cls = launch(Shopcls.class);
		// The progress view going GONE marks the end of the load, since no rows will come.
		waitFor(() -> cls.findViewById(R.id.pg).getVisibility() == View.GONE);
		assertNull(shadowOf(cls).getNextStartedActivity());
		assertEquals(cls.getString(R.string.Nopros), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchMatchesNamesAndAddressesOrShowsNopros() throws Exception {
		Shopcls cls = launch(Shopcls.class);
		waitForRows(cls, R.id.listlf, 1);
		Shoplist found = launch(search(cls, "花溪"));
		ListView lv = waitForRows(found, R.id.list, 3);
		// Subtracting the footer leaves the three shops that match by name or address.
		assertEquals(3, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		assertEquals("新区便利超市", text(lv, 1, R.id.pname));
		Shoplist none = launch(search(found, "没有这家店"));
		// An empty result is reported in the tips view, not as a toast.
		waitFor(() -> tips(none).equals(none.getString(R.string.Nopros)));
	}

	/**
	 * Clicks the footer's load-more text, lets its 2 s delay pass without the main thread waiting
	 * for the server, and waits for the footer's progress to go with the answer.
	 */
	private void loadMore(ListView lv) throws Exception {
		// The last adapter item is the footer row that holds bt_load and its progress view.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.findViewById(R.id.bt_load).performClick();
		whileServerIsSlow(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)));
		// This is the same footer view that was clicked, so its progress view shows this load's
		// end.
		waitFor(() -> footer.findViewById(R.id.pg).getVisibility() == View.GONE);
	}

	@Test
	public void loadMoreReachesTheLastPageOrLoadAll() throws Exception {
		// An empty keyword lists all 14 shops, 10 a page; the footer goes once all are shown.
		Shoplist all = launch(search(launch(MainActivity.class), ""));
		ListView lv = waitForRows(all, R.id.list, 10);
		loadMore(lv);
		// 10 + 4 shops with no footer; a footer still present would make 15.
		assertEquals(14, lv.getAdapter().getCount());
		assertEquals("贵安新区湖滨路11号", text(lv, 10, R.id.address));
		// Shops gone meanwhile: the next page comes back empty and shows LoadAll.
		Shoplist again = launch(search(all, ""));
		lv = waitForRows(again, R.id.list, 10);
		// The last four shops are removed after page one is shown, so the page-2 request finds
		// nothing.
		server.rows("shop").subList(10, 14).clear();
		loadMore(lv);
		assertEquals(again.getString(R.string.LoadAll), tips(again));
		// The count stays at 10 with the footer gone, and LoadAll is shown in tips instead.
		assertEquals(10, lv.getAdapter().getCount());
	}

	@Test
	public void districtRelaunchesTheListWithWsqh() throws Exception {
		cookies("valcode", "v1");
		// The visitor's cart line with qty 2 is what cartnum must show.
		server.insert("cart", new JSONObject().put("valcode", "v1").put("proid", "1").put("qty", "2"));
		Shoplist shops = launch(new Intent(RuntimeEnvironment.getApplication(), Shoplist.class).putExtra("_id", "556"));
		waitForRows(shops, R.id.list, 10);
		final Spinner sp = (Spinner) shops.findViewById(R.id.cateslist);
		waitFor(() -> sp.getAdapter() != null);
		assertEquals("2", ((TextView) shops.findViewById(R.id.cartnum)).getText().toString());
		// The spinner's first report, of all districts, relaunches nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNull(shadowOf(shops).getNextStartedActivity());
		// Choosing the second district makes Shoplist start itself again with that district's id
		// as wsqh.
		sp.setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent i = nextStarted(shops, Shoplist.class);
		assertEquals("573", i.getStringExtra("wsqh"));
		Shoplist district = launch(i);
		ListView lv = waitForRows(district, R.id.list, 6);
		// Six shops belong to district 573, fewer than a page.
		assertEquals(6, lv.getAdapter().getCount() - lv.getFooterViewsCount());
	}
}
