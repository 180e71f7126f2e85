/*
 * Exercises the information board. It covers paged post lists by category, a single post with its
 * like, dislike and comment features, the post's image gallery, and the contact, reservation,
 * intro and my-activity screens. Load-more taps let their two-second delay pass inside
 * whileServerIsSlow, so the next page's rows arrive afterwards and waitForRows picks them up.
 * openPost returns an Info only once its title is filled, and the other tests rely on that before
 * reading counts or comments.
 */
package com.android.gaxsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


public class InfoBoardTest extends AppTest {

	/**
	 * Clicks the list's load-more footer and lets its two-second delay pass while the server is
	 * slow; the next page's rows come later.
	 */
	private void loadMore(Activity a, ListView lv) throws Exception {
		a.findViewById(R.id.bt_load).performClick();
		whileServerIsSlow(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)));
	}

	private Info openPost(String id) throws Exception {
		Info info = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Info.class).putExtra("id", id));
		// The title stays empty until the post's data has arrived.
		waitFor(() -> !text(info, R.id.pname).isEmpty());
		return info;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void categoryPostsArePagedAndOpened() throws Exception {
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.tbn_menu2).performClick();
		Infolist all = launch(nextStarted(main, Infolist.class));
		// The unfiltered list shows six posts on its first page.
		ListView lv = waitForRows(all, R.id.list, 6);
		assertEquals("周末亲子活动", text(lv.getAdapter().getView(0, null, lv), R.id.pname));
		// As a phone does, the screen is drawn after each layout; the last page leaves its rows
		// and the footer showing.
		View screen = all.getWindow().getDecorView();
		// The frame takes the decor view's size, which the fixed screen qualifiers above make
		// real. Every global layout then redraws the whole window into it.
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.getViewTreeObserver().addOnGlobalLayoutListener(() -> screen.draw(new Canvas(frame)));
		loadMore(all, lv);
		// The second page adds one post, for 7 in all. Being the last page, it also removes the
		// load-more footer, so the count is exactly 7.
		waitForRows(all, R.id.list, 7);
		waitFor(() -> ((ListView) all.findViewById(R.id.list)).getFooterViewsCount() == 0);
		assertEquals(7, lv.getAdapter().getCount());
		final Spinner clist = (Spinner) all.findViewById(R.id.clist);
		waitFor(() -> clist.getAdapter() != null);
		assertEquals("信息", text(all, R.id.clsname));
		// The category spinner has five entries. Selecting index 1 starts another Infolist for
		// category 540 instead of filtering in place.
		assertEquals(5, clist.getAdapter().getCount());
		clist.setSelection(1);
		waitFor(() -> shadowOf(all).peekNextStartedActivity() != null);
		Intent news = nextStarted(all, Infolist.class);
		assertEquals("540", news.getStringExtra("clsid"));
		Infolist list = launch(news);
		lv = waitForRows(list, R.id.list, 2);
		assertEquals(2, lv.getAdapter().getCount());
		// Tapping a row's title opens that post; the first post in category 540 has id 2.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.pname).performClick();
		assertEquals("2", nextStarted(list, Info.class).getStringExtra("id"));
	}

	@Test
	public void scrolledPostShowsItsPicture() throws Exception {
		Infolist list = launch(Infolist.class);
		ListView lv = waitForRows(list, R.id.list, 6);
		// The rows above it have no picture; scrolling down a screen at a time gives their views
		// to the rows below.
		for (int i = 0; i < 10 && lv.getLastVisiblePosition() < 5; i++) {
			lv.scrollListBy(lv.getHeight());
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Converts adapter position 5 to a child index: with first visible position 3, the row is
		// child 2.
		View row = lv.getChildAt(5 - lv.getFirstVisiblePosition());
		assertEquals("花溪大道新站启用", text(row, R.id.pname));
		assertEquals(View.VISIBLE, row.findViewById(R.id.pimagesmall).getVisibility());
	}

	@Test
	public void likeAndDislikeRaiseTheCounts() throws Exception {
		Info info = openPost("1");
		assertEquals("13", text(info, R.id.views));
		// Each tap posts in the background. Likes go from 5 to 6 and dislikes from 1 to 2, both on
		// screen and in the stored post.
		whileServerIsSlow(() -> info.findViewById(R.id.ding_btm).performClick());
		waitFor(() -> text(info, R.id.dnum).equals("6"));
		whileServerIsSlow(() -> info.findViewById(R.id.cai_btm).performClick());
		waitFor(() -> text(info, R.id.cnum).equals("2"));
		JSONObject post = server.find("info", "id", "1");
		assertEquals("6", post.getString("dnum"));
		assertEquals("2", post.getString("cnum"));
	}

	@Test
	public void commentIsPostedWithItsIconAndReadBackPaged() throws Exception {
		for (int i = 0; i < 5; i++) {
			// Five more comments on post 1 push the total past one page, so the last rows can only
			// be reached after load more.
			server.insert("pinglun", new JSONObject().put("pid", "1").put("face", "1").put("content", "旧评论" + i).put("Good", "0"));
		}
		cookies("userid", "1");
		Info info = openPost("1");
		assertEquals("张三", text(info, R.id.msn));
		info.findViewById(R.id.Btmsave).performClick();
		// An empty comment is refused with a toast and nothing is stored: the 5 inserted plus the
		// 2 already there still make 7.
		assertEquals("请输入  内容.", ShadowToast.getTextOfLatestToast());
		assertEquals(7, server.rows("pinglun").size());
		info.findViewById(R.id.UserIcon4).performClick();
		// Tapping icon 4 shows its drawable in the chosen-icon view.
		assertEquals(R.drawable.re4, shadowOf(((ImageView) info.findViewById(R.id.UserIcon11)).getDrawable()).getCreatedFromResId());
		((EditText) info.findViewById(R.id.content)).setText("好活动");
		whileServerIsSlow(() -> info.findViewById(R.id.Btmsave).performClick());
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

		Info again = openPost("1");
		// In the reopened post the new comment comes first, and its row is checked for name and
		// text.
		ListView lv = waitForRows(again, R.id.list, 6);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("张三", text(row, R.id.sname));
		assertEquals("好活动", text(row, R.id.content));
		loadMore(again, lv);
		// After load more all 8 comments are listed: the 5 inserted, the 2 stored and the new one.
		// The stored comment with a reply comes last.
		waitForRows(again, R.id.list, 8);
		assertEquals(8, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		View replied = lv.getAdapter().getView(7, null, lv);
		assertEquals("味道很好，推荐！", text(replied, R.id.content));
		assertEquals("谢谢您的支持，欢迎再来！", text(replied, R.id.recontent));
		// Recycled for a comment with no reply, the row shows none.
		assertEquals("", text(lv.getAdapter().getView(6, replied, lv), R.id.recontent));
		// The chosen icon is the commenter's face.
		ImageView face = (ImageView) row.findViewById(R.id.face);
		// Face images load asynchronously, so the check polls until a bitmap with the expected
		// corner colour is set.
		waitFor(() -> face.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) face.getDrawable()).getBitmap().getPixel(0, 0) == 0xff43a047);
	}

	@Test
	public void commentLikeRaisesItsGoodCount() throws Exception {
		Info info = openPost("1");
		ListView lv = waitForRows(info, R.id.list, 2);
		// The row is read as a laid-out child instead of from getView, so the tap lands on the
		// view whose count the screen updates.
		waitFor(() -> lv.getChildCount() >= 2);
		View second = lv.getChildAt(1);
		assertEquals("4", text(second, R.id.goodnum));
		whileServerIsSlow(() -> second.findViewById(R.id.viewBtn).performClick());
		// This row is comment 1. Its Good count goes from 4 to 5 on screen and on the server, with
		// a success toast.
		waitFor(() -> text(second, R.id.goodnum).equals("5"));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5", server.find("pinglun", "id", "1").getString("Good"));
	}

	@Test
	public void imageShowsThePostsImagesAndCloses() throws Exception {
		Info info = openPost("1");
		info.findViewById(R.id.pimage_btm).performClick();
		Image image = launch(nextStarted(info, Image.class));
		// Post 1 has four pictures, each checked by colour.
		waitForPictures(image, 4, 0xff5c6bc0);
		image.findViewById(R.id.closebtm).performClick();
		assertTrue(image.isFinishing());
		// A post with one image shows just that one.
		Image one = launch(new Intent(image, Image.class).putExtra("id", "2"));
		GridView grid2 = (GridView) one.findViewById(R.id.gridview);
		waitFor(() -> grid2.getAdapter() != null);
		// Post 2 has a single image.
		assertEquals(1, grid2.getAdapter().getCount());
	}

	@Test
	public void contactShowsTextAndCartCountAndSendsAMessage() throws Exception {
		// The cart count sums qty for valcode v1 only: 2 + 1 = 3, and the v2 row's 5 is left out.
		server.insert("cart", new JSONObject().put("valcode", "v1").put("proid", "1").put("qty", "2"));
		server.insert("cart", new JSONObject().put("valcode", "v1").put("proid", "2").put("qty", "1"));
		server.insert("cart", new JSONObject().put("valcode", "v2").put("proid", "1").put("qty", "5"));
		cookies("valcode", "v1");
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.tbn_menu4).performClick();
		Contact contact = launch(nextStarted(main, Contact.class));
		waitFor(() -> text(contact, R.id.txt_info).contains("客服电话"));
		waitFor(() -> text(contact, R.id.cartnum).equals("3"));
		((EditText) contact.findViewById(R.id.txt_Name)).setText("王五");
		((EditText) contact.findViewById(R.id.txt_Conts)).setText("营业时间？");
		contact.findViewById(R.id.btm_save).performClick();
		// Without an email the message is refused and no message row is stored.
		assertEquals("请输入 邮箱!", ShadowToast.getTextOfLatestToast());
		assertTrue(server.rows("message").isEmpty());
		((EditText) contact.findViewById(R.id.txt_Email)).setText("wangwu@example.com");
		contact.findViewById(R.id.btm_save).performClick();
		assertEquals("谢谢 王五，您的留言已收到!", ShadowToast.getTextOfLatestToast());
		JSONObject m = server.rows("message").get(0);
		assertEquals("wangwu@example.com", m.getString("email"));
		assertEquals("营业时间？", m.getString("conts"));
	}

	@Test
	public void reservationIsBookedAfterTheNameCheck() throws Exception {
		cookies("userid", "1");
		Reservation r = launch(Reservation.class);
		// Phone and email are filled in from user 1's record when the screen opens.
		assertEquals("13800000001", text(r, R.id.telephone));
		assertEquals("zhangsan@example.com", text(r, R.id.email));
		((EditText) r.findViewById(R.id.linkman)).setText("");
		r.findViewById(R.id.btm_ordercart).performClick();
		assertEquals("Husk Navn!", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.linkman)).setText("张三");
		((EditText) r.findViewById(R.id.antal)).setText("4");
		r.findViewById(R.id.btm_ordercart).performClick();
		// The booking is posted in the background, so the wait needs both the stored row and the
		// confirmation toast.
		waitFor(() -> !server.rows("reservation").isEmpty() && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Tak"));
		// Reads the last reservation row, which is the one just made.
		JSONObject booked = server.rows("reservation").get(server.rows("reservation").size() - 1);
		// The slot GetStime selected in the spinner.
		assertEquals(((android.widget.Spinner) r.findViewById(R.id.tiden)).getSelectedItem().toString(), booked.getString("tiden"));
		assertTrue(booked.getString("tiden").contains(":"));
		assertEquals("4", booked.getString("antal"));
		assertEquals(text(r, R.id.dato), booked.getString("dato"));
		// The valcode stored with the booking is 32 characters long.
		assertEquals(32, booked.getString("valcode").length());
	}

	@Test
	public void introAndMyActivitySearchAndBars() throws Exception {
		// Intro and MyActivity share the same search box and bars, so both run through the same
		// checks.
		for (Class<? extends Activity> cls : java.util.Arrays.<Class<? extends Activity>>asList(Intro.class, MyActivity.class)) {
			Activity a = launch(cls);
			// The search button gets its listener only once the screen has set up, so the test
			// waits for it before tapping.
			waitFor(() -> a.findViewById(R.id.tbn_sch).hasOnClickListeners());
			((EditText) a.findViewById(R.id.schkey)).setText("粉");
			a.findViewById(R.id.tbn_sch).performClick();
			assertEquals("粉", nextStarted(a, Shoplist.class).getStringExtra("kw"));
			a.findViewById(R.id.tbn_menu2).performClick();
			nextStarted(a, Infolist.class);
			a.findViewById(R.id.tbn_menu4).performClick();
			nextStarted(a, Contact.class);
			a.findViewById(R.id.tbn_tab1).performClick();
			assertTrue(a.isFinishing());
		}
	}
}
