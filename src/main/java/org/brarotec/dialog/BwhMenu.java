/*
 * Collects three measurements, bust, waist and hips, from three wheels in a bottom popup and
 * returns them as one slash-joined string. Each wheel offers whole numbers from 30 to 120, and
 * each selection updates the matching int field. OK formats those fields as bust/waist/hips for
 * OnBwhListener along with the caller's tag. Construction fills the wheels and preselects 50 on
 * each. Showing the menu reveals an optional backdrop view, which any dismissal hides.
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

public class BwhMenu {

	private View view;
	private PopupWindow popupWindow;
	private PickerScrollView bust_picker;
	private PickerScrollView waist_picker;
	private PickerScrollView hips_picker;
	
	private View bg_image;
	private Activity mActivity;
	/**
	 * These fields hold measurement values, not wheel positions; a wheel's position is its value
	 * minus 30.
	 */
	private int bust;
	private int waist;
	private int hips;
	private String tag;
	
	private OnBwhListener listener;
	
	public BwhMenu(Activity mActivity, View bg_image, OnBwhListener listener){
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		this.listener = listener;
		initView();
	}
	
	private void initView() {
		view = View.inflate(mActivity, R.layout.menu_bwh, null);
		bust_picker = (PickerScrollView) view.findViewById(R.id.bust_picker);
		waist_picker = (PickerScrollView) view.findViewById(R.id.waist_picker);
		hips_picker = (PickerScrollView) view.findViewById(R.id.hips_picker);
		// Must come before setOnDismissListener below, since initMenu creates popupWindow.
		initMenu();
		BwhListener listener = new BwhListener();
		view.findViewById(R.id.ok_text).setOnClickListener(listener);
		view.findViewById(R.id.cancel_text).setOnClickListener(listener);
		popupWindow.setOnDismissListener(listener);
		bust_picker.setOnSelectListener(listener);
		waist_picker.setOnSelectListener(listener);
		hips_picker.setOnSelectListener(listener);
		onInitDate();
		onSetDate("50/50/50");
	}
	
	private void onInitDate() {
		ArrayList<Pickers> mBustList = new ArrayList<Pickers>();
		ArrayList<Pickers> mWaistList = new ArrayList<Pickers>();
		ArrayList<Pickers> mList = new ArrayList<Pickers>();
		// Each wheel gets 91 entries: i from 0 to 90 gives labels and ids 30 to 120, and each
		// label is its id written as text.
		for (int i = 0; i < 91; i++) {
			mBustList.add(new Pickers((i + 30) + "", i + 30));
			mWaistList.add(new Pickers((i + 30) + "", i + 30));
			mList.add(new Pickers((i + 30) + "", i + 30));
		}
		bust_picker.setData(mBustList);
		waist_picker.setData(mWaistList);
		hips_picker.setData(mList);
	}

	/**
	 * Parses a bust/waist/hips string and moves each wheel to its value. For "50/50/50" each value
	 * is 50, so each wheel selects position 50 - 30 = 20.
	 */
	private void onSetDate(String bwh) {
		try {
			String[] bwhs = bwh.split("/");
			// Input without exactly three parts keeps the earlier field values. A non-numeric part
			// throws NumberFormatException, which is caught, and any parts before it stay
			// assigned.
			if(bwhs.length == 3){
				bust = Integer.valueOf(bwhs[0]);
				waist = Integer.valueOf(bwhs[1]);
				hips = Integer.valueOf(bwhs[2]);
			}
		} catch (NumberFormatException e) {
		}
		// A value maps to position value minus 30, so only values from 30 to 120 land on a wheel
		// entry.
		bust_picker.setSelected(bust - 30);
		waist_picker.setSelected(waist - 30);
		hips_picker.setSelected(hips - 30);
	}
	
	private void initMenu() {
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setContentView(view);
	}
	
	class BwhListener implements OnClickListener, OnDismissListener, OnSelectListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok_text:
				dismissMenu();
				// The string is built from the int fields, so bust 88, waist 60 and hips 90 give
				// the listener "88/60/90".
				listener.onBwh(tag, bust + "/" + waist + "/" + hips);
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
			case R.id.bust_picker:
				// getShowId holds the numeric value set in onInitDate, so each field takes the
				// measurement directly.
				bust = pickers.getShowId();
				break;
			case R.id.waist_picker:
				waist = pickers.getShowId();
				break;
			case R.id.hips_picker:
				hips = pickers.getShowId();
				break;
			}
		}
		
	}
	
	public void onShowMenu(String tag) {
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
	
	public interface OnBwhListener {
		public void onBwh(String tag, String bwh);
	}

}
