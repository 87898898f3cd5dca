/*
 * A two-state slide switch drawn from three bitmaps and laid over two labelled TextView children,
 * which are named by the required Left and Right attributes. Its measured size is the
 * right-background bitmap's size. Dragging sets NowX, clamped to that width. On release, a fast
 * fling picks a side by its direction; otherwise the switch flips, and a Scroller animates NowX
 * there while computeScroll redraws. The listener hears the state on every release, setIsLeft
 * jumps without notifying it, and recycle releases the three bitmaps.
 */
package com.brarotec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.brarotec.R;

public class SlipButton extends ViewGroup implements OnTouchListener {

	private VelocityTracker mVelocityTracker;
	private final int mLeftId;

	private final int mRightId;
	private TextView mLeftView, mRightView;// 定义文字
	private Bitmap rightBgBit, leftBgBit, handleBit; // 背景图片,滑块图片,
	private boolean isLeft = true;
	private Scroller mScroller;
	private boolean isInit = true;

	private float NowX; // 当前的位置

	public SlipButton(Context context) {
		super(context);
		mLeftId = 0;
		mRightId = 0;
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlipButton, defStyle, 0);

		// Read the Left and Right attributes from the styleable
		final int leftId = a.getResourceId(0, 0);
		// Indices 0 and 1 are positions in the SlipButton styleable array; a missing reference
		// fails inflation here rather than later in onFinishInflate.
		if (leftId == 0) {
			throw new IllegalArgumentException("The Left attribute is required and must refer "
					+ "to a valid child.");
		}
		final int rightId = a.getResourceId(1, 0);
		if (rightId == 0) {
			throw new IllegalArgumentException("The Right attribute is required and must refer "
					+ "to a valid child.");
		}

		mLeftId = leftId;
		mRightId = rightId;

		// Indices 3 to 5 are optional and fall back to bundled drawables.
		rightBgBit = BitmapFactory.decodeResource(getResources(),
				a.getResourceId(4, R.drawable.handle_right_bg));

		leftBgBit = BitmapFactory.decodeResource(getResources(),
				a.getResourceId(3, R.drawable.handle_left_bg));

		handleBit = BitmapFactory.decodeResource(getResources(),
				a.getResourceId(5, R.drawable.handle_icon));

		
		
		a.recycle();

		setAlwaysDrawnWithCacheEnabled(false);
		setOnTouchListener(this);
		
		// Vertical offset that centres the handle; a 60-pixel background with a 50-pixel handle
		// gives 5.
		padding = (rightBgBit.getHeight() - handleBit.getHeight()) / 2;
		isInit = true;
		mScroller = new Scroller(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlipButton);

		// Read the Left and Right attributes from the styleable
		final int leftId = a.getResourceId(0, 0);
		if (leftId == 0) {
			throw new IllegalArgumentException("The Left attribute is required and must refer "
					+ "to a valid child.");
		}
		final int rightId = a.getResourceId(1, 0);
		if (rightId == 0) {
			throw new IllegalArgumentException("The Right attribute is required and must refer "
					+ "to a valid child.");
		}

		mLeftId = leftId;
		mRightId = rightId;

		rightBgBit = BitmapFactory.decodeResource(getResources(),
				a.getResourceId(4, R.drawable.handle_right_bg));

		leftBgBit = BitmapFactory.decodeResource(getResources(),
				a.getResourceId(3, R.drawable.handle_left_bg));

		handleBit = BitmapFactory.decodeResource(getResources(),
				a.getResourceId(5, R.drawable.handle_icon));

		padding = (rightBgBit.getHeight() - handleBit.getHeight()) / 2;
		
		a.recycle();

		setAlwaysDrawnWithCacheEnabled(false);
		setOnTouchListener(this);

		isInit = true;
		mScroller = new Scroller(context);
	}

	@Override
	protected void onFinishInflate() {
		// Runs once the children exist, so the ids resolve here; both children must be TextViews.
		mLeftView = (TextView) findViewById(mLeftId);
		if (mLeftView == null) {
			throw new IllegalArgumentException("The Left attribute is must refer to an"
					+ " existing child.");
		}

		mRightView = (TextView) findViewById(mRightId);
		if (mRightView == null) {
			throw new IllegalArgumentException("The Right attribute is must refer to "
					+ "an existing child.");
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (isInit) {
			long drawingTime = getDrawingTime();

			// 新建画笔
			Paint paint = new Paint();
			// 要画的背景区域RECT
			int left, right;
			Rect r1 = new Rect();
			r1.top = 0;
			r1.bottom = rightBgBit.getHeight();
			r1.left = 0;

			// The right background is shown up to half a handle width left of NowX; with NowX 100
			// and a 40-pixel handle, that is x = 80.
			right = (int) (NowX - handleBit.getWidth() / 2);

			if (right < 0)
				right = 0;
			else if (r1.right > rightBgBit.getWidth())
				right = rightBgBit.getWidth();
			r1.right = right;

			// Near the far end, the whole right background is shown.
			if (right >= rightBgBit.getWidth() - handleBit.getWidth() / 2)
				r1.right = rightBgBit.getWidth();

			// The same source and destination rect draws only that slice, in place.
			canvas.drawBitmap(rightBgBit, r1, r1, paint);

			Rect r2 = new Rect();
			r2.top = 0;
			r2.bottom = leftBgBit.getHeight();
			// The left background fills from where the right background stops to its own width.
			r2.left = r1.right;
			r2.right = leftBgBit.getWidth();

			if (right == rightBgBit.getWidth() - handleBit.getWidth() / 2)
				r2.left = rightBgBit.getWidth();

			canvas.drawBitmap(leftBgBit, r2, r2, paint);

			// This gives left = NowX - handle width, so the handle spans 60..100 in the example
			// above, clamped at 0.
			left = (int) (right - handleBit.getWidth() / 2);
			if (left < 0)
				left = 0;
		
			canvas.drawBitmap(handleBit, left, padding, paint);

			// Children are drawn by hand after the bitmaps so the labels sit on top; only these
			// two children are drawn.
			drawChild(canvas, mLeftView, drawingTime);
			drawChild(canvas, mRightView, drawingTime);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// After release, the Scroller runs for 1000 ms; each step clamps NowX and invalidates,
		// which leads to another computeScroll.
		if (mScroller.computeScrollOffset()) {
			NowX = mScroller.getCurrX();

			if (NowX < 0) {
				NowX = 0;
			} else if (NowX > rightBgBit.getWidth()) {
				NowX = rightBgBit.getWidth();
			}

			invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Keeps parents from taking over the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The tracker is obtained once per gesture and released on up or cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		switch (event.getAction()) {

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			// Units of 1000 give velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);

			int velocityX = (int) velocityTracker.getXVelocity();
			int upx = (int) NowX;
			int destX = 0;
			// A fling faster than half the bitmap width per second picks its direction; with a
			// 200-pixel bitmap that is over 100 px/s. A slower release flips the current state.
			if (Math.abs(velocityX) > rightBgBit.getWidth() / 2) { // 速度足够大时
				if (velocityX > 0) {
					destX = rightBgBit.getWidth();
				} else {
					destX = 0;
				}

			} else {
				if (isLeft) {
					destX = rightBgBit.getWidth();
				} else {
					destX = 0;
				}
			}
			// Animates from the release point to the chosen end over 1000 ms.
			mScroller.startScroll(upx, 0, destX - upx, 0, 1000);

			// isLeft is true when the handle rests at x = 0.
			if (destX == 0) {
				isLeft = true;
			} else {
				isLeft = false;
			}
			invalidate();

			// Fires on every up or cancel, including when a fling leaves the state unchanged.
			if (mChangedListener != null) {
				mChangedListener.onSlipChanged(this, isLeft);
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			break;
		case MotionEvent.ACTION_MOVE:

			// The handle follows the finger's x directly; ACTION_DOWN alone does not move it.
			NowX = event.getX();

			if (NowX < 0) {
				NowX = 0;
			} else if (NowX > rightBgBit.getWidth()) {
				NowX = rightBgBit.getWidth();
			}
			invalidate();
			break;
		}
		// Every event is consumed so that MOVE and UP keep arriving.
		return true;
	}

	public interface OnChangedListener {
		public void onSlipChanged(View button, boolean status);
	}

	private OnChangedListener mChangedListener;

	public void setOnChangedListener(OnChangedListener onChangedListener) {
		this.mChangedListener = onChangedListener;
	}

	private int padding;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured only so onLayout can read their sizes; the switch's own size is
		// fixed to the bitmap.
		measureChild(mLeftView, widthMeasureSpec, heightMeasureSpec);
		measureChild(mRightView, widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(rightBgBit.getWidth(), rightBgBit.getHeight());
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (isInit) {
			final int mBitmapWidth = rightBgBit.getWidth();
			final int mBitmapHeight = rightBgBit.getHeight();

			final int mLeftWidth = mLeftView.getMeasuredWidth();
			final int mLeftHeight = mLeftView.getMeasuredHeight();

			final int mRightWidth = mRightView.getMeasuredWidth();
			final int mRightHeight = mRightView.getMeasuredHeight();

			// Each label is centred in its half; with width 200 and a 60-pixel label, left starts
			// at 20 and right at 120.
			final int mLeftView_l = (mBitmapWidth / 2 - mLeftWidth) / 2;
			final int mLeftView_t = (mBitmapHeight - mLeftHeight) / 2;
			final int mLeftView_r = mLeftWidth + mLeftView_l;
			final int mLeftView_b = mLeftHeight + mLeftView_t;

			final int mRightView_l = (mBitmapWidth / 2 - mRightWidth) / 2 + mBitmapWidth / 2;
			final int mRightView_t = (mBitmapHeight - mRightHeight) / 2;
			final int mRightView_r = mRightWidth + mRightView_l;
			final int mRightView_b = mRightHeight + mRightView_t;

			mLeftView.layout(mLeftView_l, mLeftView_t, mLeftView_r, mLeftView_b);

			mRightView.layout(mRightView_l, mRightView_t, mRightView_r, mRightView_b);
		}
	}
	/**
	 * Moves the handle at once, with no animation and no listener call.
	 */
	public void setIsLeft(boolean isLeft) {
		this.isLeft = isLeft;
		if(isLeft){
			NowX= 0;
		}else{
			NowX=rightBgBit.getWidth();
		}
		invalidate();
	}
	
	public void recycle(){
		if(rightBgBit!=null){
			rightBgBit.recycle();
			rightBgBit=null;
		}
		if(leftBgBit!=null){
			leftBgBit.recycle();
			leftBgBit=null;
		}
		if(handleBit!=null){
			handleBit.recycle();
			handleBit=null;
		}
	}
}
