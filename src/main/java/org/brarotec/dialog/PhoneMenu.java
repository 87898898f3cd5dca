/*
 * Shows a bottom popup menu with call, SMS and cancel entries and reports the picked entry
 * together with a caller-supplied tag. While the popup is up, the view passed in as image is made
 * visible, and the shared dismiss listener hides it again however the popup closes. showMenu
 * stores the tag that the click handler later passes to onMenuItemClick with menu_call or
 * menu_sms.
 */
package org.brarotec.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.brarotec.R;

public class PhoneMenu {

    private Activity mActivity;
    private OnMenuItemClickListener mInterface;
    /**
     * One object handles both item clicks and popup dismissal.
     */
    private BitmapMenuListener listener;
    private View mView;
    private String tag;
    /**
     * View shown behind the popup while it is open; it is toggled in showMenu and onDismiss.
     */
    private View bg_image;

    //打电话
    public static final int menu_call = 0;
    // 发短信
    public static final int menu_sms = 1;

    public PhoneMenu(Activity mActivity, OnMenuItemClickListener mInterface, View image) {
        this.mActivity = mActivity;
        this.bg_image = image;
        this.mInterface = mInterface;
        initView();
    }

    private void initView() {
        mView = View.inflate(mActivity, R.layout.menu_phone_select, null);
        listener = new BitmapMenuListener();
        mView.findViewById(R.id.call_text).setOnClickListener(listener);
        mView.findViewById(R.id.sms_text).setOnClickListener(listener);
        mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
        initMenu();
    }

    private PopupWindow popupWindow;

    private void initMenu() {
        popupWindow = new PopupWindow(mView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Transparent background which, together with setOutsideTouchable, lets a touch outside
        // the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setContentView(mView);
        popupWindow.setOnDismissListener(listener);
    }

    class BitmapMenuListener implements View.OnClickListener, PopupWindow.OnDismissListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_text:
                    dismissMenu();
                    break;
                case R.id.call_text:
                    // The callback runs before the popup is dismissed, while tag still holds the
                    // value from showMenu.
                    mInterface.onMenuItemClick(tag, menu_call);
                    dismissMenu();
                    break;
                case R.id.sms_text:
                    mInterface.onMenuItemClick(tag, menu_sms);
                    dismissMenu();
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onDismiss() {
            // Runs on every dismissal, whether from an item, cancel or an outside touch, so the
            // background view does not stay visible after the menu closes.
            bg_image.setVisibility(View.GONE);
        }

    }

    public void showMenu(String tag) {
        // Ignored while already showing, so the tag of the open menu is kept.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
            // Focusable lets the popup receive key events such as back.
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
        return popupWindow == null ? false : popupWindow.isShowing();
    }

}
