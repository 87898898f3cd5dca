/*
 * Shows a read-only profile for one AnchorItem that arrives in the launching Intent under the key
 * "anchor_item". onCreate inflates the layout and calls init, which binds every view, builds the
 * avatar image options and reads the item, then calls onShowInfo to fill the views from it.
 * onShowInfo must run last because it needs both the views and mAnchorItem set. The only
 * interaction is the back button, which finishes the activity.
 */
package com.brarotec.anchor.info;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.anchor.AnchorItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.logic.DateLogic;

public class AnchorDetailActivity extends MySwipeBackActivity
{
	private DateLogic mDateLogic;
	private DisplayImageOptions options;

	private TextView title_text, item_addr_text, item_follower_text, item_signature_text, item_name_text;
	private ImageView user_pic_image;
	private LinearLayout item_label_layout;
	/**
	 * There are four fixed label slots, so labels past the fourth in the item are never shown.
	 */
	private TextView[] item_labels_text;

	private TextView item_age_text, item_stature_text, item_bwh_text, item_blood_text, item_nation_text, item_job_text,
			item_school_text;

	private AnchorItem mAnchorItem;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_detail);
		init();
	}

	private void init()
	{
		mDateLogic = DateLogic.getInstance();

		title_text = (TextView) findViewById(R.id.title_text);

		user_pic_image = (ImageView) findViewById(R.id.user_pic_image);
		item_name_text = (TextView) findViewById(R.id.item_name_text);
		item_addr_text = (TextView) findViewById(R.id.item_addr_text);
		item_follower_text = (TextView) findViewById(R.id.item_follower_text);
		item_signature_text = (TextView) findViewById(R.id.item_signature_text);

		item_label_layout = (LinearLayout) findViewById(R.id.item_label_layout);
		item_labels_text = new TextView[4];
		item_labels_text[0] = (TextView) findViewById(R.id.item_label_1_text);
		item_labels_text[1] = (TextView) findViewById(R.id.item_label_2_text);
		item_labels_text[2] = (TextView) findViewById(R.id.item_label_3_text);
		item_labels_text[3] = (TextView) findViewById(R.id.item_label_4_text);

		item_age_text = (TextView) findViewById(R.id.item_age_text);
		item_stature_text = (TextView) findViewById(R.id.item_stature_text);
		item_bwh_text = (TextView) findViewById(R.id.item_bwh_text);
		item_blood_text = (TextView) findViewById(R.id.item_blood_text);
		item_nation_text = (TextView) findViewById(R.id.item_nation_text);
		item_job_text = (TextView) findViewById(R.id.item_job_text);
		item_school_text = (TextView) findViewById(R.id.item_school_text);

		AnchorDetailListener mListener = new AnchorDetailListener();

		findViewById(R.id.back_image).setOnClickListener(mListener);

		// Avatars are drawn with corners rounded by 8 and cached in memory and on disk. Both an
		// empty URI and a failed load fall back to head_default.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(8)).showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default).bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();

		// onShowInfo reads this without a null check, so the extra must be present when the
		// activity starts.
		mAnchorItem = (AnchorItem) getIntent().getParcelableExtra("anchor_item");

		onShowInfo();
	}

	protected void onShowInfo()
	{
		// Only an item whose is_consultant is 0 swaps the title text and hides the follower count.
		// Any other value keeps the layout's defaults.
		if (mAnchorItem.getIs_consultant() == 0)
		{
			title_text.setText("用户资料");
			item_follower_text.setVisibility(View.GONE);
		}

		item_name_text.setText(mAnchorItem.getUser_name());
		// The VIP icon is placed to the right of the name only when recharge is at least 1000000.
		// Passing 0 for a side leaves that side without a drawable.
		item_name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, mAnchorItem.getRecharge() >= 1000000 ? R.drawable.vip_icon
				: 0, 0);

		ImageLoader.getInstance().displayImage(mAnchorItem.getHspic(), user_pic_image, options);

		item_addr_text.setText(mAnchorItem.getAddr());
		// Appending "" makes the count a String, so setText shows it as text. An int passed
		// directly would be read as a string resource id.
		item_follower_text.setText(mAnchorItem.getFans() + "");
		item_signature_text.setText(mAnchorItem.getSignature());

		// For example, 2 labels make slots 0 and 1 visible with text and hide slots 2 and 3. With
		// 0 labels the whole label row is hidden instead.
		if (mAnchorItem.getLabelListSize() > 0)
		{
			item_label_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < item_labels_text.length; i++)
			{
				if (mAnchorItem.getLabelListSize() > i)
				{
					item_labels_text[i].setVisibility(View.VISIBLE);
					item_labels_text[i].setText(mAnchorItem.getLabelListItem(i));
				}
				else
					item_labels_text[i].setVisibility(View.GONE);
			}
		}
		else
			item_label_layout.setVisibility(View.GONE);

		// The age row shows whatever DateLogic.getBirthday derives from the stored birthday value.
		item_age_text.setText(mDateLogic.getBirthday(mAnchorItem.getBirthday()));
		item_stature_text.setText(mAnchorItem.getStature());
		item_bwh_text.setText(mAnchorItem.getBwh());
		item_blood_text.setText(mAnchorItem.getBlood());
		item_nation_text.setText(mAnchorItem.getNation());
		item_job_text.setText(mAnchorItem.getJob());
		item_school_text.setText(mAnchorItem.getSchool());
	}

	/**
	 * Only the back button is registered with this listener, so every other id falls through to
	 * the empty default.
	 */
	class AnchorDetailListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.back_image:
					finish();
					break;
				default:
					break;
			}
		}
	}
}
