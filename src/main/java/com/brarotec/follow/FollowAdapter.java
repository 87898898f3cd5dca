/*
 * Lays out followed anchors two per row: row n shows the anchors whose user ids sit at indexes 2n
 * and 2n+1 of the logic's follow list, each looked up in FollowData's anchor map. The adapter
 * keeps no list of its own and reads FollowLogic on every getCount and getView, so the owner must
 * call notifyDataSetChanged after the logic's list changes. Tapping either cell opens
 * AnchorInfoActivity for that anchor with request code 1, so the result returns to the host
 * activity's onActivityResult.
 */
package com.brarotec.follow;

import android.app.Activity;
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

public class FollowAdapter extends BaseAdapter
{
	private FollowLogic mLogic;
	private Activity mActivity;
	private DisplayImageOptions options;

	public FollowAdapter(FollowActivity mActivity , FollowLogic mLogic)
	{
		this.mLogic = mLogic;
		this.mActivity = mActivity;
		onInitOptions();
	}

	/**
	 * Takes the host activity from the fragment at construction, so the fragment must already be
	 * attached.
	 */
	public FollowAdapter(FollowFragment mFragment , FollowLogic mLogic)
	{
		this.mLogic = mLogic;
		this.mActivity = mFragment.getActivity();
		onInitOptions();
	}

	/**
	 * One option set for all rows: the default head drawable covers loading, failure and empty
	 * URIs, images are cached in memory and on disc, and RGB_565 uses two bytes per pixel instead
	 * of four.
	 */
	private void onInitOptions()
	{
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.anchor_head_default)
				.showImageOnLoading(R.drawable.anchor_head_default)
				.showImageForEmptyUri(R.drawable.anchor_head_default)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	// two anchors per row
	public int getCount()
	{
		// Rounds up so an odd last anchor still gets a row: 5 anchors give (5+1)/2 = 3 rows, and 0
		// anchors give 0.
		return (mLogic.getFollowList().size() + 1) / 2;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position , View convertView , ViewGroup parent)
	{
		ViewHolder mViewHolder;
		if (convertView == null)
		{
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity , R.layout.list_anchor_2_item , null);
			mViewHolder.anchor_top_image = (ImageView) convertView.findViewById(R.id.anchor_top_image);
			mViewHolder.item_1_layout = (LinearLayout) convertView.findViewById(R.id.item_1_layout);
			mViewHolder.item_pic_1_image = (ImageView) convertView.findViewById(R.id.item_pic_1_image);
			mViewHolder.item_addr_1_text = (TextView) convertView.findViewById(R.id.item_addr_1_text);
			mViewHolder.item_name_1_text = (TextView) convertView.findViewById(R.id.item_name_1_text);
			mViewHolder.item_2_layout = (LinearLayout) convertView.findViewById(R.id.item_2_layout);
			mViewHolder.item_pic_2_image = (ImageView) convertView.findViewById(R.id.item_pic_2_image);
			mViewHolder.item_addr_2_text = (TextView) convertView.findViewById(R.id.item_addr_2_text);
			mViewHolder.item_name_2_text = (TextView) convertView.findViewById(R.id.item_name_2_text);
			mViewHolder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);

			int width = mActivity.getResources().getDisplayMetrics().widthPixels;
			float sides = mActivity.getResources().getDimension(R.dimen.anchor_sides);
			float middle = mActivity.getResources().getDimension(R.dimen.anchor_middle);
			// Each picture's height is half the screen width less the side and middle margins; a
			// 1080-pixel screen gives 540 minus both dimensions. It is set only when a row is
			// first inflated, and recycled rows keep it.
			int height = (int) ((width / 2) - sides - middle);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHolder.item_pic_1_image.getLayoutParams();
			params.height = height;
			mViewHolder.item_pic_1_image.setLayoutParams(params);
			params = (LinearLayout.LayoutParams) mViewHolder.item_pic_2_image.getLayoutParams();
			params.height = height;
			mViewHolder.item_pic_2_image.setLayoutParams(params);
			mViewHolder.bottom_image.setVisibility(View.GONE);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		onShowAnchor(mViewHolder , position);

		// A recycled view may have been row 0, so every other row must hide the top image again.
		if (position == 0)
		{
			mViewHolder.anchor_top_image.setVisibility(View.VISIBLE);
		}
		else
		{
			mViewHolder.anchor_top_image.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void onShowAnchor(ViewHolder mViewHolder , int position)
	{
		// getAnchorMap never returns null: an unknown id gets an empty AnchorItem holding only
		// that id.
		int user_id = mLogic.getFollowList().get(position * 2);
		AnchorItem item = mLogic.getFollowData().getAnchorMap(user_id);
		ImageLoader.getInstance().displayImage(item.getHbpic() , mViewHolder.item_pic_1_image , options);
		mViewHolder.item_name_1_text.setText(item.getUser_name());
		mViewHolder.item_addr_1_text.setText(item.getAddr());
		// A fresh listener on each bind keeps a recycled row from opening the anchor it showed
		// before.
		ItemAnchorListener listener = new ItemAnchorListener(item);
		mViewHolder.item_1_layout.setOnClickListener(listener);

		int index = position * 2 + 1;
		if (index < mLogic.getFollowList().size())
		{
			mViewHolder.item_2_layout.setVisibility(View.VISIBLE);
			user_id = mLogic.getFollowList().get(index);
			item = mLogic.getFollowData().getAnchorMap(user_id);
			ImageLoader.getInstance().displayImage(item.getHbpic() , mViewHolder.item_pic_2_image , options);
			mViewHolder.item_name_2_text.setText(item.getUser_name());
			mViewHolder.item_addr_2_text.setText(item.getAddr());
			ItemAnchorListener listener1 = new ItemAnchorListener(item);
			mViewHolder.item_2_layout.setOnClickListener(listener1);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the empty cell's space in the row layout.
			mViewHolder.item_2_layout.setVisibility(View.INVISIBLE);
		}
	}

	class ViewHolder
	{
		ImageView anchor_top_image;
		LinearLayout item_1_layout;
		ImageView item_pic_1_image;
		TextView item_addr_1_text;
		TextView item_name_1_text;
		LinearLayout item_2_layout;
		ImageView item_pic_2_image;
		TextView item_addr_2_text;
		TextView item_name_2_text;
		ImageView bottom_image;
	}

	class ItemAnchorListener implements View.OnClickListener
	{

		private AnchorItem item;

		public ItemAnchorListener(AnchorItem item)
		{
			this.item = item;
		}

		public void onClick(View view)
		{
			// Both cells open the same screen; the anchor comes from the item captured when the
			// row was bound.
			switch (view.getId())
			{
				case R.id.item_1_layout:
				case R.id.item_2_layout:
					Intent intent = new Intent(mActivity , AnchorInfoActivity.class);
					intent.putExtra("anchor_item" , item);
					mActivity.startActivityForResult(intent , 1);
					break;
			}
		}
	}
}
