/*
 * Builds a horizontal strip of at most ten recommended anchors inside a given LinearLayout; each
 * item is a cover with a name and opens AnchorInfoActivity when tapped. The item size is computed
 * once in the constructor from dip values, so every cover keeps the 0.618 proportion. initView
 * builds only while isInitView is false and sets the flag afterwards. notifyChanged clears the
 * flag so the next initView call rebuilds the strip from current data.
 */
package com.brarotec.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.anchor.AnchorItem;
import com.brarotec.anchor.info.AnchorInfoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.brarotec.logic.PictureLogic;

/**
 * 主播推荐的横向列表View<br/>
 */
public class RecommendViewLogic {

	/**
	 * True after a build, so repeated initView calls leave the strip alone until notifyChanged is
	 * called.
	 */
	private boolean isInitView = false;
	private LayoutInflater inflater;

	private final int width; // 自适应宽度
	private final int height; // 自适应高度

	private PictureLogic mPictureLogic;

	private DisplayImageOptions options;

	public RecommendViewLogic(Context mContext) {
		onInitOptions();

		inflater = LayoutInflater.from(mContext);
		mPictureLogic = PictureLogic.getInstance();

		// For example, if 162 dp converts to 324 px, the cover height is (int)(324 * 0.618) = 200.
		// The outer box then adds the converted 4 dp to the width and 12 dp to the height.
		int pic_width = mPictureLogic.dip2px(mContext, 162);
		int pic_height = (int) (pic_width * 0.618); // 0.618为主播基本画面的比例

		width = pic_width + mPictureLogic.dip2px(mContext, 4);
		height = pic_height + mPictureLogic.dip2px(mContext, 12);
	}

	private void onInitOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.small_pic_default)
				.showImageOnFail(R.drawable.small_pic_default)
				.showImageOnLoading(R.drawable.small_pic_default).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 初始化主播推荐View，点击封面进入主播详情<br/>
	 * 
	 * 在调用notifyChanged之前只初始化一次
	 * */
	public void initView(final Activity mActivity, LinearLayout data_layout,
			RecommendData mRecommendData) {
		if (!isInitView) {
			// Removes old children so a rebuild after notifyChanged does not add a second set.
			data_layout.removeAllViews();

			int size = mRecommendData.getRecommendListSize();
			// A list shorter than ten shows every entry; an empty list leaves the layout empty.
			size = size > 10 ? 10 : size; // 最多显示十条

			for (int i = 0; i < size; i++) {
				View child = inflater.inflate(R.layout.list_recommend_pager_item, null);
				View item_pic_layout = child.findViewById(R.id.item_pic_layout);
				ImageView item_pic_image = (ImageView) child
						.findViewById(R.id.item_pic_image);
				TextView item_name_text = (TextView) child
						.findViewById(R.id.item_name_text);

				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) item_pic_layout
						.getLayoutParams();
				mParams.width = width;
				mParams.height = height;
				item_pic_layout.setLayoutParams(mParams);

				// getAnchorMap creates an empty AnchorItem for an id without details, so item is
				// never null here.
				int user_id = mRecommendData.getRecommendListItem(i);
				final AnchorItem item = mRecommendData.getAnchorMap(user_id);

				displayImage(item_pic_image, item.getCoverpic(), i);
				item_name_text.setText(item.getUser_name());

				data_layout.addView(child);

				// item is a separate final variable in each iteration, so each listener opens the
				// anchor for its own cover.
				item_pic_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, AnchorInfoActivity.class);
						intent.putExtra("anchor_item", item);
						mActivity.startActivity(intent);
					}
				});
			}

			isInitView = true;
		}
	}

	private void displayImage(ImageView item_image, String path, int position) {
		ImageLoader.getInstance().displayImage(path, item_image, options);
	}

	/**
	 * Only resets the flag; nothing is redrawn until initView is called again.
	 */
	public void notifyChanged() {
		isInitView = false;
	}

}
