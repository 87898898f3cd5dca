/*
 * Lets the user pick a blood type from a fixed list on a wheel in a bottom popup and returns the
 * chosen label with a caller tag. Construction fills the wheel with the five labels and preselects
 * the first. Each wheel change updates the stored label, and OK hands it to OnBloodListener.
 * Showing the menu reveals an optional backdrop view, which the dismiss handler hides again.
 */
package org.brarotec.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.brarotec.R;
import com.brarotec.view.picker.PickerScrollView;
import com.brarotec.view.picker.PickerScrollView.OnSelectListener;
import com.brarotec.view.picker.Pickers;

import java.util.ArrayList;

public class BloodMenu {
	
	/**
	 * These are the labels shown on the wheel. Each item's id is its index here, so onSetDate maps
	 * a label to a wheel position by searching this array.
	 */
	private final String[] bloods = {"A型", "B型", "AB型", "O型", "其他血型"};
	
	private View view;
	private PopupWindow popupWindow;
	private PickerScrollView blood_picker;
	
	private View bg_image;
	private Activity mActivity;
	private String blood;
	private String tag;
	
	private OnBloodListener listener;
	
	public BloodMenu(Activity mActivity, View bg_image, OnBloodListener listener){
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		this.listener = listener;
		initView();
	}
	
	private void initView() {
		view = View.inflate(mActivity, R.layout.menu_blood, null);
		blood_picker = (PickerScrollView) view.findViewById(R.id.blood_picker);
		// initMenu has to run before the dismiss listener is attached below, since initMenu
		// creates popupWindow.
		initMenu();
		BloodListener listener = new BloodListener();
		view.findViewById(R.id.ok_text).setOnClickListener(listener);
		view.findViewById(R.id.cancel_text).setOnClickListener(listener);
		popupWindow.setOnDismissListener(listener);
		blood_picker.setOnSelectListener(listener);
		onInitDate();
		// This default matches bloods[0], so the wheel starts at position 0, and pressing OK
		// without scrolling returns this label.
		blood = "A型";
		onSetDate(blood);
	}
	
	private void initMenu() {
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setContentView(view);
	}
	
	class BloodListener implements OnClickListener, OnDismissListener, OnSelectListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Dismissing first hides the backdrop through onDismiss, and then the listener
			// receives the tag and the label selected last.
			case R.id.ok_text:
				dismissMenu();
				listener.onBlood(tag, blood);
				break;
			case R.id.cancel_text:
				dismissMenu();
				break;
			}
		}
		
		@Override
		public void onDismiss() {
			if(bg_image != null){
				bg_image.setVisibility(View.GONE);
			}
		}

		@Override
		public void onSelect(View view, Pickers pickers) {
			switch (view.getId()) {
			case R.id.blood_picker:
				// Stores the shown label text rather than the index, so the callback gets a string
				// taken from bloods.
				blood = pickers.getShowConetnt();
				break;
			}
		}
	}
	
	private void onInitDate() {
		ArrayList<Pickers> mList = new ArrayList<Pickers>();
		for (int i = 0; i < bloods.length; i++) {
			mList.add(new Pickers(bloods[i], i));
		}
		blood_picker.setData(mList);
	}

	private void onSetDate(String blood) {
		for (int i = 0; i < bloods.length; i++) {
			// A label that is not in bloods matches nothing and leaves the wheel's selection
			// unchanged.
			if (blood.equals(bloods[i])) {
				blood_picker.setSelected(i);
				break;
			}
		}
	}
	
	public void onShowMenu(String tag) {
		// The tag is replaced on every call and is what the next OK returns.
		this.tag = tag;
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		if (bg_image != null) {
			bg_image.setVisibility(View.VISIBLE);
		}
	}

	public void dismissMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	public interface OnBloodListener {
		public void onBlood(String tag, String blood);
	}

}
