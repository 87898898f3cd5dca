// Stub server (stand-in for the backend): account, profile, anchors, gifts, wallet, messages and call codes.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows keep plain text; every "(enc)" field is decoded on the way in and encoded on the way out.
 */
class CoreHandler implements Handler {
	/** codes served without a login */
	static final Set<Integer> OPEN = new HashSet<Integer>(Arrays.asList(1, 10, 11, 12, 13, 100, 102));
	static final int OK = 0, FAIL = 20000, WRONG_PASSWORD = 20023, OFFLINE = 20027, NO_USER = 20036, NO_DATA = 20047, PHONE_USED = 20062,
			PHONE_UNKNOWN = 20063, CODE_WRONG = 20064, CODE_EXPIRED = 20065, USED = 20068;
	static final int VIDEO_UDP_PORT = 36520, VOICE_UDP_PORT = 36521, CHARGE_SECONDS = 60, SMS_SECONDS = 600;
	/** the first billing period is asked once both call screens are open (they open on 97), then one each CHARGE_SECONDS */
	static final int FIRST_CHARGE_SECONDS = 2;

	private final Random random = new Random();
	/** calls by each party's uid */
	private final Map<Long, Call> calls = new HashMap<Long, Call>();

	interface Row {
		JSONObject map(JSONObject row) throws Exception;
	}

	static class Call {
		long inviter, receiver;
		boolean connected, due;
		ScheduledFuture<?> tick;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public boolean handle(Session s, int code, JSONObject q) throws Exception {
		Store st = s.server.store;
		JSONObject me = st.find("users", "uid", s.uid);
		switch (code) {
		case 1:
			s.reply(1, new JSONObject());
			return true;
		case 10: {
			JSONObject c = config(st);
			boolean old = q.optInt("app_version") < c.optInt("min_app_version");
			s.reply(10, result(old ? FAIL : OK).put("logic_server_ip", Store.enc(s.server.host)).put("logic_server_port", StubServer.LOGIC_PORT)
					.put("notice_msg", Store.enc(old ? c.optString("update_notice") : c.optString("notice_msg")))
					.put("wechat_client_id", Store.enc(c.optString("wechat_client_id")))
					.put("wechat_client_secret", Store.enc(c.optString("wechat_client_secret")))
					.put("tencent_client_id", Store.enc(c.optString("tencent_client_id")))
					.put("tencent_client_secret", Store.enc(c.optString("tencent_client_secret"))));
			return true;
		}
		case 11:
		case 103: {
			String phone = dec(q, "mobile_phone");
			if (phone.isEmpty()) {
				s.reply(code, result(FAIL));
				return true;
			}
			String sms = String.format("%06d", random.nextInt(1000000));
			JSONObject row = st.find("sms_codes", "phone", phone);
			if (row == null) st.table("sms_codes").add(row = new JSONObject().put("phone", phone));
			row.put("code", sms).put("ctime", now());
			// The verify code is printed to standard output instead of being sent to the phone as
			// a text message, so whoever drives a run reads the code from the server log.
			System.out.println("[SMS stand-in] to " + phone + ": verify code " + sms);
			s.reply(code, result(OK));
			return true;
		}
		case 12: {
			String phone = dec(q, "mobile_phone");
			int r = st.find("users", "phone", phone) != null ? PHONE_USED : checkCode(st, phone, dec(q, "verify_code"));
			if (r == OK) {
				JSONObject u = newUser(st, phone, dec(q, "password"), "");
				u.put("nname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
			}
			s.reply(12, result(r));
			return true;
		}
		case 13: {
			String phone = dec(q, "mobile_phone");
			JSONObject u = st.find("users", "phone", phone);
			int r = u == null ? PHONE_UNKNOWN : checkCode(st, phone, dec(q, "verify_code"));
			if (r == OK) u.put("password", dec(q, "password"));
			s.reply(13, result(r));
			return true;
		}
		case 100:
		case 102:
			login(s, code, q);
			return true;
		case 96: {
			JSONObject v = max(st.table("versions"), "version");
			if (v == null) s.reply(96, result(NO_DATA));
			else s.reply(96, result(OK).put("last_version", v.getInt("version")).put("version_notice", Store.enc(v.optString("notice")))
					.put("last_version_url", Store.enc(httpBase(s) + "/update/" + v.optString("file"))));
			return true;
		}
		case 104:
		case 105: {
			String phone = dec(q, "mobile_phone");
			JSONObject other = st.find("users", "phone", phone);
			int r = other != null && other != me ? PHONE_USED
					: code == 105 && !me.optString("password").equals(dec(q, "password")) ? WRONG_PASSWORD : checkCode(st, phone, dec(q, "verify_code"));
			if (r == OK) {
				me.put("phone", phone);
				if (code == 104) me.put("password", dec(q, "password"));
			}
			s.reply(code, result(r));
			return true;
		}
		case 106: {
			boolean ok = me.optString("password").equals(dec(q, "old_passwd"));
			if (ok) me.put("password", dec(q, "new_passwd"));
			s.reply(106, result(ok ? OK : WRONG_PASSWORD));
			return true;
		}
		case 107: {
			JSONArray a = new JSONArray();
			for (JSONObject c : st.table("gift_classes")) a.put(new JSONObject().put("cid", c.getInt("cid")));
			s.reply(107, result(OK).put("class_info_list", a));
			return true;
		}
		case 108: {
			List<JSONObject> gifts = new ArrayList<JSONObject>();
			for (JSONObject g : where(st, "gifts", "cid", q.optLong("cid")))
				gifts.add(new JSONObject().put("gid", g.getInt("gid")).put("gname", Store.enc(g.optString("gname"))).put("price", g.optInt("price"))
						.put("pic_url", Store.enc(g.optString("pic_url"))));
			packets(s, 108, new JSONObject().put("cid", q.optInt("cid")), "gift_info_list", gifts);
			return true;
		}
		case 109:
			me.put("push_type", q.optInt("push_type"));
			s.reply(109, result(OK));
			return true;
		case 110:
			st.table("feedback").add(new JSONObject().put("id", st.nextId("feedback", "id")).put("uid", s.uid).put("content", dec(q, "content"))
					.put("mobile_phone", dec(q, "mobile_phone")).put("model", dec(q, "mobile_phone_model")).put("os", dec(q, "os_model"))
					.put("ctime", now()));
			s.reply(110, result(OK));
			return true;
		case 111:
			updateProfile(me, q);
			s.reply(111, result(OK).put("type", q.optInt("type")));
			return true;
		case 112: {
			boolean first = where(st, "photos", "uid", s.uid).isEmpty();
			long id = st.nextId("photos", "pic_id");
			st.table("photos").add(new JSONObject().put("pic_id", id).put("uid", s.uid).put("small_pic", dec(q, "small_pic"))
					.put("big_pic", dec(q, "big_pic")).put("is_cover", first ? 1 : 0));
			s.reply(112, result(OK).put("pic_id", id));
			return true;
		}
		case 113: {
			List<JSONObject> mine = where(st, "photos", "uid", s.uid);
			JSONObject p = first(mine, "pic_id", q.optLong("pic_id"));
			if (p != null) for (JSONObject x : mine) x.put("is_cover", x == p ? 1 : 0);
			s.reply(113, result(p == null ? NO_DATA : OK).put("pic_id", q.optLong("pic_id")));
			return true;
		}
		case 114: {
			List<JSONObject> mine = where(st, "photos", "uid", s.uid);
			JSONObject p = first(mine, "pic_id", q.optLong("pic_id"));
			if (p != null) {
				st.table("photos").remove(p);
				mine.remove(p);
				if (p.optInt("is_cover") == 1 && !mine.isEmpty()) mine.get(0).put("is_cover", 1);
			}
			JSONObject cover = first(mine, "is_cover", 1);
			s.reply(114, result(p == null ? NO_DATA : OK).put("del_pic_id", q.optLong("pic_id")).put("cover_pic_id", cover == null ? 0 : cover.getLong("pic_id")));
			return true;
		}
		case 115:
			s.reply(115, userInfo(st, s.uid, q.optLong("user_id")));
			return true;
		case 116: {
			JSONArray a = new JSONArray();
			List<JSONObject> pics = where(st, "photos", "uid", q.optLong("user_id"));
			pics.sort(Comparator.comparingInt(p -> -p.optInt("is_cover")));
			for (JSONObject p : pics)
				a.put(new JSONObject().put("pic_id", p.getLong("pic_id")).put("is_cover", p.optInt("is_cover"))
						.put("small_pic", Store.enc(p.optString("small_pic"))).put("big_pic", Store.enc(p.optString("big_pic"))));
			s.reply(116, new JSONObject().put("user_id", q.optLong("user_id")).put("pic_info_list", a));
			return true;
		}
		case 117: {
			List<JSONObject> levels = where(st, "levels", "type", q.optInt("type"));
			levels.sort(Comparator.comparingLong(l -> l.optLong("value")));
			JSONArray a = new JSONArray();
			for (JSONObject l : levels) a.put(new JSONObject().put("level", l.getInt("level")).put("value", l.getLong("value")));
			s.reply(117, new JSONObject().put("type", q.optInt("type")).put("level_info_list", a));
			return true;
		}
		case 118: {
			int money = q.optInt("deal_money");
			boolean pending = false;
			for (JSONObject c : where(st, "cashouts", "uid", s.uid)) pending |= c.optInt("status") == 0;
			int r = pending ? USED : money <= 0 || money > me.optInt("cash") || money > me.optInt("balance") ? FAIL : OK;
			if (r == OK) {
				add(me, "balance", -money);
				add(me, "cash", -money);
				st.table("cashouts").add(new JSONObject().put("id", st.nextId("cashouts", "id")).put("uid", s.uid).put("deal_money", money)
						.put("receive_account", dec(q, "receive_account")).put("receive_name", dec(q, "receive_name")).put("status", 0)
						.put("create_time", now()));
			}
			s.reply(118, result(r));
			return true;
		}
		case 119: {
			JSONObject c = max(where(st, "cashouts", "uid", s.uid), "id");
			if (c == null) s.reply(119, result(NO_DATA));
			else s.reply(119, result(OK).put("deal_money", c.optInt("deal_money")).put("receive_account", Store.enc(c.optString("receive_account")))
					.put("receive_name", Store.enc(c.optString("receive_name"))).put("status", c.optInt("status"))
					.put("create_time", c.optLong("create_time")));
			return true;
		}
		case 122: {
			List<JSONObject> anchors = where(st, "users", "is_consultant", 1);
			anchors.sort(Comparator.comparingLong(u -> -u.optLong("income")));
			s.reply(122, page(q, anchors, "user_info_list", u -> card(st, u)));
			return true;
		}
		case 123: {
			JSONArray a = new JSONArray();
			for (JSONObject b : st.table("banners"))
				a.put(new JSONObject().put("ad_preview_pic", Store.enc(b.optString("pic"))).put("ad_title", Store.enc(b.optString("title")))
						.put("ad_url", Store.enc(b.optString("url"))));
			s.reply(123, result(OK).put("advertisement_list", a));
			return true;
		}
		case 124: {
			long cid = q.optLong("consultant_id");
			JSONObject f = follow(st, s.uid, cid);
			boolean exists = st.find("users", "uid", cid) != null;
			if (q.optInt("add_flag") == 1 && f == null && exists && cid != s.uid)
				st.table("follows").add(new JSONObject().put("uid", s.uid).put("cid", cid).put("ctime", now()));
			if (q.optInt("add_flag") == 2 && f != null) st.table("follows").remove(f);
			s.reply(124, result(exists ? OK : NO_USER));
			return true;
		}
		case 125: {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject f : where(st, "follows", "uid", q.optLong("user_id"))) {
				JSONObject u = st.find("users", "uid", f.optLong("cid"));
				if (u != null) list.add(u);
			}
			s.reply(125, page(q, list, "user_info_list", u -> card(st, u)).put("user_id", q.optLong("user_id")));
			return true;
		}
		case 126: {
			String key = dec(q, "key").trim();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject u : where(st, "users", "is_consultant", 1))
				if (!key.isEmpty() && (u.optString("nname").contains(key) || String.valueOf(u.optLong("uid")).equals(key))) list.add(u);
			s.reply(126, page(q, list, "user_info_list", u -> card(st, u)));
			return true;
		}
		case 139: {
			int n = 0;
			for (JSONObject g : where(st, "gift_logs", "ruid", s.uid)) n += g.optInt("read") == 0 ? 1 : 0;
			s.reply(139, result(OK).put("unread_num", n));
			return true;
		}
		case 140: {
			List<JSONObject> logs = where(st, "gift_logs", "ruid", s.uid);
			logs.sort(Comparator.comparingLong(g -> -g.optLong("stime")));
			s.reply(140, page(q, logs, "gift_info_list", g -> {
				g.put("read", 1);
				JSONObject gift = st.find("gifts", "gid", g.optLong("gid")), su = st.find("users", "uid", g.optLong("suid"));
				return new JSONObject().put("gid", g.optLong("gid")).put("gname", Store.enc(gift == null ? "" : gift.optString("gname")))
						.put("gprice", gift == null ? 0 : gift.optInt("price")).put("gpic", Store.enc(gift == null ? "" : gift.optString("pic_url")))
						.put("snum", g.optInt("snum")).put("suid", g.optLong("suid")).put("suname", Store.enc(su == null ? "" : su.optString("nname")))
						.put("suhspic", Store.enc(su == null ? "" : su.optString("hsmall"))).put("stime", g.optLong("stime"));
			}));
			return true;
		}
		case 142: {
			JSONArray tags = new JSONArray(), in = q.optJSONArray("tag_info_list");
			for (int i = 0; in != null && i < in.length(); i++) tags.put(Store.dec(in.getJSONObject(i).optString("tag_name")));
			st.table("applications").add(new JSONObject().put("id", st.nextId("applications", "id")).put("uid", s.uid)
					.put("mobile_phone", dec(q, "mobile_phone")).put("qq_number", dec(q, "qq_number")).put("remark", dec(q, "remark"))
					.put("verify_video_url", dec(q, "verify_video_url")).put("tags", tags).put("status", 0).put("ctime", now()));
			s.reply(142, result(OK));
			return true;
		}
		case 143: {
			JSONObject a = max(where(st, "applications", "uid", s.uid), "id");
			s.reply(143, a == null ? result(NO_DATA) : result(OK).put("status", a.optInt("status")));
			return true;
		}
		case 144:
		case 146:
		case 148:
		case 150:
		case 152:
		case 154:
		case 165:
			call(s, code, q, me);
			return true;
		case 173: {
			int n = 0;
			for (JSONObject m : where(st, "messages", "receiver", s.uid)) n += m.optInt("read") == 0 ? 1 : 0;
			s.reply(173, result(OK).put("unread_num", n));
			return true;
		}
		case 174: {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : where(st, "messages", "receiver", s.uid)) {
				if (m.optInt("read") != 0) continue;
				m.put("read", 1);
				JSONObject su = st.find("users", "uid", m.optLong("sender"));
				list.add(new JSONObject().put("sender", m.optLong("sender")).put("type", m.optInt("type"))
						.put("sname", Store.enc(su == null ? "" : su.optString("nname"))).put("shpic", Store.enc(su == null ? "" : su.optString("hsmall")))
						.put("scontent", Store.enc(m.optString("content"))).put("stime", m.optLong("stime")));
			}
			packets(s, 174, result(OK), "unread_msg_list", list);
			return true;
		}
		case 176: {
			long cid = q.optLong("consultant_id");
			boolean exists = st.find("users", "uid", cid) != null;
			if (exists) st.table("reports").add(new JSONObject().put("id", st.nextId("reports", "id")).put("uid", s.uid).put("consultant_id", cid)
					.put("report_type", dec(q, "report_type")).put("content", dec(q, "content")).put("ctime", now()));
			s.reply(176, result(exists ? OK : NO_USER));
			return true;
		}
		case 184:
			me.put("login_city", dec(q, "login_city"));
			s.reply(184, result(OK));
			return true;
		case 200: {
			long to = q.optLong("receiver_id");
			boolean exists = st.find("users", "uid", to) != null && to != s.uid;
			if (exists) {
				st.table("messages").add(new JSONObject().put("id", st.nextId("messages", "id")).put("sender", s.uid).put("receiver", to)
						.put("type", q.optInt("type")).put("content", dec(q, "content")).put("stime", now()).put("read", 0));
			}
			s.reply(200, result(exists ? OK : NO_USER).put("client_flag", q.optInt("client_flag")));
			if (exists) s.server.push(to, 175, new JSONObject().put("sender", s.uid));
			return true;
		}
		case 218:
		case 219: {
			long cid = q.optLong("consultant_id");
			JSONObject anchor = st.find("users", "uid", cid);
			boolean had = code == 218 && privileged(st, s.uid, cid);
			int money = code == 218 ? (anchor == null ? 0 : anchor.optInt("privilege_price")) : q.optInt("money");
			int r = anchor == null || anchor.optInt("is_consultant") != 1 ? NO_USER : had ? OK : (code == 219 && money <= 0) || money > me.optInt("balance") ? FAIL : OK;
			if (r == OK && !had) {
				spend(st, me, anchor, money, code == 218 ? "privilege" : "red_envelope");
				if (code == 218) st.table("privileges").add(new JSONObject().put("uid", s.uid).put("cid", cid).put("ctime", now()));
			}
			JSONObject rsp = result(r).put("consultant_id", cid);
			s.reply(code, code == 219 ? rsp.put("money", money) : rsp);
			return true;
		}
		case 220: {
			long cid = q.optLong("consultant_id"), money = 0;
			for (JSONObject c : where(st, "consumes", "uid", s.uid)) money += c.optLong("cid") == cid ? c.optLong("money") : 0;
			s.reply(220, result(OK).put("consultant_id", cid).put("is_privileged", privileged(st, s.uid, cid) ? 1 : 0).put("money", money));
			return true;
		}
		case 222: {
			List<JSONObject> fans = new ArrayList<JSONObject>();
			for (JSONObject f : where(st, "follows", "cid", q.optLong("user_id"))) {
				JSONObject u = st.find("users", "uid", f.optLong("uid"));
				if (u != null)
					fans.add(new JSONObject().put("uid", u.getLong("uid")).put("uname", Store.enc(u.optString("nname")))
							.put("hspic", Store.enc(u.optString("hsmall"))).put("login_city", Store.enc(u.optString("login_city"))));
			}
			packets(s, 222, new JSONObject().put("user_id", q.optLong("user_id")), "user_info_list", fans);
			return true;
		}
		default:
			return false;
		}
	}

	// ---- login ----

	private void login(Session s, int code, JSONObject q) throws Exception {
		Store st = s.server.store;
		JSONObject u;
		int r = OK;
		String msg = "";
		if (code == 100) {
			u = st.find("users", "phone", dec(q, "user_login_account"));
			if (u == null || u.optString("phone").isEmpty()) {
				r = NO_USER;
				msg = "该手机号尚未注册";
			} else if (!u.optString("password").equals(q.optString("password"))) {
				r = WRONG_PASSWORD;
				msg = "账号或密码错误";
			}
		} else {
			String account = dec(q, "third_party_account");
			int type = q.optInt("third_party_type");
			u = account.isEmpty() ? null : st.find("users", "openid", type + ":" + account);
			if (account.isEmpty() || dec(q, "access_token").isEmpty() || (type != 200 && type != 300)) {
				r = FAIL;
				msg = "第三方登录失败";
			} else if (u == null) u = newUser(st, "", "", type + ":" + account);
		}
		if (r != OK) {
			s.reply(100, result(r).put("rsp_message", Store.enc(msg)));
			return;
		}
		long uid = u.getLong("uid");
		Session old = s.server.sessions.put(uid, s);
		if (old != null && old != s) {
			old.reply(99, new JSONObject().put("kick_type", 1));
			old.close();
			gone(old);
		}
		s.uid = uid;
		u.put("last_login", now());
		s.reply(100, result(OK).put("system_time", now()).put("user_id", uid).put("nick_name", Store.enc(u.optString("nname")))
				.put("head_small_pic", Store.enc(u.optString("hsmall"))).put("head_big_pic", Store.enc(u.optString("hbig")))
				.put("verify_phone", Store.enc(u.optString("phone"))));
	}

	private JSONObject newUser(Store st, String phone, String password, String openid) throws Exception {
		JSONObject u = new JSONObject().put("uid", st.nextId("users", "uid")).put("phone", phone).put("password", password).put("openid", openid);
		for (String k : new String[] { "nname", "hsmall", "hbig", "coverpic", "umood", "province", "city", "login_city", "birthday", "stature", "bwh",
				"blood", "nation", "job", "school" })
			u.put(k, "");
		for (String k : new String[] { "usex", "balance", "cash", "recharge", "income", "is_consultant", "price", "privilege_price", "wrecharge",
				"mrecharge", "wincome", "mincome" })
			u.put(k, 0);
		u.put("push_type", 1).put("tags", new JSONArray());
		st.table("users").add(u);
		return u;
	}

	private int checkCode(Store st, String phone, String code) throws Exception {
		JSONObject row = st.find("sms_codes", "phone", phone);
		if (row == null || !row.optString("code").equals(code)) return CODE_WRONG;
		if (now() - row.optLong("ctime") > SMS_SECONDS) return CODE_EXPIRED;
		st.table("sms_codes").remove(row);
		return OK;
	}

	// ---- profile ----

	/** 111 types that set one text field: type -> { request key, row key } */
	private static final String[][] PROFILE_TEXT = { null, null, { "nick_name", "nname" }, null, { "user_mood", "umood" }, null,
			{ "birthday", "birthday" }, { "stature", "stature" }, { "bwh", "bwh" }, { "blood", "blood" }, { "nation", "nation" } };

	private void updateProfile(JSONObject me, JSONObject q) throws Exception {
		int type = q.optInt("type");
		if (type == 1) me.put("hsmall", dec(q, "head_small_pic")).put("hbig", dec(q, "head_big_pic"));
		else if (type == 3) me.put("usex", q.optInt("user_sex"));
		else if (type == 5) me.put("province", dec(q, "province")).put("city", dec(q, "city"));
		else if (type == 11) me.put(q.has("school") ? "school" : "job", dec(q, q.has("school") ? "school" : "job"));
		else if (type > 0 && type < PROFILE_TEXT.length && PROFILE_TEXT[type] != null) me.put(PROFILE_TEXT[type][1], dec(q, PROFILE_TEXT[type][0]));
	}

	private JSONObject userInfo(Store st, long self, long uid) throws Exception {
		JSONObject u = st.find("users", "uid", uid);
		if (u == null) return result(NO_USER).put("user_id", uid);
		JSONObject r = result(OK).put("user_id", uid);
		for (String[] kv : new String[][] { { "hsmall", "hsmall" }, { "hbig", "hbig" }, { "nname", "nname" }, { "umood", "umood" },
				{ "province", "province" }, { "city", "city" }, { "birthday", "birthday" }, { "stature", "stature" }, { "bwh", "bwh" },
				{ "blood", "blood" }, { "nation", "nation" }, { "job", "job" }, { "school", "school" }, { "last_login_city", "login_city" } })
			r.put(kv[0], Store.enc(u.optString(kv[1])));
		for (String k : new String[] { "usex", "income", "is_consultant", "recharge" }) r.put(k, u.optInt(k));
		if (uid == self) for (String k : new String[] { "balance", "cash", "push_type" }) r.put(k, u.optInt(k));
		r.put("follower", where(st, "follows", "cid", uid).size()).put("bookmark_num", where(st, "follows", "uid", uid).size())
				.put("is_bookmark", follow(st, self, uid) == null ? 0 : 1).put("tag_info_list", tags(u));
		return r;
	}

	/** a user card: the user fields that profiles and lists read */
	static JSONObject card(Store st, JSONObject u) throws Exception {
		return new JSONObject().put("uid", u.optLong("uid")).put("uname", Store.enc(u.optString("nname"))).put("hspic", Store.enc(u.optString("hsmall")))
				.put("hbpic", Store.enc(u.optString("hbig"))).put("mood", Store.enc(u.optString("umood")))
				.put("coverpic", Store.enc(u.optString("coverpic"))).put("fsum", where(st, "follows", "cid", u.optLong("uid")).size())
				.put("income", u.optInt("income")).put("login_city", Store.enc(u.optString("login_city"))).put("tag_info_list", tags(u));
	}

	static JSONArray tags(JSONObject u) throws Exception {
		JSONArray a = new JSONArray(), t = u.optJSONArray("tags");
		for (int i = 0; t != null && i < t.length(); i++) a.put(new JSONObject().put("tname", Store.enc(t.optString(i))));
		return a;
	}

	// ---- wallet ----

	private static boolean privileged(Store st, long uid, long cid) {
		for (JSONObject p : where(st, "privileges", "uid", uid)) if (p.optLong("cid") == cid) return true;
		return false;
	}

	/** moves money from a user's balance to an anchor's income and withdrawable cash */
	static void spend(Store st, JSONObject payer, JSONObject anchor, int money, String kind) throws Exception {
		add(payer, "balance", -money);
		if (payer.optInt("cash") > payer.optInt("balance")) payer.put("cash", Math.max(0, payer.optInt("balance")));
		for (String k : new String[] { "balance", "cash", "income", "wincome", "mincome" }) add(anchor, k, money);
		st.table("consumes").add(new JSONObject().put("uid", payer.optLong("uid")).put("cid", anchor.optLong("uid")).put("money", money).put("kind", kind)
				.put("ctime", now()));
	}

	static void add(JSONObject row, String key, long delta) throws Exception {
		row.put(key, row.optLong(key) + delta);
	}

	// ---- calls ----

	private void call(Session s, int code, JSONObject q, JSONObject me) throws Exception {
		StubServer sv = s.server;
		long peer = q.optLong("receiver_id");
		Call c = calls.get(s.uid);
		int r = OK;
		switch (code) {
		case 144: {
			JSONObject callee = sv.store.find("users", "uid", peer);
			r = callee == null || peer == s.uid ? NO_USER : sv.online(peer) == null ? OFFLINE : c != null || calls.containsKey(peer) ? FAIL : OK;
			if (r == OK) {
				c = new Call();
				c.inviter = s.uid;
				c.receiver = peer;
				calls.put(s.uid, c);
				calls.put(peer, c);
			}
			s.reply(144, result(r).put("receiver_id", peer));
			if (r == OK) sv.push(peer, 145, sender(me).put("chat_type", q.optInt("chat_type")));
			return;
		}
		case 146:
			r = c == null || c.connected || c.receiver != s.uid || c.inviter != peer ? NO_DATA : OK;
			s.reply(146, result(r).put("receiver_id", peer));
			if (r != OK) return;
			c.connected = true;
			sv.push(peer, 147, sender(me));
			JSONObject media = new JSONObject().put("video_addr", Store.enc(sv.host + ":" + VIDEO_UDP_PORT))
					.put("voice_addr", Store.enc(sv.host + ":" + VOICE_UDP_PORT));
			sv.push(c.inviter, 97, media);
			sv.push(c.receiver, 97, media);
			Call call = c;
			c.tick = sv.timer.scheduleAtFixedRate(() -> {
				synchronized (sv.store) {
					try {
						tick(sv, call);
					} catch (Exception e) {
						System.out.println("stub server: charge tick " + e);
					}
				}
			}, FIRST_CHARGE_SECONDS, CHARGE_SECONDS, TimeUnit.SECONDS);
			return;
		case 148:
		case 150:
		case 152:
			if (c != null && (c.inviter == peer || c.receiver == peer)) end(c);
			else r = NO_DATA;
			s.reply(code, result(r).put("receiver_id", peer));
			if (code == 152) sv.push(peer, 153, new JSONObject().put("reason", q.optInt("reason")).put("sender_id", s.uid));
			else if (r == OK) sv.push(peer, code + 1, sender(me));
			return;
		case 154:
			me.put("online_status", q.optInt("status"));
			s.reply(154, result(OK));
			return;
		default: // 165: the callee agrees to the charge the last tick asked for
			if (c != null && c.due && c.receiver == s.uid && c.inviter == q.optLong("inviter_uid")) {
				c.due = false;
				JSONObject caller = sv.store.find("users", "uid", c.inviter), callee = sv.store.find("users", "uid", c.receiver);
				int price = callee.optInt("price");
				if (caller.optInt("balance") >= price) spend(sv.store, caller, callee, price, "call");
			}
			s.reply(165, result(OK));
		}
	}

	/** one billing period: ask the callee to agree to the charge, or end the call when the caller cannot pay */
	private void tick(StubServer sv, Call c) throws Exception {
		if (calls.get(c.inviter) != c) return;
		JSONObject caller = sv.store.find("users", "uid", c.inviter), callee = sv.store.find("users", "uid", c.receiver);
		int price = callee.optInt("price");
		if (price <= 0) return;
		JSONObject j = new JSONObject().put("inviter_uid", c.inviter).put("receiver_uid", c.receiver);
		if (caller.optInt("balance") < price) {
			end(c);
			j.put("reason", 2);
			sv.push(c.inviter, 166, j);
			sv.push(c.receiver, 166, j);
		} else {
			c.due = true;
			j.put("remaining_money", caller.optInt("balance"));
			sv.push(c.inviter, 164, j);
			sv.push(c.receiver, 164, j);
		}
	}

	private void end(Call c) {
		calls.remove(c.inviter, c);
		calls.remove(c.receiver, c);
		if (c.tick != null) c.tick.cancel(false);
	}

	/** a logic connection went away: its calls end and the peer hears a drop */
	void gone(Session s) throws Exception {
		Call c = calls.get(s.uid);
		if (c == null) return;
		end(c);
		long peer = c.inviter == s.uid ? c.receiver : c.inviter;
		s.server.push(peer, 153, new JSONObject().put("reason", 4).put("sender_id", s.uid));
	}

	private static JSONObject sender(JSONObject me) throws Exception {
		return new JSONObject().put("sender_id", me.optLong("uid")).put("sender_name", Store.enc(me.optString("nname")))
				.put("sender_spic", Store.enc(me.optString("hsmall")));
	}

	// ---- shared helpers ----

	static JSONObject result(int r) throws Exception {
		return new JSONObject().put("result", r);
	}

	static String dec(JSONObject q, String key) {
		return Store.dec(q.optString(key, ""));
	}

	static String httpBase(Session s) {
		return "http://" + s.server.host + ":" + StubServer.HTTP_PORT;
	}

	static JSONObject config(Store st) {
		List<JSONObject> t = st.table("config");
		return t.isEmpty() ? new JSONObject() : t.get(0);
	}

	/** rows of a table whose key equals value, as a new list */
	static List<JSONObject> where(Store st, String table, String key, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : st.table(table)) if (Store.same(r.opt(key), value)) out.add(r);
		return out;
	}

	static JSONObject first(List<JSONObject> rows, String key, Object value) {
		for (JSONObject r : rows) if (Store.same(r.opt(key), value)) return r;
		return null;
	}

	static JSONObject max(List<JSONObject> rows, String key) {
		JSONObject best = null;
		for (JSONObject r : rows) if (best == null || r.optLong(key) > best.optLong(key)) best = r;
		return best;
	}

	private static JSONObject follow(Store st, long uid, long cid) {
		return first(where(st, "follows", "uid", uid), "cid", cid);
	}

	/** one page of rows from start_idx/get_num; is_finished is 1 once no more rows follow (the app then switches paging off) */
	static JSONObject page(JSONObject q, List<JSONObject> rows, String key, Row map) throws Exception {
		int start = Math.max(0, q.optInt("start_idx")), num = q.optInt("get_num", 20) > 0 ? q.optInt("get_num", 20) : 20;
		JSONArray a = new JSONArray();
		for (int i = start; i < rows.size() && i < start + num; i++) a.put(map.map(rows.get(i)));
		return result(OK).put("start_idx", start).put("is_finished", start + num < rows.size() ? 0 : 1).put(key, a);
	}

	/** a whole list in as many frames as it needs, marked with is_first_pkt / is_finish_pkt */
	static void packets(Session s, int code, JSONObject base, String key, List<JSONObject> items) throws Exception {
		int per = 30;
		for (int i = 0; i == 0 || i < items.size(); i += per) {
			JSONObject j = new JSONObject(base.toString());
			j.put(key, new JSONArray(items.subList(i, Math.min(items.size(), i + per))));
			j.put("is_first_pkt", i == 0 ? 1 : 0).put("is_finish_pkt", i + per >= items.size() ? 1 : 0);
			s.reply(code, j);
		}
	}
}
