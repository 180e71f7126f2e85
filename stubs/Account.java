/*
 * Stub server endpoints for accounts, on the user table: login and logout (GetLogin), register,
 * forgotten and reset password, password change and the profile. The user's id is the uid
 * parameter the screens send; login sets the userid, valcode and PHPSESSID cookies.
 */
package stubs;

import java.util.Arrays;

import org.json.JSONObject;

class Account {

	static void register(final StubServer s) {
		// GetLogin: act=up checks the name and password and starts a session; act=loginout ends it.
		s.on("GetLogin.php", req -> {
			if ("loginout".equals(req.p("act"))) {
				boolean in = req.cookie("userid") != null;
				req.setCookie("userid", "");
				return in ? "您已安全退出" : "您还没有登录";
			}
			JSONObject user = s.find("user", "username", String.valueOf(req.p("txt_UserName")));
			if (user == null || !user.optString("password").equals(req.p("txt_UserPasswd"))) {
				return StubServer.answer(0, "message", "会员名或密码错误");
			}
			// The user's cart: the one kept from an earlier login, else the visitor's, else a new one.
			String valcode = user.optString("valcode", req.cookie("valcode"));
			if (valcode == null || valcode.isEmpty()) {
				valcode = StubServer.fresh();
			}
			user.put("valcode", valcode);
			req.setCookie("userid", user.getString("id"));
			req.setCookie("valcode", valcode);
			req.setCookie("PHPSESSID", StubServer.fresh());
			return StubServer.answer(1, "logininf", "登录成功，欢迎 " + user.optString("firstname"));
		});
		// GetRegister: adds a user whose name is not taken yet.
		s.on("GetRegister.php", req -> {
			if (req.p("username") == null || req.p("password") == null || req.p("firstname") == null
					|| req.p("mobile") == null) {
				return StubServer.answer(0, "message", "请填写完整的注册信息");
			}
			if (s.find("user", "username", req.p("username")) != null) {
				return StubServer.answer(0, "message", "该会员名已被注册");
			}
			JSONObject user = new JSONObject().put("t", "user").put("jifen", "0").put("address", "");
			for (String f : new String[] {"username", "password", "firstname", "email", "mobile"}) {
				user.put(f, req.p(f) == null ? "" : req.p(f));
			}
			s.insert("user", user);
			return StubServer.answer(1, "message", "注册成功，请登录");
		});
		// GetForgetpwd: the uid of the user whose name and email match.
		s.on("GetForgetpwd.php", req -> {
			JSONObject user = s.find("user", "username", String.valueOf(req.p("username")));
			if (user == null || req.p("email") == null || !req.p("email").equals(user.optString("email"))) {
				return StubServer.answer(0, "message", "会员名与注册邮箱不符");
			}
			return StubServer.answer(1, "message", "请设置新密码", "uid", user.getString("id"));
		});
		// GetResetpwd: sets the user's new password when the two entries match.
		s.on("GetResetpwd.php", req -> {
			JSONObject user = s.find("user", "id", String.valueOf(req.p("uid")));
			String pwd = req.p("User_NewPsw");
			if (user == null || pwd == null || !pwd.equals(req.p("User_ReNewPsw"))) {
				return StubServer.answer(0, "message", "两次输入的新密码不一致");
			}
			user.put("password", pwd);
			return StubServer.answer(1, "message", "密码已重设，请登录");
		});
		// GetPassword: changes the password when the old one is right.
		s.on("GetPassword.php", req -> {
			JSONObject user = s.find("user", "id", String.valueOf(req.p("uid")));
			if (user == null || !user.optString("password").equals(req.p("User_OldPsw"))) {
				return StubServer.answer(0, "message", "原密码错误");
			}
			if (req.p("User_NewPsw") == null) {
				return StubServer.answer(0, "message", "请输入新密码");
			}
			user.put("password", req.p("User_NewPsw"));
			return StubServer.answer(1, "message", "密码已修改");
		});
		// GetProfile: the user's name, mobile and address; act=up stores them.
		s.on("GetProfile.php", req -> {
			JSONObject user = s.find("user", "id", String.valueOf(req.p("uid")));
			if (user == null) {
				return StubServer.answer(0, "message", "请先登录");
			}
			String[] fields = {"firstname", "mobile", "address"};
			if (!"up".equals(req.p("act"))) {
				return StubServer.answer(1, "userinf", StubServer.pick(Arrays.asList(user), fields));
			}
			for (String f : fields) {
				if (req.p(f) == null) {
					return StubServer.answer(0, "message", "请填写完整的资料");
				}
			}
			for (String f : fields) {
				user.put(f, req.p(f));
			}
			return StubServer.answer(1, "message", "资料已保存");
		});
	}

}
