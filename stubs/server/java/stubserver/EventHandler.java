// Stub server (stand-in for the backend): events: list, create, join and leave, applicants, finish, complaints (209-217, 221).
package stubserver;

import static stubserver.CoreHandler.FAIL;
import static stubserver.CoreHandler.NO_DATA;
import static stubserver.CoreHandler.OK;
import static stubserver.CoreHandler.USED;
import static stubserver.CoreHandler.dec;
import static stubserver.CoreHandler.page;
import static stubserver.CoreHandler.packets;
import static stubserver.CoreHandler.result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stub server (stand-in for the backend): events / recruitment.
 * "events": id, uid (creator), status (0 recruiting, 1 complete, 2 ended), start_time, end_time, content, address, need, price, is_complain,
 * ctime; "event_applies": id, eid, uid, selected (0/1), ctime; "event_complaints": id, eid, uid, content, mobile_phone, handle_type, ctime.
 */
public class EventHandler implements Handler {

	public EventHandler() {
	}

	public boolean handle(Session s, int code, JSONObject q) throws Exception {
		Store st = s.server.store;
		JSONObject me = Feature.user(s, s.uid);
		long id = q.optLong("id");
		JSONObject e = q.has("id") ? st.find("events", "id", id) : null;
		boolean mine = e != null && e.optLong("uid") == s.uid;
		switch (code) {
		case 209: {
			int need = q.optInt("need"), price = q.optInt("price"), cost = need * price;
			int res = need <= 0 || price <= 0 || dec(q, "content").isEmpty() ? FAIL : me.optInt("balance") < cost ? Feature.NOT_ENOUGH : OK;
			JSONObject j = result(res);
			if (res == OK) {
				Feature.hold(me, cost);
				e = Feature.insert(s, "events", "id").put("uid", s.uid).put("status", 0).put("start_time", q.optLong("start_time"))
						.put("end_time", q.optLong("end_time")).put("content", dec(q, "content")).put("address", dec(q, "address")).put("need", need)
						.put("price", price).put("is_complain", 0);
				j.put("id", e.getLong("id"));
			}
			s.reply(209, j);
			return true;
		}
		case 210: {
			if (e == null) {
				s.reply(210, result(NO_DATA).put("id", id));
				return true;
			}
			JSONObject u = Feature.user(s, e.optLong("uid")), a = apply(s, id, s.uid);
			JSONObject j = result(OK).put("id", id).put("uid", e.optLong("uid")).put("uname", Feature.enc(u, "nname")).put("uhpic", Feature.enc(u, "hsmall"))
					.put("content", Store.enc(e.optString("content"))).put("address", Store.enc(e.optString("address")))
					.put("apply_status", a == null ? 0 : a.optInt("selected") == 1 ? 2 : 1).put("apply_num", applies(s, id, false).size())
					.put("selected", applies(s, id, true).size());
			for (String k : new String[] { "status", "start_time", "end_time", "need", "price", "is_complain" }) j.put(k, e.optLong(k));
			s.reply(210, j);
			return true;
		}
		case 211: {
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (e != null) for (JSONObject a : applies(s, id, false)) {
				JSONObject u = Feature.user(s, a.optLong("uid"));
				list.add(new JSONObject().put("uid", a.optLong("uid")).put("uname", Feature.enc(u, "nname")).put("uhpic", Feature.enc(u, "hsmall"))
						.put("login_city", Feature.enc(u, "login_city")).put("selected", a.optInt("selected")));
			}
			packets(s, 211, result(e == null ? NO_DATA : OK).put("id", id), "user_info_list", list);
			return true;
		}
		case 212: {
			int type = q.optInt("type");
			JSONObject a = apply(s, id, s.uid);
			int res;
			if (type == 1) res = e == null || e.optInt("status") != 0 ? NO_DATA : mine ? FAIL : a != null ? USED : OK;
			else res = e == null || a == null ? FAIL : a.optInt("selected") == 1 ? NO_DATA : e.optInt("status") == 2 ? FAIL : OK;
			if (res == OK && type == 1) Feature.insert(s, "event_applies", "id").put("eid", id).put("uid", s.uid).put("selected", 0);
			if (res == OK && type != 1) st.table("event_applies").remove(a);
			s.reply(212, result(res).put("id", id).put("type", type));
			return true;
		}
		case 213: {
			long uid = q.optLong("user_id");
			JSONObject a = apply(s, id, uid);
			int res = !mine ? FAIL : a == null ? NO_DATA : a.optInt("selected") == 1 ? Feature.SELECTED
					: e.optInt("status") != 0 ? FAIL : OK;
			if (res == OK) {
				a.put("selected", 1);
				if (applies(s, id, true).size() >= e.optInt("need")) e.put("status", 1);
			}
			s.reply(213, result(res).put("id", id).put("user_id", uid));
			return true;
		}
		case 214: {
			int res = !mine ? FAIL : e.optInt("status") == 2 ? USED : OK;
			if (res == OK) {
				// the creator paid need x price up front: each selected user earns the price, empty places go back
				List<JSONObject> chosen = applies(s, id, true);
				int price = e.optInt("price");
				for (JSONObject a : chosen) {
					JSONObject u = Feature.user(s, a.optLong("uid"));
					if (u != null) Feature.settle(s, me, u, price, "event");
					else Feature.refund(me, price);
				}
				Feature.refund(me, Math.max(0, e.optInt("need") - chosen.size()) * price);
				e.put("status", 2);
			}
			s.reply(214, result(res).put("id", id));
			return true;
		}
		case 215:
			s.reply(215, page(q, Feature.rows(s, "events", x -> true, "ctime"), "recruit_info_list", EventHandler::item));
			return true;
		case 216: {
			int type = q.optInt("type");
			List<JSONObject> list = Feature.rows(s, "events",
					x -> (x.optLong("uid") == s.uid || apply(s, x.optLong("id"), s.uid) != null) && (x.optInt("status") == 2) == (type == 2), "ctime");
			s.reply(216, page(q, list, "recruit_info_list", EventHandler::item).put("type", type));
			return true;
		}
		case 217: {
			int res = e == null || (!mine && apply(s, id, s.uid) == null) ? NO_DATA : complaint(s, id) != null ? USED : OK;
			if (res == OK) {
				Feature.insert(s, "event_complaints", "id").put("eid", id).put("uid", s.uid).put("content", dec(q, "content"))
						.put("mobile_phone", dec(q, "mobile_phone")).put("handle_type", 0);
				e.put("is_complain", 1);
			}
			s.reply(217, result(res).put("id", id));
			return true;
		}
		case 221: {
			JSONObject c = complaint(s, id);
			if (c == null) s.reply(221, result(NO_DATA).put("id", id));
			else s.reply(221, result(OK).put("id", id).put("content", Store.enc(c.optString("content")))
					.put("mobile_phone", Store.enc(c.optString("mobile_phone"))).put("create_time", c.optLong("ctime"))
					.put("handle_type", c.optInt("handle_type")));
			return true;
		}
		default:
			return false;
		}
	}

	private static JSONObject item(JSONObject e) throws Exception {
		return new JSONObject().put("id", e.optLong("id")).put("creator_id", e.optLong("uid")).put("status", e.optInt("status"))
				.put("content", Store.enc(e.optString("content"))).put("need", e.optInt("need")).put("price", e.optInt("price"))
				.put("ctime", e.optLong("ctime"));
	}

	private static JSONObject apply(Session s, long eid, long uid) {
		for (JSONObject a : s.server.store.table("event_applies")) if (a.optLong("eid") == eid && a.optLong("uid") == uid) return a;
		return null;
	}

	/** the applications of an event in the order they came, or only the selected ones */
	private static List<JSONObject> applies(Session s, long eid, boolean selected) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : s.server.store.table("event_applies"))
			if (a.optLong("eid") == eid && (!selected || a.optInt("selected") == 1)) out.add(a);
		return out;
	}

	private static JSONObject complaint(Session s, long eid) {
		return s.server.store.find("event_complaints", "eid", eid);
	}
}
