/*
 * Stub server endpoints for shops: the home screen's recommended shops.
 */
package stubs;

import java.util.ArrayList;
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
	}

	/** @return a copy of the shop with its image as an absolute url */
	static JSONObject shopRow(StubServer.Req req, JSONObject shop) throws org.json.JSONException {
		return new JSONObject(shop.toString()).put("pimagesmall", req.img(shop.optString("pimagesmall")));
	}
}
