/*
 * Hosts the list of new short videos and connects the list widget, NewVideoLogic and
 * NewVideoAdapter, and builds all three in init when the view is created. A single
 * FollowVideoListener takes the refresh, load-more, scroll, gift and dialog callbacks and forwards
 * them to the logic or the adapter. The logic calls back through the protected methods to end
 * refreshes, redraw rows, open the gift menu or ask for a recharge. The public entry points check
 * mView first, so calls that come before onCreateView are ignored.
 */
package com.brarotec.newvideo;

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

public class NewVideoFragment extends Fragment {

	private View mView;

	private CustomListView data_list;

	private NewVideoLogic mLogic;

	private NewVideoAdapter mAdapter;

	private PromptDialog mPromptDialog;

	private GiftMenu mGiftMenu;

	/**
	 * Stays true until the first refresh completes; after that, resumes and header pulls pass
	 * false to the logic.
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

		// Reloads the head of the list on every resume after the first load, but never during it.
		if (!isHeadLoading)
			mLogic.onHeadLoading(isHeadLoading);

		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();

		mAdapter.onPause();

	}

	public void onVideoPause() {

		if (mView != null)
			mAdapter.onPause();

	}

	public void onHeadLoading() {

		if (mView != null)
			mLogic.onHeadLoading(isHeadLoading);

	}

	/**
	 * Order matters. The logic needs the attached activity, the adapter needs the logic, and the
	 * activity must be a MainFragmentActivity because of the cast.
	 */
	private void init() {

		data_list = (CustomListView) mView.findViewById(R.id.data_list);

		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));

		FollowVideoListener listener = new FollowVideoListener();

		data_list.setOnRefreshListner(listener);
		data_list.setOnFootListener(listener);
		data_list.setOnScrollListener(listener);

		MainFragmentActivity mActivity = (MainFragmentActivity) getActivity();

		mGiftMenu = new GiftMenu(mActivity, mActivity.getGift_animation(), listener);

		mPromptDialog = new PromptDialog(getActivity(), listener);

		mLogic = new NewVideoLogic(this);
		mAdapter = new NewVideoAdapter(this, mLogic, data_list, mActivity.getFull_video_layout());

		data_list.setAdapter(mAdapter);

		// Starts the first header refresh as soon as the list is set up.
		data_list.onRefreshHeadView(true);

	}

	public void onRevBroadcast(int type, String json) {

		if (mView != null)
			mLogic.onRevBroadcast(type, json);

	}

	public void onPageScrollStateChanged() {

		if (mView != null)
			mAdapter.onPause();

	}

	protected void onRefreshComplete() {

		data_list.onRefreshComplete();

		// Clearing the flag here makes later onResume calls reload the list.
		isHeadLoading = false;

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

		mPromptDialog.showDialog("", R.string.recharge_prompt, R.string.cancel_text, R.string.recharge_text);

	}

	/**
	 * One instance serves as refresh, footer, scroll, gift and prompt listener. onFootComplete
	 * always returns false and onScrollStateChanged does nothing.
	 */
	class FollowVideoListener implements CustomListView.OnRefreshListner, CustomListView.OnFootListener, GiftMenu.OnGiftListener,
			AbsListView.OnScrollListener, PromptDialog.OnPromptListener {

		@Override
		public boolean onFootComplete() {

			return false;
		}

		@Override
		public void onFootLoading() {

			mLogic.onFootLoading();

		}

		@Override
		public void onHeadLoading() {

			mLogic.onHeadLoading(isHeadLoading);

		}

		@Override
		public void onSelectGift(int _id, int size, GiftItem item) {

			mLogic.onSelectGift(_id, size, item);

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// The check is needed because this listener is registered in init before mAdapter is
			// assigned.
			if (mAdapter != null)
				mAdapter.onScroll(firstVisibleItem, data_list.getLastVisiblePosition());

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

			// The right button closes the dialog and opens recharge, while the left button only
			// closes it.
			mPromptDialog.cancelDialog();

			mLogic.onGotRecharge();

		}

	}

}
