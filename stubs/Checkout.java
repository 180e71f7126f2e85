/*
 * Stub server endpoints for the cart and checkout: the cart's lines and totals (GetCarts,
 * GetCartinf, with a logged-in user's details, coupon, gold coins and account balance), the
 * delivery areas (GetSends), the time slots (GetStime), placing the order (GetOrderCart) and
 * showing it (GetOrderdetal).
 */
package stubs;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Checkout {

	static void register(final StubServer s) {
		// GetCarts: the cart's lines, success 0 for an empty cart.
		s.on("GetCarts.php", req -> {
			List<JSONObject> lines = lines(s, Products.valcode(req));
			return StubServer.answer(lines.isEmpty() ? 0 : 1,
					"carts", StubServer.pick(lines, "id", "pname", "sx", "price1", "qty", "price2"));
		});
		// GetCartinf: the cart total, the delivery minimum and, for user uid, what checkout offers.
		s.on("GetCartinf.php", req -> {
			String total = money(total(lines(s, Products.valcode(req))));
			JSONObject json = StubServer.answer(1, "cartinf", new JSONArray().put(new JSONObject()
					.put("g_total", total).put("g_price3", total)), "g_email2", setting(s).optString("g_email2"));
			JSONObject user = s.find("user", "id", String.valueOf(req.p("uid")));
			if (user != null) {
				String uid = user.optString("id");
				JSONObject coupon = coupon(s, uid);
				List<JSONObject> coins = s.where("coin", "uid", uid);
				double jb = sum(coins);
				json.put("userinf", new JSONArray().put(new JSONObject().put("firstname", user.optString("firstname"))
						.put("mobile", user.optString("mobile")).put("address", user.optString("address"))
						.put("isyhq", s.where("coupon", "uid", uid).isEmpty() ? "" : "1")
						.put("yhqid", coupon == null ? "" : coupon.optString("id"))
						.put("money", coupon == null ? "0" : coupon.optString("fmoney"))
						.put("smoney", coupon == null ? "0" : coupon.optString("smoney"))
						.put("jbid", jb > 0 ? coins.get(coins.size() - 1).optString("id") : "").put("fmyjb", money(jb))
						.put("fmoney", money(sum(s.where("account", "uid", uid))))));
			}
			return json;
		});
		// GetSends: the delivery areas and their fees.
		s.on("GetSends.php", req -> {
			List<JSONObject> sends = new ArrayList<JSONObject>();
			for (JSONObject send : s.rows("send")) {
				sends.add(new JSONObject(send.toString()).put("prcval", "运费" + send.optString("price") + "元"));
			}
			return StubServer.answer(sends.isEmpty() ? 0 : 1, "sends", StubServer.pick(sends, "id", "pname", "price", "prcval"));
		});
		// GetStime: the time slots and the index of the first one still to come today.
		s.on("GetStime.php", req -> {
			String times = setting(s).optString("times");
			String now = new SimpleDateFormat("HH:mm").format(new Date());
			String[] slots = times.split(",");
			int selected = 0;
			while (selected < slots.length && slots[selected].compareTo(now) <= 0) {
				selected++;
			}
			return StubServer.answer(1, "times", times, "selected", String.valueOf(selected < slots.length ? selected : 0));
		});
		// GetOrderCart: turns the cart into an order, empties it and gives the visitor a new cart.
		s.on("GetOrderCart.php", req -> {
			String valcode = Products.valcode(req);
			List<JSONObject> lines = lines(s, valcode);
			if (lines.isEmpty()) {
				return StubServer.answer(0, "message", "购物车是空的");
			}
			double subTotal = total(lines);
			JSONObject send = "1".equals(req.p("paylist")) && req.p("emslist") != null
					? s.find("send", "id", req.p("emslist").split("-")[0]) : null;
			double levering = send == null ? 0 : num(send.optString("price"));
			double yhq = num(req.p("prcyhq")), jb = num(req.p("prcjb")), fmy = num(req.p("prcfmy"));
			String paymethod = String.valueOf(req.p("paymethod"));
			String uid = str(req.p("uid"));
			String now = StubServer.now();
			JSONObject order = s.insert("order", new JSONObject().put("uid", uid).put("valcode", valcode)
					.put("OrderDato", now).put("firstname", req.p("place_name")).put("tlf", req.p("place_phone"))
					.put("otid", !"1".equals(req.p("paylist")) ? "到店自取" : send == null ? "送货上门" : "送货上门 " + send.optString("pname")).put("adr", req.p("place_more"))
					.put("order_time", "1".equals(req.p("muligt")) ? "" : req.p("daten") + " " + req.p("tiden"))
					.put("besked", str(req.p("orderTxt1")))
					.put("paymethod", "11".equals(paymethod) ? "在线刷卡支付" : "10".equals(paymethod) ? "微信支付" : "货到付款")
					.put("ispay", "未付款").put("SubTotal", money(subTotal)).put("levering", money(levering))
					.put("prcyhq", money(yhq)).put("prcjb", money(jb)).put("prcfmy", money(fmy))
					.put("Total", money(subTotal + levering - yhq - jb - fmy)).put("st", "新订单"));
			order.put("OrderID", now.substring(0, 10).replace("-", "") + String.format("%03d", order.optInt("id")));
			for (JSONObject line : lines) {
				s.insert("orderline", StubServer.pick(List.of(line), "pname", "price1", "qty", "price2")
						.getJSONObject(0).put("oid", order.optString("id")));
			}
			s.rows("cart").removeAll(s.where("cart", "valcode", valcode));
			JSONObject coupon = coupon(s, uid);
			if (yhq > 0 && coupon != null) {
				coupon.put("used", "1");
			}
			spend(s, "coin", uid, jb, now);
			spend(s, "account", uid, fmy, now);
			req.setCookie("valcode", StubServer.fresh());
			return StubServer.answer(1, "message", "订单已提交", "paymethod", "11".equals(paymethod) ? "7" : paymethod,
					"o_id", order.optString("id"), "pmoney", order.optString("Total"), "pnumber", order.optString("OrderID"));
		});
		// GetOrderdetal: order id and its lines.
		s.on("GetOrderdetal.php", req -> {
			JSONObject order = s.find("order", "id", String.valueOf(req.p("id")));
			if (order == null) {
				return StubServer.answer(0);
			}
			return StubServer.answer(1, "order", StubServer.pick(List.of(order), "id", "OrderID", "OrderDato", "firstname",
					"tlf", "otid", "adr", "order_time", "besked", "paymethod", "ispay", "SubTotal", "levering", "prcyhq", "prcjb",
					"prcfmy", "Total"), "carts", StubServer.pick(s.where("orderline", "oid", order.optString("id")),
					"id", "pname", "price1", "qty", "price2"));
		});
	}

	/** @return the cart's lines: the product's name, its shop as sx, price, quantity and line total */
	private static List<JSONObject> lines(StubServer s, String valcode) throws JSONException {
		List<JSONObject> lines = new ArrayList<JSONObject>();
		for (JSONObject c : s.where("cart", "valcode", String.valueOf(valcode))) {
			JSONObject pro = s.find("product", "id", c.optString("proid"));
			JSONObject shop = s.find("shop", "id", pro.optString("sid"));
			double price = num(pro.optString("price2"));
			lines.add(new JSONObject().put("id", c.optString("id")).put("pname", pro.optString("pname"))
					.put("sx", shop == null ? "" : shop.optString("pname")).put("price1", money(price))
					.put("qty", c.optString("qty")).put("price2", money(price * c.optInt("qty"))));
		}
		return lines;
	}

	private static double total(List<JSONObject> lines) {
		double total = 0;
		for (JSONObject line : lines) {
			total += num(line.optString("price2"));
		}
		return total;
	}

	/** @return the sum of the entries' fmoney */
	private static double sum(List<JSONObject> entries) {
		double sum = 0;
		for (JSONObject e : entries) {
			sum += num(e.optString("fmoney"));
		}
		return sum;
	}

	/** Adds an entry taking amount off the user's coins or account. */
	private static void spend(StubServer s, String table, String uid, double amount, String now) throws JSONException {
		if (amount > 0) {
			s.insert(table, new JSONObject().put("uid", uid).put("fmoney", money(-amount)).put("ftype", "订单抵扣").put("adddate", now));
		}
	}

	/** @return the user's first unused coupon, or null */
	private static JSONObject coupon(StubServer s, String uid) {
		for (JSONObject c : s.where("coupon", "uid", uid)) {
			if (!"1".equals(c.optString("used"))) {
				return c;
			}
		}
		return null;
	}

	private static JSONObject setting(StubServer s) {
		return s.find("setting", "id", "1");
	}

	private static double num(String v) {
		return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	private static String str(String v) {
		return v == null ? "" : v;
	}

	/** @return the amount rounded to cents, without trailing zeros */
	static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
