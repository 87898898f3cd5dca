/*
 * Counts down whole seconds on a background thread and posts each tick and the final event to the
 * given Handler, so the listener runs on that Handler's thread. The thread field marks the active
 * run: stopCount clears it, and an older thread that finds itself replaced exits without ticking.
 */
package org.brarotec.logic;

import android.os.Handler;

public class CountTimeLogic {

	private Handler handler;
	private Thread thread;
	private int count;
	private OnCountTimeListener listener;
	private Runnable countR = new Runnable() {

		@Override
		public void run() {
			if (listener != null) {
				// count is read when the Handler runs this, not when it was posted.
				listener.onCountTime(count);
			}
		}
	};
	private Runnable overR = new Runnable() {

		@Override
		public void run() {
			if (listener != null) {
				listener.onCountOver();
			}
		}
	};

	public CountTimeLogic(Handler handler, OnCountTimeListener listener) {
		this.listener = listener;
		this.handler = handler;
	}

	public interface OnCountTimeListener {
		public void onCountTime(int time);

		public void onCountOver();
	}

	private void initThread() {
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (count > 0) {
					try {
						Thread.sleep(1000);
						synchronized (CountTimeLogic.this) {
							if (thread != Thread.currentThread()) {
								return;
							}
							--count;
							handler.post(countR);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Only a run that reached zero by itself calls stopCount, which posts overR once.
				// startCount(3) decrements to 2, 1 and 0 before that, while startCount(0) goes
				// straight to it.
				synchronized (CountTimeLogic.this) {
					if (thread == Thread.currentThread()) {
						stopCount();
					}
				}
			}
		});
	}

	public synchronized void startCount(int time) {
		// A call while a countdown is active is ignored.
		if (thread == null) {
			this.count = time;
			initThread();
			thread.start();
		}
	}

	public synchronized void stopCount() {
		if (count != 0) {
			count = 0;
		}
		if (thread != null) {
			handler.post(overR);
			thread.interrupt();
		}
		thread = null;
	}
}
