/*
 * Stub server endpoints for the member pages of the user the uid parameter names: orders, coupons,
 * daily check-in, points history and exchange, and gold-coin entries. Tables: order and orderline,
 * coupon, qiandao (check-ins), credits (points history) and coin; points live in the user's jifen.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class MemberPages {
	/** Points a check-in adds. */
	static final int QD_POINTS = 5;

	static void register(final StubServer s) {
		// GetUserorder: the user's orders, newest first, 10 a page.
		s.on("GetUserorder.php", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : StubServer.page(StubServer.newest(s.where("order", "uid", req.p("uid"))), req.pInt("page", 1), 10)) {
				StringBuilder names = new StringBuilder();
				for (JSONObject line : s.where("orderline", "oid", o.getString("id"))) {
					names.append(names.length() > 0 ? "、" : "").append(line.optString("pname"));
				}
				rows.add(new JSONObject().put("id", o.getString("id")).put("orderno", o.optString("OrderID"))
						.put("pname", names.toString()).put("price3", o.optString("Total")).put("st", o.optString("st"))
						.put("subdate", o.optString("OrderDato")));
			}
			return StubServer.answer(rows.isEmpty() ? 0 : 1, "numrows", String.valueOf(s.where("order", "uid", req.p("uid")).size()),
					"orderlist", StubServer.pick(rows, "id", "orderno", "pname", "price3", "st", "subdate"));
		});
		// GetUseryhq: the user's unused coupons, newest first.
		s.on("GetUseryhq.php", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : StubServer.newest(s.where("coupon", "uid", req.p("uid")))) {
				if (!"1".equals(c.optString("used"))) {
					rows.add(c);
				}
			}
			return StubServer.answer(rows.isEmpty() ? 0 : 1, "yhqlist", StubServer.pick(rows, "fmoney", "smoney", "fnote", "adddate"));
		});
		// GetUserqd: today's check-in state, the points and the check-ins, 7 a page; act=up checks in.
		s.on("GetUserqd.php", req -> {
			JSONObject user = s.find("user", "id", String.valueOf(req.p("uid")));
			if (user == null) {
				return StubServer.answer(0, "message", "请先登录");
			}
			List<JSONObject> all = StubServer.newest(s.where("qiandao", "uid", req.p("uid")));
			boolean today = !all.isEmpty() && all.get(0).optString("adddate").startsWith(StubServer.now().substring(0, 10));
			if ("up".equals(req.p("act"))) {
				if (today) {
					return StubServer.answer(0, "message", "今天已经签到过了，明天再来吧");
				}
				int jifen = addPoints(user, QD_POINTS);
				s.insert("qiandao", new JSONObject().put("t", "qiandao").put("uid", req.p("uid")).put("jifen", String.valueOf(jifen - QD_POINTS))
						.put("addjf", String.valueOf(QD_POINTS)).put("balance", String.valueOf(jifen)).put("adddate", StubServer.now()));
				return StubServer.answer(1, "message", "签到成功，积分+" + QD_POINTS + "，当前积分" + jifen + "点");
			}
			List<JSONObject> rows = StubServer.page(all, req.pInt("page", 1), 7);
			return StubServer.answer(rows.isEmpty() && req.p("page") != null ? 0 : 1, "isqd", today ? "1" : "",
					"username", user.optString("username"), "jifen", user.optString("jifen"), "numrows", String.valueOf(all.size()),
					"qiandao", StubServer.pick(rows, "jifen", "balance", "addjf", "adddate"));
		});
		// GetUsercredits: the points and their history, 10 a page; act=up turns dhjf points into as
		// many gold coins.
		s.on("GetUsercredits.php", req -> {
			JSONObject user = s.find("user", "id", String.valueOf(req.p("uid")));
			if (user == null) {
				return StubServer.answer(0, "message", "请先登录");
			}
			if ("up".equals(req.p("act"))) {
				int dhjf = req.pInt("dhjf", 0);
				if (dhjf < 300) {
					return StubServer.answer(0, "message", "每次至少兑换300积分");
				}
				if (dhjf > user.optInt("jifen")) {
					return StubServer.answer(0, "message", "超出当前积分");
				}
				addPoints(user, -dhjf);
				s.insert("credits", new JSONObject().put("t", "credits").put("uid", req.p("uid")).put("orderno", "")
						.put("spname", "兑换金币").put("credits", String.valueOf(-dhjf)).put("adddate", StubServer.now()));
				s.insert("coin", new JSONObject().put("t", "coin").put("uid", req.p("uid")).put("fmoney", String.valueOf(dhjf))
						.put("ftype", "积分兑换").put("adddate", StubServer.now()));
				return StubServer.answer(1, "message", "兑换成功，" + dhjf + "积分已换成" + dhjf + "金币，剩余积分" + user.optString("jifen"));
			}
			List<JSONObject> all = StubServer.newest(s.where("credits", "uid", req.p("uid")));
			List<JSONObject> rows = StubServer.page(all, req.pInt("page", 1), 10);
			return StubServer.answer(rows.isEmpty() && req.p("page") != null ? 0 : 1, "jifen", user.optString("jifen"),
					"numrows", String.valueOf(all.size()), "credits", StubServer.pick(rows, "orderno", "spname", "credits", "adddate"));
		});
		// GetUserfmoney: the user's gold-coin and account entries, newest first.
		s.on("GetUserfmoney.php", req -> {
			List<JSONObject> rows = StubServer.newest(s.where("coin", "uid", req.p("uid")));
			return StubServer.answer(rows.isEmpty() ? 0 : 1, "jblist", StubServer.pick(rows, "id", "fmoney", "ftype", "adddate"));
		});
	}

	/** Changes the user's points in memory and returns the new balance. */
	static int addPoints(JSONObject user, int points) throws JSONException {
		int jifen = user.optInt("jifen") + points;
		user.put("jifen", String.valueOf(jifen));
		return jifen;
	}

}
