// Stub server (stand-in for the backend): the server's own second session, a user logged in on the logic port, for two-user jobs.
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Peer {
	private final Socket socket;
	private final OutputStream out;
	/** every JSON the server sent this session, with its code in the field "code" */
	private final LinkedBlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();

	/** Logs in with phone and password (100) on the logic port of host. */
	public Peer(String host, String phone, String password) throws IOException, org.json.JSONException {
		socket = new Socket(host, StubServer.LOGIC_PORT);
		out = socket.getOutputStream();
		Thread reader = new Thread(() -> {
			try {
				Frame f;
				while ((f = Frame.read(socket.getInputStream())) != null) {
					for (String s : f.strings) {
						JSONObject o = s.isEmpty() ? new JSONObject() : new JSONObject(s);
						received.add(o.put("code", f.code));
					}
				}
			} catch (Exception e) {
				// closed
			}
		});
		reader.setDaemon(true);
		reader.start();
		send(new Frame(100, password, new JSONObject().put("user_login_account", Store.enc(phone)).put("app_version", 1).toString()));
		JSONObject login = await(100, 5000);
		if (login == null || login.optInt("result", -1) >= 20000) {
			throw new IOException("login refused: " + login);
		}
	}

	public void send(int code, JSONObject json) throws IOException {
		send(new Frame(code, json.toString()));
	}

	private synchronized void send(Frame f) throws IOException {
		out.write(f.bytes());
		out.flush();
	}

	/** The next JSON with this code that the server sent, waiting up to ms; earlier ones of other codes are dropped. */
	public JSONObject await(int code, long ms) {
		long end = System.currentTimeMillis() + ms;
		try {
			for (long left; (left = end - System.currentTimeMillis()) > 0;) {
				JSONObject o = received.poll(left, TimeUnit.MILLISECONDS);
				if (o != null && o.optInt("code") == code) {
					return o;
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return null;
	}

	public void close() throws IOException {
		socket.close();
	}
}
