/*
 * Connects and sends one initial payload on a background thread. It then hands the TcpConnect to a
 * listener, together with the caller's type tag and whether both steps succeeded.
 */
package com.net;

public class TcpConnectThread extends Thread {
	private OnConnectListener listener; //连接监听对象
	private String dstName; //连接地址
	private int dstPort; //连接端口
	private byte[] data; //连接数据
	private int type; //连接HandlerThread消息类型
	
	public TcpConnectThread(OnConnectListener listener, String dstName,
			int dstPort, byte[] data, int type){
		this.listener = listener;
		this.dstName = dstName;
		this.dstPort = dstPort;
		this.data = data;
		this.type = type;
	}
	
	@Override
	public void run() {
		super.run();
		TcpConnect mTcpConnect = new TcpConnect();
		boolean isConnect = false;
		// Short-circuit evaluation skips the send when connecting fails. The listener is called
		// either way with the same TcpConnect.
		if(mTcpConnect.onConnect(dstName, dstPort)
				&& mTcpConnect.onSend(data, 0, data.length)){
			isConnect = true;
		}
		listener.onConnect(type, mTcpConnect, isConnect);
	}
	
	/**
	 * 连接接口
	 * 
	 * 
	 */
	public interface OnConnectListener{
		public void onConnect(int type, TcpConnect mTcpConnect, boolean isConnect);
	}
}
