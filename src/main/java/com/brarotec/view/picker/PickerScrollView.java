package com.brarotec.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Wheel picker. The selected entry is drawn large in the middle, its neighbours smaller and fainter
 * above and below. Dragging turns the wheel; on release it settles on the entry in the middle and
 * reports it. setSelected(int) moves the wheel without reporting.
 */
public class PickerScrollView extends View {

	/** Entries drawn on each side of the selected one. */
	private static final int show_size = 2;

	private ArrayList<Pickers> mDataList = new ArrayList<Pickers>();
	private int mSelected;
	/** Drag offset of the wheel from the selected entry, in px. */
	private float mMoveLen;
	private float mLastY;
	private Paint mPaint;
	private float mMaxTextSize, mMinTextSize;
	private OnSelectListener mSelectListener;

	public interface OnSelectListener {
		public void onSelect(View view, Pickers pickers);
	}

	public PickerScrollView(Context context) {
		super(context);
		init();
	}

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float sp = getResources().getDisplayMetrics().scaledDensity;
		mMaxTextSize = 20 * sp;
		mMinTextSize = 14 * sp;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(0xff333333);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(ArrayList<Pickers> list) {
		mDataList = list;
		mSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	/** Selects the entry at index; an index outside the list leaves the wheel where it is. */
	public void setSelected(int selected) {
		if (selected >= 0 && selected < mDataList.size()) {
			mSelected = selected;
			mMoveLen = 0;
			invalidate();
		}
	}

	private float getItemHeight() {
		return mMinTextSize * 2.8f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float h = getItemHeight();
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// Dragging down by half an entry brings the previous one to the middle.
			while (mMoveLen > h / 2 && mSelected > 0) {
				mSelected--;
				mMoveLen -= h;
			}
			while (mMoveLen < -h / 2 && mSelected < mDataList.size() - 1) {
				mSelected++;
				mMoveLen += h;
			}
			mMoveLen = Math.max(-h / 2, Math.min(h / 2, mMoveLen));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null && mSelected < mDataList.size()) {
				mSelectListener.onSelect(this, mDataList.get(mSelected));
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = getItemHeight();
		float middle = getHeight() / 2f;
		for (int i = -show_size; i <= show_size; i++) {
			int index = mSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = middle + mMoveLen + i * h;
			// 1 in the middle, falling to 0 one entry beyond the last one drawn.
			float scale = Math.max(0f, 1f - Math.abs(y - middle) / (h * (show_size + 1)));
			mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
			mPaint.setAlpha((int) (80 + 175 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(mDataList.get(index).getShowConetnt(), getWidth() / 2f, y - (fm.top + fm.bottom) / 2,
					mPaint);
		}
	}
}
