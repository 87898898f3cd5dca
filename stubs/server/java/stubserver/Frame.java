// Stub server (stand-in for the backend): the general-protocol frame "PCHC" code count length strings.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Frame {
	public final int code;
	public final String[] strings;

	public Frame(int code, String... strings) {
		this.code = code;
		this.strings = strings;
	}

	/** reads one frame, or null at end of stream */
	public static Frame read(InputStream in) throws IOException {
		DataInputStream d = new DataInputStream(in);
		byte[] head = new byte[10];
		try {
			d.readFully(head);
		} catch (EOFException e) {
			return null;
		}
		if (head[0] != 'P' || head[1] != 'C' || head[2] != 'H' || head[3] != 'C') throw new IOException("bad frame magic");
		int code = u16(head, 4), n = u16(head, 6), len = u16(head, 8);
		byte[] body = new byte[len - 10];
		d.readFully(body);
		String[] s = new String[n];
		int p = 0;
		for (int i = 0; i < n; i++) {
			int l = u16(body, p);
			s[i] = new String(body, p + 2, l, StandardCharsets.UTF_8);
			p += 2 + l;
		}
		return new Frame(code, s);
	}

	public byte[] bytes() {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (String s : strings) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			body.write(b.length >> 8);
			body.write(b.length);
			body.write(b, 0, b.length);
		}
		int len = 10 + body.size();
		if (len > 0xffff) throw new IllegalArgumentException("frame too long: " + len);
		byte[] out = new byte[len];
		out[0] = 'P'; out[1] = 'C'; out[2] = 'H'; out[3] = 'C';
		put16(out, 4, code);
		put16(out, 6, strings.length);
		put16(out, 8, len);
		System.arraycopy(body.toByteArray(), 0, out, 10, len - 10);
		return out;
	}

	static int u16(byte[] b, int p) {
		return ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff);
	}

	static void put16(byte[] b, int p, int v) {
		b[p] = (byte) (v >> 8);
		b[p + 1] = (byte) v;
	}
}
