package com.android.gaxsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the latest toast's text. */
	static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view, waits for the toast of the server's answer and returns its text. */
	static String answer(Activity a, int id) throws Exception {
		final int toasts = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view, checks that it started the page and launches it. */
	static <T extends Activity> T opens(Activity from, int id, Class<T> page) throws Exception {
		from.findViewById(id).performClick();
		return launch(nextStarted(from, page));
	}

	/** Checks that no request carried these parameters in its url, where server logs record them. */
	private void notInUrls(String... params) {
		for (String url : new java.util.ArrayList<String>(server.urls)) {
			for (String p : params) {
				assertFalse(url, url.matches(".*[?&]" + p + "=.*"));
			}
		}
	}

	/** Types the name and password into Login and sends them; waits for the answer. */
	private Login login(Intent intent, String name, String password) throws Exception {
		final Login login = launch(intent);
		type(login, R.id.txt_UserName, name);
		type(login, R.id.txt_UserPasswd, password);
		answer(login, R.id.btm_login);
		return login;
	}

	/** Member without a login opens Login, which opens Member with the cookies in Util. */
	@Test
	public void loginFromMemberOpensMemberWithCookies() throws Exception {
		MainActivity main = launch(MainActivity.class);
		Member member = opens(main, R.id.tbn_menu3, Member.class);
		assertTrue(member.isFinishing());
		Login login = login(nextStarted(member, Login.class), "zhangsan", "123456");
		assertEquals("1", Util.getCookieVal("userid"));
		assertTrue(Util.getCookieVal("valcode") != null && Util.getCookieVal("PHPSESSID") != null);
		assertEquals(Util.getCookieVal("valcode"), server.find("user", "id", "1").getString("valcode"));
		member = launch(nextStarted(login, Member.class));
		assertTrue(!member.isFinishing());
		int[] buttons = {R.id.btm_memtab1, R.id.btm_memtab2, R.id.btm_memtab3, R.id.btm_memtab4, R.id.btm_memtab9,
				R.id.btm_memtab10, R.id.btm_memtab11, R.id.btm_memtab12, R.id.btm_memtab13, R.id.btm_memtab15, R.id.btm_memtab23};
		Class<?>[] opens = {Userorder.class, Profile.class, Password.class, Loginout.class, Useryhq.class, Userqd.class,
				Jfshop.class, Userjf.class, Userjb.class, SendToWXActivity.class, UpdateActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			member.findViewById(buttons[i]).performClick();
			nextStarted(member, opens[i].asSubclass(Activity.class));
		}
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		Login login = login(new Intent(RuntimeEnvironment.getApplication(), Login.class), "zhangsan", "654321");
		assertEquals("会员名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(!login.isFinishing());
		assertNull(Util.getCookieVal("userid"));
	}

	@Test
	public void registerThenLogIn() throws Exception {
		Register reg = opens(launch(Login.class), R.id.btm_register, Register.class);
		type(reg, R.id.txt_user, "zhangsan");
		type(reg, R.id.txt_UserPwd, "pw1");
		assertEquals("请输入  称呼!", click(reg, R.id.btm_save));
		type(reg, R.id.txt_firstname, "李四");
		type(reg, R.id.txt_mobile, "13900000002");
		assertEquals("该会员名已被注册", answer(reg, R.id.btm_save));
		type(reg, R.id.txt_user, "lisi");
		whileServerIsSlow(() -> click(reg, R.id.btm_save));
		waitFor(() -> reg.isFinishing());
		notInUrls("password");
		login(nextStarted(reg, Login.class), "lisi", "pw1");
		assertEquals("2", Util.getCookieVal("userid"));
	}

	@Test
	public void forgottenPasswordResetThenLogIn() throws Exception {
		Forgetpwd forget = opens(launch(Login.class), R.id.btm_forpwd, Forgetpwd.class);
		type(forget, R.id.txt_user, "zhangsan");
		assertEquals("请输入  注册邮箱!", click(forget, R.id.btm_save));
		type(forget, R.id.txt_UserEmail, "other@example.com");
		assertEquals("会员名与注册邮箱不符", click(forget, R.id.btm_save));
		type(forget, R.id.txt_UserEmail, "zhangsan@example.com");
		click(forget, R.id.btm_save);
		Intent reset = nextStarted(forget, Resetpwd.class);
		assertEquals("1", reset.getStringExtra("uid"));
		Resetpwd resetpwd = launch(reset);
		type(resetpwd, R.id.txt_User_NewPsw, "newpw");
		type(resetpwd, R.id.txt_User_ReNewPsw, "newpx");
		assertEquals("两次输入的新密码不一致", click(resetpwd, R.id.btm_save));
		type(resetpwd, R.id.txt_User_ReNewPsw, "newpw");
		click(resetpwd, R.id.btm_save);
		notInUrls("User_NewPsw", "User_ReNewPsw");
		login(nextStarted(resetpwd, Login.class), "zhangsan", "newpw");
		assertEquals("1", Util.getCookieVal("userid"));
	}

	@Test
	public void passwordChangeNeedsTheRepeatAndTheOldPassword() throws Exception {
		cookies("userid", "1");
		Password pw = launch(Password.class);
		type(pw, R.id.txt_User_OldPsw, "wrong");
		type(pw, R.id.txt_User_NewPsw, "abc");
		type(pw, R.id.txt_User_ReNewPsw, "abd");
		assertEquals("Kodeord er ikke sammen. ", click(pw, R.id.btm_save));
		type(pw, R.id.txt_User_ReNewPsw, "abc");
		assertEquals("原密码错误", click(pw, R.id.btm_save));
		assertEquals("123456", server.find("user", "id", "1").getString("password"));
		type(pw, R.id.txt_User_OldPsw, "123456");
		click(pw, R.id.btm_save);
		assertTrue(pw.isFinishing());
		assertEquals("abc", server.find("user", "id", "1").getString("password"));
		notInUrls("User_OldPsw", "User_NewPsw");
	}

	@Test
	public void profileSavedAndLoadedAgain() throws Exception {
		cookies("userid", "1");
		final Profile p = launch(Profile.class);
		waitFor(() -> text(p, R.id.txt_firstname).equals("张三"));
		assertEquals("13800000001", text(p, R.id.txt_mobile));
		type(p, R.id.txt_address, "");
		assertEquals("请输入 地址!", click(p, R.id.btm_save));
		type(p, R.id.txt_address, "湖滨路9号");
		whileServerIsSlow(() -> click(p, R.id.btm_save));
		waitFor(() -> p.isFinishing());
		final Profile again = launch(Profile.class);
		waitFor(() -> text(again, R.id.txt_address).equals("湖滨路9号"));
	}

	@Test
	public void logoutEndsTheSessionAndGoesHome() throws Exception {
		Login login = login(new Intent(RuntimeEnvironment.getApplication(), Login.class), "zhangsan", "123456");
		Member member = launch(nextStarted(login, Member.class));
		Loginout out = opens(member, R.id.btm_memtab4, Loginout.class);
		waitFor(() -> out.isFinishing());
		assertEquals("您已安全退出", ShadowToast.getTextOfLatestToast());
		assertNull(Util.getCookieVal("userid"));
		nextStarted(out, MainActivity.class);
		assertTrue(((Member) launch(Member.class)).isFinishing());
	}
}
