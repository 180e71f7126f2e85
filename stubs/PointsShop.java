/*
 * Stub server endpoints for the points shop and the update check: the points-shop items
 * (table jfshop, views = points needed), redemptions (table redemption, taking the points off the
 * user row's jifen) and the app's current version (table version, the last row counts).
 */
package stubs;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PointsShop {

	/** Jfshop wires its load-more footer beyond 6 rows. */
	static final int PAGE = 6;

	static void register(final StubServer s) {
		// GetJfshop: a page of the items; numrows counts them all, success 0 past the last page.
		s.on("GetJfshop.php", req -> {
			List<JSONObject> all = s.rows("jfshop");
			JSONArray list = new JSONArray();
			for (JSONObject item : StubServer.page(all, req.pInt("page", 1), PAGE)) {
				list.put(new JSONObject().put("id", item.optString("id")).put("pname", item.optString("pname"))
						.put("pimage", req.img(item.optString("pimage"))).put("views", item.optString("views")));
			}
			return StubServer.answer(list.length() == 0 ? 0 : 1, "numrows", String.valueOf(all.size()), "jflist", list);
		});
		// GetJfshopInfo: item id with the points of user uid (0 for a visitor).
		s.on("GetJfshopInfo.php", req -> {
			JSONObject item = s.find("jfshop", "id", String.valueOf(req.p("id")));
			if (item == null) {
				return StubServer.answer(0);
			}
			JSONObject info = new JSONObject(item.toString()).put("pimage", req.img(item.optString("pimage")))
					.put("jifen", String.valueOf(points(s, req.p("uid"))));
			return StubServer.answer(1, "info", new JSONArray().put(info));
		});
		// Getduihuan act=up: redeems item id for user uid when the user has the points.
		s.on("Getduihuan.php", req -> {
			JSONObject item = s.find("jfshop", "id", String.valueOf(req.p("id")));
			JSONObject user = s.find("user", "id", String.valueOf(req.p("uid")));
			if (!"up".equals(req.p("act")) || item == null || user == null) {
				return StubServer.answer(0, "message", "兑换失败，请重新登录后再试");
			}
			int need = item.optInt("views");
			int have = points(s, req.p("uid"));
			if (have < need) {
				return StubServer.answer(0, "message", "积分不足：需要" + need + "点，您有" + have + "点");
			}
			user.put("jifen", String.valueOf(have - need));
			s.insert("redemption", new JSONObject().put("uid", user.optString("id")).put("jid", item.optString("id"))
					.put("pname", item.optString("pname")).put("jifen", String.valueOf(need))
					.put("contact_name", req.p("contact_name")).put("contact_phone", req.p("contact_phone"))
					.put("address", req.p("address")).put("contact_message", req.p("contact_message")));
			return StubServer.answer(1, "message", "兑换成功：" + item.optString("pname") + "，扣除" + need + "点，剩余" + (have - need) + "点");
		});
		// app/VersionJson.php: the current version, its download url and what it brings.
		s.on("app/VersionJson.php", req -> {
			List<JSONObject> versions = s.rows("version");
			if (versions.isEmpty()) {
				return StubServer.answer(0);
			}
			JSONObject v = versions.get(versions.size() - 1);
			return StubServer.answer(1, "verName", v.optString("verName"), "verUrl", v.optString("verUrl"), "updateInfo", v.optString("updateInfo"));
		});
	}

	/** @return the jifen of user uid, 0 when there is no such user */
	static int points(StubServer s, String uid) {
		JSONObject user = s.find("user", "id", String.valueOf(uid));
		return user == null ? 0 : user.optInt("jifen");
	}
}
