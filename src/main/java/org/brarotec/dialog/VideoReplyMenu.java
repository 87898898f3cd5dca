/*
 * Bottom popup for acting on a video comment that offers a reply toggle and a delete option, and
 * reports menu_reply or menu_delete to an OnMenuItemClickListener together with the tag passed to
 * showMenu. One BitmapMenuListener, created in initView before initMenu registers it, handles
 * every button and the dismiss event. Callers can relabel the reply button with onShowReply before
 * showing the menu. Opening the popup reveals a backdrop view, and every way of closing it hides
 * the backdrop again.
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
import android.widget.TextView;

import com.brarotec.R;

/**
 * 视频评论菜单
 */
public class VideoReplyMenu {
	/**
	 * Item codes passed to onMenuItemClick; cancel sends none.
	 */
	public static final int menu_reply = 0, menu_delete = 1;
	private PopupWindow popupWindow;
	private Activity mActivity;
	private OnMenuItemClickListener mInterface;
	private BitmapMenuListener listener;
	private View mView, bg_image;
	private String tag;
	private TextView reply_text;

	public VideoReplyMenu(Activity mActivity, OnMenuItemClickListener listener,
			View bg_image) {
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		this.mInterface = listener;
		initView();
	}

	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_video_reply_select, null);
		reply_text = (TextView)mView.findViewById(R.id.reply_text);
		listener = new BitmapMenuListener();
		reply_text.setOnClickListener(listener);
		mView.findViewById(R.id.delete_text).setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		initMenu();
	}

	private void initMenu() {
		// 弹窗
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// The transparent background, together with outside touch, lets a tap outside the popup
		// close it, which also runs onDismiss.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
	}
	
	/** 评论开关状态 */
	public void onShowReply(boolean isReply){
		// Only the button label changes; the click reports menu_reply in both states, so the
		// caller has to keep track of which state it set.
		if (isReply) {
			reply_text.setText("关闭评论");
		}else{
			reply_text.setText("开启评论");
		}
	}

	public void showMenu(String tag) {
		// Ignored while the popup is open, so the first tag is kept; bg_image must be non-null
		// here and in onDismiss.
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
		if (popupWindow == null) {
			return false;
		} else {
			return popupWindow.isShowing();
		}
	}

	class BitmapMenuListener implements OnClickListener, OnDismissListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.reply_text: // 评论开关
					// Each option reports its code first and then closes the popup, whose
					// onDismiss hides the backdrop; the callback therefore runs while isShowing is
					// still true.
					mInterface.onMenuItemClick(tag, menu_reply);
					dismissMenu();
					break;
				case R.id.delete_text: // 删除
					mInterface.onMenuItemClick(tag, menu_delete);
					dismissMenu();
					break;
				case R.id.cancel_text: // 取消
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
