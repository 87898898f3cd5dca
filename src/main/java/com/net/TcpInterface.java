/*
 * Callbacks a TCP session manager exposes to its worker threads. TcpRecvThread calls
 * onStartRestart after onRecvData returns false, and TcpSendThread parks after onSendData returns
 * false.
 */
package com.net;

/**
 * TCP操作接口类
 * 
 */
public interface TcpInterface {
	public void onDestroy();
	
	public void addSendData(boolean isPriority, byte[] data);
	
	public void onLoginConnect(String dstName, int dstPort, byte[] data);
	
	public void onSetLogin(boolean isLogin);
	
	public void onGetAddrConnect(String dstName, int dstPort, byte[] data);
	
	public boolean onRecvData();
	
	public boolean onSendData();
	
	public void onRestart();
	
	public void onStartRestart();
}
