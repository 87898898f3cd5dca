/*
 * Drains sends through the interface. It parks on its own monitor whenever onSendData returns
 * false, until onRestart wakes it or onStop interrupts it.
 */
package com.net;

public class TcpSendThread extends Thread {
	private boolean isStop;
	private boolean isNotified;
	private TcpInterface mInterface;

	public TcpSendThread(TcpInterface mInterface) {
		this.mInterface = mInterface;
		isStop = false;
	}

	@Override
	public void run() {
		super.run();
		while (isStop == false) {
			if (mInterface.onSendData() == false) {
				onWait();
			}
		}
	}

	/**
	 * 暂停线程
	 */
	public void onWait() {
		synchronized (this) {
			try {
				// isNotified records a wake-up that arrived before the wait, so a notify sent
				// during a send is not lost. It is cleared after each pass.
				if (!isNotified) {
					wait();
				}
			} catch (InterruptedException e) {
			}
			isNotified = false;
		}
	}

	/**
	 * 重开线程
	 */
	public void onRestart() {
		synchronized (this) {
			isNotified = true;
			notify();
		}
	}

	/**
	 * 停止线程
	 */
	public void onStop() {
		isStop = true;
		interrupt();
	}
}
