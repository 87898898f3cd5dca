/*
 * Wraps one blocking TCP socket: onConnect opens it along with a buffered data stream over its
 * input, onSend writes a slice of bytes, onRecv blocks until a buffer is filled, and onClose
 * releases both. Connect, send and close share a static lock, so they are serialized across all
 * instances. onRecv takes no lock, so it can block while another thread sends.
 */
package com.net;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 客户端与服务器端Tcp连接通讯工具类
 * 
 */
public class TcpConnect {
	private Socket mSocket; //tcp连接对象
	private DataInputStream dataInputStream;
	private static final byte[] _writeLock = new byte[0];

	public boolean onConnect(String dstName, int dstPort) {
		synchronized (_writeLock) {
			try {
				mSocket = new Socket(dstName, dstPort);
				BufferedInputStream in = new BufferedInputStream(
						mSocket.getInputStream());
				dataInputStream = new DataInputStream(in);
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	public boolean onSend(byte[] data, int index, int len) {
		synchronized (_writeLock) {
			try {
				OutputStream os = mSocket.getOutputStream();
				os.write(data, index, len);
				os.flush();
				return true;
			} catch (IOException e) {
				return false;
			} catch (NullPointerException e) {
				return false;
			}
		}
	}

	/**
	 * Fills data from offset to its end, reading as many times as needed. It returns false on end
	 * of stream, on an I/O error, or before connecting. For example, a 16-byte buffer with offset
	 * 4 waits for exactly 12 bytes.
	 */
	public boolean onRecv(byte[] data, int offset) {
		try {
			int len = data.length;
			while (offset < len) {
				int count = dataInputStream.read(data, offset, len - offset);
				if (count < 0) {
					return false;
				}
				offset += count;
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return false;
		}
	}
	

	public void onClose() {
		synchronized (_writeLock) {
			try {
				// If close throws, the exception is swallowed and both fields keep their values.
				mSocket.close();
				dataInputStream.close();
				mSocket = null;
				dataInputStream = null;
			} catch (IOException e) {
			} catch (NullPointerException e) {
			}
		}
	}

	/**
	 * An instance that was never connected, or has been closed, counts as closed.
	 */
	protected boolean isClosed() {
		return mSocket == null ? true : mSocket.isClosed();
	}
}
