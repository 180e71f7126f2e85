/*
 * Covers the member pages for a logged-in user: order history, daily check-in, points exchange,
 * coupons and coins. Each test seeds rows through the stub server, opens the page through its
 * button on Member or launches it directly, and reads list rows with cell(), which builds a fresh
 * row view from the adapter. Paged lists are advanced with the load-more button inside
 * whileServerIsSlow, and then the server's user row is checked to confirm that points really
 * moved.
 */
package com.android.gaxsh;

import static com.android.gaxsh.AccountTest.answer;
import static com.android.gaxsh.AccountTest.click;
import static com.android.gaxsh.AccountTest.text;
import static com.android.gaxsh.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class MemberPagesTest extends AppTest {

	@Before
	public void logIn() {
		// Every test starts as user 1 with cart v1; a test that needs another user replaces the
		// userid cookie.
		cookies("userid", "1", "valcode", "v1");
	}

	/** @return the text of the view id in the list's row at pos */
	private static String cell(ListView lv, int pos, int id) {
		// Builds a new row view for pos, so the text comes from the adapter's data whether or not
		// that row is on screen.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	/** Opens the page by its button on Member. */
	private static <T extends Activity> T open(int button, Class<T> page) throws Exception {
		// Going through Member, as a user would, also checks which page each button opens.
		return AccountTest.opens(launch(Member.class), button, page);
	}

	@Test
	public void ordersListedNewestFirstPagedAndOpened() throws Exception {
		for (int i = 2; i <= 11; i++) {
			// Ten orders for user 1 plus the one already stored make 11; the row for user 2 must
			// not appear.
			server.insert("order", new JSONObject().put("uid", "1").put("OrderID", "2026121500" + i).put("Total", "9").put("st", "新订单"));
		}
		server.insert("order", new JSONObject().put("uid", "2").put("OrderID", "other"));
		Userorder page = open(R.id.btm_memtab1, Userorder.class);
		ListView lv = waitForRows(page, R.id.list, 10);
		// Ten orders fill the first page, and the extra adapter entry is the load-more footer.
		assertEquals(10, lv.getAdapter().getCount() - 1);
		// The list is newest first, so the last one inserted, i = 11, heads it.
		assertEquals("202612150011", cell(lv, 0, R.id.orderno));
		page.findViewById(R.id.bt_load).performClick();
		whileServerIsSlow(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)));
		waitForRows(page, R.id.list, 11);
		// The eleventh row is the order stored before the test, id 1.
		assertEquals("20261201001", cell(lv, 10, R.id.orderno));
		lv.getAdapter().getView(10, null, lv).findViewById(R.id.orderno).performClick();
		assertEquals("1", nextStarted(page, OrderDetail.class).getStringExtra("id"));
	}

	@Test
	public void checkInOnceADay() throws Exception {
		for (int i = 1; i <= 7; i++) {
			// Seven earlier check-ins push the history past one page.
			server.insert("qiandao", new JSONObject().put("uid", "1").put("jifen", "490").put("addjf", "5").put("balance", "495").put("adddate", "2026-11-2" + i + " 08:00"));
		}
		final Userqd first = open(R.id.btm_memtab10, Userqd.class);
		// A second screen is opened before checking in, so its button is still showing after the
		// first screen has used up the day's check-in.
		final Userqd second = launch(Userqd.class);
		waitForRows(second, R.id.list, 1);
		waitForRows(first, R.id.list, 1);
		assertEquals("500点", text(first, R.id.jifen));
		whileServerIsSlow(() -> first.findViewById(R.id.btm_qd).performClick());
		// Checking in adds 5 points, taking 500 to 505 on screen and in the user row.
		waitFor(() -> text(first, R.id.message).contains("505"));
		assertEquals("505", server.find("user", "id", "1").getString("jifen"));
		// The second screen's tap is refused by the server, and the points stay at 505.
		assertEquals("今天已经签到过了，明天再来吧", answer(second, R.id.btm_qd));
		assertEquals("505", server.find("user", "id", "1").getString("jifen"));
		final Userqd again = launch(Userqd.class);
		ListView lv = waitForRows(again, R.id.list, 2);
		// A screen opened after today's check-in hides the button.
		assertEquals(View.GONE, again.findViewById(R.id.btm_qd).getVisibility());
		assertEquals("505点", text(again, R.id.jifen));
		assertEquals("505", cell(lv, 0, R.id.balance));
		again.findViewById(R.id.bt_load).performClick();
		whileServerIsSlow(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)));
		waitForRows(again, R.id.list, 9);
		// After load more, the oldest entry shows the 500 balance.
		assertEquals("500", cell(lv, 8, R.id.balance));
	}

	@Test
	public void pointsExchangeChecksThenTurnsPointsIntoCoins() throws Exception {
		for (int i = 1; i <= 10; i++) {
			// Ten earlier credit entries fill the ledger's first page before the exchange adds one
			// more.
			server.insert("credits", new JSONObject().put("uid", "1").put("orderno", "2026113000" + i).put("spname", "牛肉粉").put("credits", "3").put("adddate", "2026-11-30 12:00"));
		}
		final Userjf jf = open(R.id.btm_memtab12, Userjf.class);
		waitFor(() -> text(jf, R.id.jifen).equals("500点"));
		jf.findViewById(R.id.dh_btm).performClick();
		assertEquals(View.VISIBLE, jf.findViewById(R.id.duihuan).getVisibility());
		// The checks run in order. An empty input comes first, then an amount below the 300
		// minimum, then more than the 500 held. A number too large for an int gets the same
		// over-points message.
		assertEquals("亲，请输入用于兑换的积分。", click(jf, R.id.Btmsave));
		type(jf, R.id.dhjf, "200");
		assertEquals("亲，每次至少兑换300金币哦。", click(jf, R.id.Btmsave));
		type(jf, R.id.dhjf, "600");
		assertEquals("亲，超出当前积分咯。", click(jf, R.id.Btmsave));
		type(jf, R.id.dhjf, "99999999999");
		assertEquals("亲，超出当前积分咯。", click(jf, R.id.Btmsave));
		// None of the refused attempts added a coin row; the single row there is the stored one.
		assertEquals(1, server.where("coin", "uid", "1").size());
		type(jf, R.id.dhjf, "300");
		whileServerIsSlow(() -> jf.findViewById(R.id.Btmsave).performClick());
		// Exchanging 300 of 500 points leaves 200.
		waitFor(() -> text(jf, R.id.message).contains("剩余积分200"));
		assertEquals("200", server.find("user", "id", "1").getString("jifen"));
		Userjf again = launch(Userjf.class);
		ListView lv = waitForRows(again, R.id.list, 10);
		// The exchange heads the ledger as −300.
		assertEquals("-300", cell(lv, 0, R.id.credits));
		again.findViewById(R.id.bt_load).performClick();
		whileServerIsSlow(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)));
		waitForRows(again, R.id.list, 12);
		// The twelfth row, reached only after load more, is an entry stored before the test.
		assertEquals("30", cell(lv, 11, R.id.credits));
		Userjb jb = open(R.id.btm_memtab13, Userjb.class);
		lv = waitForRows(jb, R.id.list, 2);
		// The coin list shows the new 300 first, then a stored 20.
		assertEquals("300", cell(lv, 0, R.id.fmoney));
		assertEquals("20", cell(lv, 1, R.id.fmoney));
	}

	/** A userid the server does not know: the pages load nothing and say so. */
	@Test
	public void pagesOfAnUnknownUserShowNopros() throws Exception {
		// User 9 has no row, so each page shows Nopros, and an exchange of 300 is checked against
		// no points at all.
		cookies("userid", "9");
		final Userqd qd = launch(Userqd.class);
		waitFor(() -> text(qd, R.id.tips).length() > 0);
		assertEquals(qd.getString(R.string.Nopros), text(qd, R.id.tips));
		final Userjf jf = launch(Userjf.class);
		waitFor(() -> text(jf, R.id.tips).length() > 0);
		jf.findViewById(R.id.dh_btm).performClick();
		type(jf, R.id.dhjf, "300");
		assertEquals("亲，超出当前积分咯。", click(jf, R.id.Btmsave));
	}

	@Test
	public void couponsAndCoinsListed() throws Exception {
		// A used coupon is not listed; only the stored unused coupon worth 5 appears.
		server.insert("coupon", new JSONObject().put("uid", "1").put("fmoney", "8").put("used", "1"));
		Useryhq yhq = open(R.id.btm_memtab9, Useryhq.class);
		ListView lv = waitForRows(yhq, R.id.list, 1);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("5", cell(lv, 0, R.id.fmoney));
		assertEquals("新用户红包", cell(lv, 0, R.id.fnote));
		// User 2 has no coins, so that page shows Nopros.
		cookies("userid", "2");
		final Userjb jb = launch(Userjb.class);
		waitFor(() -> text(jb, R.id.tips).length() > 0);
		assertEquals(jb.getString(R.string.Nopros), text(jb, R.id.tips));
	}
}
