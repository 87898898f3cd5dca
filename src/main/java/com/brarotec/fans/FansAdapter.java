/*
 * Binds the user ids held by FansLogic into list rows of two cards each, looking up each id's
 * AnchorItem in FansData. Row n shows the ids at 2n and 2n+1, and the right card is hidden when
 * the id count is odd. Pictures load through Universal Image Loader with a default head drawable.
 * Tapping a card opens AnchorInfoActivity with that card's item. Rows are recycled through a
 * ViewHolder kept in the view's tag, and picture heights are set once when a row is inflated.
 */
package com.brarotec.fans;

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

public class FansAdapter extends BaseAdapter {

	private FansLogic mLogic;
	private FansActivity mActivity;

	private DisplayImageOptions options;

	public FansAdapter(FansActivity mActivity, FansLogic mLogic) {
		this.mLogic = mLogic;
		this.mActivity = mActivity;
		onInitOptions();
	}

	private void onInitOptions() {
		// The same default drawable covers loading, failure and an empty URI; images are cached in
		// memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.anchor_head_default)
				.showImageOnLoading(R.drawable.anchor_head_default)
				.showImageForEmptyUri(R.drawable.anchor_head_default)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		int size = mLogic.getFollowList().size();
		// Rounds up so an odd last user still gets a row: 5 ids give (5+1)/2 = 3 rows, 4 give 2,
		// and 0 give 0.
		return (size + 1) / 2;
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
		// Finding views and sizing pictures happen only on first inflation; a recycled view brings
		// its holder back through the tag.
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
			mViewHolder.bottom_image = (ImageView) convertView
					.findViewById(R.id.bottom_image);
			
			// 屏幕的宽度
			int heightPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
			float rightMargin = mActivity.getResources().getDimension(
					R.dimen.anchor_sides);
			float centerMargin = mActivity.getResources().getDimension(
					R.dimen.anchor_middle);
			// Each picture is half the screen width minus the side and middle margins, e.g. a 1080
			// px width with margins of 20 and 10 gives 540 - 20 - 10 = 510 px.
			int height = (int) (heightPixels / 2 - rightMargin - centerMargin);
			
			LinearLayout.LayoutParams mPlayout1 = (LinearLayout.LayoutParams) mViewHolder.item_pic_1_image
					.getLayoutParams();
			mPlayout1.height = height;
			mViewHolder.item_pic_1_image.setLayoutParams(mPlayout1);
			LinearLayout.LayoutParams mPlayout2 = (LinearLayout.LayoutParams) mViewHolder.item_pic_2_image
					.getLayoutParams();
			mPlayout2.height = height;
			mViewHolder.item_pic_2_image.setLayoutParams(mPlayout2);
			// The bottom image is never shown in this list.
			mViewHolder.bottom_image.setVisibility(View.GONE);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Both cards are rebound on every call, because a recycled row still carries the previous
		// row's text, images and listeners.
		onShowAnchor(mViewHolder, position);
		// 只在第一项显示顶部图片
		if (position == 0) {
			mViewHolder.anchor_top_image.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.anchor_top_image.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void onShowAnchor(ViewHolder mViewHolder, int position) {
		//显示左边的主播
		int user_id = mLogic.getFollowList().get(position * 2);
		AnchorItem item = mLogic.getFollowData().getAnchorMap(user_id);
		ImageLoader.getInstance().displayImage(item.getHspic(),
				mViewHolder.item_pic_1_image, options);
		mViewHolder.item_name_1_text.setText(item.getUser_name());
		mViewHolder.item_addr_1_text.setText(item.getAddr());
		// A fresh listener per bind makes the click carry this row's item, not the item of
		// whatever row the view showed before.
		ItemAnchorListener listener = new ItemAnchorListener(item);
		mViewHolder.item_1_layout.setOnClickListener(listener);
		// 显示右边的主播
		int next_position = position * 2 + 1;
		if (next_position < mLogic.getFollowList().size()) {
			mViewHolder.item_2_layout.setVisibility(View.VISIBLE);
			user_id = mLogic.getFollowList().get(next_position);
			item = mLogic.getFollowData().getAnchorMap(user_id);
			ImageLoader.getInstance().displayImage(item.getHspic(),
					mViewHolder.item_pic_2_image, options);
			mViewHolder.item_name_2_text.setText(item.getUser_name());
			mViewHolder.item_addr_2_text.setText(item.getAddr());
			ItemAnchorListener listener2 = new ItemAnchorListener(item);
			mViewHolder.item_2_layout.setOnClickListener(listener2);
		} else {
			// INVISIBLE rather than GONE keeps the right card's space in the row layout.
			mViewHolder.item_2_layout.setVisibility(View.INVISIBLE);
		}
	}

	class ItemAnchorListener implements View.OnClickListener {

		/**
		 * The item is captured at bind time and sent to the detail screen on click.
		 */
		private AnchorItem item;

		public ItemAnchorListener(AnchorItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_1_layout:
			case R.id.item_2_layout:
				Intent intent = new Intent(mActivity, AnchorInfoActivity.class);
				// AnchorItem goes into the intent as an extra, which putExtra accepts only for
				// Serializable or Parcelable types.
				intent.putExtra("anchor_item", item);
				mActivity.startActivityForResult(intent, 1);
				break;
			}
		}
	}
	
	static class ViewHolder {
		private ImageView anchor_top_image;
		private LinearLayout item_1_layout;
		private ImageView item_pic_1_image;
		private TextView item_addr_1_text;
		private TextView item_name_1_text;

		private LinearLayout item_2_layout;
		private ImageView item_pic_2_image;
		private TextView item_addr_2_text;
		private TextView item_name_2_text;
		private ImageView bottom_image;
	}
}
