/*
 * Shows one event's details and lets the viewer sign up, cancel a sign-up, open messages or go to
 * the host's profile. AnchorEventLogic does the work: it is created at the end of init, onInitData
 * fills the screen through the protected onShow setters, and clicks are passed back to it. The
 * bottom bar has four states, set by onShowStart, onShowStartEnlist, onShowEnlisted and onShowEnd,
 * and each state fixes which buttons are visible. Signing up and cancelling both go through a
 * confirm dialog whose tag tells the listener which action to send.
 */
package com.brarotec.event.info;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.dialog.ProgressDialog;
import org.brarotec.dialog.PromptDialog;

public class AnchorEventActivity extends MySwipeBackActivity {

	private ImageView user_pic_image;
	private TextView item_name_text;
	private TextView item_status_text;
	private TextView item_time_text;
	private TextView item_need_text;
	private TextView item_price_text;
	private TextView item_content_text;
	private TextView start_time_text;
	private TextView end_time_text;
	private TextView addr_text;
	private TextView event_size_text;
	private FrameLayout bottom_layout;
	private TextView enlist_text;
	private TextView cancel_enlist_text;
	private TextView msg_text;

	private AnchorEventLogic mLogic;
	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;
	private DisplayImageOptions mOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_event);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Asks the logic to release its receiver before the activity is destroyed.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init()
	{
		user_pic_image = (ImageView)findViewById(R.id.user_pic_image);
		item_name_text = (TextView)findViewById(R.id.item_name_text);
		item_status_text = (TextView)findViewById(R.id.item_status_text);
		item_time_text = (TextView)findViewById(R.id.item_time_text);
		item_need_text = (TextView)findViewById(R.id.item_need_text);
		item_price_text = (TextView)findViewById(R.id.item_price_text);
		item_content_text = (TextView)findViewById(R.id.item_content_text);
		start_time_text = (TextView)findViewById(R.id.start_time_text);
		end_time_text = (TextView)findViewById(R.id.end_time_text);
		addr_text = (TextView)findViewById(R.id.addr_text);
		event_size_text = (TextView)findViewById(R.id.event_size_text);
		bottom_layout = (FrameLayout)findViewById(R.id.bottom_layout);
		enlist_text = (TextView)findViewById(R.id.enlist_text);
		cancel_enlist_text = (TextView)findViewById(R.id.cancel_enlist_text);
		msg_text = (TextView)findViewById(R.id.msg_text);

		EventInfoListener listener=new EventInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		enlist_text.setOnClickListener(listener);
		cancel_enlist_text.setOnClickListener(listener);
		msg_text.setOnClickListener(listener);
		user_pic_image.setOnClickListener(listener);
		
		mPromptDialog = new PromptDialog(AnchorEventActivity.this, listener);
		mProgressDialog = new ProgressDialog(AnchorEventActivity.this, listener);
		// Avatars are drawn with corners rounded at 8 pixels and cached in memory and on disk.
		// They are decoded as RGB_565, which uses 2 bytes per pixel instead of 4, and the default
		// head image appears when the URI is empty or loading fails.
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(8))
		.showImageForEmptyUri(R.drawable.head_2_default)
		.showImageOnFail(R.drawable.head_2_default)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// The logic is created only after every view, dialog and image option is set up, so any
		// setter that onInitData calls has its target ready.
		mLogic = new AnchorEventLogic(AnchorEventActivity.this);
		mLogic.onInitData();
	}
	
	protected void onShowName(String name)
	{
		item_name_text.setText(name);
	}
	
	protected void onShowUhpic(String uhpic)
	{
		// uhpic goes straight to the shared ImageLoader as the image URI, using the options built
		// in init.
		ImageLoader.getInstance().displayImage(uhpic, user_pic_image, mOptions);
	}
	
	protected void onShowStatus(String status)
	{
		item_status_text.setText(status);
	}
	
	protected void onShowTime(String time)
	{
		item_time_text.setText(time);
	}
	
	protected void onShowNeed(String need)
	{
		item_need_text.setText(need);
	}
	
	protected void onShowPrice(String price)
	{
		item_price_text.setText(price);
	}
	
	protected void onShowContent(String content)
	{
		item_content_text.setText(content);
	}
	
	protected void onShowStartTime(String start_time)
	{
		start_time_text.setText(start_time);
	}
	
	protected void onShowEndTime(String end_time)
	{
		end_time_text.setText(end_time);
	}
	
	protected void onShowAddr(String addr)
	{
		addr_text.setText(addr);
	}
	
	protected void onShowEventSize(String event_size)
	{
		event_size_text.setText(event_size);
	}
	
	/**
	 * Open for sign-up: the enlist button and the event size line show, and the cancel and message
	 * buttons are hidden.
	 */
	protected void onShowStart()
	{
		bottom_layout.setVisibility(View.VISIBLE);
		event_size_text.setVisibility(View.VISIBLE);
		enlist_text.setVisibility(View.VISIBLE);
		cancel_enlist_text.setVisibility(View.GONE);
		msg_text.setVisibility(View.GONE);
	}
	
	/**
	 * Signed up but not yet accepted: the cancel button replaces enlist, and the size line still
	 * shows.
	 */
	protected void onShowStartEnlist()
	{
		bottom_layout.setVisibility(View.VISIBLE);
		event_size_text.setVisibility(View.VISIBLE);
		enlist_text.setVisibility(View.GONE);
		cancel_enlist_text.setVisibility(View.VISIBLE);
		msg_text.setVisibility(View.GONE);
	}
	
	/**
	 * Only the message button shows, and the size line is hidden.
	 */
	protected void onShowEnlisted()
	{
		bottom_layout.setVisibility(View.VISIBLE);
		event_size_text.setVisibility(View.GONE);
		enlist_text.setVisibility(View.GONE);
		cancel_enlist_text.setVisibility(View.GONE);
		msg_text.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the whole bar; the buttons inside keep their last visibility but disappear with their
	 * parent.
	 */
	protected void onShowEnd()
	{
		bottom_layout.setVisibility(View.GONE);
		event_size_text.setVisibility(View.GONE);
	}
	
	protected void onShowProgressDialog()
	{
		mProgressDialog.showDialog("", R.string.audir_processing);
	}
	
	protected void onCancelProgressDialog()
	{
		mProgressDialog.cancelDialog();
	}
	
	class EventInfoListener implements View.OnClickListener, PromptDialog.OnPromptListener, ProgressDialog.CancelListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.user_pic_image:
				mLogic.onGotAnchor();
				break;
			case R.id.enlist_text:
				// The tag given here comes back in onPromptRightListener and selects the action to
				// send.
				mPromptDialog.showDialog("enlist", "确定报名参加活动", R.string.cancel_text, R.string.ok_text);
				break;
			case R.id.cancel_enlist_text:
				mPromptDialog.showDialog("cancel_enlist", "确定取消报名", R.string.cancel_text, R.string.ok_text);
				break;
			case R.id.msg_text:
				mLogic.onGotMsg();
				break;
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			// The left button is cancel, so it only closes the dialog.
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The dialog closes first. "enlist" sends onEnlist(1), "cancel_enlist" sends
			// onEnlist(2), and any other tag does nothing.
			mPromptDialog.cancelDialog();
			if(tag.equals("enlist"))
			{
				mLogic.onEnlist(1);
			}
			else if(tag.equals("cancel_enlist"))
			{
				mLogic.onEnlist(2);
			}
		}

		@Override
		public void onCancel(String tag) {
			// Only dismisses the dialog; nothing is passed to the logic.
			mProgressDialog.cancelDialog();
		}
	}
}
