// Stub server (stand-in for the backend): zone posts, replies and likes (201-208).
package stubserver;

import static stubserver.CoreHandler.FAIL;
import static stubserver.CoreHandler.NO_DATA;
import static stubserver.CoreHandler.OK;
import static stubserver.CoreHandler.dec;
import static stubserver.CoreHandler.page;
import static stubserver.CoreHandler.result;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stub server (stand-in for the backend): personal zone posts.
 * "zones": id, uid, content, vcoverpic, vurl, vsec, pics [{small_pic, big_pic}], is_replied, ctime; "zone_likes": zid, uid;
 * "zone_replies": reply_id, zid, uid, content, ctime.
 */
public class ZoneHandler implements Handler {

	public ZoneHandler() {
	}

	public boolean handle(Session s, int code, JSONObject q) throws Exception {
		Store st = s.server.store;
		long id = q.optLong("id");
		JSONObject z = q.has("id") ? st.find("zones", "id", id) : null;
		switch (code) {
		case 201: {
			long target = q.optLong("target_uid");
			s.reply(201, page(q, Feature.rows(s, "zones", x -> x.optLong("uid") == target, "ctime"), "zone_info_list", x -> {
				JSONArray pics = new JSONArray(), p = x.optJSONArray("pics");
				for (int i = 0; p != null && i < p.length(); i++)
					pics.put(new JSONObject().put("small_pic", Feature.enc(p.getJSONObject(i), "small_pic"))
							.put("big_pic", Feature.enc(p.getJSONObject(i), "big_pic")));
				long zid = x.optLong("id");
				return new JSONObject().put("id", zid).put("content", Feature.enc(x, "content")).put("vcoverpic", Feature.enc(x, "vcoverpic"))
						.put("vurl", Feature.enc(x, "vurl")).put("vsec", x.optInt("vsec")).put("thumbs", Feature.count(s, "zone_likes", l -> l.optLong("zid") == zid))
						.put("reply", Feature.count(s, "zone_replies", r -> r.optLong("zid") == zid)).put("is_replied", x.optInt("is_replied", 1))
						.put("is_top", like(s, zid) == null ? 0 : 1).put("ctime", x.optLong("ctime")).put("pic_info_list", pics);
			}).put("target_uid", target));
			return true;
		}
		case 202: {
			JSONObject l = like(s, id);
			if (z != null && q.optInt("type") == 1 && l == null) st.table("zone_likes").add(new JSONObject().put("zid", id).put("uid", s.uid));
			if (q.optInt("type") == 2 && l != null) st.table("zone_likes").remove(l);
			s.reply(202, result(z == null ? NO_DATA : OK).put("id", id));
			return true;
		}
		case 204: {
			JSONArray pics = new JSONArray(), p = q.optJSONArray("pic_info_list");
			for (int i = 0; p != null && i < p.length(); i++)
				pics.put(new JSONObject().put("small_pic", dec(p.getJSONObject(i), "small_pic")).put("big_pic", dec(p.getJSONObject(i), "big_pic")));
			boolean empty = dec(q, "content").isEmpty() && dec(q, "vurl").isEmpty() && pics.length() == 0;
			JSONObject j = result(empty ? FAIL : OK);
			if (!empty) {
				z = Feature.insert(s, "zones", "id").put("uid", s.uid).put("content", dec(q, "content")).put("vcoverpic", dec(q, "vcoverpic"))
						.put("vurl", dec(q, "vurl")).put("vsec", q.optInt("vsec")).put("pics", pics).put("is_replied", 1);
				j.put("id", z.getLong("id"));
			}
			s.reply(204, j);
			return true;
		}
		case 205: {
			String text = dec(q, "reply_content");
			int res = z == null ? NO_DATA : text.isEmpty() || z.optInt("is_replied", 1) == 0 ? FAIL : OK;
			JSONObject j = result(res).put("id", id).put("reply_id", 0);
			if (res == OK) j.put("reply_id", Feature.insert(s, "zone_replies", "reply_id").put("zid", id).put("uid", s.uid).put("content", text)
					.getLong("reply_id"));
			s.reply(205, j);
			return true;
		}
		case 206:
			s.reply(206, page(q, Feature.rows(s, "zone_replies", r -> r.optLong("zid") == id, "ctime"), "reply_info_list", r -> {
				JSONObject u = Feature.user(s, r.optLong("uid"));
				return new JSONObject().put("reply_id", r.optLong("reply_id")).put("uid", r.optLong("uid")).put("uname", Feature.enc(u, "nname"))
						.put("uhspic", Feature.enc(u, "hsmall")).put("content", Feature.enc(r, "content")).put("ctime", r.optLong("ctime"));
			}).put("id", id));
			return true;
		case 208: {
			int res = z == null ? NO_DATA : z.optLong("uid") != s.uid ? FAIL : OK;
			if (res == OK) {
				st.table("zones").remove(z);
				st.table("zone_likes").removeIf(l -> l.optLong("zid") == id);
				st.table("zone_replies").removeIf(r -> r.optLong("zid") == id);
			}
			s.reply(208, result(res).put("id", id));
			return true;
		}
		default:
			return false;
		}
	}

	private static JSONObject like(Session s, long zid) {
		for (JSONObject l : s.server.store.table("zone_likes")) if (l.optLong("zid") == zid && l.optLong("uid") == s.uid) return l;
		return null;
	}
}
