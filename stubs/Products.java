/*
 * Stub server endpoints for products: a shop's products and categories (GetPros, GetData,
 * GetMenus), the recommended products (GetProtj, GetDattj) and adding to the cart kept per
 * valcode (GetInShopCart), which gives a new visitor a valcode cookie.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class Products {
	/** Page sizes: Orders and Ordertj wire their load-more footer beyond 6 rows. */
	static final int PAGE = 6;

	static void register(final StubServer s) {
		// GetPros: the products of shop sid in category id (and the categories under it), paged.
		s.on("GetPros.php", req -> pros(s, req, req.p("sid"), null));
		// GetProtj: the recommended products of category id, paged.
		s.on("GetProtj.php", req -> pros(s, req, null, "1"));
		// GetData: the shop's categories, the cart count and the shop name.
		s.on("GetData.php", req -> {
			String sid = req.p("sid");
			JSONObject cate = s.find("procate", "id", String.valueOf(req.p("id")));
			if (sid == null && cate != null) {
				sid = cate.optString("sid");
			}
			JSONObject shop = s.find("shop", "id", String.valueOf(sid));
			if (shop == null) {
				return StubServer.answer(0);
			}
			return StubServer.answer(1, "cates", StubServer.pick(s.where("procate", "sid", sid), "id", "pname"),
					"g_qty", qty(s, req), "clsname", shop.optString("pname"));
		});
		// GetDattj: the top categories for the spinner and the cart count.
		s.on("GetDattj.php", req -> StubServer.answer(1,
				"cates", StubServer.pick(s.where("procate", "pid", "0"), "id", "pname"), "g_qty", qty(s, req)));
		// GetMenus: the categories under pid (of shop sid), success 0 when there are none.
		s.on("GetMenus.php", req -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject c : s.where("procate", "pid", req.p("pid") == null ? "0" : req.p("pid"))) {
				if (req.p("sid") == null || req.p("sid").equals(c.optString("sid"))) {
					found.add(new JSONObject(c.toString()).put("pimage", req.img(c.optString("pimage"))));
				}
			}
			return StubServer.answer(found.isEmpty() ? 0 : 1,
					"cates", StubServer.pick(found, "id", "pname", "pimage"), "g_qty", qty(s, req));
		});
		// GetInShopCart act=add: BuyNum more of product ProId in the visitor's cart.
		s.on("GetInShopCart.php", req -> {
			JSONObject pro = s.find("product", "id", String.valueOf(req.p("ProId")));
			if (!"add".equals(req.p("act")) || pro == null) {
				return StubServer.answer(0);
			}
			String valcode = valcode(req);
			if (valcode == null) {
				valcode = StubServer.fresh();
				req.setCookie("valcode", valcode);
			}
			JSONObject line = null;
			for (JSONObject c : s.where("cart", "valcode", valcode)) {
				if (c.optString("proid").equals(pro.optString("id"))) {
					line = c;
				}
			}
			if (line == null) {
				line = s.insert("cart", new JSONObject().put("valcode", valcode).put("proid", pro.optString("id")).put("qty", "0"));
			}
			line.put("qty", String.valueOf(line.optInt("qty") + req.pInt("BuyNum", 1)));
			return StubServer.answer(1, "g_qty", qty(s, valcode));
		});
	}

	/** @return a page of the products in category id and under it, of shop sid and with tj when given */
	private static JSONObject pros(StubServer s, StubServer.Req req, String sid, String tj) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject pro : s.rows("product")) {
			if ((sid == null || sid.equals(pro.optString("sid"))) && (tj == null || tj.equals(pro.optString("tj")))
					&& under(s, pro.optString("cid"), req.p("id"))) {
				found.add(new JSONObject(pro.toString()).put("pimagesmall", req.img(pro.optString("pimagesmall"))));
			}
		}
		List<JSONObject> page = StubServer.page(found, req.pInt("page", 1), PAGE);
		return StubServer.answer(page.isEmpty() ? 0 : 1, "numrows", String.valueOf(found.size()),
				"prolist", StubServer.pick(page, "id", "pname", "price2", "pnum", "pimagesmall", "brief"));
	}

	/** @return whether category cid is id or lies under it; any category is under a null id */
	private static boolean under(StubServer s, String cid, String id) {
		for (JSONObject c = s.find("procate", "id", cid); id != null; c = s.find("procate", "id", c.optString("pid"))) {
			if (c == null) {
				return false;
			}
			if (c.optString("id").equals(id)) {
				return true;
			}
		}
		return true;
	}

	/** @return the request's cart: the valcode parameter, else its valcode cookie */
	static String valcode(StubServer.Req req) {
		return req.p("valcode") != null ? req.p("valcode") : req.cookie("valcode");
	}

	static String qty(StubServer s, StubServer.Req req) {
		return qty(s, valcode(req));
	}

	/** @return the total quantity in the cart */
	static String qty(StubServer s, String valcode) {
		int n = 0;
		for (JSONObject c : s.where("cart", "valcode", String.valueOf(valcode))) {
			n += c.optInt("qty");
		}
		return String.valueOf(n);
	}
}
