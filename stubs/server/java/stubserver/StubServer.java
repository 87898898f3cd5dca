// Stub server (stand-in for the backend): address, logic, recharge, push and HTTP ports on loopback.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

public class StubServer {
	public static final int ADDRESS_PORT = 36500, LOGIC_PORT = 36501, RECHARGE_PORT = 59800, PUSH_PORT = 36510, HTTP_PORT = 7080;

	public final Store store;
	String host = "127.0.0.1";
	final CoreHandler core = new CoreHandler();
	final List<Handler> handlers = new ArrayList<Handler>();
	final Map<Long, Session> sessions = new ConcurrentHashMap<Long, Session>();
	final Channels channels = new Channels(this);
	final Http http = new Http(this);
	final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "stub-timer"));
	private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();

	public StubServer(File dataDir) {
		store = Store.load(dataDir);
		handlers.addAll(Arrays.asList(core, new ReserveHandler(), new EventHandler(), new ZoneHandler(), new VideoHandler(), new RankingHandler()));
	}

	/** binds every port on host and returns at once; the accept loops run on daemon threads */
	public void start(String host) throws IOException {
		this.host = host;
		// seed URLs name 127.0.0.1; a server on another loopback address hands out its own
		store.replaceText("http://127.0.0.1:", "http://" + host + ":");
		listen(ADDRESS_PORT, s -> serveAddress(s));
		listen(LOGIC_PORT, s -> serveLogic(s));
		listen(RECHARGE_PORT, s -> channels.serveRecharge(s));
		listen(PUSH_PORT, s -> channels.servePush(s));
		http.start(host, HTTP_PORT);
	}

	public void stop() {
		for (ServerSocket ss : listeners) close(ss);
		listeners.clear();
		for (Session s : sessions.values()) s.close();
		sessions.clear();
		channels.closeAll();
		http.stop();
		timer.shutdownNow();
	}

	/** the live logic session of a user, or null */
	public Session online(long uid) {
		return sessions.get(uid);
	}

	/** to the live session if any, else as a push-channel notice */
	public void push(long uid, int code, JSONObject json) {
		Session s = online(uid);
		if (s != null) s.reply(code, json);
		else channels.notice(uid, code, json);
	}

	// ---- test hooks (plain Java calls) ----

	/** marks a recharge order paid and credits its amount once; false when the pay id is unknown */
	public boolean markPaid(String payId) {
		return channels.markPaid(payId);
	}

	/** the last SMS code the server made for a phone, or null */
	public String lastSmsCode(String phone) {
		synchronized (store) {
			JSONObject r = store.find("sms_codes", "phone", phone);
			return r == null ? null : r.optString("code");
		}
	}

	/** bytes a client stored under bucket/object on the HTTP port, or null */
	public byte[] object(String bucket, String key) {
		return http.objects.get(bucket + "/" + key);
	}

	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "stubs/server/data");
		String host = System.getProperty("app.server.host", "127.0.0.1");
		StubServer server = new StubServer(dir);
		server.start(host);
		System.out.println("stub server on " + host + ": address " + ADDRESS_PORT + ", logic " + LOGIC_PORT + ", recharge " + RECHARGE_PORT
				+ ", push " + PUSH_PORT + ", http " + HTTP_PORT + " (data " + dir.getAbsolutePath() + ")");
		Thread.currentThread().join();
	}

	// ---- connections ----

	interface Serve {
		void run(Socket s) throws Exception;
	}

	private void listen(int port, Serve serve) throws IOException {
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByName(host), port));
		listeners.add(ss);
		daemon(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					daemon(() -> {
						try {
							serve.run(s);
						} catch (Exception e) {
							if (!s.isClosed()) System.out.println("stub server port " + port + ": " + e);
						} finally {
							close(s);
						}
					}, "stub-conn-" + port).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "stub-accept-" + port).start();
	}

	/** address server: one frame in, one frame out, then the socket closes */
	private void serveAddress(Socket sock) throws Exception {
		Session s = new Session(this, sock);
		Frame f = Frame.read(sock.getInputStream());
		if (f != null) dispatch(s, f);
	}

	private void serveLogic(Socket sock) throws Exception {
		Session s = new Session(this, sock);
		InputStream in = sock.getInputStream();
		try {
			Frame f;
			while ((f = Frame.read(in)) != null) dispatch(s, f);
		} finally {
			if (s.uid != 0 && sessions.remove(s.uid, s)) {
				synchronized (store) {
					core.gone(s);
				}
			}
		}
	}

	/** one request; a request that fails is logged and the connection stays */
	private void dispatch(Session s, Frame f) {
		String body = f.strings.length == 0 ? "" : f.strings[f.strings.length - 1];
		try {
			JSONObject req = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
			if (f.code == 100 && f.strings.length > 1) req.put("password", f.strings[0]);
			synchronized (store) {
				if (s.uid == 0 && !CoreHandler.OPEN.contains(f.code)) {
					s.reply(98, new JSONObject().put("notice", Store.enc("请先登录")));
					return;
				}
				for (Handler h : handlers) {
					if (h.handle(s, f.code, req)) return;
				}
			}
			System.out.println("stub server: no handler for code " + f.code);
		} catch (Exception e) {
			System.out.println("stub server: code " + f.code + " " + body + " failed: " + e);
		}
	}

	static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
		}
	}
}
