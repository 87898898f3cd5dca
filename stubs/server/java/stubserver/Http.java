// Stub server (stand-in for the backend): HTTP port with the upload token, path-style object storage, update file and images.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class Http {
	private final StubServer server;
	private HttpServer http;
	final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, String> types = new ConcurrentHashMap<String, String>();

	Http(StubServer server) {
		this.server = server;
	}

	void start(String host, int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/", ex -> {
			try {
				serve(ex);
			} catch (Exception e) {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> StubServer.daemon(r, "stub-http")));
		http.start();
	}

	void stop() {
		if (http != null) http.stop(0);
	}

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
		if (path.equals("/") || path.equals("/sts")) {
			send(ex, 200, "application/json", token().toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/img/")) {
			send(ex, 200, "image/png", png(path));
		} else if (path.startsWith("/update/")) {
			send(ex, 200, "application/vnd.android.package-archive", updateFile(path.substring(8)));
		} else if (path.startsWith("/wxpay/")) {
			boolean paid = server.channels.paid(path.substring(7));
			send(ex, 200, "application/json", new JSONObject().put("paid", paid).toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/page/")) {
			send(ex, 200, "text/html; charset=utf-8", page(path.substring(6)).getBytes(StandardCharsets.UTF_8));
		} else {
			object(ex, method, path.substring(1));
		}
	}

	/** path style: /<bucket>/<object> */
	private void object(HttpExchange ex, String method, String key) throws Exception {
		ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
		// Any request is accepted here without an Authorization signature being checked, unlike
		// the real object storage service, which answers an unsigned request to a private bucket
		// with 403 AccessDenied.
		if (key.indexOf('/') <= 0) {
			send(ex, 404, "application/xml", ossError("NoSuchKey", key));
		} else if (method.equals("PUT")) {
			byte[] data = ex.getRequestBody().readAllBytes();
			objects.put(key, data);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			types.put(key, type == null ? "application/octet-stream" : type);
			ex.getResponseHeaders().set("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(data)) + "\"");
			send(ex, 200, null, new byte[0]);
		} else if (method.equals("DELETE")) {
			objects.remove(key);
			types.remove(key);
			ex.sendResponseHeaders(204, -1);
		} else {
			byte[] data = objects.get(key);
			if (data == null) send(ex, 404, "application/xml", ossError("NoSuchKey", key));
			else {
				ex.getResponseHeaders().set("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(data)) + "\"");
				send(ex, 200, types.get(key), method.equals("HEAD") ? null : data);
			}
		}
	}

	private static JSONObject token() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The keys and token are random and nothing in this stub checks them later, unlike a real
		// STS response, whose temporary credentials the storage service verifies on every signed
		// request.
		return new JSONObject().put("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16))
				.put("AccessKeySecret", UUID.randomUUID().toString().replace("-", "")).put("SecurityToken", UUID.randomUUID().toString())
				.put("Expiration", f.format(new Date(System.currentTimeMillis() + 3600_000L)));
	}

	/** the update package: bytes made from the file name, so every download of one version is the same */
	private byte[] updateFile(String name) throws Exception {
		synchronized (server.store) {
			if (server.store.find("versions", "file", name) == null) return null;
		}
		byte[] b = new byte[64 * 1024];
		new Random(name.hashCode()).nextBytes(b);
		b[0] = 'P';
		b[1] = 'K';
		return b;
	}

	private String page(String id) {
		synchronized (server.store) {
			JSONObject b = server.store.find("banners", "id", id);
			return b == null ? null : "<html><body><h1>" + b.optString("title") + "</h1></body></html>";
		}
	}

	/** a 48x48 PNG of one colour taken from the path */
	static byte[] png(String path) throws IOException {
		int w = 48, rgb = path.hashCode() | 0x404040;
		byte[] raw = new byte[w * (1 + w * 3)];
		for (int y = 0, p = 0; y < w; y++) {
			raw[p++] = 0;
			for (int x = 0; x < w; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] z = new byte[raw.length + 64];
		int zl = d.deflate(z);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", java.util.Arrays.copyOf(z, zl));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	private static byte[] ossError(String code, String key) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code + "</Message><Key>" + key
				+ "</Key></Error>").getBytes(StandardCharsets.UTF_8);
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02X", x));
		return s.toString();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (body == null && status == 200 && !ex.getRequestMethod().equals("HEAD")) {
			status = 404;
			body = new byte[0];
		}
		if (type != null) ex.getResponseHeaders().set("Content-Type", type);
		if (body == null) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
