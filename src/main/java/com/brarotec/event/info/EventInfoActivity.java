/*
 * Shows an event's detail list and routes every user action to EventInfoLogic. init wires one
 * EventInfoListener to the back, more and appeal views, the menu and both dialogs. It then builds
 * the logic and the adapter that reads from it, and only then starts loading with onInitData.
 * Confirmation prompts carry a tag, "finish" or "select_<id>", which onPromptRightListener decodes
 * to choose between finishing the event and selecting an anchor. The logic calls back into the
 * protected onShow and onNotify methods to update the screen.
 */
package com.brarotec.event.info;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.dialog.EventMenu;
import org.brarotec.dialog.OnMenuItemClickListener;
import org.brarotec.dialog.ProgressDialog;
import org.brarotec.dialog.PromptDialog;

/**
 * 活动详情
 * 
 * 
 */
public class EventInfoActivity extends MySwipeBackActivity {

	private ImageView more_image;
	private TextView appeal_text;
	private ListView data_list;
	private EventInfoLogic mLogic;
	private EventInfoAdapter mAdapter;
	private EventMenu mEventMenu;
	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_info);
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so no broadcast is handed to the logic once the
		// activity is gone.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		more_image = (ImageView) findViewById(R.id.more_image);
		appeal_text = (TextView) findViewById(R.id.appeal_text);
		data_list = (ListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		EventInfoListener listener = new EventInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		more_image.setOnClickListener(listener);
		appeal_text.setOnClickListener(listener);
		mEventMenu = new EventMenu(this, listener,
				findViewById(R.id.bg_image));
		mPromptDialog = new PromptDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		// The logic is created before the adapter, which takes it, and onInitData runs only after
		// the adapter is attached.
		mLogic = new EventInfoLogic(this);
		mAdapter = new EventInfoAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
	}

	/**
	 * 设置是否为结束状态
	 */
	protected void onShowClose(boolean isClose, boolean isComplain) {
		// A closed event hides the more button and shows the appeal text only when isComplain is
		// true; an open event shows the more button and hides the appeal text.
		if (isClose) {
			more_image.setVisibility(View.GONE);
			if (isComplain) {
				appeal_text.setVisibility(View.VISIBLE);
			} else {
				appeal_text.setVisibility(View.GONE);
			}
		} else {
			more_image.setVisibility(View.VISIBLE);
			appeal_text.setVisibility(View.GONE);
		}
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected void onShowSelectDialog(int user_id) {
		// The user id is embedded in the tag, so 42 becomes "select_42", and it is parsed back out
		// when the right button is pressed.
		mPromptDialog.showDialog("select_" + user_id, "确定选中后不可取消",
				R.string.cancel_text, R.string.ok_text);
	}

	class EventInfoListener implements View.OnClickListener, OnMenuItemClickListener,
			PromptDialog.OnPromptListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.more_image:
				mEventMenu.showMenu("",
						mLogic.getEventItem().getStatus() == 2);
				break;
			case R.id.appeal_text:
				mLogic.onGotAppeal();
				break;
			}
		}

		@Override
		public void onMenuItemClick(String tag, int index) {
			// Index 0 asks for confirmation before finishing, index 1 opens the appeal directly,
			// and other indexes do nothing.
			if (index == 0) {
				mPromptDialog.showDialog("finish",
						"结束活动前请确认是否需要客服申诉,确认结束后不能再申诉",
						R.string.cancel_text, R.string.ok_text);
			} else if (index == 1) {
				mLogic.onGotAppeal();
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			if(tag.equals("finish")) {
				mLogic.onFinishEvent();
			}else if(tag.startsWith("select_")){
				try{
					// A tag whose suffix is not a number makes Integer.valueOf throw; the
					// exception is swallowed and nothing is selected.
					int user_id = Integer.valueOf(tag.replace("select_", ""));
					mLogic.onSelect(user_id); 
				}catch(Exception e){}
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

	}

}
