/*
 * Bottom popup with four capture or upload choices and a cancel button, which reports the chosen
 * code to an OnMenuItemClickListener together with the tag passed to showMenu. The constructor
 * inflates the layout and wires a single BitmapMenuListener to all five buttons, and initMenu then
 * registers the same object for the dismiss event. showMenu reveals the popup and a backdrop view.
 * Any close, whether from a button or from a tap outside, hides the backdrop through onDismiss.
 */
package org.brarotec.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.brarotec.R;

/**
 * 动态菜单选择
 */
public class ZoneMenu {
	/**
	 * Codes 0 to 3 match the shoot, upload, take and photo buttons in onClick; cancel sends no
	 * code.
	 */
	public static final int menu_shoot = 0, menu_upload = 1,menu_take=2,menu_photo=3;
	private PopupWindow popupWindow;
	private Activity mActivity;
	private OnMenuItemClickListener mInterface;
	private BitmapMenuListener listener;
	private View mView,bg_image;
	private String tag;
	
	public ZoneMenu(Activity mActivity,OnMenuItemClickListener listener,View bg_image) {
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		this.mInterface = listener;
		initView();
	}

	private void initView() {
		mView = View.inflate(mActivity,R.layout.menu_zone_select, null);
		listener = new BitmapMenuListener();
		mView.findViewById(R.id.shoot_text).setOnClickListener(listener);
		mView.findViewById(R.id.upload_text).setOnClickListener(listener);
		mView.findViewById(R.id.take_text).setOnClickListener(listener);
		mView.findViewById(R.id.photo_text).setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		// Must come after listener is created, because initMenu registers it as the dismiss
		// listener.
		initMenu();
	}

	private void initMenu() {
		// 弹窗
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// The transparent background, together with outside touch, lets a tap outside the popup
		// close it, and that path also runs onDismiss.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
	}

	public void showMenu(String tag) {
		// A repeat call while the popup is open is ignored and keeps the earlier tag; bg_image
		// must be non-null here and in onDismiss.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			bg_image.setVisibility(View.VISIBLE);
			this.tag = tag;
		}
	}

	public void dismissMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing() {
		if (popupWindow==null) {
			return false;
		}else{
			return popupWindow.isShowing();
		}
	}

	class BitmapMenuListener implements OnClickListener, OnDismissListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.shoot_text: //拍摄
					// Each option reports its code before dismissing, so the callback runs while
					// isShowing still returns true and before the backdrop is hidden.
					mInterface.onMenuItemClick(tag, menu_shoot);
					dismissMenu();
					break;
				case R.id.upload_text: // 上传
					mInterface.onMenuItemClick(tag, menu_upload);
					dismissMenu();
					break;
				case R.id.photo_text: //相册
					mInterface.onMenuItemClick(tag, menu_photo);
					dismissMenu();
					break;
				case R.id.take_text: // 摄像
					mInterface.onMenuItemClick(tag, menu_take);
					dismissMenu();
					break;
				case R.id.cancel_text: //取消
					dismissMenu();
					break;
			}

		}

		@Override
		public void onDismiss() {
			bg_image.setVisibility(View.GONE);
		}
		
	}

}
