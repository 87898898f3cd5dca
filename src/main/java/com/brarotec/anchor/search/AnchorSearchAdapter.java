/*
 * Renders search results two per row from the AnchorSearchData owned by AnchorSearchLogic, loading
 * each head picture through Universal Image Loader. getView inflates or reuses a row and its
 * ViewHolder, then onShowAnchor maps row p to list indices 2p and 2p+1, resolves each user id to
 * an AnchorItem and binds it. Tapping either half opens AnchorInfoActivity with that item.
 */
package com.brarotec.anchor.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.anchor.AnchorItem;
import com.brarotec.anchor.info.AnchorInfoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AnchorSearchAdapter extends BaseAdapter {

	private AnchorSearchActivity mActivity;
	private AnchorSearchLogic mLogic;

	/**
	 * Shared display options: memory and disk caching, the default head picture while loading, on
	 * failure or for an empty URI, and RGB_565 bitmaps, which use 2 bytes per pixel instead of the
	 * 4 of ARGB_8888.
	 */
	private DisplayImageOptions options;

	public AnchorSearchAdapter(AnchorSearchActivity mActivity,
			AnchorSearchLogic mLogic) {
		super();
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		onInitOptions();
	}

	private void onInitOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.anchor_head_default)
				.showImageOnLoading(R.drawable.anchor_head_default)
				.showImageForEmptyUri(R.drawable.anchor_head_default)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// Two anchors are shown per row
	@Override
	public int getCount() {
		// Rounds up so an odd count still gets a last row; for example 5 results give (5+1)/2 = 3
		// rows, the third holding only the result at index 4.
		return (mLogic.getSearchData().getSearchListSize() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_anchor_2_item,
					null);
			mViewHolder.anchor_top_image = (ImageView) convertView
					.findViewById(R.id.anchor_top_image);

			mViewHolder.item_1_layout = (LinearLayout) convertView
					.findViewById(R.id.item_1_layout);
			mViewHolder.item_pic_1_image = (ImageView) convertView
					.findViewById(R.id.item_pic_1_image);
			mViewHolder.item_addr_1_text = (TextView) convertView
					.findViewById(R.id.item_addr_1_text);
			mViewHolder.item_name_1_text = (TextView) convertView
					.findViewById(R.id.item_name_1_text);

			mViewHolder.item_2_layout = (LinearLayout) convertView
					.findViewById(R.id.item_2_layout);
			mViewHolder.item_pic_2_image = (ImageView) convertView
					.findViewById(R.id.item_pic_2_image);
			mViewHolder.item_addr_2_text = (TextView) convertView
					.findViewById(R.id.item_addr_2_text);
			mViewHolder.item_name_2_text = (TextView) convertView
					.findViewById(R.id.item_name_2_text);

			// Picture height is half the screen width minus the side and middle margins; for
			// example 1080 px wide with 16 px sides and 8 px middle gives 540 - 16 - 8 = 516 px.
			// It is computed once per inflated row and kept when the row is recycled.
			int width = mActivity.getResources().getDisplayMetrics().widthPixels;
			float anchor_sides = mActivity.getResources().getDimension(
					R.dimen.anchor_sides);
			float anchor_middle = mActivity.getResources().getDimension(
					R.dimen.anchor_middle);
			int anchor_hight = (int) (width / 2 - anchor_sides - anchor_middle);

			LinearLayout.LayoutParams item_1_pic_param = (LinearLayout.LayoutParams) mViewHolder.item_pic_1_image
					.getLayoutParams();
			item_1_pic_param.height = anchor_hight;
			mViewHolder.item_pic_1_image.setLayoutParams(item_1_pic_param);

			LinearLayout.LayoutParams item_2_pic_param = (LinearLayout.LayoutParams) mViewHolder.item_pic_2_image
					.getLayoutParams();
			item_2_pic_param.height = anchor_hight;
			mViewHolder.item_pic_2_image.setLayoutParams(item_2_pic_param);

			// The holder is stored on the view so recycled rows skip the findViewById lookups and
			// the height setup.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		onShowAnchor(mViewHolder, position);

		return convertView;
	}

	private void onShowAnchor(final ViewHolder mViewHolder, int position) {

		// Row p always has a first item at index 2p, which the rounding in getCount guarantees
		// exists.
		int item_1 = mLogic.getSearchData().getSearchListItem(2 * position);
		AnchorItem mAnchorItem = mLogic.getSearchData().getAnchorMap(item_1);
		ImageLoader.getInstance().displayImage(mAnchorItem.getHspic(),
				mViewHolder.item_pic_1_image, options);
		mViewHolder.item_name_1_text.setText(mAnchorItem.getUser_name());
		mViewHolder.item_addr_1_text.setText(mAnchorItem.getAddr());
		// A new listener is bound on every call because a recycled row must open the anchor it
		// currently shows, not the one it was first bound to.
		ItemAnchorListener mItemAnchorListener = new ItemAnchorListener(
				mAnchorItem);
		mViewHolder.item_1_layout.setOnClickListener(mItemAnchorListener);

		if (2 * position + 1 < mLogic.getSearchData().getSearchListSize()) {
			// Visibility is set again here because a recycled row may have had its second half
			// hidden.
			mViewHolder.item_2_layout.setVisibility(View.VISIBLE);
			int item_2 = mLogic.getSearchData()
					.getSearchListItem(2 * position + 1);
			mAnchorItem = mLogic.getSearchData().getAnchorMap(item_2);
			ImageLoader.getInstance().displayImage(mAnchorItem.getHspic(),
					mViewHolder.item_pic_2_image, options);
			mViewHolder.item_name_2_text.setText(mAnchorItem.getUser_name());
			mViewHolder.item_addr_2_text.setText(mAnchorItem.getAddr());
			mItemAnchorListener = new ItemAnchorListener(mAnchorItem);
			mViewHolder.item_2_layout.setOnClickListener(mItemAnchorListener);
		} else {
			// INVISIBLE rather than GONE keeps the empty half's space in the row layout.
			mViewHolder.item_2_layout.setVisibility(View.INVISIBLE);
		}
	}

	class ViewHolder {

		ImageView anchor_top_image;

		LinearLayout item_1_layout;
		ImageView item_pic_1_image;
		TextView item_addr_1_text;
		TextView item_name_1_text;

		LinearLayout item_2_layout;
		ImageView item_pic_2_image;
		TextView item_addr_2_text;
		TextView item_name_2_text;

	}

	class ItemAnchorListener implements View.OnClickListener {

		private AnchorItem item;

		public ItemAnchorListener(AnchorItem item) {
			super();
			this.item = item;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.item_1_layout:
			case R.id.item_2_layout:

				// The tapped AnchorItem travels under the key anchor_item, so AnchorItem must be
				// Serializable or Parcelable for putExtra to accept it.
				Intent intent = new Intent(mActivity, AnchorInfoActivity.class);
				intent.putExtra("anchor_item", item);
				mActivity.startActivity(intent);

				break;
			}
		}

	}

}
