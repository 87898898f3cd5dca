/*
 * Binds each recommended anchor to a list row showing its cover, signature, name, star level,
 * follower count, first label and a reserve button. The row count and contents come straight from
 * the RecommendData held by RecommendLogic, where each position maps to a user id and each id to
 * an AnchorItem. Rows are recycled through a ViewHolder stored as the view's tag, and the cover
 * height is fixed only once, when a row is first inflated. Tapping reserve opens
 * CreateReserveActivity for that anchor, but the button is hidden on the signed-in user's own
 * entry.
 */
package com.brarotec.recommend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.anchor.AnchorItem;
import com.brarotec.level.Level;
import com.brarotec.level.LevelLogic;
import com.brarotec.reserve.create.CreateReserveActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.brarotec.data.MyApplication;

public class RecommendAdapter extends BaseAdapter {

	private RecommendActivity mActivity;
	private RecommendLogic mLogic;

	private MyApplication mApp;

	/**
	 * The default anchor picture shows while loading, on failure and for an empty path. Images are
	 * cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;

	public RecommendAdapter(RecommendActivity mActivity, RecommendLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;

		mApp = (MyApplication) mActivity.getApplication();

		onInitOptions();
	}

	private void onInitOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.anchor_pic_default)
				.showImageOnFail(R.drawable.anchor_pic_default)
				.showImageOnLoading(R.drawable.anchor_pic_default).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * The count follows the recommend list, so the adapter must be notified after each page is
	 * appended.
	 */
	public int getCount() {
		return mLogic.getRecommendData().getRecommendListSize();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder = null;

		// Only new rows look up their children; recycled rows reuse the ViewHolder and skip
		// findViewById.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_anchor_item, null);

			mViewHolder.coverpic_layout = (FrameLayout) convertView
					.findViewById(R.id.coverpic_layout);
			mViewHolder.item_pic_image = (ImageView) convertView
					.findViewById(R.id.item_pic_image);
			mViewHolder.item_reserve_image = (ImageView) convertView
					.findViewById(R.id.item_reserve_image);
			mViewHolder.item_signature_text = (TextView) convertView
					.findViewById(R.id.item_signature_text);
			mViewHolder.item_name_text = (TextView) convertView
					.findViewById(R.id.item_name_text);
			mViewHolder.item_fsum_text = (TextView) convertView
					.findViewById(R.id.item_fsum_text);
			mViewHolder.item_star_text = (TextView) convertView
					.findViewById(R.id.item_star_text);
			mViewHolder.item_label_text = (TextView) convertView
					.findViewById(R.id.item_label_text);

			int width = mActivity.getResources().getDisplayMetrics().widthPixels;

			LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mViewHolder.coverpic_layout
					.getLayoutParams();

			// For example, on a screen 1080 pixels wide with 20-pixel side margins, the height is
			// (int)(0.618 * 1040) = 642.
			mParams.height = (int) (0.618 * (width - mParams.leftMargin - mParams.rightMargin)); // 0.618为主播基本画面的比例
			mViewHolder.coverpic_layout.setLayoutParams(mParams);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		onShowAnchor(mViewHolder, position);

		return convertView;
	}

	private void onShowAnchor(ViewHolder mViewHolder, int index) {
		// getAnchorMap never returns null: an id with no stored details gets a new AnchorItem
		// holding only that id, so the row still binds.
		int user_id = mLogic.getRecommendData().getRecommendListItem(index);
		final AnchorItem item = mLogic.getRecommendData().getAnchorMap(user_id);

		displayImage(mViewHolder.item_pic_image, item.getCoverpic(), index);
		mViewHolder.item_signature_text.setText(item.getSignature());

		mViewHolder.item_name_text.setText(item.getUser_name());
		// The star level is looked up from the anchor's income.
		Level level = LevelLogic.getInstance(mActivity).getLevelInfo(
				2, item.getIncome());
		mViewHolder.item_star_text.setText(level.getLevel() + "星");
		mViewHolder.item_fsum_text.setText("" + item.getFollower());

		// Only the first label is shown. With no labels the view is GONE, and because rows are
		// recycled, both branches must set the visibility.
		if (item.getLabelListSize() > 0) {
			mViewHolder.item_label_text.setVisibility(View.VISIBLE);
			mViewHolder.item_label_text.setText(item.getLabelListItem(0));
		} else {
			mViewHolder.item_label_text.setVisibility(View.GONE);
		}

		// A new listener on every bind ties the click to the anchor shown now, not the one the
		// recycled view showed before.
		ItemAnchorListener listener = new ItemAnchorListener(item);
		// Both branches set visibility, so a recycled row never keeps the previous anchor's button
		// state.
		if (mApp.getUserInfo().getUser_id() == item.getUser_id()) { // 该主播的ID是本人
			mViewHolder.item_reserve_image.setVisibility(View.GONE);
		} else {
			mViewHolder.item_reserve_image.setVisibility(View.VISIBLE);
			mViewHolder.item_reserve_image.setOnClickListener(listener);
		}
	}

	/**
	 * Loads the picture asynchronously through the shared ImageLoader using the options built
	 * above.
	 */
	private void displayImage(ImageView item_image, String path, int position) {
		ImageLoader.getInstance().displayImage(path, item_image, options);
	}

	class ViewHolder {
		private FrameLayout coverpic_layout;
		private ImageView item_pic_image; // 主播封面
		private ImageView item_reserve_image; // 预约按钮
		
		private TextView item_signature_text; // 主播签名
		private TextView item_name_text; // 昵称
		private TextView item_fsum_text; // 粉丝数
		private TextView item_star_text; // 星数
		private TextView item_label_text; // 主播标签
	}

	class ItemAnchorListener implements View.OnClickListener {

		private AnchorItem item;

		public ItemAnchorListener(AnchorItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_reserve_image: // 预约
				// The AnchorItem goes in as an extra, so it must be Parcelable or Serializable for
				// putExtra to accept it.
				Intent intent = new Intent(mActivity, CreateReserveActivity.class);
				intent.putExtra("anchor_item", item);
				mActivity.startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

}
