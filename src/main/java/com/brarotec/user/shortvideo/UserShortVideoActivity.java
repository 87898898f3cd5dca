/*
 * Shows the user's own short-video list with pull-to-refresh, footer paging, a gift menu, a
 * recharge prompt and a menu to shoot or upload a video. UserShortVideoLogic holds the data and
 * calls back into the activity through the protected methods here. UserShortVideoAdapter renders
 * the rows and plays videos inside them. One inner listener receives every view, list, gift,
 * prompt and menu callback and routes it to the logic. init starts the first load with a header
 * refresh after the receiver is registered.
 */
package com.brarotec.user.shortvideo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.gift.GiftItem;
import com.brarotec.gift.GiftMenu;
import com.brarotec.view.CustomListView;

import org.brarotec.dialog.OnMenuItemClickListener;
import org.brarotec.dialog.PromptDialog;
import org.brarotec.dialog.VideoMenu;

/**
 * 自己的个人主页
 * 
 */
public class UserShortVideoActivity extends MySwipeBackActivity {

	private UserShortVideoAdapter mAdapter;
	private UserShortVideoLogic mLogic;

	private PromptDialog mPromptDialog;
	private GiftMenu mGiftMenu;
	private VideoMenu mVideoMenu;

	private CustomListView data_list;
	private FrameLayout full_video_layout;

	private TextView upload_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_short_video);
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any inline video when the screen leaves the foreground.
		mAdapter.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the gift menu and unregisters the receiver before the activity is torn down.
		mGiftMenu.onDestroy();
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		full_video_layout = (FrameLayout) findViewById(R.id.full_video_layout);

		upload_text = (TextView) findViewById(R.id.upload_text);

		data_list = (CustomListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Paging starts on. The logic sets it through onSetFooterLock.
		data_list.setFooterLock(true);
		UserShortVideoListener listener = new UserShortVideoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);

		upload_text.setOnClickListener(listener);

		data_list.setOnRefreshListner(listener);
		data_list.setOnFootListener(listener);
		data_list.setOnScrollListener(listener);

		mGiftMenu = new GiftMenu(this, findViewById(R.id.gift_animation), listener);
		mPromptDialog = new PromptDialog(this, listener);
		mVideoMenu = new VideoMenu(this, listener, findViewById(R.id.bg_image));

		// The logic is created before the adapter, because the adapter reads its row count and
		// items from the logic.
		mLogic = new UserShortVideoLogic(this);
		mAdapter = new UserShortVideoAdapter(this, mLogic, data_list, full_video_layout);
		data_list.setAdapter(mAdapter);

		// The receiver is registered before the first refresh, so replies to that request are
		// caught.
		mLogic.onRegisterReceiver();
		data_list.onRefreshHeadView(true);
	}

	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}

	protected void onSetFooterLock(boolean lock) {
		data_list.setFooterLock(lock);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onShowMenu(int _id) {
		mGiftMenu.onShowMenu(_id);
	}

	protected void onRevSendGift(String user_pic, int size, GiftItem item) {
		mGiftMenu.onRevSendGift(user_pic, size, item);
	}

	protected void onShowDialog() {
		// Empty title plus message and button string ids; the right button leads to recharge
		// through onPromptRightListener.
		mPromptDialog.showDialog("", R.string.recharge_prompt, R.string.cancel_text, R.string.recharge_text);
	}

	class UserShortVideoListener implements View.OnClickListener, CustomListView.OnFootListener,
			CustomListView.OnRefreshListner, GiftMenu.OnGiftListener, PromptDialog.OnPromptListener,
			OnMenuItemClickListener, AbsListView.OnScrollListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;

			case R.id.upload_text:
				mVideoMenu.showMenu("");
				break;

			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			mLogic.onGotRecharge();
		}

		@Override
		public void onSelectGift(int position, int count, GiftItem item) {
			mLogic.onSelectGift(position, count, item);
		}

		@Override
		public void onHeadLoading() {
			mLogic.onHeadLoading();
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
			mLogic.onFootLoading();
		}

		@Override
		public void onMenuItemClick(String mTag, int position) {
			// Position 0 shoots and 1 uploads; any other position does nothing, and the tag is not
			// used.
			switch (position) {
			case 0:
				mLogic.onShootVideo();
				break;
			case 1:
				mLogic.onUploadVideo();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int first, int count, int total) {
			// AbsListView calls onScroll as soon as the listener is set, and that happens in init
			// before mAdapter exists, so the null check is needed.
			if (mAdapter != null) {
				// Passes the list's last visible position rather than first plus count.
				mAdapter.onScroll(first, data_list.getLastVisiblePosition());
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

	}

}
