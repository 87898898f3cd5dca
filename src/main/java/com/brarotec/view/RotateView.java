/*
 * An ImageView that spins counterclockwise 5 degrees per frame while rotation is on. It reports to
 * a listener, once per new second, the whole seconds elapsed since a start time. computeScroll
 * advances the angle and invalidates, which runs onDraw and then computeScroll again, and recycle
 * ends that loop.
 */
package com.brarotec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateView extends ImageView {

	private int degrees;
	private long sys_time, new_time;
	private String tag = "";
	private boolean isRotate = true;
	private OnRotateTimeListener listener;

	public interface OnRotateTimeListener {
		public void onRotateTime(String tag, long time);
	}

	public void setOnRotateTimeListener(
			OnRotateTimeListener listener) {
		this.listener = listener;
	}

	public RotateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public RotateView(Context context) {
		// This constructor skips init, so sys_time stays 0 until onSetSystemTime is called.
		super(context);
	}

	private void init(AttributeSet attrs) {
		sys_time = System.currentTimeMillis() / 1000l;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (isRotate) {
			degrees += 5;
			this.invalidate();// 进行画图,执行onDraw(),实现旋转的效果
			if (listener != null) {
				long new_time = System.currentTimeMillis() / 1000l;
				// The field new_time starts at 0, so the first frame reports; after that, only a
				// change of whole second triggers a report.
				if (new_time > this.new_time) {
					this.new_time = new_time;
					listener.onRotateTime(tag, new_time - sys_time);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A negative angle turns the canvas counterclockwise around the view's centre before the
		// image is drawn.
		canvas.rotate(-degrees, this.getWidth() / 2,
				this.getHeight() / 2);

		super.onDraw(canvas);

	}

	public void recycle() {
		isRotate = false;
	}
	
	public void onSetSystemTime(String tag){
		this.tag=tag;
		sys_time=System.currentTimeMillis() / 1000l;
	}
}
