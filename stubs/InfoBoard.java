/*
 * Stub server endpoints for the info board, contact and reservation: the info categories (table
 * infocls, 536 at the top), the paged posts of a category and its sub-categories (table info), a
 * post with its views and likes, its comments (table pinglun) read, added and liked, its images
 * (or a points-shop item's: posts and items share one id space), the contact text (post 635) and
 * messages (table message), the cart count, a user's contact details and table reservations
 * (table reservation, each with a fresh valcode).
 */
package stubs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class InfoBoard {
	/** Rows a page: Infolist and Info wire their load-more footer beyond 6. */
	static final int PAGE = 6;

	static void register(final StubServer s) {
		// GetInfocls: the name of category clsid, and the spinner's choices: clsid first, then its
		// sub-categories, or its sibling categories when it has none.
		s.on("GetInfocls.php", req -> {
			JSONObject cls = s.find("infocls", "id", String.valueOf(req.p("clsid")));
			if (cls == null) {
				return StubServer.answer(0);
			}
			List<JSONObject> cates = new ArrayList<JSONObject>(s.where("infocls", "pid", cls.getString("id")));
			if (cates.isEmpty()) {
				cates = s.where("infocls", "pid", cls.optString("pid"));
				cates.remove(cls);
			}
			cates.add(0, cls);
			return StubServer.answer(1, "clsname", cls.getString("pname"), "cates", StubServer.pick(cates, "id", "pname"));
		});
		// GetInfolist: page of the posts of clsid and the categories under it, newest first.
		s.on("GetInfolist.php", req -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject post : StubServer.newest(s.rows("info"))) {
				if (under(s, post.optString("clsid"), req.p("clsid"))) {
					found.add(new JSONObject(post.toString()).put("pimagesmall", req.img(post.optString("pimage"))));
				}
			}
			List<JSONObject> page = StubServer.page(found, req.pInt("page", 1), PAGE);
			return StubServer.answer(page.isEmpty() ? 0 : 1, "numrows", String.valueOf(found.size()),
					"infolist", StubServer.pick(page, "id", "pname", "pimagesmall", "adddate"));
		});
		// GetInfo: post id, counting the view; msn is the name of user uid, empty for a guest.
		s.on("GetInfo.php", req -> {
			JSONObject post = s.find("info", "id", String.valueOf(req.p("id")));
			if (post == null) {
				return StubServer.answer(0);
			}
			post.put("views", String.valueOf(post.optInt("views") + 1));
			JSONObject user = s.find("user", "id", String.valueOf(req.p("uid")));
			JSONObject info = new JSONObject(post.toString()).put("pimage", req.img(post.optString("pimage")))
					.put("msn", user == null ? "" : user.optString("firstname"));
			return StubServer.answer(1, "info", StubServer.pick(List.of(info), "pname", "reform", "views", "dnum", "cnum", "pdescription", "msn", "pimage"));
		});
		// GetUpdateInfo: act Ding raises the post's dnum, act Cai its cnum.
		s.on("GetUpdateInfo.php", req -> {
			JSONObject post = s.find("info", "id", String.valueOf(req.p("id")));
			String field = "Ding".equals(req.p("act")) ? "dnum" : "Cai".equals(req.p("act")) ? "cnum" : null;
			if (post == null || field == null) {
				return StubServer.answer(0);
			}
			post.put(field, String.valueOf(post.optInt(field) + 1));
			return StubServer.answer(1, field, post.getString(field));
		});
		// GetSavepl: act read pages the comments of post pid, newest first; act add stores one
		// under the name msn with icon UserIcon; act up raises comment id's Good count.
		s.on("GetSavepl.php", req -> {
			if ("add".equals(req.p("act"))) {
				if (s.find("info", "id", String.valueOf(req.p("pid"))) == null) {
					return StubServer.answer(0, "message", "信息不存在");
				}
				s.insert("pinglun", new JSONObject().put("pid", req.p("pid")).put("sname", req.p("msn")).put("face", req.p("UserIcon"))
						.put("content", req.p("content")).put("recontent", "").put("Good", "0").put("adddate", StubServer.now()));
				return StubServer.answer(1, "message", "评论成功");
			}
			if ("up".equals(req.p("act"))) {
				JSONObject c = s.find("pinglun", "id", String.valueOf(req.p("id")));
				if (c == null) {
					return StubServer.answer(0, "message", "评论不存在");
				}
				c.put("Good", String.valueOf(c.optInt("Good") + 1));
				return StubServer.answer(1, "message", "点赞成功");
			}
			List<JSONObject> all = StubServer.newest(s.where("pinglun", "pid", String.valueOf(req.p("pid"))));
			List<JSONObject> page = new ArrayList<JSONObject>();
			for (JSONObject c : StubServer.page(all, req.pInt("page", 1), PAGE)) {
				page.add(new JSONObject(c.toString()).put("face", req.img("face" + c.optString("face") + ".png"))
						.put("rpimge", req.img(c.optString("rpimge"))));
			}
			return StubServer.answer(page.isEmpty() ? 0 : 1, "numrows", String.valueOf(all.size()),
					"pinglun", StubServer.pick(page, "id", "sname", "rpimge", "content", "recontent", "face", "Good", "adddate"));
		});
		// GetImage: the urls of the images of post or points-shop item id (one id space), empty
		// where it has none.
		s.on("GetImage.php", req -> {
			JSONObject post = s.find("info", "id", String.valueOf(req.p("id")));
			if (post == null) {
				post = s.find("jfshop", "id", String.valueOf(req.p("id")));
			}
			if (post == null) {
				return StubServer.answer(0);
			}
			JSONObject info = new JSONObject();
			for (String f : new String[] {"pimage", "pimage1", "pimage2", "pimage3"}) {
				info.put(f, req.img(post.optString(f)));
			}
			return StubServer.answer(1, "info", new JSONArray().put(info));
		});
		// GetContact: act contact gives the text of post id; act up stores a message.
		s.on("GetContact.php", req -> {
			if ("up".equals(req.p("act"))) {
				s.insert("message", new JSONObject().put("name", req.p("txt_Name")).put("email", req.p("txt_Email"))
						.put("conts", req.p("txt_Conts")).put("adddate", StubServer.now()));
				return StubServer.answer(1, "message", "谢谢 " + req.p("txt_Name") + "，您的留言已收到!");
			}
			JSONObject page = s.find("info", "id", String.valueOf(req.p("id")));
			return page == null ? StubServer.answer(0) : StubServer.answer(1, "conts", page.optString("pdescription"));
		});
		// GetQty: the number of items in the cart of valcode.
		s.on("GetQty.php", req -> StubServer.answer(1, "g_qty", Products.qty(s, req)));
		// GetUserinf: the contact details of user uid.
		s.on("GetUserinf.php", req -> {
			JSONObject user = s.find("user", "id", String.valueOf(req.p("uid")));
			return user == null ? StubServer.answer(0)
					: StubServer.answer(1, "firstname", user.optString("firstname"), "mobile", user.optString("mobile"), "email", user.optString("email"));
		});
		// GetReservation: act up books a table under a fresh valcode.
		s.on("GetReservation.php", req -> {
			JSONObject r = new JSONObject().put("valcode", StubServer.fresh());
			for (String f : new String[] {"linkman", "telephone", "email", "antal", "birthday", "dato", "tiden"}) {
				r.put(f, req.p(f) == null ? "" : req.p(f));
			}
			s.insert("reservation", r.put("OrderDato", StubServer.now()));
			return StubServer.answer(1, "message", "Tak " + r.getString("linkman") + ", bordet er reserveret " + r.getString("dato") + " " + r.getString("tiden") + ".");
		});
	}

	/** @return whether category cls is clsid or lies under it */
	static boolean under(StubServer s, String cls, String clsid) {
		for (JSONObject c; cls != null && !cls.isEmpty(); cls = c == null ? null : c.optString("pid")) {
			if (cls.equals(clsid)) {
				return true;
			}
			c = s.find("infocls", "id", cls);
		}
		return false;
	}

}
