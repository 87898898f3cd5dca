/*
 * Feeds the anchor list screen. Row 0 is a banner pager with page dots and a search entry, row 1
 * shows a new-message count, and each later row shows two anchors from AnchorData side by side.
 * Rows are bound straight from AnchorLogic's data by position rather than through item objects.
 * The banner row creates the BannerPagerAdapter kept in a field, and notifyDataSetChanged and
 * notifyRecommendChanged forward to that adapter once it exists.
 */
package com.brarotec.anchor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.anchor.info.AnchorInfoActivity;
import com.brarotec.anchor.search.AnchorSearchActivity;
import com.brarotec.banner.BannerPagerAdapter;
import com.brarotec.view.ListViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.brarotec.data.MyApplication;
import org.brarotec.sql.SQLiteHelper;

public class AnchorAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private AnchorFragment mFragment;
	private AnchorLogic mLogic;
	private MyApplication mApp;
	private DisplayImageOptions options;
	/**
	 * Set only when the banner row is inflated and null until then, which is why both forwarding
	 * methods check it.
	 */
	private BannerPagerAdapter mPagerAdapter;

	/**
	 * These are view type ids; getViewTypeCount returns TypeCount, which must exceed every id so
	 * the list can recycle rows per type.
	 */
	private static final int TypeBanner = 0;
	private static final int TypeNew = 1;
	private static final int TypeAnchor = 2;
	private static final int TypeCount = 3;

	public AnchorAdapter(AnchorFragment mFragment, AnchorLogic mLogic) {
		this.mFragment = mFragment;
		this.mLogic = mLogic;
		this.inflater = LayoutInflater.from(mFragment.getActivity());
		this.mApp = (MyApplication) mFragment.getActivity().getApplication();
		onInitOptions();
	}

	private void onInitOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.anchor_head_default)
				.showImageOnLoading(R.drawable.anchor_head_default).showImageForEmptyUri(R.drawable.anchor_head_default)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void notifyRecommendChanged() {
		if (mPagerAdapter != null) {
			mPagerAdapter.onStart();
		}
	}

	/** New banners change the banner pager's page count too, shown or not, so it is told at once. */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (mPagerAdapter != null) {
			mPagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The count is the two fixed rows plus one row per pair of anchors, rounding up. For
		// example, 5 anchors give (5+1)/2 + 2 = 5 rows, with rows 2 to 4 holding anchors 0-1, 2-3
		// and 4; no anchors give just the two fixed rows.
		return (mLogic.getAnchorData().getAnchorListSize() + 1) / 2 + 2;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object; getView reads AnchorData by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return TypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		// Only positions 0 and 1 are fixed; every other position is an anchor pair row.
		switch (position) {
		case 0:
			return TypeBanner;
		case 1:
			return TypeNew;
		}
		return TypeAnchor;
	}

	/**
	 * Holds the views of one inflated row; only the fields for that row's type are set, and the
	 * rest stay null.
	 */
	class ViewHolder {
		/** 最新预约 */
		FrameLayout item_new_num_layout;
		TextView item_new_num_text;

		LinearLayout item_1_layout;
		ImageView item_pic_1_image;
		TextView item_addr_1_text;
		TextView item_name_1_text;

		LinearLayout item_2_layout;
		ImageView item_pic_2_image;
		TextView item_addr_2_text;
		TextView item_name_2_text;

		/** 广告 */
		ListViewPager mBannerPager;
		ImageView[] dot_images;
		RelativeLayout view_data_layout;
		/** 搜索框 */
		TextView search_text;

		ImageView bottom_image;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		int mViewType = getItemViewType(position);

		// A recycled convertView comes from a row of the same view type, so its tag holds a holder
		// with the matching fields filled.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			switch (mViewType) {
			case TypeBanner: {
				convertView = inflater.inflate(R.layout.list_banner_pager_item, null);
				mViewHolder.view_data_layout = (RelativeLayout) convertView.findViewById(R.id.view_data_layout);
				mViewHolder.mBannerPager = (ListViewPager) convertView.findViewById(R.id.view_pager);
				mViewHolder.search_text = (TextView) convertView.findViewById(R.id.search_text);

				int[] ids = { R.id.dot_image_1, R.id.dot_image_2, R.id.dot_image_3, R.id.dot_image_4, R.id.dot_image_5, R.id.dot_image_6,
						R.id.dot_image_7, R.id.dot_image_8, R.id.dot_image_9, R.id.dot_image_10 };

				mViewHolder.dot_images = new ImageView[ids.length];
				for (int i = 0; i < ids.length; i++) {
					mViewHolder.dot_images[i] = (ImageView) convertView.findViewById(ids[i]);
				}
				// Each newly inflated banner row replaces the shared pager adapter with one bound
				// to this row's pager and dots.
				mPagerAdapter = new BannerPagerAdapter(mFragment, mLogic.getAnchorData().getBanner(), inflater, mViewHolder.dot_images,
						mViewHolder.mBannerPager);

				// Starts the pager far from page 0, at 1000 pages per banner: 3 banners start at
				// page 3000, and with no banners 1000 is used instead of 0.
				int index = mLogic.getAnchorData().getBanner().getBannerListSize() * 1000;
				if (index == 0) {
					index = 1000;
				}
				mViewHolder.mBannerPager.setAdapter(mPagerAdapter);
				mViewHolder.mBannerPager.setCurrentItem(index, false);
				mViewHolder.mBannerPager.setOnPageChangeListener(mPagerAdapter);

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHolder.view_data_layout.getLayoutParams();
				int widthPixels = mFragment.getResources().getDisplayMetrics().widthPixels;
				// Keeps the banner area at an 8:5 width-to-height ratio: a 1080-pixel-wide screen
				// gives a height of 675.
				params.height = widthPixels * 5 / 8;
				mViewHolder.view_data_layout.setLayoutParams(params);
				break;
			}

			case TypeNew:
				convertView = inflater.inflate(R.layout.list_reserve_new_item, null);
				mViewHolder.item_new_num_layout = (FrameLayout) convertView.findViewById(R.id.item_new_num_layout);
				mViewHolder.item_new_num_text = (TextView) convertView.findViewById(R.id.item_new_num_text);
				break;

			default: {
				convertView = inflater.inflate(R.layout.list_anchor_2_item, null);

				mViewHolder.item_1_layout = (LinearLayout) convertView.findViewById(R.id.item_1_layout);
				mViewHolder.item_pic_1_image = (ImageView) convertView.findViewById(R.id.item_pic_1_image);
				mViewHolder.item_addr_1_text = (TextView) convertView.findViewById(R.id.item_addr_1_text);
				mViewHolder.item_name_1_text = (TextView) convertView.findViewById(R.id.item_name_1_text);

				mViewHolder.item_2_layout = (LinearLayout) convertView.findViewById(R.id.item_2_layout);
				mViewHolder.item_pic_2_image = (ImageView) convertView.findViewById(R.id.item_pic_2_image);
				mViewHolder.item_addr_2_text = (TextView) convertView.findViewById(R.id.item_addr_2_text);
				mViewHolder.item_name_2_text = (TextView) convertView.findViewById(R.id.item_name_2_text);
				mViewHolder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);

				int widthPixels = mFragment.getResources().getDisplayMetrics().widthPixels;
				float sides = mFragment.getResources().getDimension(R.dimen.anchor_sides);
				float middle = mFragment.getResources().getDimension(R.dimen.anchor_middle);
				// Each picture height is half the screen width less the side and middle margins: a
				// width of 1080 with sides 20 and middle 10 gives 540 - 20 - 10 = 510 pixels.
				int height = (int) (widthPixels / 2 - sides - middle);

				LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mViewHolder.item_pic_1_image.getLayoutParams();
				params1.height = height;
				mViewHolder.item_pic_1_image.setLayoutParams(params1);

				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mViewHolder.item_pic_2_image.getLayoutParams();
				params2.height = height;
				mViewHolder.item_pic_2_image.setLayoutParams(params2);
				break;
			}

			}
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Binding runs on every call, new or recycled, so text, visibility and listeners are reset
		// for the current position.
		switch (mViewType) {
		case TypeBanner:
			onShowBanner(mViewHolder);
			break;
		case TypeNew:
			onShowNew(mViewHolder);
			break;
		case TypeAnchor:
			// Subtracts the two fixed rows to get the pair index, which onShowAnchor multiplies by
			// two.
			onShowAnchor(mViewHolder, position - 2);
			// Only the last row shows bottom_image; other rows hide it so that a recycled former
			// last row does not keep it.
			if (position == getCount() - 1) {
				mViewHolder.bottom_image.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.bottom_image.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}

	/** 显示最新预约 */
	private void onShowNew(ViewHolder mViewHolder) {
		mViewHolder.item_new_num_layout.setVisibility(View.VISIBLE);
		// The badge total is the user's unread message count, plus the per-user count from SQLite
		// queryMsgUserSize, plus unread reservations.
		int size = mApp.getUserInfo().getMsg_unread_num();
		size += SQLiteHelper.getInstance().queryMsgUserSize(mApp, mApp.getUserInfo().getUser_id());
		size += mApp.getUserInfo().getReserve_unread_num();
		mViewHolder.item_new_num_text.setText("新消息" + size);
		mViewHolder.item_new_num_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLogic.onGotMsgList();
			}
		});
	}

	/** 显示广告 */
	private void onShowBanner(ViewHolder mViewHolder) {
		int size = mLogic.getAnchorData().getBanner().getBannerListSize();
		// Shows one dot per banner, up to the ten dot views, and hides the rest; with 12 banners
		// only ten dots appear.
		for (int i = 0; i < mViewHolder.dot_images.length; i++) {
			if (size > i) {
				mViewHolder.dot_images[i].setVisibility(View.VISIBLE);
			} else {
				mViewHolder.dot_images[i].setVisibility(View.GONE);
			}
		}
		// Uses the field adapter, which the banner row's creation has already set before this
		// runs.
		mPagerAdapter.notifyDataSetChanged();

		mViewHolder.search_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragment.getActivity().startActivity(new Intent(mFragment.getActivity(), AnchorSearchActivity.class));
			}
		});
	}

	/** 显示网红 */
	private void onShowAnchor(ViewHolder mViewHolder, int position) {
		// Pair row p shows anchors 2p and 2p+1; getAnchorMap creates an empty item for an unknown
		// id, so item is never null.
		int user_id = mLogic.getAnchorData().getAnchorListItem(position * 2);
		AnchorItem item = mLogic.getAnchorData().getAnchorMap(user_id);
		ImageLoader.getInstance().displayImage(item.getHbpic(), mViewHolder.item_pic_1_image, options);
		mViewHolder.item_name_1_text.setText(item.getUser_name());
		mViewHolder.item_addr_1_text.setText(item.getAddr());

		ItemAnchorListener listener = new ItemAnchorListener(item);
		mViewHolder.item_1_layout.setOnClickListener(listener);

		int index = position * 2 + 1;

		// With an odd anchor count the last row has no second anchor; INVISIBLE keeps the empty
		// slot's space in the layout.
		if (index < mLogic.getAnchorData().getAnchorListSize()) {
			mViewHolder.item_2_layout.setVisibility(View.VISIBLE);
			user_id = mLogic.getAnchorData().getAnchorListItem(index);
			item = mLogic.getAnchorData().getAnchorMap(user_id);
			ImageLoader.getInstance().displayImage(item.getHbpic(), mViewHolder.item_pic_2_image, options);
			mViewHolder.item_name_2_text.setText(item.getUser_name());
			mViewHolder.item_addr_2_text.setText(item.getAddr());

			ItemAnchorListener listener1 = new ItemAnchorListener(item);
			mViewHolder.item_2_layout.setOnClickListener(listener1);
		} else {
			mViewHolder.item_2_layout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Opens the detail screen for the anchor captured at bind time, passing the item itself as the
	 * anchor_item extra; both card layouts share this class.
	 */
	class ItemAnchorListener implements View.OnClickListener {
		private AnchorItem item;

		public ItemAnchorListener(AnchorItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_1_layout:
			case R.id.item_2_layout:
				Intent intent = new Intent(mFragment.getActivity(), AnchorInfoActivity.class);
				intent.putExtra("anchor_item", item);
				mFragment.getActivity().startActivity(intent);
				break;

			}
		}

	}

}
