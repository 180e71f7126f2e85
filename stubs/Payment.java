/*
 * Stub server endpoints for online payment and new-order notices: the order (GetReadprinting) or
 * reservation (GetReadpriny) that a payment's return url names by its valcode, and the new-order
 * messages JsonService polls (GetMessageOrder).
 */
package stubs;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

class Payment {

	static void register(final StubServer s) {
		// GetReadprinting: the latest order placed under valcode, with its lines and total.
		s.on("GetReadprinting.php", req -> {
			List<JSONObject> found = s.where("order", "valcode", String.valueOf(req.p("valcode")));
			if (found.isEmpty()) {
				return StubServer.answer(0);
			}
			JSONObject o = found.get(found.size() - 1);
			StringBuilder info = new StringBuilder();
			for (JSONObject line : s.where("orderline", "oid", o.getString("id"))) {
				info.append(line.optString("pname")).append(" x").append(line.optString("qty")).append("，");
			}
			info.append("合计 ").append(o.optString("Total")).append(" 元");
			return StubServer.answer(1, "id", o.getString("id"), "OrderInfo", info.toString(),
					"OrderID", o.optString("OrderID"), "OrderDato", o.optString("OrderDato"));
		});
		// GetReadpriny: the reservation made under valcode.
		s.on("GetReadpriny.php", req -> {
			JSONObject r = s.find("reservation", "valcode", String.valueOf(req.p("valcode")));
			if (r == null) {
				return StubServer.answer(0);
			}
			String info = r.optString("linkman") + " " + r.optString("antal") + "人 " + r.optString("dato") + " " + r.optString("tiden");
			return StubServer.answer(1, "id", r.getString("id"), "OrderInfo", info,
					"OrderID", r.getString("id"), "OrderDato", r.optString("OrderDato"));
		});
		// GetMessageOrder: a message for the first order of userid not reported yet; each once.
		final Set<String> reported = new HashSet<String>();
		s.on("GetMessageOrder.php", req -> {
			for (JSONObject o : s.where("order", "uid", String.valueOf(req.p("userid")))) {
				if (reported.add(o.getString("id"))) {
					return StubServer.answer(1, "message", "订单 " + o.optString("OrderID") + " " + o.optString("firstname")
							+ " " + o.optString("Total") + " 元");
				}
			}
			return StubServer.answer(0);
		});
	}
}
