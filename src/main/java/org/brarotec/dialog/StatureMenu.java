/*
 * Shows a bottom popup with two scroll pickers, one for height in centimetres and one for weight
 * in kilograms, and reports the chosen pair to an OnStatureListener as one "Ncm/Nkg" string. The
 * constructor builds everything at once: it inflates the layout, creates the popup, wires a single
 * StatureListener to the buttons, the pickers and the dismiss event, fills the pickers and
 * preselects 170cm/50kg. Scrolling a picker updates the height and body fields, and only the OK
 * button sends them out, along with the tag given to onShowMenu. An optional backdrop view appears
 * with the popup and is hidden whenever it closes.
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

import com.brarotec.R;
import com.brarotec.view.picker.PickerScrollView;
import com.brarotec.view.picker.PickerScrollView.OnSelectListener;
import com.brarotec.view.picker.Pickers;

import java.util.ArrayList;

public class StatureMenu {
	private Activity mActivity;
	private View bg_image,view;
	private String tag;
	private PopupWindow popupWindow;
	private OnStatureListener listener;
	private PickerScrollView body_picker,height_picker;
	/**
	 * Current selection in cm and kg, kept in step with the pickers by onSelect and read when OK
	 * is pressed.
	 */
	private int height,body;
	
	public StatureMenu(Activity mActivity,View bg_image,OnStatureListener listener){
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		this.listener = listener;
		initView();
	}

	private void initView() {
		view = View.inflate(mActivity, R.layout.menu_stature, null);
		height_picker = (PickerScrollView)view.findViewById(R.id.height_picker);
		body_picker = (PickerScrollView)view.findViewById(R.id.body_picker);
		// initMenu must run before the dismiss listener is set below, because initMenu is what
		// creates popupWindow.
		initMenu();
		StatureListener listener = new StatureListener();
		view.findViewById(R.id.ok_text).setOnClickListener(listener);
		view.findViewById(R.id.cancel_text).setOnClickListener(listener);
		popupWindow.setOnDismissListener(listener);
		height_picker.setOnSelectListener(listener);
		body_picker.setOnSelectListener(listener);
		// The lists are filled before onSetDate so that the indices it selects point into existing
		// data.
		onInitDate();
		onSetDate("170cm/50kg");
	}

	/**
	 * 初始化身高体重数据
	 */
	private void onInitDate() {
		ArrayList<Pickers> mHeightList = new ArrayList<Pickers>();
		int i = 0;
		// 101 entries from 120cm to 220cm, so list index = height - 120.
		for (i = 0; i < 101; i++) {
			mHeightList.add(new Pickers((120 + i) + "cm", 120 + i));
		}
		height_picker.setData(mHeightList);
		ArrayList<Pickers> mBodyList = new ArrayList<Pickers>();
		// 121 entries from 30kg to 150kg, so list index = weight - 30.
		for (i = 0; i < 121; i++) {
			mBodyList.add(new Pickers((30 + i) + "kg", 30 + i));
		}
		body_picker.setData(mBodyList);
		height = 170;
		body = 50;
	}
	
	/**
	 * Parses "<height>cm/<weight>kg" into the fields, then moves both pickers to match. For
	 * "170cm/50kg", "cm/" is at 3, which gives height 170, and "kg" is at 8, so the weight is read
	 * from characters 6 to 8, giving 50. Any parse error is swallowed and the fields keep their
	 * values, so height may already be updated when the weight fails.
	 */
	private void onSetDate(String stature){
		try {
			int index = stature.indexOf("cm/");
			// index>0 needs at least one character before "cm/"; the weight is read only when at
			// least one character lies between "cm/" and "kg".
			if(index>0){
				height=Integer.valueOf(stature.substring(0, index));
				int index_2=stature.indexOf("kg");
				if(index_2>index+3){
					body=Integer.valueOf(stature.substring(index+3,index_2));
				}
			}
		} catch (Exception e) {}
		// Turns the values back into list indices: height 170 gives index 50 and weight 50 gives
		// index 20.
		height_picker.setSelected(height-120);
		body_picker.setSelected(body-30);
	}

	public static interface OnStatureListener {
		public void onStature(String tag,String stature);
	}
	
	private void initMenu(){
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setContentView(view);
	}
	
	/**
	 * Stores tag so the OK click can hand it back, shows the popup at the bottom of the window and
	 * reveals the backdrop if there is one.
	 */
	public void onShowMenu(String tag){
		this.tag=tag;
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		if(bg_image!=null){
			bg_image.setVisibility(View.VISIBLE);
		}
	}
	
	public void dismissMenu(){
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
	}
	
	class StatureListener implements OnClickListener,PopupWindow.OnDismissListener, OnSelectListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ok_text:
					dismissMenu();
					// Dismissing first runs onDismiss, which hides the backdrop, and then the
					// result is reported in the same format that onSetDate parses.
					listener.onStature(tag, ""+height+"cm/"+body+"kg");
					break;
				case R.id.cancel_text:
					dismissMenu();
					break;
			}
		}

		@Override
		public void onDismiss() {
			if(bg_image!=null){
				bg_image.setVisibility(View.GONE);
			}
		}

		@Override
		public void onSelect(View v, Pickers pickers) {
			switch (v.getId()) {
				case R.id.height_picker:
					height=pickers.getShowId();
					break;
				case R.id.body_picker:
					body=pickers.getShowId();
					break;

			}
		}
	}
}
