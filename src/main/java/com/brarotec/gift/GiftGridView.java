/*
 * Splits the current gift list into pages of at most eight gifts. onShowGift builds one grid view
 * and adapter per page, places them in the list the pager shows, and adds one page-indicator dot
 * per page to the given layout. onShowPageSelected moves the highlighted dot, and
 * onNotifyDataSetChanged redraws every page after the selection changes. Both work on the arrays
 * built by the last onShowGift call.
 */
package com.brarotec.gift;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarotec.R;
import com.brarotec.view.MyGridView;

import java.util.ArrayList;

import org.brarotec.logic.PictureLogic;

public class GiftGridView {
	private Context mContext;
	private GiftLogic mLogic;
	private GiftAdapter[] mAdapters;
	private MyGridView[] gift_grids;
	private ImageView[] gift_page_contains;
	private final int maxPageNum = 8;// 每页最大显示的礼物数量
	private int gift_page_index;

	public GiftGridView(Context mContext, GiftLogic mLogic) {
		super();
		this.mContext = mContext;
		this.mLogic = mLogic;
	}

	/**
	 * Rebuilds everything from scratch: earlier dots and page views are removed, and the
	 * highlighted dot resets to page 0. mGiftViews is the same list object the pager adapter
	 * holds, so it is cleared and refilled in place. It is not replaced.
	 */
	protected void onShowGift(ArrayList<View> mGiftViews, LinearLayout gift_page) {
		int page_size = getPageNum(mLogic.getGiftData().getGiftListSize());
		gift_grids = new MyGridView[page_size];
		mAdapters = new GiftAdapter[page_size];
		gift_page_contains = new ImageView[page_size];
		gift_page.removeAllViews();
		mGiftViews.clear();
		int ml = PictureLogic.getInstance().dip2px(mContext, 10f);
		gift_page_index = 0;
		for (int i = 0; i < page_size; i++) {
			gift_grids[i] = (MyGridView) View.inflate(mContext,
					R.layout.grid_gift_info, null);
			gift_grids[i].setSelector(new ColorDrawable(0));
			mAdapters[i] = new GiftAdapter(mContext, getGiftList(i,
					mLogic.getGiftData()), mLogic);
			gift_grids[i].setAdapter(mAdapters[i]);
			mGiftViews.add(gift_grids[i]);

			gift_page_contains[i] = (ImageView) View.inflate(mContext,
					R.layout.gift_info_page, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first dot starts highlighted and has no left margin. Each later dot is spaced
			// 10dp from the one before it.
			if (i == 0) {
				params.setMargins(0, 0, 0, 0);
				gift_page_contains[i]
						.setImageResource(R.drawable.banner_dot_icon);
			} else {
				params.setMargins(ml, 0, 0, 0);
				gift_page_contains[i]
						.setImageResource(R.drawable.banner_not_dot_icon);
			}
			gift_page.addView(gift_page_contains[i], params);
		}
	}

	/**
	 * Rounds up: 17 gifts give 17 / 8 = 2 full pages plus 1 partial page, so 3. With 0 gifts the
	 * result is 0, and no pages or dots are built.
	 */
	private int getPageNum(int num) {
		int page = num / maxPageNum;
		if (num % maxPageNum != 0) {
			page++;
		}
		return page;
	}

	/**
	 * Takes the ids from index * 8 up to the end of the list or eight more, whichever comes first.
	 * With 17 gifts, page 2 starts at 16, its end is clamped from 24 to 17, and the page holds one
	 * id.
	 */
	private ArrayList<Integer> getGiftList(int index, GiftData mGiftData) {
		ArrayList<Integer> mGiftList = new ArrayList<Integer>();
		int i = index * maxPageNum;
		int size = i + maxPageNum;
		if (size > mGiftData.getGiftListSize()) {
			size = mGiftData.getGiftListSize();
		}
		for (; i < size; i++) {
			mGiftList.add(mGiftData.getGiftListItem(i));
		}
		return mGiftList;
	}

	/**
	 * Both checks keep an index outside the current page range from touching the dot array. The
	 * old dot is cleared before the new one is lit.
	 */
	protected void onShowPageSelected(int index) {
		if (gift_page_index >= 0 && gift_page_index < gift_page_contains.length) {
			gift_page_contains[gift_page_index]
					.setImageResource(R.drawable.banner_not_dot_icon);
		}
		gift_page_index = index;
		if (gift_page_index >= 0 && gift_page_index < gift_page_contains.length) {
			gift_page_contains[gift_page_index]
					.setImageResource(R.drawable.banner_dot_icon);
		}
	}

	/**
	 * mAdapters is only built by onShowGift, so this depends on onShowGift having run first.
	 */
	protected void onNotifyDataSetChanged() {
		for (int i = 0; i < mAdapters.length; i++) {
			mAdapters[i].notifyDataSetChanged();
		}
	}
}
