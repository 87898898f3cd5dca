/*
 * Lets the user choose a date with year, month and day wheels in a bottom popup and returns it
 * through OnDateListener as a time value computed by DateLogic. Construction reads the
 * application's current time to set year, month and day and builds the day list for that month,
 * then builds the year and month lists. Changing the year or month rebuilds the day list so it
 * matches that month's length. Showing the menu reveals an optional backdrop view, which any
 * dismissal hides.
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
import java.util.Calendar;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.DateLogic;

public class DatePickerMenu {

	private View view;
	private PopupWindow popupWindow;
	private PickerScrollView year_picker;
	private PickerScrollView month_picker;
	private PickerScrollView day_picker;
	
	private View bg_image;
	private DateLogic mDateLogic;
	private MyApplication mApp;
	private Activity mActivity;
	/**
	 * month is 1-based (1 to 12) throughout this class, unlike Calendar's 0-based months.
	 */
	private int year;
	private int month;
	private int day;
	private String tag;
	
	private OnDateListener listener;
	
	public DatePickerMenu(Activity mActivity, View bg_image, OnDateListener listener){
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		this.listener = listener;
		initView();
	}
	
	private void initView() {
		mApp = (MyApplication) mActivity.getApplication();
		mDateLogic = DateLogic.getInstance();
		view = View.inflate(mActivity, R.layout.menu_date, null);
		year_picker = (PickerScrollView) view.findViewById(R.id.year_picker);
		month_picker = (PickerScrollView) view.findViewById(R.id.month_picker);
		day_picker = (PickerScrollView) view.findViewById(R.id.day_picker);
		DatePickerListener listener = new DatePickerListener();
		// Creates popupWindow, which the dismiss listener below needs.
		initMenu();
		view.findViewById(R.id.ok_text).setOnClickListener(listener);
		view.findViewById(R.id.cancel_text).setOnClickListener(listener);
		popupWindow.setOnDismissListener(listener);
		year_picker.setOnSelectListener(listener);
		month_picker.setOnSelectListener(listener);
		day_picker.setOnSelectListener(listener);
		// onSetDate sets year and month, and onShowYear and onShowMonth then use those fields to
		// select their wheel positions.
		onSetDate(mApp.getSystermTime());
		onShowYear();
		onShowMonth();
	}
	
	private void onSetDate(long time) {
		Calendar calendar = Calendar.getInstance();
		// The application's time is treated as seconds here, so it is scaled to milliseconds for
		// Calendar.
		calendar.setTimeInMillis(time * 1000);
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added; January gives 1.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		onShowDay();
	}
	
	private void onShowYear() {
		ArrayList<Pickers> mYearList = new ArrayList<Pickers>();
		// The wheel lists 200 years, 1900 through 2099, and a year's position is the year minus
		// 1900; 2024 sits at 124.
		for (int i = 0; i < 200; i++) {
			mYearList.add(new Pickers((i + 1900) + "年", i + 1900));
		}
		year_picker.setData(mYearList);
		year_picker.setSelected(year - 1900);
	}
	
	private void onShowMonth() {
		ArrayList<Pickers> mMonthList = new ArrayList<Pickers>();
		for (int i = 0; i < 12; i++) {
			mMonthList.add(new Pickers((i + 1) + "月", i + 1));
		}
		month_picker.setData(mMonthList);
		month_picker.setSelected(month - 1);
	}
	
	private void onShowDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The 1-based month goes in where Calendar expects a 0-based month, and day 0 rolls the
		// date back to the last day of the intended month. For 2024 and month 2 this asks for day
		// 0 of March, which is 29 February, so max_day is 29.
		calendar.set(year, month, 0);
		int max_day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		ArrayList<Pickers> mDayList = new ArrayList<Pickers>();
		for (int i = 0; i < max_day; i++) {
			mDayList.add(new Pickers((i + 1) + "日", i + 1));
		}
		day_picker.setData(mDayList);
		// Keeps the day valid when the month gets shorter: going from 31 January to February 2023
		// clamps the day to 28.
		if (day > max_day) {
			day = max_day;
		}
		day_picker.setSelected(day - 1);
	}
	
	private void initMenu() {
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setContentView(view);
	}
	
	class DatePickerListener implements OnClickListener, OnDismissListener, OnSelectListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok_text:
				dismissMenu();
				// Passes the month as month - 1, matching Calendar's 0-based months, with zeros
				// for the hour, minute and second arguments.
				listener.onDateTime(tag, mDateLogic.getCalendarTime(year, month - 1, day, 0, 0, 0));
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
			case R.id.year_picker:
				year = pickers.getShowId();
				// The year decides February's length, so the day list is rebuilt and the day
				// clamped again.
				onShowDay();
				break;
			case R.id.month_picker:
				month = pickers.getShowId();
				onShowDay();
				break;
			case R.id.day_picker:
				// Choosing a day needs no rebuild; the field just takes the picked day number.
				day = pickers.getShowId();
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
	
	public interface OnDateListener {
		public void onDateTime(String tag, long time);
	}

}
