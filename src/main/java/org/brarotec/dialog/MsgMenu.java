/*
 * Bottom popup with black, clear and cancel entries for the message named by a caller tag. The
 * first two report the tag and menu_black or menu_clear to OnMenuItemClickListener and then close
 * the popup. Closing by any means hides the optional background view.
 */
package org.brarotec.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.brarotec.R;

/**
 * 消息菜单
 */
public class MsgMenu {

	/**
	 * Type codes passed to onMenuItemClick to tell which entry was picked.
	 */
	public static final int menu_black = 0;
	public static final int menu_clear = 1;
	private View mView;
	private PopupWindow popupWindow;
	private Activity mActivity;
	private OnMenuItemClickListener mInterface;
	private MsgListener listener;
	private String tag;
	private View bg_image;
	private TextView black_text;
	private ImageView black_line_image;
	
	/**
	 * 消息菜单
	 * @param mActivity
	 * @param listener 回调接口
	 * @param bg_image 背景图片，设置可见性
	 */
	public MsgMenu(Activity mActivity,OnMenuItemClickListener listener,View bg_image){
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		this.mInterface = listener;
		initView();
	}
	
	private void initView(){
		mView = View.inflate(mActivity, R.layout.menu_msg_select,null);
		listener = new MsgListener();
		black_text = (TextView)mView.findViewById(R.id.black_text);
		black_line_image = (ImageView)mView.findViewById(R.id.black_line_image);
		black_text.setOnClickListener(listener);
		mView.findViewById(R.id.clear_text).setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		// The black entry and its divider start hidden, and nothing in this class shows them
		// again, so by default only clear and cancel appear.
		onShowBlackGone();
		initMenu();
	}
	
	private void initMenu() {
		popupWindow = new PopupWindow(mView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
	}

	/**
	 * Hides both the black row and its separator line, so no divider for it remains.
	 */
	public void onShowBlackGone(){
		black_text.setVisibility(View.GONE);
		black_line_image.setVisibility(View.GONE);
	}
	
	public void showMenu(String tag){
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
			popupWindow.setFocusable(true);
	        popupWindow.update();
			popupWindow.showAtLocation(mView,Gravity.BOTTOM, 0, 0);
			if(bg_image != null) bg_image.setVisibility(View.VISIBLE);
			// The tag is stored only when the popup opens; calls while it is open are ignored
			// entirely.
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
	
	class MsgListener implements OnClickListener,OnDismissListener{
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.cancel_text:
				dismissMenu();
				break;
			case R.id.black_text:
				mInterface.onMenuItemClick(tag, MsgMenu.menu_black);
				dismissMenu();
				break;
			case R.id.clear_text:
				mInterface.onMenuItemClick(tag, MsgMenu.menu_clear);
				dismissMenu();
				break;
			}
		}

		@Override
		public void onDismiss() {
			// Runs on every close, including touches outside the popup.
			if(bg_image != null) bg_image.setVisibility(View.GONE);
		}
		
	}
}
