/*
 * Offers a bottom popup for choosing between the album and the camera, and can start the system
 * image picker. Button clicks report menu_album or menu_photo with the tag given to showMenu, then
 * dismiss the popup; the caller decides what each choice leads to. This menu dims no backdrop
 * view, so its dismiss handler has nothing to do.
 */
package org.brarotec.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.brarotec.R;

public class BitmapMenu {

	private View mView;
	private PopupWindow popupWindow;

	private BitmapMenuListener listener;
	private Activity mActivity;
	private String tag;

	private OnMenuItemClickListener mInterface;

	public final static int menu_album = 0;// 相册
	public final static int menu_photo = 1;// 拍照

	public BitmapMenu(Activity mActivity, OnMenuItemClickListener mInterface) {
		this.mActivity = mActivity;
		this.mInterface = mInterface;
		initView();
	}

	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_bitmap_select, null);
		listener = new BitmapMenuListener();
		mView.findViewById(R.id.album_text).setOnClickListener(listener);
		mView.findViewById(R.id.photo_text).setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		initMenu();
	}

	private void initMenu() {
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
	}

	class BitmapMenuListener implements OnClickListener, OnDismissListener {

		@Override
		public void onClick(View v) {
			// Each action reports with the tag from the latest showMenu call before the popup
			// closes; cancel reports nothing.
			switch (v.getId()) {
			case R.id.album_text:// 相册
				mInterface.onMenuItemClick(tag, menu_album);
				dismissMenu();
				break;
			case R.id.photo_text:// 拍照
				mInterface.onMenuItemClick(tag, menu_photo);
				dismissMenu();
				break;
			case R.id.cancel_text:// 取消
				dismissMenu();
				break;
			}
		}

		/**
		 * Nothing to undo on dismissal, because this menu shows no backdrop view.
		 */
		@Override
		public void onDismiss() {
		}

	}

	public void showMenu(String tag) {
		// Does nothing while the popup is already showing; the tag is stored only after the popup
		// is shown.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			this.tag = tag;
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

	public void onGotTakePicture(Fragment mFragment, int requestCode) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI);
			mFragment.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			mFragment.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Works like the Fragment overload, but the result returns to the activity passed in, not to
	 * the one this menu was built with.
	 */
	public void onGotTakePicture(Activity mActivity, int requestCode) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI);
			mActivity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			mActivity.startActivityForResult(intent, requestCode);
		}
	}

}
