package com.net;

public class TcpSendThread extends Thread {
	private boolean isStop;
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
				wait();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 重开线程
	 */
	public void onRestart() {
		synchronized (this) {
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
