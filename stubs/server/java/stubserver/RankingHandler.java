// Stub server (stand-in for the backend): rankings (163) and recommended anchors (121).
package stubserver;

import static stubserver.CoreHandler.OK;
import static stubserver.CoreHandler.card;
import static stubserver.CoreHandler.page;
import static stubserver.CoreHandler.result;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stub server (stand-in for the backend): rankings (163) from the users' stored week/month recharge (wealth) and income (charm),
 * and recommended anchors (121) from "recommends": cid (recommend class), uid.
 */
public class RankingHandler implements Handler {
	private static final String[] KEYS = { null, "wrecharge", "mrecharge", "wincome", "mincome" };

	public RankingHandler() {
	}

	public boolean handle(Session s, int code, JSONObject q) throws Exception {
		Store st = s.server.store;
		if (code == 163) {
			int type = q.optInt("ranking_type");
			JSONArray a = new JSONArray();
			if (type >= 1 && type <= 4) {
				String key = KEYS[type];
				for (JSONObject u : Feature.rows(s, "users", u -> u.optLong(key) > 0, key))
					a.put(new JSONObject().put("uid", u.optLong("uid")).put("uname", Feature.enc(u, "nname")).put("uhspic", Feature.enc(u, "hsmall"))
							.put("umood", Feature.enc(u, "umood")).put("total_recharge", u.optInt("recharge")).put("total_income", u.optInt("income"))
							.put("wrecharge", u.optInt("wrecharge")).put("mrecharge", u.optInt("mrecharge")).put("wincome", u.optInt("wincome"))
							.put("mincome", u.optInt("mincome")));
			}
			s.reply(163, result(OK).put("ranking_type", type).put("ranking_info_list", a));
			return true;
		}
		if (code == 121) {
			List<JSONObject> anchors = new ArrayList<JSONObject>();
			for (JSONObject r : st.table("recommends")) {
				JSONObject u = r.optLong("cid") == q.optLong("cid") ? Feature.user(s, r.optLong("uid")) : null;
				if (u != null && u.optInt("is_consultant") == 1) anchors.add(u);
			}
			anchors.sort(Comparator.comparingLong((JSONObject u) -> -u.optLong("income")));
			s.reply(121, page(q, anchors, "user_info_list", u -> card(st, u)).put("cid", q.optLong("cid")));
			return true;
		}
		return false;
	}
}
