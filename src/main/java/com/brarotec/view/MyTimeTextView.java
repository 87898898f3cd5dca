/*
 * A TextView that works as a timer. computeScroll calls the listener at most once per 100 ms and
 * reschedules itself with postInvalidateDelayed, so callbacks keep coming while the view is drawn.
 */
package com.brarotec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTimeTextView extends TextView {

	private OnTimeComputeListener listener;

	public MyTimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTimeTextView(Context context) {
		super(context);
	}

	public interface OnTimeComputeListener {
		public void onCompute();
	}

	public void setOnTimeComputeListener(OnTimeComputeListener listener) {
		this.listener = listener;
	}

	private long sys_got_time;

	@Override
	public void computeScroll() {
		super.computeScroll();

		// sys_got_time starts at 0, so the first pass calls the listener at once.
		if (System.currentTimeMillis() - sys_got_time > 100l) {
			sys_got_time = System.currentTimeMillis();
			if (listener != null)
				listener.onCompute();
		}

		postInvalidateDelayed(100l);
	}

}
