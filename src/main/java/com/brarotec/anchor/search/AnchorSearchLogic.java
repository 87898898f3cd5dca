/*
 * Links the activity, the data holder and the network: onSearch encodes a query through
 * AnchorPackage and queues it on the application's TCP manager, and the reply arrives as a
 * broadcast that AnchorSearchReceiver passes to onRevSearchConsultantList. The receiver must be
 * registered before a reply can arrive.
 */
package com.brarotec.anchor.search;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.brarotec.anchor.AnchorPackage;

import org.brarotec.data.MyApplication;

public class AnchorSearchLogic {

	private AnchorSearchActivity mActivity;
	private AnchorSearchData mSearchData;
	private AnchorSearchReceiver mReceiver;

	private MyApplication mApp;
	private AnchorPackage mPackage;

	public AnchorSearchLogic(AnchorSearchActivity mActivity) {
		super();
		this.mActivity = mActivity;
		this.mSearchData = new AnchorSearchData();

		mApp = (MyApplication) mActivity.getApplication();
		mPackage = AnchorPackage.getInstance();
	}

	protected AnchorSearchData getSearchData() {
		return mSearchData;
	}

	protected void onRegisterReceiver() {
		mReceiver = new AnchorSearchReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onSearch(String search) {
		// Empty input sends nothing and shows no dialog; the activity trims the text first, so
		// whitespace-only input counts as empty.
		if (!TextUtils.isEmpty(search)) {

			mActivity.onShowProgressDialog();
			byte[] data = mPackage.onSearchConsultantList(search, 0, 20);
			mApp.getLoginTcpManager().addSendData(false, data);
		}
	}

	protected void onRevSearchConsultantList(String result) {

		mActivity.onCancelProgressDialog();
		// The result is parsed into mSearchData before the adapter is notified, so getCount sees
		// the new size.
		mPackage.onRevSearchConsultantList(result, mSearchData);
		mActivity.onNotifyDataSetChanged();
	}

}
