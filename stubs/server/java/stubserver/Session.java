// Stub server (stand-in for the backend): one logic-server connection.
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONObject;

public class Session {
	public long uid;
	public StubServer server;
	final Socket socket;
	private final OutputStream out;

	Session(StubServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		this.out = socket.getOutputStream();
	}

	/** one frame, several JSON strings */
	public void reply(int code, JSONObject... jsons) {
		String[] s = new String[jsons.length];
		for (int i = 0; i < jsons.length; i++) s[i] = jsons[i].toString();
		try {
			byte[] b = new Frame(code, s).bytes();
			synchronized (out) {
				out.write(b);
				out.flush();
			}
		} catch (IOException e) {
			close();
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
