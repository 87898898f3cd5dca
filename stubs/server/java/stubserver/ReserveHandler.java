// Stub server (stand-in for the backend): reservations: price, booking, records, detail, actions, complaints, reminders (155-172, 177, 181).
package stubserver;

import static stubserver.CoreHandler.NO_DATA;
import static stubserver.CoreHandler.NO_USER;
import static stubserver.CoreHandler.OK;
import static stubserver.CoreHandler.USED;
import static stubserver.CoreHandler.FAIL;
import static stubserver.CoreHandler.dec;
import static stubserver.CoreHandler.now;
import static stubserver.CoreHandler.page;
import static stubserver.CoreHandler.result;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stub server (stand-in for the backend): reservations and their pushes 157, 159, 161, 182.
 * A row of "reservations": logid, uid (the booking user), cid (the consultant), is_time, ttime (minutes), tprice, busi_phone,
 * busi_content, orderid, isaccept (0 pending, 1 accepted, 2 refused, 3 cancelled), praise, stime, etime, rtime, rreason, ctime, utime.
 */
public class ReserveHandler implements Handler {

	public ReserveHandler() {
	}

	public boolean handle(Session s, int code, JSONObject q) throws Exception {
		Store st = s.server.store;
		JSONObject me = Feature.user(s, s.uid);
		long logid = q.optLong("reserve_log_id");
		JSONObject r = q.has("reserve_log_id") ? st.find("reservations", "logid", logid) : null;
		switch (code) {
		case 155: {
			JSONObject c = Feature.user(s, q.optLong("user_id"));
			JSONObject j = result(c == null || c.optInt("is_consultant") != 1 ? NO_USER : OK).put("user_id", q.optLong("user_id"));
			if (c != null) j.put("price", c.optInt("reserve_price")).put("time_length", c.optInt("time_length"))
					.put("business_price", c.optInt("business_price"));
			s.reply(155, j);
			return true;
		}
		case 156: {
			JSONObject c = Feature.user(s, q.optLong("user_id"));
			int price = q.optInt("busi_price");
			int res = c == null || c.optInt("is_consultant") != 1 || c.optLong("uid") == s.uid ? NO_USER
					: price <= 0 || price < c.optInt("business_price") ? FAIL : me.optInt("balance") < price ? Feature.NOT_ENOUGH : OK;
			JSONObject j = result(res);
			if (res == OK) {
				Feature.hold(me, price);
				r = Feature.insert(s, "reservations", "logid");
				long id = r.getLong("logid");
				r.put("uid", s.uid).put("cid", c.getLong("uid")).put("is_time", q.optInt("is_timed")).put("tprice", price)
						.put("ttime", c.optInt("time_length"))
						.put("busi_phone", dec(q, "busi_phone")).put("busi_content", dec(q, "busi_content"))
						.put("orderid", String.format("R%d%06d", now() / 86400, id)).put("isaccept", 0).put("praise", 0)
						.put("stime", q.optLong("start_time", now())).put("etime", 0).put("rtime", 0).put("rreason", "").put("utime", now());
				j.put("reserve_log_id", id);
				tell(s, r, c.getLong("uid"), 157, "向你发起了新的预约", new JSONObject());
			}
			s.reply(156, j);
			return true;
		}
		case 158: {
			int res = r == null || r.optLong("uid") != s.uid ? NO_DATA : r.optInt("isaccept") != 0 ? USED : OK;
			if (res == OK) {
				r.put("isaccept", 3).put("utime", now());
				Feature.refund(me, r.optInt("tprice"));
				tell(s, r, r.optLong("cid"), 159, "取消了预约", new JSONObject());
			}
			s.reply(158, result(res).put("reserve_log_id", logid));
			return true;
		}
		case 160: {
			int status = q.optInt("status");
			int res = r == null || r.optLong("cid") != s.uid || r.optInt("isaccept") == 3 ? NO_DATA
					: r.optInt("isaccept") != 0 ? USED : status == 1 || status == 2 ? OK : FAIL;
			if (res == OK) {
				JSONObject buyer = Feature.user(s, r.optLong("uid"));
				long t = now();
				r.put("isaccept", status).put("rtime", t).put("utime", t);
				if (status == 1) {
					if (r.optInt("is_time") != 1) r.put("stime", t);
					r.put("etime", r.optLong("stime") + r.optInt("ttime") * 60L);
					Feature.settle(s, buyer, me, r.optInt("tprice"), "reserve");
				} else {
					r.put("rreason", dec(q, "refuse_reason"));
					Feature.refund(buyer, r.optInt("tprice"));
				}
				tell(s, r, r.optLong("uid"), 161, status == 1 ? "接受了你的预约" : "退回了你的预约",
						new JSONObject().put("status", status).put("refuse_reason", Store.enc(r.optString("rreason"))));
			}
			s.reply(160, result(res).put("reserve_log_id", logid).put("status", status));
			return true;
		}
		case 162: {
			List<JSONObject> list = Feature.rows(s, "reservations", x -> x.optLong("cid") == s.uid && (x.optInt("isaccept") == 0 || inService(x)), "utime");
			s.reply(162, page(q, list, "reserve_info_list", x -> {
				JSONObject u = Feature.user(s, x.optLong("uid")), c = Feature.user(s, x.optLong("cid"));
				return order(x, new JSONObject().put("logid", x.optLong("logid")).put("uid", x.optLong("uid")).put("uname", Feature.enc(u, "nname"))
						.put("ucoverpic", Feature.enc(u, "coverpic")).put("uhbpic", Feature.enc(u, "hbig")).put("umood", Feature.enc(u, "umood"))
						.put("cid", x.optLong("cid")).put("cname", Feature.enc(c, "nname")).put("ccoverpic", Feature.enc(c, "coverpic"))
						.put("chbpic", Feature.enc(c, "hbig")).put("cmood", Feature.enc(c, "umood")).put("orderid", Store.enc(x.optString("orderid")))
						.put("is_time", x.optInt("is_time")).put("stime", x.optLong("stime")).put("ctime", x.optLong("ctime")));
			}));
			return true;
		}
		case 167: {
			int type = q.optInt("type");
			List<JSONObject> list = Feature.rows(s, "reservations", x -> (x.optLong("uid") == s.uid || x.optLong("cid") == s.uid) && tab(x) == type, "utime");
			s.reply(167, page(q, list, "reserve_info_list", x -> {
				JSONObject u = Feature.user(s, x.optLong("uid")), c = Feature.user(s, x.optLong("cid"));
				return order(x, new JSONObject().put("logid", x.optLong("logid")).put("uid", x.optLong("uid")).put("uname", Feature.enc(u, "nname"))
						.put("uhspic", Feature.enc(u, "hsmall")).put("umood", Feature.enc(u, "umood")).put("cid", x.optLong("cid"))
						.put("cname", Feature.enc(c, "nname")).put("chspic", Feature.enc(c, "hsmall")).put("cmood", Feature.enc(c, "umood"))
						.put("is_time", x.optInt("is_time")).put("utime", x.optLong("utime")));
			}).put("type", type));
			return true;
		}
		case 168:
			s.reply(168, result(OK).put("unread_num", Feature.count(s, "reserve_notices", n -> n.optLong("uid") == s.uid && n.optInt("read") == 0)));
			return true;
		case 169: {
			JSONArray a = new JSONArray();
			for (JSONObject n : Feature.rows(s, "reserve_notices", n -> n.optLong("uid") == s.uid && n.optInt("read") == 0, "ctime")) {
				JSONObject u = Feature.user(s, n.optLong("from"));
				a.put(new JSONObject().put("uid", n.optLong("from")).put("uname", Feature.enc(u, "nname")).put("uhspic", Feature.enc(u, "hsmall"))
						.put("logid", n.optLong("logid")).put("ctime", n.optLong("ctime")).put("msg", Store.enc(n.optString("msg"))));
				n.put("read", 1);
			}
			s.reply(169, result(OK).put("reserve_info_list", a));
			return true;
		}
		case 170: {
			if (r == null || (r.optLong("uid") != s.uid && r.optLong("cid") != s.uid)) {
				s.reply(170, result(NO_DATA).put("reserve_log_id", logid));
				return true;
			}
			long tid = r.optLong("uid") == s.uid ? r.optLong("cid") : r.optLong("uid");
			JSONObject t = Feature.user(s, tid);
			JSONObject j = order(r, result(OK).put("reserve_log_id", logid).put("tid", tid).put("cid", r.optLong("uid"))
					.put("tname", Feature.enc(t, "nname")).put("tcoverpic", Feature.enc(t, "coverpic")).put("thbpic", Feature.enc(t, "hbig"))
					.put("tmood", Feature.enc(t, "umood")).put("province", Feature.enc(t, "province")).put("city", Feature.enc(t, "city")));
			for (String k : new String[] { "orderid", "rreason", "busi_phone", "busi_content" }) j.put(k, Store.enc(r.optString(k)));
			for (String k : new String[] { "praise", "is_time", "stime", "etime", "rtime", "ctime" }) j.put(k, r.optLong(k));
			s.reply(170, j);
			return true;
		}
		case 171: {
			int res = r == null || (r.optLong("uid") != s.uid && r.optLong("cid") != s.uid) ? NO_DATA
					: st.find("reserve_complaints", "logid", logid) != null ? USED : OK;
			if (res == OK) Feature.insert(s, "reserve_complaints", "id").put("logid", logid).put("uid", s.uid).put("content", dec(q, "content"))
					.put("mobile_phone", dec(q, "mobile_phone")).put("handle_type", 0);
			s.reply(171, result(res).put("reserve_log_id", logid));
			return true;
		}
		case 172: {
			JSONObject c = st.find("reserve_complaints", "logid", logid);
			if (c == null) s.reply(172, result(NO_DATA).put("reserve_log_id", logid));
			else s.reply(172, result(OK).put("reserve_log_id", logid).put("content", Store.enc(c.optString("content")))
					.put("mobile_phone", Store.enc(c.optString("mobile_phone"))).put("create_time", c.optLong("ctime"))
					.put("handle_type", c.optInt("handle_type")));
			return true;
		}
		case 177: {
			int res = r == null || r.optLong("uid") != s.uid || r.optInt("isaccept") != 1 ? NO_DATA : OK;
			if (res == OK) r.put("praise", Math.max(1, Math.min(10, q.optInt("praise")))).put("utime", now());
			s.reply(177, result(res).put("reserve_log_id", logid));
			return true;
		}
		case 181: {
			int res = r == null || r.optLong("cid") != s.uid || r.optInt("isaccept") != 1 ? NO_DATA : OK;
			if (res == OK) {
				r.put("etime", now()).put("utime", now());
				tell(s, r, r.optLong("uid"), 182, "已完成商秀内容", new JSONObject());
			}
			s.reply(181, result(res).put("reserve_log_id", logid));
			return true;
		}
		default:
			return false;
		}
	}

	/** an accepted order is in service until its end time */
	private static boolean inService(JSONObject r) {
		return r.optInt("isaccept") == 1 && r.optLong("etime") > now() && r.optLong("rtime") > 0;
	}

	/** the tab of 167: 1 under way, 2 awaiting a score, 3 completed, refused or cancelled */
	private static int tab(JSONObject r) {
		int a = r.optInt("isaccept");
		if (a == 0 || inService(r)) return 1;
		return a == 1 && r.optInt("praise") == 0 ? 2 : 3;
	}

	private static JSONObject order(JSONObject r, JSONObject j) throws Exception {
		return j.put("ttime", r.optInt("ttime")).put("tprice", r.optInt("tprice")).put("isaccept", r.optInt("isaccept"));
	}

	/** a reminder for the other party (168/169) and the push that tells it */
	private static void tell(Session s, JSONObject r, long to, int code, String msg, JSONObject push) throws Exception {
		Feature.insert(s, "reserve_notices", "id").put("uid", to).put("from", s.uid).put("logid", r.optLong("logid")).put("msg", msg).put("read", 0);
		s.server.push(to, code, push.put("reserve_log_id", r.optLong("logid")));
	}
}
