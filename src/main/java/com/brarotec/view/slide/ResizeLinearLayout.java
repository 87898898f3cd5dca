/*
 * Makes a horizontal row wider than the screen: an item child stretched to exactly the screen
 * width, followed by a delete child at its own declared width. The constructor reads the screen
 * width and both child ids, onFinishInflate sizes the item and records the delete width, and
 * onMeasure then measures with their sum.
 */
package com.brarotec.view.slide;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brarotec.R;

public class ResizeLinearLayout extends LinearLayout {
	/**
	 * Stays 0 until onFinishInflate runs; onMeasure adds it to the screen width.
	 */
	private int delete_width;// delete布局宽度
	private int screenWidth;// 手机屏幕宽度
	private int layout_item_id;// item布局
	private int layout_delete_Id;// delete布局

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		WindowManager wManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wManager.getDefaultDisplay().getWidth();

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.layout);
		// Index 0 is the item child id and index 1 the delete child id; 0 means the attribute was
		// absent, so inflation fails here rather than with a null child in onFinishInflate.
		layout_item_id = a.getResourceId(0, 0);
		if (layout_item_id == 0) {
			throw new IllegalArgumentException(
					"The Left attribute is required and must refer "
							+ "to a valid child.");
		}

		layout_delete_Id = a.getResourceId(1, 0);
		if (layout_delete_Id == 0) {
			throw new IllegalArgumentException(
					"The Right attribute is required and must refer "
							+ "to a valid child.");
		}

	}

	@Override
	protected void onFinishInflate() {

		LinearLayout layout_item = (LinearLayout) findViewById(layout_item_id);
		LinearLayout layout_delete = (LinearLayout) findViewById(layout_delete_Id);

		LinearLayout.LayoutParams layout_item_params = (LinearLayout.LayoutParams) layout_item
				.getLayoutParams();
		// Fixing the item at the full screen width is what pushes the delete child past the right
		// edge.
		layout_item_params.width = screenWidth;
		layout_item.setLayoutParams(layout_item_params);

		LinearLayout.LayoutParams layout_delete_params = (LinearLayout.LayoutParams) layout_delete
				.getLayoutParams();
		delete_width = layout_delete_params.width;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is the raw sum, e.g. a 1080 screen plus a 200 delete width gives 1280.
		super.onMeasure(screenWidth + delete_width, heightMeasureSpec);

	}

}
