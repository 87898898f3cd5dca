/*
 * Shows a bottom-anchored popup with cover, delete and cancel actions for one picture and reports
 * the chosen action with the caller's tag. The constructor inflates the layout, attaches one
 * listener to the three buttons and to the popup's dismissal, then builds the popup. showMenu
 * stores the tag and reveals an optional backdrop view, and any dismissal, whether from a button
 * or an outside touch, hides that backdrop again.
 */
package org.brarotec.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.brarotec.R;

public class BigPicMenu {

	private View mView;
	private PopupWindow popupWindow;
	private LinearLayout cover_layout;

	private BitmapMenuListener listener;
	private Activity mActivity;
	private View bg_image;
	private String tag;
	
	/**
	 * Action codes passed to onMenuItemClick: menu_cover for the cover choice, menu_delete for
	 * deletion.
	 */
	public final static int menu_cover = 0;
	public final static int menu_delete = 1;

	private OnMenuItemClickListener mInterface;

	public BigPicMenu(Activity mActivity, OnMenuItemClickListener mInterface, View bg_image) {
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		this.mInterface = mInterface;
		initView();
	}

	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_big_pic_select, null);
		cover_layout = (LinearLayout) mView.findViewById(R.id.cover_layout);
		listener = new BitmapMenuListener();
		mView.findViewById(R.id.cover_text).setOnClickListener(listener);
		mView.findViewById(R.id.delete_text).setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		initMenu();
	}

	private void initMenu() {
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A transparent background drawable is set together with setOutsideTouchable so a touch
		// outside the popup dismisses it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
	}

	class BitmapMenuListener implements OnClickListener, OnDismissListener {

		@Override
		public void onClick(View v) {
			// Each action reports first, using the tag stored by the latest showMenu, and then
			// dismisses; cancel only dismisses, which still reaches onDismiss below.
			switch (v.getId()) {
			case R.id.cover_text:// 设为封面
				mInterface.onMenuItemClick(tag, menu_cover);
				dismissMenu();
				break;
			case R.id.delete_text:// 删除
				mInterface.onMenuItemClick(tag, menu_delete);
				dismissMenu();
				break;
			case R.id.cancel_text:// 取消
				dismissMenu();
				break;
			}
		}

		@Override
		public void onDismiss() {
			if (bg_image != null) {
				bg_image.setVisibility(View.GONE);
			}
		}

	}

	public void showMenu(String tag, boolean showCover) {
		// Calls made while the popup is already up are ignored, so the tag and the cover row stay
		// as they were first shown.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			if (bg_image != null) {
				bg_image.setVisibility(View.VISIBLE);
			}
			this.tag = tag;
			// When showCover is false the whole cover row is hidden, leaving only delete and
			// cancel to pick.
			cover_layout.setVisibility(showCover ? View.VISIBLE : View.GONE);
		}
	}

	public void dismissMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		return popupWindow == null ? false : popupWindow.isShowing();
	}
}
