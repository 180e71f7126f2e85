/*
 * Tests the points shop and two neighbouring screens. The points-shop part covers the paged item
 * list, an item's page, and redemption with form checks and a server-side points check. The update
 * screen's version comparison and the WeChat share buttons are tested too. item() opens an item
 * page and returns once dhid shows that id, and fill() types the redemption form and submits it.
 * Points are read back from the stub server's user row to confirm that a redemption took them off,
 * or that a refusal kept them.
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
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PointsShopTest extends AppTest {

	/** Opens an item's page as Jfshop's rows do, once it has loaded. */
	private static JfshopInfo item(String id) throws Exception {
		JfshopInfo info = launch(new Intent(RuntimeEnvironment.getApplication(), JfshopInfo.class).putExtra("id", id));
		// dhid holds the item id once its data has loaded, so it marks the page as ready.
		waitFor(() -> id.equals(text(info, R.id.dhid)));
		return info;
	}

	private static void fill(Activity a, String name, String phone, String address) {
		((EditText) a.findViewById(R.id.contact_name)).setText(name);
		((EditText) a.findViewById(R.id.contact_phone)).setText(phone);
		((EditText) a.findViewById(R.id.address)).setText(address);
		// Submits at once; callers read the toast or wait for the server's answer.
		a.findViewById(R.id.Btmsave).performClick();
	}

	@Test
	public void shopPagesItsItemsAndOpensAnItem() throws Exception {
		Jfshop shop = launch(Jfshop.class);
		ListView lv = waitForRows(shop, R.id.list, 6);
		// The first page holds six items, and the footer is the seventh adapter entry.
		assertEquals(6, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		View footer = lv.getAdapter().getView(6, null, lv);
		footer.findViewById(R.id.bt_load).performClick();
		whileServerIsSlow(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000)));
		waitForRows(shop, R.id.list, 7);
		View row = lv.getAdapter().getView(6, null, lv);
		// The item on the second page costs 1200 points.
		assertEquals("1200", ((TextView) row.findViewById(R.id.views)).getText().toString());
		row.findViewById(R.id.pname).performClick();
		JfshopInfo info = launch(nextStarted(shop, JfshopInfo.class));
		waitFor(() -> "14".equals(text(info, R.id.dhid)));
		assertEquals("酸汤鱼双人餐", text(info, R.id.pname));
		// Its picture opens Image on the item's own picture (jfshop1.png), not a post's.
		info.findViewById(R.id.pimage).performClick();
		Image image = launch(nextStarted(info, Image.class));
		// One picture, checked by colour.
		waitForPictures(image, 1, 0xffe0a030);
	}

	@Test
	public void itemPageShowsTheItemAndSendsVisitorsToTheShop() throws Exception {
		JfshopInfo info = item("12");
		assertEquals("电影票", text(info, R.id.pname));
		assertEquals("450点", text(info, R.id.views));
		// With no userid the visitor's points read 0, and the redeem button sends them to Jfshop.
		assertEquals("0点", text(info, R.id.jifen));
		info.findViewById(R.id.pimage_btm).performClick();
		assertEquals("12", nextStarted(info, Image.class).getStringExtra("id"));
		info.findViewById(R.id.duihuan_btm).performClick();
		nextStarted(info, Jfshop.class);
		// An item that is gone loads nothing, and redeeming it does nothing.
		cookies("userid", "1");
		JfshopInfo gone = launch(new Intent(RuntimeEnvironment.getApplication(), JfshopInfo.class).putExtra("id", "99"));
		// Item 99 does not exist. Once the loading dialog closes, the redeem button leaves the
		// form hidden.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		gone.findViewById(R.id.duihuan_btm).performClick();
		assertEquals(View.GONE, gone.findViewById(R.id.duihuan).getVisibility());
	}

	@Test
	public void redemptionChecksTheFormAndTakesThePointsOff() throws Exception {
		cookies("userid", "1");
		JfshopInfo info = item("12");
		assertEquals("500点", text(info, R.id.jifen));
		info.findViewById(R.id.duihuan_btm).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.duihuan).getVisibility());
		fill(info, "", "13800000001", "");
		// User 1 holds 500 points. Empty name and address are both named in one toast, and nothing
		// is stored.
		assertEquals("请输入  称呼.\n请输入 配送地址.", ShadowToast.getTextOfLatestToast());
		assertTrue(server.rows("redemption").isEmpty());
		// Item 12 costs 450, so 500 − 450 = 50 points remain, and the redeem button hides once the
		// redemption succeeds.
		whileServerIsSlow(() -> fill(info, "张三", "13800000001", "贵安新区大学城2号"));
		waitFor(() -> info.findViewById(R.id.duihuan_btm).getVisibility() == View.GONE);
		assertTrue(text(info, R.id.message), text(info, R.id.message).endsWith("剩余50点"));
		assertEquals("50", server.find("user", "id", "1").getString("jifen"));
		JSONObject r = server.find("redemption", "uid", "1");
		assertEquals("12", r.getString("jid"));
		assertEquals("贵安新区大学城2号", r.getString("address"));
	}

	@Test
	public void tooFewPointsAreRefusedOnTheScreenAndAtTheServer() throws Exception {
		cookies("userid", "1");
		JfshopInfo info = item("13");
		info.findViewById(R.id.duihuan_btm).performClick();
		// Item 13 costs more than 500, so the screen refuses before showing the form.
		assertEquals("亲，您当前的平台积分不足。继续下单获积分哈", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, info.findViewById(R.id.duihuan).getVisibility());
		// Points spent elsewhere after the page loaded: the server refuses and keeps them.
		info = item("8");
		info.findViewById(R.id.duihuan_btm).performClick();
		// The page already read 500 points. Lowering the stored points to 80 afterwards means the
		// server, not the screen, rejects item 8's cost of 100.
		server.find("user", "id", "1").put("jifen", "80");
		fill(info, "张三", "13800000001", "贵安新区大学城2号");
		waitFor(() -> "积分不足：需要100点，您有80点".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the redeem button stays, the 80 points stay and no redemption row is
		// written.
		assertEquals(View.VISIBLE, info.findViewById(R.id.duihuan_btm).getVisibility());
		assertEquals("80", server.find("user", "id", "1").getString("jifen"));
		assertTrue(server.rows("redemption").isEmpty());
	}

	@Test
	public void updateCheckComparesTheAppVersion() throws Exception {
		final UpdateActivity[] same = new UpdateActivity[1];
		// The screen is built inside the slow-server window, so the version reply arrives only
		// after setup.
		whileServerIsSlow(() -> same[0] = Robolectric.buildActivity(UpdateActivity.class).setup().get());
		waitFor(() -> text(same[0], R.id.brief).equals("当前已经是最新版本！"));
		assertEquals(View.GONE, same[0].findViewById(R.id.btm_update).getVisibility());
		server.rows("version").clear();
		UpdateActivity unknown = launch(UpdateActivity.class);
		// Two recorded URLs mean the second screen's request has been made. The sleep and idle let
		// its reply be handled before the button is checked.
		waitFor(() -> server.urls.size() == 2);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// With no version rows, no update is offered.
		assertEquals(View.GONE, unknown.findViewById(R.id.btm_update).getVisibility());
		String url = "http://www.shop-host.example/app/gaxsh-1.1.apk";
		server.insert("version", new JSONObject().put("verName", "1.1").put("verUrl", url).put("updateInfo", "新增积分商城"));
		UpdateActivity newer = launch(UpdateActivity.class);
		// A newer version row shows its update info, and the button starts a view intent for its
		// download URL.
		waitFor(() -> text(newer, R.id.brief).equals("新增积分商城"));
		newer.findViewById(R.id.btm_update).performClick();
		Intent view = shadowOf(newer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
		newer.findViewById(R.id.btm_exit).performClick();
		assertTrue(newer.isFinishing());
	}

	/** The SDK hands each request on to WeChat's entry activity, which the test reads back. */
	private static SendMessageToWX.Req share(SendToWXActivity wx, int button) {
		wx.findViewById(button).performClick();
		Intent toWeChat = shadowOf(wx).getNextStartedActivity();
		assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
		// The request is rebuilt from the started intent's extras so its scene and message can be
		// checked.
		return new SendMessageToWX.Req(toWeChat.getExtras());
	}

	@Test
	public void shareButtonsHandTheirRequestsToWeChat() throws Exception {
		SendToWXActivity wx = launch(SendToWXActivity.class);
		SendMessageToWX.Req text = share(wx, R.id.send_textfxhy);
		assertEquals(wx.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
		assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
		// Text goes to the chat scene with the default text, and the image goes to the timeline
		// with non-empty data.
		assertEquals(wx.getString(R.string.send_text_default), ((WXTextObject) text.message.mediaObject).text);
		SendMessageToWX.Req img = share(wx, R.id.send_imgfxpyq);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, img.scene);
		assertTrue(((WXImageObject) img.message.mediaObject).imageData.length > 0);
	}

	@Test
	public void withoutWeChatTheScreenSaysTheShareFailed() throws Exception {
		// With activity checks on, starting WeChat's unregistered activity fails, and the screen
		// shows the deny message.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SendToWXActivity wx = launch(SendToWXActivity.class);
		wx.findViewById(R.id.send_textfxpyq).performClick();
		assertEquals(wx.getString(R.string.errcode_deny), ShadowToast.getTextOfLatestToast());
	}
}
