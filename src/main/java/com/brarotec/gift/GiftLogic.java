/*
 * Coordinates the gift menu: it reads the gift catalogue from the application object, keeps the
 * selected gift id, and drives GiftGridView to build and refresh the pages. onInitData and
 * onRevGetGiftInfoList load the first gift class's gifts into the displayed list, select its first
 * gift, rebuild the pages and tell GiftMenu to refresh its pager. A broadcast receiver for the
 * app's data action is registered and unregistered through the context it was given, so those two
 * calls must come in pairs.
 */
package com.brarotec.gift;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;

public class GiftLogic {
	private Context mContext;
	private MyApplication mApp;
	private GiftGridView mGiftGridView;
	private LinearLayout gift_page;
	private GiftData mGiftData;
	private GiftReceiver mReceiver;
	private ArrayList<View> mGiftViews;
	private GiftMenu mViewMenu;
	/**
	 * Id of the selected gift. Adapters compare against it to draw the selection marker, and
	 * getGiftItem resolves it.
	 */
	private int gift_id;

	public GiftLogic(Context mContext, GiftMenu mViewMenu,
			LinearLayout gift_page) {
		super();
		this.mContext = mContext;
		this.mViewMenu = mViewMenu;
		this.gift_page = gift_page;
		mApp = (MyApplication) mContext.getApplicationContext();
		mGiftData = mApp.getGiftData();
		mGiftViews = new ArrayList<View>();
		mGiftGridView = new GiftGridView(mContext, this);
	}

	protected void onRegisterReceiver() {
		mReceiver = new GiftReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// From API 33 a receiver registered at runtime must declare whether it is exported. Here
		// it is not exported, so only broadcasts from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		// Throws IllegalArgumentException if the receiver is not currently registered, so this
		// must follow onRegisterReceiver exactly once.
		mContext.unregisterReceiver(mReceiver);

	}

	protected GiftData getGiftData() {
		return mGiftData;
	}

	protected ArrayList<View> getGiftViews() {
		return mGiftViews;
	}

	protected int getGift_id() {
		return gift_id;
	}

	protected GiftItem getGiftItem() {
		return mGiftData.getGiftMap(gift_id);
	}

	/**
	 * Every page's adapter is refreshed, not just the tapped one, so the marker disappears from
	 * whichever page showed the earlier selection.
	 */
	protected void onClickItem(int gift_id) {
		this.gift_id = gift_id;
		mGiftGridView.onNotifyDataSetChanged();
	}

	protected void onShowPageSelected(int index) {
		mGiftGridView.onShowPageSelected(index);
	}

	/**
	 * Does nothing unless at least one class exists and the first class has gifts. Only then are
	 * the pages built and the first gift chosen as the default selection.
	 */
	protected void onInitData() {
		if (mGiftData.getGiftClassListSize() > 0) {
			mGiftData.clearGiftList();
			GiftClassItem item = mGiftData.getGiftClassMap(mGiftData
					.getGiftClassListItem(0));
			mGiftData.addAllGiftList(item.getGiftList());
			if (mGiftData.getGiftListSize() > 0) {
				gift_id = mGiftData.getGiftListItem(0);
				mGiftGridView.onShowGift(mGiftViews, gift_page);
				mViewMenu.onNotifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs the same reload as onInitData, but only when the packet's finish flag is 1, so the
	 * pages are rebuilt once the last packet has arrived.
	 */
	protected void onRevGetGiftInfoList(String json) {
		if (GiftPackage.getInstance(mApp).getJsonIs_finish_pkt(json) == 1
				&& mGiftData.getGiftClassListSize() > 0) {
			mGiftData.clearGiftList();
			GiftClassItem item = mGiftData.getGiftClassMap(mGiftData
					.getGiftClassListItem(0));
			mGiftData.addAllGiftList(item.getGiftList());
			if (mGiftData.getGiftListSize() > 0) {
				gift_id = mGiftData.getGiftListItem(0);
				mGiftGridView.onShowGift(mGiftViews, gift_page);
				mViewMenu.onNotifyDataSetChanged();
			}
		}
	}
}
