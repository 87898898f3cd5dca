/*
 * Shows a bottom popup where the user steps year, month, day, hour and minute with plus and minus
 * buttons, then confirms. The five fields hold the current choice. setDate fills them from a time
 * in seconds, setTime changes one field on each timer tick while a button is held, and onShowDate
 * clamps the day and redraws the text views on the UI thread. onShowMenu records a caller tag and
 * opens the popup, and the OK button hands that tag and the chosen time to OnDateTimeListener. The
 * constructor builds the views and popup once, so one instance is reused across showings.
 */
package org.brarotec.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.brarotec.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.DateLogic;

/**
 * 底部选择菜单
 */
public class DateTimePickerMenu {

	/**
	 * Bounds for the stepper buttons; going past either end wraps to the other, so pressing plus
	 * at 2100 gives 1900.
	 */
	private final int MaxYear = 2100;
	private final int MinYear = 1900;
	private final int MaxHour = 23;
	private final int MaxMinute = 59;
	private final int MaxMonth = 12;
	/**
	 * Last day of the selected month, recomputed by onShowDate; the day buttons wrap at this
	 * value.
	 */
	private int MaxDay;
	
	private int Year;
	/**
	 * Held 1-based (1 to 12), unlike Calendar.MONTH; the other fields match their Calendar
	 * counterparts.
	 */
	private int Month;
	private int Day;
	private int Hour;
	private int Minute;
	
	private Activity mActivity;
	private View view;
	private PopupWindow popupWindow;
	private OnDateTimeListener mListener;
	private MyApplication mApp;
	private DateLogic mDateLogic;
	private TextView date_year_text;
	private TextView date_month_text;
	private TextView date_day_text;
	private TextView date_hour_text;
	private TextView date_minute_text;
	private Timer mTimer;
	/**
	 * Caller-supplied marker stored on each show and passed back unchanged with the result.
	 */
	private String tag;
	private View bg_image;
	/**
	 * Repeating step task for the button currently held; it is null when no button is held, which
	 * keeps a second press from starting another task.
	 */
	private TimerTask task;

	/**
	 * 下栏选择菜单
	 * @param mActivity
	 * @param bg_image  背景图片，设置可见性
	 * @param mListener 回调接口
	 */
	public DateTimePickerMenu(Activity mActivity,View bg_image,OnDateTimeListener mListener){
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		this.mListener = mListener;
		initView();
	}
	
	private void initView(){
		mApp = (MyApplication) mActivity.getApplication();
		mDateLogic = DateLogic.getInstance();
		view = View.inflate(mActivity, R.layout.menu_date_time,null);
		DateTimerMenuListener listener = new DateTimerMenuListener();
		view.findViewById(R.id.menu_cancel_text).setOnClickListener(listener);
		view.findViewById(R.id.menu_ok_text).setOnClickListener(listener);
		// 下面设置长按事件
		view.findViewById(R.id.date_year_add_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_year_reduce_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_month_add_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_month_reduce_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_day_add_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_day_reduce_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_hour_add_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_hour_reduce_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_minute_add_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_minute_reduce_image).setOnTouchListener(listener);
		// Touches inside the picker area are swallowed so they never reach the root view, whose
		// click closes the menu.
		view.findViewById(R.id.data_layout).setOnTouchListener(listener);
		// A click on the root outside the inner area falls to the default case and dismisses.
		view.setOnClickListener(listener);
		date_year_text = (TextView)view.findViewById(R.id.date_year_text);
		date_month_text = (TextView)view.findViewById(R.id.date_month_text);
		date_day_text = (TextView)view.findViewById(R.id.date_day_text);
		date_hour_text = (TextView)view.findViewById(R.id.date_hour_text);
		date_minute_text = (TextView)view.findViewById(R.id.date_minute_text);
		// The text views are looked up before this call because setDate ends in onShowDate, which
		// posts through date_year_text.
		setDate(mApp.getSystermTime());
		initMenu();
		// Must follow initMenu, which is where popupWindow is created.
		popupWindow.setOnDismissListener(listener);
	}
	
	private void setDate(long time){
		Calendar calendar = Calendar.getInstance();
		// The time is taken as seconds, hence the multiply by 1000 to reach milliseconds.
		calendar.setTimeInMillis(time*1000);
		Year = calendar.get(Calendar.YEAR);
		// Calendar counts months from 0, so 1 is added and January becomes 1.
		Month = calendar.get(Calendar.MONTH)+1;
		Day = calendar.get(Calendar.DAY_OF_MONTH);
		Hour = calendar.get(Calendar.HOUR_OF_DAY);
		Minute = calendar.get(Calendar.MINUTE);
		onShowDate();
	}
	
	private void initMenu() {
		popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
		popupWindow.setContentView(view);
	}

	private void showMenu(long time){
		if (popupWindow != null && !popupWindow.isShowing()) {
			// A time of 0 keeps whatever the fields already hold, such as the previous selection.
			if(time!=0) setDate(time);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
			popupWindow.setFocusable(true);
	        popupWindow.update();
			popupWindow.showAtLocation(view,Gravity.BOTTOM, 0, 0);
			if(bg_image != null) bg_image.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Opens with the last chosen values; does nothing while already showing, so the tag is not
	 * overwritten mid-use.
	 */
	public void onShowMenu(String tag){
		if (popupWindow != null && !popupWindow.isShowing()) {
			this.tag = tag;
			showMenu(0);
		}
	}
	
	/**
	 * Same, but first loads the given time in seconds; 0 behaves like the one-argument form.
	 */
	public void onShowMenu(String tag,long time){
		if (popupWindow != null && !popupWindow.isShowing()) {
			this.tag = tag;
			showMenu(time);
		}
	}
	
	public void dismissMenu(){
		if (popupWindow != null) popupWindow.dismiss();
	}
	
	class DateTimerMenuListener implements OnClickListener,OnTouchListener,OnDismissListener{
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.menu_cancel_text:
				dismissMenu();
				break;
			case R.id.menu_ok_text:
				// Month is stored 1-based, so one is subtracted before the fields are combined
				// into the reported time.
				if(mListener != null)
					mListener.onDateTime(tag,mDateLogic.getCalendarTime(Year, Month-1, Day, Hour, Minute, 0));
				dismissMenu();
				break;
			default:
				dismissMenu();
				break;
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(v.getId() == R.id.data_layout) return true;
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				if(task == null){
					task = new MyTask(v);
					// The task runs on the Timer thread and posts each step to the UI thread.
					if(mTimer == null) mTimer = new Timer();
					// The first step runs after 1 ms and then every 100 ms, so a quick tap
					// normally moves the value once and holding keeps stepping.
					mTimer.schedule(task,1,100);
				}
			}else if(event.getAction()==MotionEvent.ACTION_CANCEL || event.getAction()==MotionEvent.ACTION_UP){
				if(task != null){
					// Only the task is stopped; the Timer stays alive for the next press until the
					// popup is dismissed.
					task.cancel();
					task = null;
				}
			}
			return true;
		}

		@Override
		public void onDismiss() {
			if(bg_image != null) bg_image.setVisibility(View.GONE);
			if(task != null){
				task.cancel();
				task = null;
			}
			if(mTimer != null){
				// A cancelled Timer cannot take new tasks, so it is also cleared and rebuilt on
				// the next press.
				mTimer.cancel();
				mTimer = null;
			}
		}
		
	}
	
	/**
	 * Holds the pressed button so each tick knows which field to step.
	 */
	class MyTask extends TimerTask {

		View v;
		
		public MyTask(View v){
			this.v = v;
		}
		
		@Override
		public void run() {
			v.post(new Runnable(){
				@Override
				public void run() {
					setTime(v);
				}});
		}
	}
	
	private void setTime(View v){
		// Each button id steps one field with wrap-around; for example, Minute 59 plus gives 0,
		// and Day 1 minus gives MaxDay, which is 30 in April.
		switch (v.getId()) {
		case R.id.date_year_add_image:
			if(Year<MaxYear){
				Year++;
			}else{
				Year = MinYear;
			}
			break;
		case R.id.date_year_reduce_image:
			if(Year>MinYear){
				Year--;
			}else{
				Year = MaxYear;
			}
			break;
		case R.id.date_month_add_image:
			if(Month<MaxMonth){
				Month++;
			}else{
				Month = 1;
			}
			break;
		case R.id.date_month_reduce_image:
			if(Month>1){
				Month--;
			}else{
				Month = MaxMonth;
			}
			break;
		case R.id.date_day_add_image:
			if(Day<MaxDay){
				Day++;
			}else{
				Day = 1;
			}
			break;
		case R.id.date_day_reduce_image:
			if(Day>1){
				Day--;
			}else{
				Day = MaxDay;
			}
			break;
		case R.id.date_hour_add_image:
			if(Hour<MaxHour){
				Hour++;
			}else{
				Hour = 0;
			}
			break;
		case R.id.date_hour_reduce_image:
			if(Hour>0){
				Hour--;
			}else{
				Hour=MaxHour;
			}
			break;
		case R.id.date_minute_add_image:
			if(Minute<MaxMinute){
				Minute++;
			}else{
				Minute = 0;
			}
			break;
		case R.id.date_minute_reduce_image:
			if(Minute >0){
				Minute--;
			}else{
				Minute = MaxMinute;
			}
			break;
		}	
		// The redraw also reclamps Day in case a year or month change shortened the month.
		onShowDate();
	}
	
	private void onShowDate(){
		date_year_text.post(new Runnable(){
			@Override
			public void run() {
				Calendar calendar = Calendar.getInstance();
				calendar.clear(); 
				// With Calendar's 0-based months, the 1-based Month names the following month, and
				// day 0 rolls back to the last day of the selected one: Year 2024, Month 2 sets
				// day 0 of March, which is 29 February, so MaxDay is 29.
				calendar.set(Year, Month, 0); 
				MaxDay =calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				// Keeps Day valid after a month change; for example, 31 falls to 30 when stepping
				// into April.
				if(Day > MaxDay) Day = MaxDay;
				date_year_text.setText(new StringBuilder().append(Year).toString());
				// Two-digit zero padding, so 5 shows as 05.
				date_month_text.setText(Month>=10 ? (""+Month) : ("0"+Month));
				date_day_text.setText(Day>=10 ? (""+Day) : ("0"+Day));
				date_hour_text.setText(Hour>=10? (""+Hour) : ("0"+Hour));
				date_minute_text.setText(Minute>=10 ? (""+Minute) : ("0"+Minute));
			}});
	}
	
	
	/**
	 * 日期时间选择回调
	 */
	public interface OnDateTimeListener{
		/**
		 * time is the value getCalendarTime returned for the chosen fields.
		 */
		void onDateTime(String tag,long time);
	}
}
