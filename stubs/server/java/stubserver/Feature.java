// Stub server (stand-in for the backend): helpers shared by the feature handlers (filtering, counting, inserting, money holds).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;

/** Stub server (stand-in for the backend): helpers shared by the reservation, event, zone, video and ranking handlers. */
final class Feature {
	static final int NOT_ENOUGH = 20069, SELECTED = 20073;

	private Feature() {
	}

	static JSONObject user(Session s, long uid) {
		return s.server.store.find("users", "uid", uid);
	}

	/** rows of a table that pass the test, highest first by the given key (later rows first among equals) */
	static List<JSONObject> rows(Session s, String table, Predicate<JSONObject> test, String timeKey) {
		List<JSONObject> out = new ArrayList<JSONObject>(), t = s.server.store.table(table);
		for (int i = t.size() - 1; i >= 0; i--) if (test.test(t.get(i))) out.add(t.get(i));
		out.sort(Comparator.comparingLong((JSONObject r) -> -r.optLong(timeKey)));
		return out;
	}

	static int count(Session s, String table, Predicate<JSONObject> test) {
		int n = 0;
		for (JSONObject r : s.server.store.table(table)) if (test.test(r)) n++;
		return n;
	}

	/** a new row with the next id of the table, already stored */
	static JSONObject insert(Session s, String table, String idKey) throws Exception {
		Store st = s.server.store;
		JSONObject r = new JSONObject().put(idKey, st.nextId(table, idKey)).put("ctime", CoreHandler.now());
		st.table(table).add(r);
		return r;
	}

	/** takes money out of a payer's balance and keeps it until settle or refund */
	static void hold(JSONObject payer, int money) throws Exception {
		CoreHandler.add(payer, "balance", -money);
		if (payer.optInt("cash") > payer.optInt("balance")) payer.put("cash", Math.max(0, payer.optInt("balance")));
	}

	static void refund(JSONObject payer, int money) throws Exception {
		CoreHandler.add(payer, "balance", money);
	}

	/** pays held money on to the earner, booked as the core books every spend */
	static void settle(Session s, JSONObject payer, JSONObject earner, int money, String kind) throws Exception {
		refund(payer, money);
		CoreHandler.spend(s.server.store, payer, earner, money, kind);
	}

	static String enc(JSONObject row, String key) {
		return Store.enc(row == null ? "" : row.optString(key));
	}
}
