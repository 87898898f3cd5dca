// Stub server (stand-in for the backend): in-memory tables of JSON rows seeded from data/*.json.
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();

	public static Store load(File dataDir) {
		Store st = new Store();
		File[] files = dataDir == null ? null : dataDir.listFiles();
		if (files == null) return st;
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (!f.getName().endsWith(".json")) continue;
			try {
				JSONObject o = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				for (Iterator<String> it = o.keys(); it.hasNext();) {
					String name = it.next();
					JSONArray rows = o.optJSONArray(name);
					if (rows == null) continue;
					List<JSONObject> t = st.table(name);
					for (int i = 0; i < rows.length(); i++) t.add(rows.getJSONObject(i));
				}
			} catch (Exception e) {
				throw new RuntimeException("bad data file " + f, e);
			}
		}
		return st;
	}

	/** live list, created empty if absent */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = java.util.Collections.synchronizedList(new ArrayList<JSONObject>());
			tables.put(name, t);
		}
		return t;
	}

	/** first row whose key equals value (numbers compared as long), or null */
	public synchronized JSONObject find(String table, String key, Object value) {
		for (JSONObject r : table(table)) {
			if (same(r.opt(key), value)) return r;
		}
		return null;
	}

	/** replaces text in every string value of every row, nested ones included */
	public synchronized void replaceText(String from, String to) {
		for (List<JSONObject> t : tables.values()) for (JSONObject r : t) replaceText(r, from, to);
	}

	private static Object replaceText(Object v, String from, String to) {
		try {
			if (v instanceof String) return ((String) v).replace(from, to);
			if (v instanceof JSONObject) {
				JSONObject o = (JSONObject) v;
				for (Iterator<String> it = o.keys(); it.hasNext();) {
					String k = it.next();
					o.put(k, replaceText(o.get(k), from, to));
				}
			} else if (v instanceof JSONArray) {
				JSONArray a = (JSONArray) v;
				for (int i = 0; i < a.length(); i++) a.put(i, replaceText(a.get(i), from, to));
			}
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		return v;
	}

	/** 1 + max of key over rows */
	public synchronized long nextId(String table, String key) {
		long max = 0;
		for (JSONObject r : table(table)) max = Math.max(max, r.optLong(key, 0));
		return max + 1;
	}

	static boolean same(Object a, Object b) {
		if (a == null || b == null || a == JSONObject.NULL) return false;
		if (a instanceof Number && b instanceof Number) return ((Number) a).longValue() == ((Number) b).longValue();
		if (a instanceof Number || b instanceof Number) {
			try {
				return Long.parseLong(String.valueOf(a)) == Long.parseLong(String.valueOf(b));
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return String.valueOf(a).equals(String.valueOf(b));
	}

	/** Base64 of the UTF-8 bytes, as TextLogic.onEncode */
	public static String enc(String plain) {
		if (plain == null) return "";
		return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
	}

	/** inverse of enc; a value that is not Base64 comes back unchanged */
	public static String dec(String b64) {
		if (b64 == null || b64.isEmpty()) return "";
		try {
			return new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return b64;
		}
	}
}
