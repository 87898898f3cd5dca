// Stub server (stand-in for the backend): the recharge channel (PCRC packets) and the push channel (length-prefixed notices).
package stubserver;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class Channels {
	private final StubServer server;
	private final Map<Long, Socket> pushed = new ConcurrentHashMap<Long, Socket>();
	private long orderSeq;

	Channels(StubServer server) {
		this.server = server;
	}

	// ---- recharge: one connection per request, one reply ----

	void serveRecharge(Socket sock) throws Exception {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		byte[] head = new byte[20];
		in.readFully(head);
		ByteBuffer h = ByteBuffer.wrap(head);
		int type = h.getShort(4) & 0xffff, len = h.getShort(8) & 0xffff;
		long uid = h.getLong(10);
		byte[] body = new byte[len - 20];
		in.readFully(body);
		String text = new String(body, StandardCharsets.UTF_8).trim();
		JSONObject req = text.isEmpty() ? new JSONObject() : new JSONObject(text);
		JSONObject rsp;
		synchronized (server.store) {
			rsp = recharge(type, uid, req);
		}
		byte[] out = rsp.toString().getBytes(StandardCharsets.UTF_8);
		ByteBuffer b = ByteBuffer.allocate(20 + out.length);
		b.put("PCRC".getBytes(StandardCharsets.US_ASCII)).putShort((short) type).putShort((short) 0).putShort((short) (20 + out.length))
				.putLong(uid).putShort((short) 0).put(out);
		OutputStream os = sock.getOutputStream();
		os.write(b.array());
		os.flush();
	}

	private JSONObject recharge(int type, long uid, JSONObject req) throws Exception {
		Store st = server.store;
		JSONObject order = st.find("orders", "pay_id", req.optString("pay_id"));
		switch (type) {
		case 1: {
			int amount = req.optInt("amount");
			if (amount <= 0 || st.find("users", "uid", uid) == null) return new JSONObject().put("result", 20000);
			String payId = "P" + System.currentTimeMillis() + "_" + (++orderSeq);
			st.table("orders").add(new JSONObject().put("pay_id", payId).put("uid", uid).put("serial", req.optString("serial")).put("amount", amount)
					.put("paid", false).put("ctime", CoreHandler.now()));
			// The Alipay merchant and notify addresses and the WeChat pay link all point at this
			// server's own host and ports, not at either payment service, so an order is paid only
			// inside this server.
			return new JSONObject().put("result", 0).put("pay_id", payId).put("alipay_merchant_ip", server.host)
					.put("alipay_merchant_port", StubServer.RECHARGE_PORT).put("alipay_notify_ip", server.host)
					.put("alipay_notify_port", StubServer.RECHARGE_PORT)
					.put("weixin_pay_url", "http://" + server.host + ":" + StubServer.HTTP_PORT + "/wxpay/" + payId);
		}
		case 2: {
			if (order == null) return new JSONObject().put("result", 20047);
			byte[] d = MessageDigest.getInstance("SHA-256").digest((order.getString("pay_id") + "&" + req.optString("need_sign"))
					.getBytes(StandardCharsets.UTF_8));
			return new JSONObject().put("result", 0).put("signed", Base64.getEncoder().encodeToString(d));
		}
		default:
			return new JSONObject().put("packet_type", 102).put("paid", order != null && order.optBoolean("paid"));
		}
	}

	boolean markPaid(String payId) {
		try {
			return credit(payId);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean credit(String payId) throws org.json.JSONException {
		synchronized (server.store) {
			JSONObject order = server.store.find("orders", "pay_id", payId);
			if (order == null) return false;
			if (!order.optBoolean("paid")) {
				order.put("paid", true);
				JSONObject u = server.store.find("users", "uid", order.optLong("uid"));
				int amount = order.optInt("amount");
				if (u != null) {
					for (String k : new String[] { "balance", "recharge", "wrecharge", "mrecharge" }) u.put(k, u.optInt(k) + amount);
				}
			}
			return true;
		}
	}

	boolean paid(String payId) {
		synchronized (server.store) {
			JSONObject order = server.store.find("orders", "pay_id", payId);
			return order != null && order.optBoolean("paid");
		}
	}

	// ---- push: the client logs in once, then only reads notices ----

	void servePush(Socket sock) throws Exception {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		JSONObject login = new JSONObject(readMessage(in));
		long uid = login.optLong("uid");
		List<String> waiting = new ArrayList<String>();
		synchronized (server.store) {
			JSONObject u = server.store.find("users", "uid", uid);
			String pw = u == null ? null : u.optString("password");
			if (u == null || !(pw.equals(login.optString("passwd")) || (pw.isEmpty() && !u.optString("openid").isEmpty()))) return;
			Socket old = pushed.put(uid, sock);
			if (old != null) StubServer.close(old);
			for (JSONObject n : new ArrayList<JSONObject>(server.store.table("push_notices"))) {
				if (n.optLong("uid") == uid) {
					waiting.add(n.getString("xml"));
					server.store.table("push_notices").remove(n);
				}
			}
		}
		for (String x : waiting) write(sock, x);
		try {
			while (true) readMessage(in);
		} catch (EOFException e) {
			// client closed
		} finally {
			pushed.remove(uid, sock);
		}
	}

	/** a notice for a user with no live logic session: sent now when the push channel is open, else kept until it opens; none with push off (109) */
	void notice(long uid, int code, JSONObject json) {
		synchronized (server.store) {
			JSONObject u = server.store.find("users", "uid", uid);
			if (u != null && u.optInt("push_type", 1) == 0) return;
		}
		String xml = "<push><message>" + xmlText(text(code)) + "</message><push_time>" + CoreHandler.now() + "</push_time><mg_t>" + code
				+ "</mg_t></push>";
		Socket s = pushed.get(uid);
		if (s != null) {
			try {
				write(s, xml);
				return;
			} catch (IOException e) {
				pushed.remove(uid, s);
			}
		}
		try {
			server.store.table("push_notices").add(new JSONObject().put("uid", uid).put("code", code).put("xml", xml));
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String text(int code) {
		switch (code) {
		case 175:
			return "你有一条新消息，请查看";
		case 138:
			return "你收到了一份礼物";
		case 145:
			return "有人邀请你通话";
		case 157: case 159: case 161: case 182:
			return "你有一条约见提醒，请查看";
		default:
			return "你有一条新通知";
		}
	}

	private static String xmlText(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String readMessage(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len < 0 || len > 1 << 20) throw new IOException("bad push message length " + len);
		byte[] b = new byte[len];
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	private static void write(Socket s, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		OutputStream out = s.getOutputStream();
		synchronized (s) {
			out.write(ByteBuffer.allocate(4 + b.length).putInt(b.length).put(b).array());
			out.flush();
		}
	}

	void closeAll() {
		for (Socket s : pushed.values()) StubServer.close(s);
		pushed.clear();
	}
}
