/*
 * Loops receiving through the interface until stopped, and each failed receive asks for a restart.
 */
package com.net;

public class TcpRecvThread extends Thread {
	private boolean isStop;
	private TcpInterface mInterface;

	public TcpRecvThread(TcpInterface mInterface) {
		this.mInterface = mInterface;
		isStop = false;
	}

	@Override
	public void run() {
		super.run();
		while (isStop == false) {
			if (mInterface.onRecvData() == false) {
				// Rechecked so that a failure arriving after onStop does not request a restart.
				if (isStop) {
					return;
				}
				mInterface.onStartRestart();
			}
		}
	}

	/**
	 * 停止
	 */
	public void onStop() {
		isStop = true;
	}
}
