/*
 * Chat screen that wires a title bar, a message list, a media input area, a popup menu and prompt
 * dialogs to one MsgListener. MsgLogic loads and sends messages, and calls the protected helpers
 * back to set the title, refresh the list and open dialogs. MsgMediaLogic owns the input area,
 * recording and playback. A press on the list hides the keyboard and the face and menu panels, and
 * any swipe-back movement hides the keyboard.
 */
package com.brarotec.msg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.swipeback.SwipeBackLayout;

import org.brarotec.dialog.MsgMenu;
import org.brarotec.dialog.OnMenuItemClickListener;
import org.brarotec.dialog.PromptDialog;

/**
 * 聊天窗口
 */
public class MsgActivity extends MySwipeBackActivity {
	private ImageView back_image,more_image;
	private TextView title_text;
	private View media_layout;
	private ListView data_list;
	private MsgAdapter mAdapter;
	private MsgLogic mLogic;
	private MsgMenu mMsgMenu;
	private PromptDialog mPromptDialog;
	private MsgMediaLogic mMsgMediaLogic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All activity results are passed on to MsgMediaLogic.
		mMsgMediaLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// MsgLogic's receivers are unregistered and MsgMediaLogic torn down before the superclass
		// teardown runs.
		mLogic.onUnRegisterReceiver();
		mMsgMediaLogic.onDestroy();
		super.onDestroy();
	}
	
	private void init(){
		back_image = (ImageView) findViewById(R.id.back_image);
		title_text = (TextView)findViewById(R.id.title_text);
		more_image = (ImageView) findViewById(R.id.more_image);
		data_list = (ListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		media_layout = findViewById(R.id.media_layout);
		
		MsgListener listener = new MsgListener();
		back_image.setOnClickListener(listener);
		more_image.setOnClickListener(listener);
		data_list.setOnScrollListener(listener);
		data_list.setOnTouchListener(listener);
		
		// The media helper is built first because the touch and click handlers call it.
		mMsgMediaLogic = new MsgMediaLogic(this, media_layout, data_list, listener);
		getSwipeBackLayout().addSwipeListener(listener);
		mMsgMenu = new MsgMenu(this, listener, findViewById(R.id.bg_image));
		mPromptDialog = new PromptDialog(this, listener);
		// MsgLogic and the adapter come last, and onInitData runs only after setAdapter, so loaded
		// data can refresh the list.
		mLogic = new MsgLogic(this);
		mAdapter = new MsgAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
	}
	
	protected void onShowName(String nick_name) {
		title_text.setText(nick_name);
	}
	
	protected void onShowGoneView() {
		media_layout.setVisibility(View.GONE);
	}
	protected void onShowBlackGone() {
		mMsgMenu.onShowBlackGone();
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void hideKeyBroad() {
		mMsgMediaLogic.hideKeyBroad();
	}

	protected void onStartPlayer(String audio_url, int index) {
		mMsgMediaLogic.startPlayer(audio_url, index);
	}

	protected void onStopPlayer() {
		mMsgMediaLogic.stopPlayer();
	}

	protected void onSetSelection() {
		// Jumps to the last row of the adapter.
		data_list.setSelection(mAdapter.getCount() - 1);
	}
	protected void onShowDialog() {
		// The first argument is the tag that comes back in onPromptRightListener.
		mPromptDialog.showDialog("black", "拉黑后将不会收到对方约聊，可在“设置>黑名单”中解除。是否确认？", R.string.cancel_text, R.string.ok_text);
	}

	protected void onShowClearDialog() {
		mPromptDialog.showDialog("clear", "确认清空聊天记录", R.string.cancel_text, R.string.ok_text);
	}
	protected void onShowRechargeDialog() {
		mPromptDialog.showDialog("recharge", R.string.recharge_prompt, R.string.cancel_text, R.string.recharge_text);
	}

	protected void onTouchDown() {
		mMsgMediaLogic.hideKeyBroad();
		mMsgMediaLogic.onGoneFace();
		mMsgMediaLogic.onGoneMenu();
	}
	/**
	 * One object serves as the listener for every widget and helper on this screen.
	 */
	class MsgListener implements View.OnClickListener, MsgMediaLogic.OnSendListener, SwipeBackLayout.SwipeListener, OnMenuItemClickListener, PromptDialog.OnPromptListener, AbsListView.OnScrollListener, View.OnTouchListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				mMsgMediaLogic.hideKeyBroad();
				finish();
				break;

			case R.id.more_image:
				mMsgMenu.showMenu("");
				break;
			}
		}
		
		@Override
		public void onSend(String text) {
			mLogic.onSendMessage(text);
		}

		@Override
		public void onSendVoice(String audioPath, int audioTime) {
			mLogic.onSendVoice(audioPath, audioTime);
		}

		@Override
		public void onSendPic(String[] picPath) {
			mLogic.onSendPic(picPath);
		}
		@Override
		public void onClickAudio() {
			// Voice and video requests go through the same onSendMedia, each with its own code.
			mLogic.onSendMedia(4);
		}
		@Override
		public void onClickVideo() {
			mLogic.onSendMedia(5);
		}
		@Override
		public void onClickReward() {
			mLogic.onGotReward();
		}
		@Override
		public void onClickReserve() {
			mLogic.onGotReserve();
		}
		@Override
		public void onEdgeTouch(int edgeFlag) {
		}

		@Override
		public void onScrollOverThreshold() {
		}

		@Override
		public void onScrollStateChange(int state, float scrollPercent) {
			// Any swipe-back movement hides the keyboard.
			mMsgMediaLogic.hideKeyBroad();
		}

		@Override
		public void onMenuItemClick(String tag, int position) {
			// Position 0 opens the block confirmation, and 1 the clear-history confirmation.
			if(position == 0){
				onShowDialog();
			}else if(position == 1){
				onShowClearDialog();
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The dialog is closed first; only the "clear" and "recharge" tags go on to MsgLogic.
			mPromptDialog.cancelDialog();
			if (tag.equals("clear")) {
				mLogic.onClear();
			} else if (tag.equals("recharge")) {
				mLogic.onGotRecharge();
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onTouchDown();
			}
			// Returning false lets the list still handle the touch, so scrolling and row clicks
			// keep working.
			return false;
		}
	}
}
