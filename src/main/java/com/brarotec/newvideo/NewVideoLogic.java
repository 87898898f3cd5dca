/*
 * Requests pages of new short videos over the login TCP connection and keeps the ordered list of
 * video ids that the adapter shows. Broadcast 127 copies that list from the ShortVideoData of the
 * parent ShortVideoFragment, then ends the fragment's refresh and redraws it. It also sends thumb
 * and gift requests, keeps the local balance and reward figures in step, and opens the video,
 * anchor and recharge screens.
 */
package com.brarotec.newvideo;

import android.content.Intent;

import com.brarotec.anchor.AnchorItem;
import com.brarotec.anchor.info.AnchorInfoActivity;
import com.brarotec.gift.GiftItem;
import com.brarotec.gift.GiftPackage;
import com.brarotec.recharge.RechargeActivity;
import com.brarotec.shortvideo.ShortVideoData;
import com.brarotec.shortvideo.ShortVideoFragment;
import com.brarotec.shortvideo.ShortVideoItem;
import com.brarotec.shortvideo.ShortVideoPackage;
import com.brarotec.shortvideo.info.ShortVideoInfoActivity;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;

public class NewVideoLogic {

	private NewVideoFragment mFragment;

	private ShortVideoPackage mPackage;

	private ArrayList<Integer> mVideoList;

	private MyApplication mApp;

	public NewVideoLogic(NewVideoFragment mFragment) {

		this.mFragment = mFragment;

		mPackage = ShortVideoPackage.getInstance();

		mVideoList = new ArrayList<Integer>();

		mApp = (MyApplication) mFragment.getActivity().getApplication();

	}

	protected ArrayList<Integer> getVideoList() {
		return mVideoList;
	}

	protected ShortVideoData getShortVideoData() {
		// Requires this fragment to be nested in a ShortVideoFragment; the item data lives there,
		// and this class holds only ids.
		return ((ShortVideoFragment) mFragment.getParentFragment()).getShortVideoData();
	}

	protected void onFootLoading() {

		// Asks for 20 more using the current list size as the offset. The list itself is replaced
		// only when broadcast 127 arrives.
		byte[] data = mPackage.onGetMicroVideoInfoList(3, mVideoList.size(), 20);

		mApp.getLoginTcpManager().addSendData(true, data);

	}

	protected void onHeadLoading(boolean isLoading) {

		// Always asks from offset 0 and passes the caller's flag to addSendData unchanged.
		byte[] data = mPackage.onGetMicroVideoInfoList(3, 0, 20);

		mApp.getLoginTcpManager().addSendData(isLoading, data);

	}

	protected void onRevBroadcast(int type, String json) {

		switch (type) {

		case 127:

			mVideoList.clear();
			mVideoList.addAll(getShortVideoData().getNewVideoList());

			mFragment.onRefreshComplete();

			mFragment.onNotifyDataSetChanged();

			break;

		}
	}

	protected void onThumbs(int vid, int type) {

		byte[] data = mPackage.onThumbsUpDownMicroVideo(vid, type);

		mApp.getLoginTcpManager().addSendData(true, data);

	}

	protected void onReward(ShortVideoItem item) {

		mFragment.onShowMenu(item.getVid());

	}

	protected void onSelectGift(int _id, int size, GiftItem item) {

		// Total cost is price times size and must be strictly below the balance. For example, a
		// balance of 500 with price 100 and size 5 opens the recharge dialog.
		if (mApp.getUserInfo().getBalance() > item.getGift_price() * size) {

			ShortVideoItem mItem = getShortVideoData().getShortVideo(_id);

			byte[] data = GiftPackage.getInstance(mApp).onSendGiftJson(item.getGift_id(), size, mItem.getUid(), _id);

			mApp.getLoginTcpManager().addSendData(true, data);

			// The balance is deducted locally right after the send, before any reply arrives.
			int balance = mApp.getUserInfo().getBalance() - (item.getGift_price() * size);

			mApp.getUserInfo().setBalance(balance);

			// Adds the full cost to the item's reward, which the adapter divides by 100; a reward
			// of 0 plus 300 shows as 3.
			mItem.setReward(mItem.getReward() + item.getGift_price() * size);

			mFragment.onNotifyDataSetChanged();

			mFragment.onRevSendGift("", size, item);

		} else {

			mFragment.onShowDialog();

		}
	}

	protected void onGotVideoInfo(ShortVideoItem item) {

		Intent intent = new Intent(mFragment.getActivity(), ShortVideoInfoActivity.class);
		// The whole item is passed as an extra, and the activity starts the screen with request
		// code 1.
		intent.putExtra("ShortVideoItem", item);
		mFragment.getActivity().startActivityForResult(intent, 1);

	}

	protected void onGotAnchorInfo(ShortVideoItem item) {

		AnchorItem mItem = new AnchorItem();

		mItem.setUser_id(item.getUid());
		mItem.setHspic(item.getHspic());
		mItem.setUser_name(item.getUname());

		Intent intent = new Intent(mFragment.getActivity(), AnchorInfoActivity.class);
		intent.putExtra("anchor_item", mItem);

		mFragment.getActivity().startActivity(intent);

	}

	protected void onGotRecharge() {

		Intent intent = new Intent(mFragment.getActivity(), RechargeActivity.class);
		mFragment.getActivity().startActivityForResult(intent, 1);

	}

}
