/*
 * Stub server endpoints for shops: the home screen's recommended shops, the shop categories
 * (table shopcls, pid 0 at the top), their sub-categories, the paged shop list with its category,
 * district and keyword filters, and the districts (table quyu) with the cart count.
 */
package stubs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

class Shops {

	static void register(final StubServer s) {
		// GetShoptj: the recommended shops (tj 1), of district wsqh when one is given.
		s.on("GetShoptj.php", req -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject shop : s.where("shop", "tj", "1")) {
				if (req.p("wsqh") == null || req.p("wsqh").equals(shop.optString("wsqh"))) {
					found.add(shopRow(req, shop));
				}
			}
			return StubServer.answer(found.isEmpty() ? 0 : 1, "slist", StubServer.pick(found, "id", "pname", "address", "pimagesmall", "notes"));
		});
		// GetShopcls: the top shop categories in their order, and the cart count of valcode.
		s.on("GetShopcls.php", req -> {
			List<JSONObject> menus = images(req, s.where("shopcls", "pid", "0"));
			menus.sort(Comparator.comparingInt(c -> c.optInt("order")));
			return StubServer.answer(menus.isEmpty() ? 0 : 1, "menus", StubServer.pick(menus, "id", "pname", "pimage", "brief", "order"),
					"g_qty", Products.qty(s, req));
		});
		// GetShoptype: the sub-categories of pid; success 0 when it has none.
		s.on("GetShoptype.php", req -> {
			List<JSONObject> cates = images(req, s.where("shopcls", "pid", req.p("pid")));
			return StubServer.answer(cates.isEmpty() ? 0 : 1, "cates", StubServer.pick(cates, "id", "pname", "pimage"), "g_qty", Products.qty(s, req));
		});
		// GetShop: page (10 a page) of the shops of category id and district wsqh whose name or
		// address holds kw, each filter applying when given; numrows counts all matches.
		s.on("GetShop.php", req -> {
			String kw = req.p("kw");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject shop : s.rows("shop")) {
				if ((req.p("id") == null || req.p("id").equals(shop.optString("cid")))
						&& (req.p("wsqh") == null || req.p("wsqh").equals(shop.optString("wsqh")))
						&& (kw == null || shop.optString("pname").contains(kw) || shop.optString("address").contains(kw))) {
					found.add(shopRow(req, shop));
				}
			}
			List<JSONObject> page = StubServer.page(found, req.pInt("page", 1), 10);
			return StubServer.answer(page.isEmpty() ? 0 : 1, "numrows", String.valueOf(found.size()),
					"slist", StubServer.pick(page, "id", "pname", "address", "notes", "pimagesmall"));
		});
		// GetQuyu: the districts under pid, after an entry with an empty id for all districts, and
		// the cart count of valcode.
		s.on("GetQuyu.php", req -> {
			List<JSONObject> cates = new ArrayList<JSONObject>();
			cates.add(new JSONObject().put("id", "").put("pname", "全部区域"));
			cates.addAll(s.where("quyu", "pid", req.p("pid")));
			return StubServer.answer(1, "cates", StubServer.pick(cates, "id", "pname"), "g_qty", Products.qty(s, req));
		});
	}


	/** @return copies of the categories with their images as absolute urls */
	static List<JSONObject> images(StubServer.Req req, List<JSONObject> cates) throws org.json.JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : cates) {
			out.add(new JSONObject(c.toString()).put("pimage", req.img(c.optString("pimage"))));
		}
		return out;
	}

	/** @return a copy of the shop with its image as an absolute url */
	static JSONObject shopRow(StubServer.Req req, JSONObject shop) throws org.json.JSONException {
		return new JSONObject(shop.toString()).put("pimagesmall", req.img(shop.optString("pimagesmall")));
	}
}
