/*
 * Hosts the hot short-video list, wiring a CustomListView to HotVideoAdapter and HotVideoLogic.
 * Refresh, load-more, scroll, gift and prompt callbacks all pass through one HotVideoListener.
 * HotVideoLogic receives this fragment and calls back through the protected methods to finish
 * refreshes, redraw the list, open the gift menu or ask for a recharge. Public entry points check
 * mView, so calls that arrive before onCreateView do nothing.
 */
package com.brarotec.hotvideo;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.brarotec.R;
import com.brarotec.gift.GiftItem;
import com.brarotec.gift.GiftMenu;
import com.brarotec.main.MainFragmentActivity;
import com.brarotec.view.CustomListView;

import org.brarotec.dialog.PromptDialog;

public class HotVideoFragment extends Fragment {

	private View mView;

	private CustomListView data_list;
	private HotVideoAdapter mAdapter;
	private HotVideoLogic mLogic;
	private GiftMenu mGiftMenu;
	private PromptDialog mPromptDialog;

	/**
	 * Stays true until the first refresh completes. It is passed to HotVideoLogic.onHeadLoading,
	 * and onResume only reloads once it is false.
	 */
	private boolean isHeadLoading = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_short_video_hot, container, false);
		init();
		return mView;
	}

	@Override
	public void onResume() {
		// Skips the reload while the first refresh is still pending, and afterwards reloads with
		// the flag set to false.
		if (!isHeadLoading) {
			mLogic.onHeadLoading(isHeadLoading);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mAdapter.onPause();
	}

	public void onVideoPause() {
		if (mView != null) {
			mAdapter.onPause();
		}
	}

	@Override
	public void onDestroy() {
		mGiftMenu.onDestroy();
		super.onDestroy();
	}

	/**
	 * The logic is created before the adapter because the adapter takes it as a constructor
	 * argument. One listener instance serves the list, the gift menu and the prompt dialog.
	 */
	private void init() {
		data_list = (CustomListView) mView.findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		HotVideoListener listener = new HotVideoListener();
		data_list.setOnRefreshListner(listener);
		data_list.setOnFootListener(listener);
		data_list.setOnScrollListener(listener);

		MainFragmentActivity mActivity = (MainFragmentActivity) getActivity();
		mGiftMenu = new GiftMenu(mActivity, mActivity.getGift_animation(), listener);
		mPromptDialog = new PromptDialog(getActivity(), listener);

		mLogic = new HotVideoLogic(this);
		mAdapter = new HotVideoAdapter(this, mLogic, data_list);
		data_list.setAdapter(mAdapter);
		data_list.onRefreshHeadView(true);
	}

	public void onHeadLoading() {
		if (mView != null) {
			mLogic.onHeadLoading(isHeadLoading);
		}
	}

	public void onRevBroadcast(int type, String json) {
		if (mView != null) {
			mLogic.onRevBroadcast(type, json);
		}
	}

	public void onPageScrollStateChanged() {
		if (mView != null) {
			// Stops any inline video whenever the surrounding pager changes scroll state.
			mAdapter.onPause();
		}
	}

	/**
	 * Clearing the flag here is what lets later onResume calls refresh the list.
	 */
	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
		isHeadLoading = false;
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onShowMenu(int _id) {
		mGiftMenu.onShowMenu(_id);
	}

	protected void onShowDialog() {
		mPromptDialog.showDialog("", R.string.recharge_prompt, R.string.cancel_text, R.string.recharge_text);
	}

	protected void onRevSendGift(String user_pic, int size, GiftItem item) {
		mGiftMenu.onRevSendGift(user_pic, size, item);
	}

	class HotVideoListener implements CustomListView.OnRefreshListner, CustomListView.OnFootListener,
			GiftMenu.OnGiftListener, AbsListView.OnScrollListener, PromptDialog.OnPromptListener {

		@Override
		public void onHeadLoading() {
			mLogic.onHeadLoading(isHeadLoading);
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
		public void onSelectGift(int _id, int size, GiftItem item) {
			mLogic.onSelectGift(_id, size, item);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The scroll listener is registered in init before the adapter exists, so the null
			// check covers callbacks that arrive in between. The last visible position is read
			// from the list directly, not derived from the visible count.
			if (mAdapter != null) {
				mAdapter.onScroll(firstVisibleItem, data_list.getLastVisiblePosition());
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// Both buttons close the dialog, and only the right one goes on to start a recharge.
			mPromptDialog.cancelDialog();
			mLogic.onGotRecharge();
		}

	}
}
