/*
 * Drives the recommendation screen. It reads the RecommendData passed in the launching Intent,
 * requests more anchors over the login TCP connection, and applies the replies that arrive by
 * broadcast. The request offset is the current list size, so each reply appends to the same
 * RecommendData the adapter reads. After a reply it ends the footer's loading state, stops paging
 * when parsing returns 1, and refreshes the list.
 */
package com.brarotec.recommend;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.anchor.AnchorItem;
import com.brarotec.anchor.AnchorPackage;
import com.brarotec.anchor.info.AnchorInfoActivity;

import org.brarotec.data.MyApplication;

/**
 * 主播全部推荐Activity的逻辑<br/>
 */
public class RecommendLogic {

	private RecommendActivity mActivity;

	private MyApplication mApp;
	private AnchorPackage mPackage;
	
	private RecommendReceiver mReceiver;

	private RecommendData mRecommendData;

	public RecommendLogic(RecommendActivity mActivity) {
		this.mActivity = mActivity;

		mApp = (MyApplication) mActivity.getApplication();
		mPackage = AnchorPackage.getInstance();
		
		// The launching Intent must carry this extra, because getCname is called on it straight
		// away.
		mRecommendData = mActivity.getIntent().getParcelableExtra("RecommendData");
		mActivity.onShowTitle(mRecommendData.getCname());
	}

	protected RecommendData getRecommendData() {
		return mRecommendData;
	}
	
	/**
	 * 注册广播
	 * */
	protected void onRegisterReceiver() {
		mReceiver = new RecommendReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 on, a dynamically registered receiver must declare whether it is
			// exported; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * 取消广播
	 * */
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * 发送获取推荐主播列表的请求，分页加载
	 * */
	protected void onFootLoading() {
		// The offset is the number of anchors already loaded and the page size is 20; after two
		// full pages the next request starts at offset 40.
		byte[] data =mPackage.onGetRecommendedCltInfoList(mRecommendData.getCid(), mRecommendData.getRecommendListSize(), 20);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onRevGetRecommendedCltInfoList(String json) {
		// Parsing writes the new anchors into mRecommendData; a return value of 1 turns further
		// paging off.
		int is_finished = mPackage.onRevGetRecommendedCltInfoList(mApp, json, mRecommendData);
		
		mActivity.onRefreshComplete();
		if (is_finished == 1 ) {
			mActivity.onSetFooterLock();
		}
		
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onItemClick(int index) {
		// Ignores header taps and stale positions: -1 or any index past the end of the list does
		// nothing.
		if (index >= 0 && index < mRecommendData.getRecommendListSize()) {
			int user_id = mRecommendData.getRecommendListItem(index);
			
			final AnchorItem item = mRecommendData.getAnchorMap(user_id);

			Intent intent = new Intent(mActivity, AnchorInfoActivity.class);
			intent.putExtra("anchor_item", item);
			mActivity.startActivity(intent);
		}
	}
}
