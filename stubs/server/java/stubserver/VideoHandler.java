// Stub server (stand-in for the backend): short videos, their replies, likes and gifts (127-137, 183).
package stubserver;

import static stubserver.CoreHandler.FAIL;
import static stubserver.CoreHandler.NO_DATA;
import static stubserver.CoreHandler.NO_USER;
import static stubserver.CoreHandler.OK;
import static stubserver.CoreHandler.dec;
import static stubserver.CoreHandler.now;
import static stubserver.CoreHandler.page;
import static stubserver.CoreHandler.result;

import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Stub server (stand-in for the backend): short videos and gifts (137, push 138).
 * "videos": vid, uid, vcoverpic, vurl, vsec, desc, length (width), width (height), reward, is_replied, ctime; "video_likes": vid, uid;
 * "video_replies": reply_id, vid, uid, content, is_reward, ctime; "video_reports": id, vid, uid, report_type, content, ctime.
 */
public class VideoHandler implements Handler {

	public VideoHandler() {
	}

	public boolean handle(Session s, int code, JSONObject q) throws Exception {
		Store st = s.server.store;
		long vid = code == 183 ? q.optLong("video_id") : q.optLong("vid");
		JSONObject v = st.find("videos", "vid", vid);
		boolean mine = v != null && v.optLong("uid") == s.uid;
		switch (code) {
		case 127: {
			int type = q.optInt("type");
			List<JSONObject> list = Feature.rows(s, "videos", x -> true, "ctime");
			if (type == 1) list.sort(Comparator.comparingInt((JSONObject x) -> -likes(s, x.optLong("vid"))));
			s.reply(127, page(q, list, "video_info_list", x -> video(s, x, new JSONObject())).put("type", type));
			return true;
		}
		case 128: {
			long target = q.optLong("target_uid");
			s.reply(128, page(q, Feature.rows(s, "videos", x -> x.optLong("uid") == target, "ctime"), "video_info_list", x -> video(s, x, new JSONObject()))
					.put("target_uid", target));
			return true;
		}
		case 129: {
			JSONObject l = like(s, vid);
			if (v != null && q.optInt("type") == 1 && l == null) st.table("video_likes").add(new JSONObject().put("vid", vid).put("uid", s.uid));
			if (q.optInt("type") == 2 && l != null) st.table("video_likes").remove(l);
			s.reply(129, result(v == null ? NO_DATA : OK).put("vid", vid));
			return true;
		}
		case 130:
			if (mine) v.put("is_replied", q.optInt("type") == 1 ? 1 : 0);
			s.reply(130, result(v == null ? NO_DATA : mine ? OK : FAIL).put("vid", vid));
			return true;
		case 131: {
			if (v != null) Feature.insert(s, "video_reports", "id").put("vid", vid).put("uid", s.uid).put("report_type", dec(q, "report_type"))
					.put("content", dec(q, "content"));
			s.reply(131, result(v == null ? NO_DATA : OK).put("vid", vid));
			return true;
		}
		case 132: {
			boolean bad = dec(q, "vurl").isEmpty();
			JSONObject j = result(bad ? FAIL : OK);
			if (!bad) {
				v = Feature.insert(s, "videos", "vid").put("uid", s.uid).put("vcoverpic", dec(q, "vcoverpic")).put("vurl", dec(q, "vurl"))
						.put("vsec", q.optInt("vsec")).put("desc", dec(q, "desc")).put("length", q.optInt("length")).put("width", q.optInt("width"))
						.put("reward", 0).put("is_replied", 1);
				j.put("vid", v.getLong("vid"));
			}
			s.reply(132, j);
			return true;
		}
		case 133: {
			String text = dec(q, "reply_content");
			int res = v == null ? NO_DATA : text.isEmpty() || v.optInt("is_replied") == 0 ? FAIL : OK;
			s.reply(133, result(res).put("vid", vid).put("reply_id", res == OK ? reply(s, vid, text, 0) : 0));
			return true;
		}
		case 134:
			s.reply(134, page(q, Feature.rows(s, "video_replies", r -> r.optLong("vid") == vid, "ctime"), "reply_info_list", r -> {
				JSONObject u = Feature.user(s, r.optLong("uid"));
				return new JSONObject().put("reply_id", r.optLong("reply_id")).put("uid", r.optLong("uid")).put("uname", Feature.enc(u, "nname"))
						.put("uhspic", Feature.enc(u, "hsmall")).put("content", Feature.enc(r, "content")).put("is_reward", r.optInt("is_reward"))
						.put("ctime", r.optLong("ctime"));
			}).put("vid", vid));
			return true;
		case 135: {
			long rid = q.optLong("reply_id");
			JSONObject r = st.find("video_replies", "reply_id", rid);
			JSONObject owner = r == null ? null : st.find("videos", "vid", r.optLong("vid"));
			boolean may = r != null && (r.optLong("uid") == s.uid || (owner != null && owner.optLong("uid") == s.uid));
			if (may) st.table("video_replies").remove(r);
			s.reply(135, result(r == null ? NO_DATA : may ? OK : FAIL).put("reply_id", rid));
			return true;
		}
		case 136:
			if (mine) {
				st.table("videos").remove(v);
				st.table("video_likes").removeIf(l -> l.optLong("vid") == vid);
				st.table("video_replies").removeIf(r -> r.optLong("vid") == vid);
			}
			s.reply(136, result(v == null ? NO_DATA : mine ? OK : FAIL).put("vid", vid));
			return true;
		case 137:
			s.reply(137, result(gift(s, q)));
			return true;
		case 183:
			if (v == null) s.reply(183, result(NO_DATA).put("video_id", vid));
			else s.reply(183, video(s, v, result(OK).put("video_id", vid)));
			return true;
		default:
			return false;
		}
	}

	/** 137: the price of the gifts goes from the sender's balance to the receiver; the receiver hears 138 */
	private int gift(Session s, JSONObject q) throws Exception {
		Store st = s.server.store;
		JSONObject me = Feature.user(s, s.uid), g = st.find("gifts", "gid", q.optLong("gift_id")), to = Feature.user(s, q.optLong("receiver"));
		int num = q.optInt("send_num"), cost = g == null ? 0 : g.optInt("price") * num;
		if (to == null || to == me) return NO_USER;
		if (g == null || num <= 0) return NO_DATA;
		if (me.optInt("balance") < cost) return Feature.NOT_ENOUGH;
		CoreHandler.spend(st, me, to, cost, "gift");
		long vid = q.optLong("micro_video_id"), t = now();
		JSONObject v = vid > 0 ? st.find("videos", "vid", vid) : null;
		st.table("gift_logs").add(new JSONObject().put("id", st.nextId("gift_logs", "id")).put("gid", g.optLong("gid")).put("snum", num)
				.put("suid", s.uid).put("ruid", to.optLong("uid")).put("stime", t).put("vid", v == null ? 0 : vid).put("read", 0));
		if (v != null) {
			CoreHandler.add(v, "reward", cost);
			reply(s, vid, "送出[" + g.optString("gname") + "] x<highlight>" + num + "</highlight>", 1);
		}
		s.server.push(to.optLong("uid"), 138, new JSONObject().put("gid", g.optLong("gid")).put("gname", Feature.enc(g, "gname"))
				.put("gpic", Feature.enc(g, "pic_url")).put("gprice", g.optInt("price")).put("snum", num).put("suid", s.uid)
				.put("suname", Feature.enc(me, "nname")).put("suhspic", Feature.enc(me, "hsmall")).put("stime", t));
		return OK;
	}

	/** a short video as the app reads it (vid, uid, uname, hspic, ...), put into j */
	private static JSONObject video(Session s, JSONObject v, JSONObject j) throws Exception {
		long vid = v.optLong("vid");
		JSONObject u = Feature.user(s, v.optLong("uid"));
		return j.put("vid", vid).put("uid", v.optLong("uid")).put("uname", Feature.enc(u, "nname")).put("hspic", Feature.enc(u, "hsmall"))
				.put("income", u == null ? 0 : u.optInt("income")).put("vcoverpic", Feature.enc(v, "vcoverpic")).put("vurl", Feature.enc(v, "vurl"))
				.put("vsec", v.optInt("vsec")).put("desc", Feature.enc(v, "desc")).put("length", v.optInt("length")).put("width", v.optInt("width"))
				.put("thumbs", likes(s, vid)).put("reply", Feature.count(s, "video_replies", r -> r.optLong("vid") == vid))
				.put("reward", v.optInt("reward")).put("is_replied", v.optInt("is_replied", 1)).put("is_top", like(s, vid) == null ? 0 : 1)
				.put("ctime", v.optLong("ctime"));
	}

	private static long reply(Session s, long vid, String text, int reward) throws Exception {
		return Feature.insert(s, "video_replies", "reply_id").put("vid", vid).put("uid", s.uid).put("content", text).put("is_reward", reward)
				.getLong("reply_id");
	}

	private static int likes(Session s, long vid) {
		return Feature.count(s, "video_likes", l -> l.optLong("vid") == vid);
	}

	private static JSONObject like(Session s, long vid) {
		for (JSONObject l : s.server.store.table("video_likes")) if (l.optLong("vid") == vid && l.optLong("uid") == s.uid) return l;
		return null;
	}
}
