/*
 * Calls onRestart repeatedly with growing pauses taken from RestartTime until stopped, and can
 * restart the pause sequence on request.
 */
package com.net;

public class TcpRestartThread extends Thread {
	private static final int[] RestartTime = { 5000, 10000, 20000, 30000 };
	private int index; // Restart时间数组下标

	private TcpInterface mInterface;
	private boolean isStop;

	public TcpRestartThread(TcpInterface mInterface) {
		this.mInterface = mInterface;
		isStop = false;
	}

	@Override
	public void run() {
		super.run();
		index = 0;
		while (isStop == false) {
			try {
				// index is pre-incremented and held at the last slot, so the waits run 10000,
				// 20000 and 30000 ms and then stay at 30000 ms.
				if (++index == RestartTime.length) {
					index--;
				}
				Thread.sleep(RestartTime[index]);
				if (isStop) {
					return;
				}
				mInterface.onRestart();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置Restart的时间
	 */
	public void onSetRestartTime() {
		// If the thread is sleeping, the interrupt ends that sleep, and the next wait starts again
		// at 10000 ms.
		index = 0;
		interrupt();
	}

	/**
	 * 停止
	 */
	public void onStop() {
		isStop = true;
		interrupt();
	}
}
