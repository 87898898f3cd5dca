/*
 * Bottom popup offering end and appeal actions, plus cancel, for the item named by a caller tag.
 * Picking an action reports the tag and menu_end or menu_appeal to OnMenuItemClickListener and
 * then closes the popup. Any dismissal hides the optional background view again.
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

/**
 * 申诉谈话菜单
 */
public class EventMenu {

	/**
	 * Type codes passed to onMenuItemClick to tell which entry was picked.
	 */
	public static final int menu_end = 0;
	public static final int menu_appeal = 1;
	private View mView;
	private PopupWindow popupWindow;
	private Activity mActivity;
	private OnMenuItemClickListener mInterface;
	private BitmapMenuListener listener;
	private String tag;
	private View bg_image;
	private LinearLayout end_layout;
	
	/**
	 * 申诉谈话菜单
	 * @param mActivity
	 * @param listener 回调接口
	 * @param bg_image 背景图片，设置可见性
	 */
	public EventMenu(Activity mActivity,OnMenuItemClickListener listener,View bg_image){
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		this.mInterface = listener;
		initView();
	}
	
	private void initView(){
		mView = View.inflate(mActivity, R.layout.menu_event_select,null);
		end_layout = (LinearLayout)mView.findViewById(R.id.end_layout);
		listener = new BitmapMenuListener();
		mView.findViewById(R.id.end_text).setOnClickListener(listener);
		mView.findViewById(R.id.appeal_text).setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		initMenu();
	}
	
	private void initMenu() {
		popupWindow = new PopupWindow(mView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
	}

	public void showMenu(String tag,boolean isEnd){
		// Set before the showing check, so it takes effect even while the menu is already open;
		// passing true hides the end entry.
		end_layout.setVisibility(isEnd ? View.GONE : View.VISIBLE);
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
			popupWindow.setFocusable(true);
	        popupWindow.update();
			popupWindow.showAtLocation(mView,Gravity.BOTTOM, 0, 0);
			if(bg_image != null) bg_image.setVisibility(View.VISIBLE);
			// The tag is only replaced when the menu actually opens, so a repeated call while open
			// keeps the first tag.
			this.tag = tag;
		}
	}
	
	
	public void dismissMenu(){
		if (popupWindow != null)
			popupWindow.dismiss();
	}
	
	public boolean isShowing(){
		if(popupWindow == null) return false;
		return popupWindow.isShowing();
	}
	
	class BitmapMenuListener implements OnClickListener,OnDismissListener{
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.cancel_text:
				dismissMenu();
				break;
			case R.id.appeal_text:
				mInterface.onMenuItemClick(tag, EventMenu.menu_appeal);
				dismissMenu();
				break;
			case R.id.end_text:
				// The callback fires before the dismiss, so a listener that checks isShowing still
				// sees the menu open.
				mInterface.onMenuItemClick(tag, EventMenu.menu_end);
				dismissMenu();
				break;
			}
		}

		@Override
		public void onDismiss() {
			// Runs for every close path, including touches outside, so the background view follows
			// the popup.
			if(bg_image != null) bg_image.setVisibility(View.GONE);
		}
		
	}
}
