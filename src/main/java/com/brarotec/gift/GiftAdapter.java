/*
 * Shows one page of gifts as a grid of tiles, each drawing its gift's name, price and image and
 * marking the gift currently selected in GiftLogic. getView fills a tile from the shared GiftData
 * by gift id and sends taps back to GiftLogic.onClickItem, which then refreshes every page.
 * onShowLine uses the tile's position within the page to decide which divider lines each tile
 * draws.
 */
package com.brarotec.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.brarotec.logic.PictureLogic;
import org.brarotec.logic.TextLogic;

public class GiftAdapter extends BaseAdapter {
	private Context mContext;
	private GiftLogic mLogic;
	private TextLogic mTextLogic;
	/**
	 * Gift ids for this page only, in display order; GiftGridView builds it as a slice of at most
	 * eight ids from the full list.
	 */
	private ArrayList<Integer> mGiftList;
	private PictureLogic mPictureLogic;
	private DisplayImageOptions options;
	/**
	 * A 15dp inset in pixels, used by onShowLine to pull divider lines back from the grid's outer
	 * edges.
	 */
	private int margins;

	public GiftAdapter(Context mContext, ArrayList<Integer> mGiftList,
			GiftLogic mLogic) {
		super();
		this.mGiftList = mGiftList;
		this.mLogic = mLogic;
		this.mContext = mContext;
		mTextLogic = TextLogic.getIntent();
		mPictureLogic = PictureLogic.getInstance();
		margins = mPictureLogic.dip2px(mContext, 15f);
		onInitOptions();
	}

	/**
	 * Images are cached in memory and on disk, and decoded as RGB_565 to use less memory per
	 * bitmap than ARGB_8888.
	 */
	private void onInitOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true).
				cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mGiftList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Views are recycled through the ViewHolder tag, so tile sizing is done only when a view is
	 * first inflated. Every other field is set again on each call, because a recycled view still
	 * holds the previous gift's state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.grid_gift_item, null);
			holder.data_layout = (RelativeLayout) convertView
					.findViewById(R.id.data_layout);
			holder.gift_pic_image = (ImageView) convertView
					.findViewById(R.id.gift_pic_image);
			holder.gift_name_text = (TextView) convertView
					.findViewById(R.id.gift_name_text);
			holder.gift_price_text = (TextView) convertView
					.findViewById(R.id.gift_price_text);
			holder.gift_line_bottom_image = (ImageView) convertView
					.findViewById(R.id.gift_line_bottom_image);
			holder.gift_line_right_image = (ImageView) convertView
					.findViewById(R.id.gift_line_right_image);
			holder.gift_select_image = (ImageView) convertView
					.findViewById(R.id.gift_select_image);
			// Each tile is a quarter of the screen width wide and half of GiftMenu's pager height
			// (width * 25 / 32) tall, so two rows fill the pager. For a 1080px screen: width 1080
			// / 4 = 270, height 1080 * 25 / 32 = 843, then / 2 = 421.
			int width = mContext.getResources().getDisplayMetrics().widthPixels;
			android.widget.LinearLayout.LayoutParams mParams = (android.widget.LinearLayout.LayoutParams) holder.data_layout
					.getLayoutParams();
			mParams.height = width * 25 / 32 / 2;
			mParams.width = width / 4;
			holder.data_layout.setLayoutParams(mParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int gift_id = (Integer) mGiftList.get(position);
		// getGiftMap never returns null: an unknown id gets a new entry that has only its id set.
		GiftItem item = mLogic.getGiftData().getGiftMap(gift_id);
		holder.gift_name_text.setText(item.getGift_name());
		holder.gift_price_text
				.setText(mTextLogic.getGiftMoney(item.getGift_price()));
		ImageLoader.getInstance().displayImage(item.getGift_url(),
				holder.gift_pic_image, options);
		// The marker is set to INVISIBLE rather than GONE, so the tile's layout stays the same
		// whether or not it is selected.
		if (mLogic.getGift_id() == gift_id) {
			holder.gift_select_image.setVisibility(View.VISIBLE);
		} else {
			holder.gift_select_image.setVisibility(View.INVISIBLE);
		}
		onShowLine(holder, position);
		// A new listener is attached on each bind, so a recycled view always reports the id it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLogic.onClickItem(gift_id);
			}
		});
		return convertView;
	}

	/**
	 * Positions 0–3 form the first row and 4–7 the second row of a page. Only the first row draws
	 * a bottom line, inset by margins at the far left (0) and far right (3). The right-hand line
	 * is hidden on the last column (3 and 7). It is inset from the top in row one and from the
	 * bottom in row two.
	 */
	private void onShowLine(ViewHolder holder, int position) {
		android.widget.RelativeLayout.LayoutParams mParams = (android.widget.RelativeLayout.LayoutParams) holder.gift_line_right_image
				.getLayoutParams();
		if (position < 4) {
			holder.gift_line_bottom_image.setVisibility(View.VISIBLE);
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) holder.gift_line_bottom_image
					.getLayoutParams();
			holder.gift_line_right_image.setVisibility(View.VISIBLE);
			mParams.setMargins(0, margins, 0, 0);
			if (position == 0) {
				params.setMargins(margins, 0, 0, 0);
			} else if (position == 3) {
				params.setMargins(0, 0, margins, 0);
				holder.gift_line_right_image.setVisibility(View.GONE);
			} else {
				params.setMargins(0, 0, 0, 0);
			}
			holder.gift_line_bottom_image.setLayoutParams(params);
		} else {
			holder.gift_line_bottom_image.setVisibility(View.GONE);
			holder.gift_line_right_image.setVisibility(View.VISIBLE);
			// This top margin is kept only at position 7, where the line is hidden anyway.
			// Positions 4–6 replace it with a bottom margin on the next branch.
			mParams.setMargins(0, margins, 0, 0);
			if (position == 7) {
				holder.gift_line_right_image.setVisibility(View.GONE);
			} else {
				mParams.setMargins(0, 0, 0, margins);
			}
		}
		holder.gift_line_right_image.setLayoutParams(mParams);
	}

	/**
	 * Caches the tile's child views so getView can skip findViewById on recycled views.
	 */
	class ViewHolder {
		RelativeLayout data_layout;
		TextView gift_name_text;
		TextView gift_price_text;
		ImageView gift_pic_image;
		ImageView gift_select_image;
		ImageView gift_line_bottom_image, gift_line_right_image;
	}
}
